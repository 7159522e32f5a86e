/*
 * Shows the signed-in user's favourite RBT items in a two-column grid, loading them in pages of 20
 * from a signed request and adding later pages as the list scrolls. initUi sets up the grid and
 * the close button, then asks for the first page. Each response appends to rbtsModelList. The
 * endless scroll listener is attached after a non-empty first page and detached once a later page
 * comes back empty. Pull-to-refresh cancels the pending call, empties the list, drops the adapter
 * and starts again from the first page. Favourite toggles posted on the EventBus update rows in
 * place, and media playback is stopped on pause and destroy.
 */
package com.aldenor.ogplay.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.BaseActivity;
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
import retrofit2.Callback;
import retrofit2.Response;

public class UserRbtListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds every row shown in the grid; the span lookup reads it by position, its size gives the
     * next page offset, and onRefresh clears it.
     */
    ArrayList<RbtsResponse.RBTSModel> rbtsModelList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private RannatRecycleAdapter adapter;
    /**
     * An empty string marks a first-page request; otherwise this holds the count of rows already
     * loaded, sent as lastid.
     */
    private String mLastId = "";
    /**
     * Keeps the latest enqueued request so onRefresh can cancel it before reloading.
     */
    private Call<RbtsResponse> mCall;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    ImageView mCoverImage;
    ImageView cross_iv;
    /**
     * Creates a new scroll listener each time it runs, from initUi and from every refresh;
     * onResponse attaches whichever instance is current.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The offset is the number of rows loaded so far, so with 40 rows the next
                    // request sends lastid "40".
                    mLastId = "" + rbtsModelList.size();
                    if (!TextUtils.isEmpty(mLastId)) {
                        getFeaturedListing();
                    }
                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView,
                            getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }
    /**
     * Sets the favourite flag on the row at the event's position only when the event names this
     * class (case-insensitive simple name); the adapter is refreshed for every event either way.
     */
    @Subscribe
    public void onEvent(UpdateModelEvent event) {
        try {
            if (event.getClassName().equalsIgnoreCase(UserRbtListingActivity.class.getSimpleName())) {
                if (event.isFavorite()) {
                    rbtsModelList.get(event.getPos()).setIsFavourite("1");
                } else {
                    rbtsModelList.get(event.getPos()).setIsFavourite("0");
                }
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(adapter!=null) adapter.stopMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping playback here means nothing keeps playing once the activity leaves the
        // foreground.
        if(adapter!=null) adapter.stopMediaPlayer();


    }

    @Override
    protected void initUi() {
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        getIntent().getStringExtra("extra_intent_from");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mCoverImage = (ImageView) findViewById(R.id.cover_iv);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        cross_iv=(ImageView)findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initializeEndless();


        // Header and footer rows fill both columns of the two-column grid and every other row
        // takes one, so a header at position 0 occupies a full row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rbtsModelList.get(position).isHeader() ? 2 : rbtsModelList.get(position).isFooter() ? 2 : 1;

            }

        });
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getFeaturedListing();

        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }

    }


    /**
     * Builds the page request from stored operator, country and user ids plus the page size,
     * offset and current local time, signs it, then enqueues it; a response appends to the list,
     * and a failure only logs and hides the progress bar.
     */
    private void getFeaturedListing() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is produced before the secure block is attached, so the HMAC covers only
            // the input and param parts.
            String jsonHash = new Gson().toJson(requestBean);
            secureBean.setData(jsonHash);
            try {
                String hashCode = AESEncrptDecrypt.getHmac(jsonHash);
                secureBean.setSecurehash(hashCode);
                // setSecure sits inside the try, so if computing the HMAC throws, the request goes
                // out without any secure block.
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<RbtsResponse> call = AppRetrofit.getInstance().getApiServices().apiGetUserFavRbt(requestBean); // called Api
            mCall = call;
            call.enqueue(new Callback<RbtsResponse>() {
                @Override
                public void onResponse(Call<RbtsResponse> call, Response<RbtsResponse> response) {
                    RbtsResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                        // An empty offset means this response is the first page.
                        if (TextUtils.isEmpty(mLastId)) {
                            // If the first page is empty the endless listener is never attached,
                            // so scrolling loads nothing more.
                            if (!rbtsResponse.getResponse().getFavRbts().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getFavRbts());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            rbtsModelList.addAll(rbtsResponse.getResponse().getFavRbts());
                            // An empty later page means nothing is left to fetch, so the listener
                            // is removed and paging stops.
                            if (rbtsResponse.getResponse().getFavRbts().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }
                    // The adapter is built on the first response after start or refresh, even if
                    // the body was null, so the grid always gets an adapter; later pages only
                    // notify it.
                    if (adapter == null) {
                        adapter = new RannatRecycleAdapter(manager, getActivity(), rbtsModelList,true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<RbtsResponse> call, Throwable t) {
                    Lg.i("Response", "Response " + t.toString());
                    showProgressBar(false);
                }
            });
        } else {
            showProgressBar(false);
            mSnackBar = SnackBarBuilder.make(mSwipeRefreshLayout,
                    getString(R.string.no_internet_connction)).build();
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_features_listing;
    }

    @Override
    public void onRefresh() {
        // The pull spinner is hidden at once, and loading is shown through the progress bar
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // Detaching the old listener and cancelling the pending call keep an earlier page from
            // being appended to the list after it is cleared.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            // The try covers a refresh made before the first response, when the adapter is still
            // null.
            try {
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception ignored) {
            }
            // Resetting the offset makes the next response count as a first page, which attaches
            // the new listener.
            mLastId = "";
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }
    }
}
