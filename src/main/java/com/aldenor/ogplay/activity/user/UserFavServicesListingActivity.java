/*
 * Lists the user's favourite services in a single column, loaded twenty at a time from one
 * endpoint. initUi sets up the views and starts the first getFeaturedListing request. Each request
 * is serialized to JSON, HMAC-signed and enqueued, and the callback appends the returned services
 * to rbtsModelList, the list the adapter wraps. The endless-scroll listener is attached after a
 * non-empty first page and detached when a later page comes back empty. Swipe refresh cancels the
 * pending call, clears the list, resets the offset and loads the first page again.
 */
package com.aldenor.ogplay.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.BaseActivity;
import com.aldenor.ogplay.adapters.ServiceCategoryAdapter;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.EndlessScrollRecycleListener;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class UserFavServicesListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayoutManager manager;
    private ImageView mCoverImage;
    private RecyclerView recyclerView;
    private ServiceCategoryAdapter adapter;

    /**
     * Items are only ever appended, except that onRefresh clears the list; its size is the offset
     * for the next page.
     */
    ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> rbtsModelList = new ArrayList<>();

    private EndlessScrollRecycleListener mEndlessScrollListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Offset sent as lastid: the count of items already held, as a string, e.g. "20" after one
     * full page. "" requests the first page.
     */
    private String mLastId = "";
    private Call<SubServiceChannelsResponse> mCall;
    ImageView cross_iv;

    /**
     * Creates the listener without attaching it; attaching depends on the first page's result in
     * the response callback.
     */
    private void initializeEndless() {

        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {

            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // Derived from the list size each time: after pages of 20 and 20 it sends
                    // "40".
                    mLastId = rbtsModelList.size() + "";
                    if (!TextUtils.isEmpty(mLastId)) {
                        getFeaturedListing();
                    }

                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_features_listing;
    }

    @Override
    protected void initUi() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        mCoverImage = (ImageView)findViewById(R.id.cover_iv);
        getIntent().getStringExtra("extra_intent_from");

        manager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(manager);
        // Runs after manager exists, because the listener is built around it.
        initializeEndless();

        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // mLastId starts as "", so this asks for the first page.
            getFeaturedListing();

        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }

    }


    private void getFeaturedListing() {

        // The offline branch hides progress and shows a snack bar instead of sending.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            // The country, user and operator ids are read from shared preferences on every
            // request.
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(),"prefs_country_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(),"prefs_user_id"));
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(),"prefs_operator_id"));
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);


            // The signed JSON is taken before the secure block is attached, so it holds only input
            // and param. If getHmac throws, the request is sent unsigned.
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            String json = gson.toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<SubServiceChannelsResponse> call;

            call = AppRetrofit.getInstance().getApiServices()
                    .apiGetUserFavServices(requestBean);

            // Stored so onRefresh can cancel it.
            mCall = call;
            call.enqueue(new retrofit2.Callback<SubServiceChannelsResponse>() {
                @Override
                public void onResponse(Call<SubServiceChannelsResponse> call, Response<SubServiceChannelsResponse> response) {


                    // A null body, as Retrofit gives for an unsuccessful status, skips the append
                    // but still reaches the adapter step.
                    SubServiceChannelsResponse rbtsResponse = response.body();
                    showProgressBar(false);

                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {

                            // An empty offset marks the first page; an empty first page never
                            // attaches the scroll listener.
                            if (TextUtils.isEmpty(mLastId)) {
                                if (!rbtsResponse.getResponse().getServices().isEmpty()) {
                                    rbtsModelList.addAll(rbtsResponse.getResponse().getServices());
                                    recyclerView.addOnScrollListener(mEndlessScrollListener);
                                }
                            } else {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getServices());
                                // An empty later page marks the end of the list, so the listener
                                // is detached to stop further loads.
                                if (rbtsResponse.getResponse().getServices().isEmpty()) {
                                    recyclerView.removeOnScrollListener(mEndlessScrollListener);
                                }
                            }

                        }


                    // Created once on the first response, even an empty one; later pages only
                    // notify, since the adapter holds the same list.
                    if (adapter == null) {
                        adapter = new ServiceCategoryAdapter(getActivity(), rbtsModelList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<SubServiceChannelsResponse> call, Throwable e) {
                    // Only logs and hides progress; the list and offset are left unchanged.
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
    public void onRefresh() {
        // The pull spinner is cleared at once; showProgressBar reports the reload.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            // Cancelling keeps an older page from landing in the list about to be cleared.
            if (mCall != null) {
                mCall.cancel();
            }
            // Gives the reloaded first page a fresh listener to attach.
            initializeEndless();
            try {
                // Before the first response, adapter is null; the empty catch lets the reset
                // continue anyway.
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception e) {

            }

            // An empty offset makes the callback take the first-page branch.
            mLastId = "";
            getFeaturedListing();

        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }
}
