/*
 * Shows the stored user's purchased channels in a paged list. Each page comes from a signed
 * request built from the stored operator, country and user ids. The request is sent with Retrofit,
 * and the result is appended to albumsArrayList, which the adapter displays. onResume and
 * onRefresh clear the list and reload from the start. The endless scroll listener is attached once
 * a non-empty first page arrives, asks for each next page by item count, and is removed when a
 * later page comes back empty. Favourite changes posted from other screens arrive over EventBus
 * and update one item in place.
 */
package com.aldenor.ogplay.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.UserPurchasedChannelsAdapter;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_user_purchases.UserPurchasesResponse;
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

public class UserPurchasedChannelsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private UserPurchasedChannelsAdapter adapter;
    /**
     * Passed to the adapter when it is created; later pages are appended here and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> albumsArrayList = new ArrayList<>();
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * Offset sent as lastid: empty for the first page, otherwise the number of items already
     * loaded.
     */
    private String mLastId = "";
    /**
     * Most recent request, kept so onRefresh can cancel it before clearing the list.
     */
    private Call<UserPurchasesResponse> mCall;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mCoverImage;
    ImageView cross_iv;

    /**
     * Builds a new scroll listener over the same layout manager; onRefresh and onResume call it so
     * each reload starts with a new listener.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {

            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The next offset is the current item count; after two full pages of 20 it
                    // becomes "40".
                    mLastId = "" + albumsArrayList.size();
                    if (!TextUtils.isEmpty(mLastId))
                        getAlbumsForCategoryListing();
                } else {
                    // Offline, no request is made and only a snackbar is shown; the list keeps
                    // what it already holds.
                    mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
        // Only events tagged with this class's simple name change an item, and getPos indexes
        // albumsArrayList, so it must name a position still in the list.
        if (updateModelEvent.getClassName().equalsIgnoreCase(UserPurchasedChannelsListActivity.class.getSimpleName())) {
            if (updateModelEvent.isFavorite()) {
                albumsArrayList.get(updateModelEvent.getPos()).setIsFavorite("1");
            } else {
                albumsArrayList.get(updateModelEvent.getPos()).setIsFavorite("0");
            }
        }
        // The redraw runs for every UpdateModelEvent, including ones tagged for other screens.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initUi() {
        // Registered here and unregistered in onDestroy, so events arrive for the whole life of
        // the activity.
        EventBus.getDefault().register(this);
        getIntent().getStringExtra("extra_intent_from");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCoverImage = (ImageView) findViewById(R.id.cover_iv);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Requests one page of up to 20 purchased channels starting at mLastId and appends the result;
     * the response handler also decides whether paging goes on.
     */
    private void getAlbumsForCategoryListing() {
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
            // The JSON is taken before the secure block is attached, so the HMAC covers only input
            // and param; the same string is sent as data.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<UserPurchasesResponse> call = AppRetrofit.getInstance().getApiServices().
                    apiGetUserPurchasesChannels(requestBean);
            mCall = call;
            call.enqueue(new Callback<UserPurchasesResponse>() {
                @Override
                public void onResponse(Call<UserPurchasesResponse> call, Response<UserPurchasesResponse> response) {
                    UserPurchasesResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getServiceChannels() != null) {
                        // On the first page the endless listener is attached only when something
                        // came back, so an empty result never starts paging.
                        if (TextUtils.isEmpty(mLastId)) {

                            if (!rbtsResponse.getResponse().getServiceChannels().isEmpty()) {
                                albumsArrayList.addAll(rbtsResponse.getResponse().getServiceChannels());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            albumsArrayList.addAll(rbtsResponse.getResponse().getServiceChannels());
                            // An empty later page marks the end, and removing the listener stops
                            // further loads.
                            if (rbtsResponse.getResponse().getServiceChannels().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }
                    // The adapter is created on the first response, and again after onRefresh
                    // nulls it; later pages only notify it.
                    if (adapter == null) {
                        adapter = new UserPurchasedChannelsAdapter(getActivity(), albumsArrayList);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<UserPurchasesResponse> call, Throwable e) {
                    // Failures, including cancelled calls, only log and hide the progress bar; the
                    // list is left as it was.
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
        return R.layout.activity_albums_category;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; showProgressBar covers the request itself.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // Detach and cancel first so a page already in flight cannot append to the list that
            // is about to be cleared.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }

            initializeEndless();
            try {
                albumsArrayList.clear();
                adapter.notifyDataSetChanged();
                // Nulling the adapter makes the next response build a new one; before the first
                // response the adapter is null, and the catch absorbs that.
                adapter = null;
            } catch (Exception e) {
            }
            mLastId = "";
            getAlbumsForCategoryListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts from an empty list with offset zero and a new scroll listener,
        // fetching the first page again.
        recyclerView.removeOnScrollListener(mEndlessScrollListener);
        initializeEndless();
        albumsArrayList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mLastId = "";
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            getAlbumsForCategoryListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }
}
