/*
 * Lists the user's favourite VOD items in a two-column grid, loading pages of 20 through a signed
 * request and appending more as the user scrolls. initUi prepares the grid and the close button
 * and requests the first page. Each response appends rows to rbtsModelList. A non-empty first page
 * attaches the endless scroll listener, and an empty later page removes it. A pull-to-refresh
 * cancels the outstanding call, empties the list, discards the adapter and restarts from the first
 * page, while EventBus events flip the favourite flag of a single row.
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
import com.aldenor.ogplay.adapters.ContentRecycleAdapter;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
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

public class UserVodListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds every VOD row in display order; the span lookup indexes it, its size becomes the next
     * offset, and refresh empties it.
     */
    ArrayList<ContentHomeResponse.VodModel> rbtsModelList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private ContentRecycleAdapter adapter;
    /**
     * An empty string tells onResponse that the reply is the first page; after that it holds the
     * loaded row count as text.
     */
    private String mLastId = "";
    /**
     * Keeps the last enqueued call so a refresh can cancel it.
     */
    private Call<ContentHomeResponse> mCall;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    private ImageView mCoverImage;
    ImageView cross_iv;

    /***
     * Initialize Endless
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The next offset equals the rows already held, so after one full page of 20
                    // the request carries lastid "20".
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
     * Updates the favourite flag of the row at the event's position only for events addressed to
     * this class by simple name, ignoring case; the notify call runs for every event.
     */
    @Subscribe
    public void onEvent(UpdateModelEvent event) {
        try {
            if (event.getClassName().equalsIgnoreCase(UserVodListingActivity.class.getSimpleName())) {
                if (event.isFavorite()) {
                    rbtsModelList.get(event.getPos()).setFavorite("1");
                } else {
                    rbtsModelList.get(event.getPos()).setFavorite("0");
                }
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initUi() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCoverImage = (ImageView) findViewById(R.id.cover_iv);
        getIntent().getStringExtra("extra_intent_from");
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

        // In the two-column grid, header and footer rows take both columns and content rows take
        // one, so two content rows share a line.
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
     * get Featured listing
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
            // Serialised before the secure block is set, so the signature covers only input and
            // param.
            String jsonHash = new Gson().toJson(requestBean);
            secureBean.setData(jsonHash);
            try {
                String hashCode = AESEncrptDecrypt.getHmac(jsonHash);
                secureBean.setSecurehash(hashCode);
                // Attaching the secure block inside the try means a failed HMAC sends the request
                // without one.
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<ContentHomeResponse> call = AppRetrofit.getInstance().getApiServices().apiGetUserFavVod(requestBean); // called Api
            mCall = call;
            call.enqueue(new Callback<ContentHomeResponse>() {
                @Override
                public void onResponse(Call<ContentHomeResponse> call, Response<ContentHomeResponse> response) {
                    ContentHomeResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                        if (TextUtils.isEmpty(mLastId)) {
                            // An empty first page leaves paging switched off, because the listener
                            // is only attached here.
                            if (!rbtsResponse.getResponse().getFavVod().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getFavVod());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            rbtsModelList.addAll(rbtsResponse.getResponse().getFavVod());
                            // A later page with no items ends paging by detaching the listener.
                            if (rbtsResponse.getResponse().getFavVod().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }
                    // A null adapter, at start or after a refresh, is created here even when the
                    // body was null; otherwise the existing one is notified.
                    if (adapter == null) {
                        adapter = new ContentRecycleAdapter(getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ContentHomeResponse> call, Throwable t) {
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
        // Hides the pull spinner straight away, since the progress bar shows loading.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // Removing the listener and cancelling the pending call prevent a stale page from
            // landing in the cleared list.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            // The try covers a refresh that happens before any adapter exists.
            try {
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception ignored) {
            }
            // An empty offset makes the next reply be treated as the first page, which attaches
            // the newly built listener.
            mLastId = "";
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }
    }
}
