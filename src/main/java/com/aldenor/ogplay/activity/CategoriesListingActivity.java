/*
 * Shows a two-column grid of categories that is fetched page by page from the server and refreshed
 * by a swipe gesture. initUi sets up the grid and loads the first page. An endless-scroll listener
 * is attached only once that first page is non-empty. Each later page asks for 20 items, using the
 * number already loaded as the last id, and an empty page detaches the listener. Requests are
 * serialized to JSON and carry an HMAC of that JSON. Favourite changes posted on EventBus update
 * the shared model list that the adapter displays.
 */
package com.aldenor.ogplay.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.RannatRecycleAdapter;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.EndlessScrollRecycleListener;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class CategoriesListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backs the adapter directly; appending here and then calling notifyDataSetChanged is how new
     * pages reach the grid.
     */
    ArrayList<RbtsResponse.RBTSModel> rbtsModelList = new ArrayList<>();
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * An empty value marks a first-page load in the response handler; any other value means a
     * follow-up page.
     */
    private String mLastId = "";
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private RannatRecycleAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The offset is the item count so far; for example, after two full pages of 20
                    // it sends "40". The value is never empty, so the emptiness check below always
                    // passes.
                    mLastId = "" + rbtsModelList.size();
                    if (!TextUtils.isEmpty(mLastId))
                        getCategoriesListing();
                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }

    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
        try {
            // Only events tagged with this class's simple name change the list. The position must
            // index rbtsModelList, and an out-of-range index is caught and printed below.
            if (updateModelEvent.getClassName().equalsIgnoreCase(CategoriesListingActivity.class.getSimpleName())) {
                if (updateModelEvent.isFavorite()) {
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("1");
                } else {
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("0");
                }
            }
            // Runs for every event, including those meant for other screens.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initUi, so the subscriber lives from initUi until
        // destruction.
        EventBus.getDefault().unregister(this);

        if (adapter != null) {
            adapter.stopMediaPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's playback whenever the screen leaves the foreground, not only when it
        // is destroyed.
        if (adapter != null) {
            adapter.stopMediaPlayer();
        }
    }

    @Override
    protected void initUi() {

        EventBus.getDefault().register(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        // Two columns; the span lookup below decides how many of them each row uses.
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        initializeEndless();

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer items fill both columns (span 2), while ordinary items take
                // one, which gives two per row.
                return (rbtsModelList.get(position).isHeader()) ? 2 : (rbtsModelList.get(position).isFooter()) ? 2 : 1;
            }
        });

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getCategoriesListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }

    private void getCategoriesListing() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            final NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            // Page size is fixed at 20; an empty last id requests the first page.
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secure = new NewRequestBean.SecureBean();
            // The JSON is produced before the secure block is attached, so the HMAC covers only
            // the input and param parts. If hashing throws, the request goes out with no secure
            // block.
            String jsonData = new Gson().toJson(requestBean);
            secure.setData(jsonData);
            try {
                secure.setSecurehash(AESEncrptDecrypt.getHmac(jsonData));
                requestBean.setSecure(secure);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Call<RbtsResponse> call = AppRetrofit.getInstance().getApiServices().apiGetCategoriesRbt(requestBean);
            call.enqueue(new retrofit2.Callback<RbtsResponse>() {
                @Override
                public void onResponse(Call<RbtsResponse> call, Response<RbtsResponse> response) {
                    RbtsResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                        // A first load attaches the endless listener only when categories came
                        // back, so an empty result never triggers paging.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getCategories().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getCategories());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            rbtsModelList.addAll(rbtsResponse.getResponse().getCategories());
                            // A follow-up page that comes back empty marks the end, and the
                            // listener is removed so scrolling stops requesting.
                            if (rbtsResponse.getResponse().getCategories().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }

                    // The adapter is created lazily on the first response, even when the body is
                    // null. After a refresh it is created again, because onRefresh sets it to
                    // null.
                    if (adapter == null) {
                        adapter = new RannatRecycleAdapter(manager, getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }


                @Override
                public void onFailure(Call<RbtsResponse> call, Throwable e) {
                    // On failure only the spinner is hidden; the list and the scroll listener stay
                    // as they were.
                    Lg.i("Response", "Response " + e.toString());
                    showProgressBar(false);
                }
            });
        } else {
            showProgressBar(false);
            mSnackBar = SnackBarBuilder.make(mSwipeRefreshLayout, getString(R.string.no_internet_connction)).build();
        }
    }


    @Override
    protected int getLayoutById() {
        return R.layout.activity_features_listing;
    }

    @Override
    public void onRefresh() {
        // The pull indicator is cleared at once; progress is shown through the base class progress
        // bar instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // The old listener is detached and a new one is built against the same layout manager,
            // so paging restarts with a fresh listener.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            initializeEndless();

            try {
                // If no adapter exists yet, notifyDataSetChanged throws and the exception is
                // ignored. The list has already been cleared by then.
                rbtsModelList.clear();

                adapter.notifyDataSetChanged();

                adapter = null;
            } catch (Exception ignored) {
            }
            // Resetting the last id makes the next response follow the first-page path, which
            // re-attaches the new scroll listener.
            mLastId = "";
            getCategoriesListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }
}
