/*
 * Shows the user's purchased VOD items in a two-column grid, loading them 20 at a time with an
 * offset and restarting on pull-to-refresh. initUi sets up the grid, its span lookup and the
 * endless-scroll listener, then requests the first page. getFeaturedListing sends a signed request
 * with the user id, count and mLastId, and its callback appends results to rbtsModelList, the list
 * shared with the adapter and the span lookup. The scroll listener is attached only after a
 * non-empty first page, sets mLastId to the current list size before each further page, and is
 * detached once a later page comes back empty. onRefresh cancels the pending call, clears the
 * list, drops the adapter and resets the offset before reloading.
 */
package com.aldenor.ogplay.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.ProfileAdapter;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;
import com.aldenor.ogplay.model.api_get_user_purchases.UserPurchasesResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.EndlessScrollRecycleListener;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is responsible for showing the user's purchased VOD listing
 */
public class PurchasedVodListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backs both the adapter and the span lookup; it only grows by appends, except for the clear
     * in onRefresh.
     */
    ArrayList<FavModel> rbtsModelList = new ArrayList<>();
    private GridLayoutManager manager;
    ImageView cross_iv;
    private ProfileAdapter adapter;
    private RecyclerView recyclerView;

    ImageView mCoverImage;
    /**
     * Offset sent as lastid, held as a decimal string. It is reset to "" on refresh.
     */
    private String mLastId = "";
    /**
     * Latest request, kept so onRefresh can cancel it before starting over.
     */
    private Call<UserPurchasesResponse> mCall;
    /**
     * Replaced with a fresh instance on each refresh after the old one is removed from the
     * RecyclerView.
     */
    private EndlessScrollRecycleListener mEndlessScrollListener;

    /**
     * This method is used to initialize the endless scrolling for the purchased VOD listing
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {

                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The offset is the number of items already held, e.g. after two full pages of
                    // 20 the next request sends lastid "40".
                    mLastId = "" + rbtsModelList.size();
                    if (!TextUtils.isEmpty(mLastId))
                        getFeaturedListing();
                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }

    @Override
    protected void initUi() {
        setHeaderTitle(getString(R.string.vod));
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        mCoverImage = (ImageView) findViewById(R.id.cover_iv);

        getIntent().getStringExtra("extra_intent_from");

        // Two columns; the span lookup below decides which rows use both.
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initializeEndless();

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer entries fill both columns while ordinary items take one, e.g.
                // a header followed by four items gives one full row and then two rows of two.
                return rbtsModelList.get(position).isHeader() ? 2
                        : rbtsModelList.get(position).isFooter() ? 2 : 1;
            }
        });

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }

    /**
     * This method is responsible for fetching the user's purchased VODs
     */
    private void getFeaturedListing() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            final NewRequestBean requestBean = new NewRequestBean();
            final NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();

            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            // Page size is fixed at 20, matching the offset step used by the scroll listener.
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);

            final NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            final NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // Serialised before setSecure, so the secure hash covers the input and param parts
            // only.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<UserPurchasesResponse> call = AppRetrofit.getInstance().getApiServices().apiGetUserVodPurchases(requestBean);
            // Stored before enqueue so a refresh issued while this call is pending can cancel it.
            mCall = call;
            call.enqueue(new Callback<UserPurchasesResponse>() {
                @Override
                public void onResponse(Call<UserPurchasesResponse> call, Response<UserPurchasesResponse> response) {
                    UserPurchasesResponse rbtsResponse = response.body();

                    showProgressBar(false);
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getUserVOD() != null) {
                        // An empty mLastId marks the first page; the scroll listener is attached
                        // only if that page has items, so an empty purchase list never triggers
                        // more loads.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getUserVOD().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getUserVOD());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            // Later pages are appended, and an empty one detaches the listener,
                            // which ends paging.
                            rbtsModelList.addAll(rbtsResponse.getResponse().getUserVOD());
                            if (rbtsResponse.getResponse().getUserVOD().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }

                    // The adapter is created on the first response even when the body is null or
                    // empty, so the grid is set up once; later responses only notify it.
                    if (adapter == null) {
                        adapter = new ProfileAdapter(getActivity(), rbtsModelList);
                        adapter.setFeatureListing(true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<UserPurchasesResponse> call, Throwable t) {
                    Lg.i("Response", "Response " + t.toString());
                    // A failed call leaves the list and adapter unchanged.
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
        // The swipe spinner is hidden at once; loading is shown through the progress bar instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // The old listener is removed before cancelling and recreating, so stale scroll events
            // cannot request a page with the old offset.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            // The adapter is still null if no response has arrived yet; the exception that causes
            // is swallowed so the refresh carries on.
            try {
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                // Dropping the adapter makes the next response build a new one over the cleared
                // list.
                adapter = null;
            } catch (Exception e) {

            }
            // With the offset cleared, the next response is handled as a first page and
            // re-attaches the listener.
            mLastId = "";
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }
}
