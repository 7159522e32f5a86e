/*
 * Shows featured items in a two-column grid that loads in pages of 20 through a signed request,
 * grows as the user scrolls, and starts over on pull-to-refresh. initUi sets up the grid and sends
 * the first request. getFeaturedListing sends one page request, and its callback appends rows to
 * rbtsModelList, the list that the adapter, the span lookup and the favourite event handler all
 * read. mLastId holds the paging position: empty means first page, otherwise it is the number of
 * rows already loaded. The scroll listener is attached only after a first page that has rows, and
 * is removed when a later page comes back empty.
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

public class FeaturesListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private RannatRecycleAdapter adapter;
    /**
     * Backing list handed to the adapter; page responses append to it and onRefresh clears it, and
     * onEvent and the span lookup index into it by position.
     */
    ArrayList<RbtsResponse.RBTSModel> rbtsModelList = new ArrayList<>();
    private GridLayoutManager manager;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * Paging position sent as lastid; the empty string marks a first-page request, which decides
     * in onResponse whether the scroll listener is attached or removed.
     */
    private String mLastId = "";

    /**
     * Builds a new scroll listener bound to the grid manager; it is not attached here, only when a
     * first page returns rows.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {

            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The next page starts at the count of rows already loaded, e.g. after one
                    // full page of 20 rows the request asks from "20".
                    mLastId = "" + rbtsModelList.size();

                    if (!TextUtils.isEmpty(mLastId)) {
                        getFeaturedListing();
                    }
                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
                }
            }


        };
    }


    /**
     * Receives favourite changes posted on EventBus; only events naming this class by simple name
     * set the flag, "1" or "0", at the position they carry. An out-of-range position throws and is
     * caught below, so the adapter is not refreshed in that case.
     */
    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
        try {
            if (updateModelEvent.getClassName().equalsIgnoreCase(FeaturesListingActivity.class.getSimpleName())) {
                if (updateModelEvent.isFavorite()) {
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("1");
                } else {
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("0");
                }
            }

            // Runs for events naming other classes too, redrawing the grid even when no row
            // changed.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initUi, so events stop once the screen is destroyed.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.stopMediaPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's media player so it does not keep playing while the screen is paused.
        if (adapter != null) {
            adapter.stopMediaPlayer();
        }
    }

    @Override
    protected void initUi() {
        // Registration is undone in onDestroy; onEvent receives events only between the two calls.
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        // Two spans per row; the lookup below gives full-width rows both spans.
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        // Creates the listener before the first request so the response callback has one to
        // attach.
        initializeEndless();

        // Header and footer items take the full row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return (rbtsModelList.get(position).isHeader() ? 2 : (rbtsModelList.get(position).isFooter() ? 2 : 1));
            }
        });


        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }


    /**
     * Sends one page request for the rows after mLastId; the answer is merged into the list in the
     * enqueued callback, not here.
     */
    private void getFeaturedListing() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);

            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is taken before the secure part is set, so the HMAC covers only input and
            // param, and that same JSON string travels with its hash. If hashing throws, the
            // request goes out without a secure part.
            String dataString = new Gson().toJson(requestBean);
            secureBean.setData(dataString);
            try {
                String securehash = AESEncrptDecrypt.getHmac(dataString);
                secureBean.setSecurehash(securehash);
                requestBean.setSecure(secureBean);

            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<RbtsResponse> call = AppRetrofit.getInstance().getApiServices().apiGetRecentRbtsSecure(requestBean);
            call.enqueue(new retrofit2.Callback<RbtsResponse>() {
                @Override
                public void onResponse(Call<RbtsResponse> call, Response<RbtsResponse> response) {
                    RbtsResponse rbtsResponse = response.body();
                    showProgressBar(false);

                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                        // First page: an empty result leaves paging off, and a non-empty one turns
                        // on endless scrolling. Later pages: rows are appended and an empty page
                        // removes the listener, so scrolling stops asking for more.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getRbts().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getRbts());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            rbtsModelList.addAll(rbtsResponse.getResponse().getRbts());
                            if (rbtsResponse.getResponse().getRbts().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }

                    // The adapter is created on the first answer, even one with no body, and later
                    // answers only refresh it; onRefresh nulls it so the next answer builds a
                    // fresh one.
                    if (adapter == null) {
                        adapter = new RannatRecycleAdapter(manager, getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<RbtsResponse> call, Throwable e) {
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

        // The swipe spinner is stopped at once; progress is shown by showProgressBar instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // The old listener is detached and replaced; the new one is attached only after the
            // first page comes back with rows.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            initializeEndless();
            // If no page has answered yet, the adapter is null and the exception is swallowed
            // after the list has already been cleared.
            try {
                rbtsModelList.clear();
                adapter.stopMediaPlayer();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception e) {

            }
            // An empty mLastId makes the next response take the first-page path.
            mLastId = "";
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();

        }


    }
}
