/*
 * Shows the user's favourite shows for one category (voting, competition or chat) in a two-column
 * grid, and loads them from the server one page at a time. The category comes from a string extra
 * on the launching intent. initUi builds the views and starts the first request.
 * getFeaturedListing sends a signed request with the current offset and appends the reply to
 * rbtsModelList, the list that the adapter and the span lookup both read. onRefresh cancels any
 * pending call, empties the list, drops the adapter and resets the offset before it loads again.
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
import com.aldenor.ogplay.adapters.InteractiveRecycleAdapter;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.aldenor.ogplay.model.api_get_voting_shows.VotingShowsResponse;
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

public class UserVotingFavListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared list of loaded items, in display order. The span lookup reads it by position, it is
     * passed to the adapter, and its size gives the offset for the next page.
     */
    ArrayList<Shows> rbtsModelList = new ArrayList<>();
    ImageView cross_iv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * Offset sent as lastid. Empty means the first page; otherwise it holds the number of items
     * loaded so far, for example "20" after one page of 20.
     */
    private String mLastId = "";
    private Call<VotingShowsResponse> mCall;
    /**
     * Category title from the intent. It sets the header text, selects the endpoint and decides
     * which list in the response is read.
     */
    private String mType="";
    private RecyclerView recyclerView;
    private InteractiveRecycleAdapter adapter;
    private GridLayoutManager manager;
    private ImageView mCoverImage;


    /**
     * Builds a new endless-scroll listener on manager, so manager must already exist; initUi
     * creates the manager first. onRefresh calls this again so that a new listener object replaces
     * the old one.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // Uses the number of items already shown as the offset; with 40 items loaded
                    // the next request asks from "40".
                    mLastId = "" + rbtsModelList.size();
                    if (!TextUtils.isEmpty(mLastId))
                        getFeaturedListing();

                } else {
                    // When offline, no request is made and the offset stays as it was.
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

        // The same string is compared, ignoring case, against the voting, competition and chat
        // resources in both the request and the response handling.
        mType = getIntent().getStringExtra("extra_intent_string");
        setHeaderTitle(mType);
        mCoverImage = (ImageView) findViewById(R.id.cover_iv);
        getIntent().getStringExtra("extra_intent_from");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        // Two columns, which is why header and footer rows return a span of 2 below.
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        initializeEndless();

        // The lookup indexes rbtsModelList directly by adapter position.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rbtsModelList.get(position).isHeader() ? 2 : rbtsModelList.get(position).isFooter() ? 2 : 1; // Header and footer take up two spans, regular items one.
            }
        });

        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserVotingFavListingActivity.this.finish();
            }
        });

        // The first load runs with mLastId still empty, so it requests the first page.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }


    }

    /**
     * Builds a request for 20 items from mLastId, signs it and sends it to the endpoint for mType.
     * The reply is handled asynchronously and appended to rbtsModelList.
     */
    private void getFeaturedListing() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean new_fav_req = new NewRequestBean();
            NewRequestBean.InputBean input_fav = new NewRequestBean.InputBean();
            input_fav.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            input_fav.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            input_fav.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            input_fav.setCount("20");
            input_fav.setLastid(mLastId);
            new_fav_req.setInput(input_fav);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // Client local time with milliseconds, sent as part of the request parameters.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            new_fav_req.setParam(paramBean);

            NewRequestBean.SecureBean secure_fav = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // The JSON is made before the secure block is attached, so the HMAC covers only the
            // input and param parts. The secure block then holds both that JSON and its hash.
            String json = gson.toJson(new_fav_req);
            secure_fav.setData(json);
            try {
                // If computing the hash throws, the secure block is never set, and the call below
                // is still made without it.
                secure_fav.setSecurehash(AESEncrptDecrypt.getHmac(json));
                new_fav_req.setSecure(secure_fav);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<VotingShowsResponse> call_fav;
            // Any type that is not voting or competition goes to the chatting endpoint.
            if (mType.equalsIgnoreCase(getString(R.string.voting))) {
                call_fav = AppRetrofit.getInstance().getApiServices().apiGetUserFavVotingShows(new_fav_req);
            } else if (mType.equalsIgnoreCase(getString(R.string.competition))) {
                call_fav = AppRetrofit.getInstance().getApiServices().apiGetUserFavCompetitionShows(new_fav_req);
            } else {
                call_fav = AppRetrofit.getInstance().getApiServices().apiGetUserFavChattingShows(new_fav_req);
            }
            // Kept so that onRefresh can cancel a request that is still pending.
            mCall = call_fav;
            call_fav.enqueue(new Callback<VotingShowsResponse>() {
                @Override
                public void onResponse(Call<VotingShowsResponse> call, Response<VotingShowsResponse> response) {

                    VotingShowsResponse rbtsResponse = response.body();
                    // The progress bar is hidden before the null check, so it also stops when the
                    // body is missing.
                    showProgressBar(false);
                    // Error responses come without a body
                    if (rbtsResponse == null) {
                        return;
                    }
                    // Each category reads its own list field: shows for voting, chatting shows for
                    // chat, and the competition list for competition.
                    if (mType.equalsIgnoreCase(getString(R.string.voting))) {

                        if (rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getShows() != null) {
                            // First page: items are added and paging is switched on only when the
                            // page is not empty, so an empty first result never asks for more.
                            // Later pages are appended, and an empty page detaches the listener,
                            // which ends paging.
                            if (TextUtils.isEmpty(mLastId)) {
                                if (!rbtsResponse.getResponse().getShows().isEmpty()) {
                                    rbtsModelList.addAll(rbtsResponse.getResponse().getShows());
                                    recyclerView.addOnScrollListener(mEndlessScrollListener);
                                }
                            } else {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getShows());
                                if (rbtsResponse.getResponse().getShows().isEmpty()) {
                                    recyclerView.removeOnScrollListener(mEndlessScrollListener);
                                }
                            }
                        }
                        // The adapter is created on the first response, or again after onRefresh
                        // has nulled it. Later responses only notify it of the change.
                        if (adapter == null) {
                            adapter = new InteractiveRecycleAdapter(getActivity(), rbtsModelList, true);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }


                    } else if (mType.equalsIgnoreCase(getString(R.string.chat))) {

                        // Same first-page and later-page paging rules as the voting branch,
                        // applied to the chat list.
                        if (rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getChattingShows() != null) {
                            if (TextUtils.isEmpty(mLastId)) {
                                if (!rbtsResponse.getResponse().getChattingShows().isEmpty()) {
                                    rbtsModelList.addAll(rbtsResponse.getResponse().getChattingShows());
                                    recyclerView.addOnScrollListener(mEndlessScrollListener);
                                }
                            } else {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getChattingShows());
                                if (rbtsResponse.getResponse().getChattingShows().isEmpty()) {
                                    recyclerView.removeOnScrollListener(mEndlessScrollListener);
                                }
                            }
                        }
                        if (adapter == null) {
                            adapter = new InteractiveRecycleAdapter(getActivity(), rbtsModelList, true);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }


                    } else if (mType.equalsIgnoreCase(getString(R.string.competition))) {

                        // Same paging rules again, applied to the competition list.
                        if (rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getCompettion() != null) {
                            if (TextUtils.isEmpty(mLastId)) {
                                if (!rbtsResponse.getResponse().getCompettion().isEmpty()) {
                                    rbtsModelList.addAll(rbtsResponse.getResponse().getCompettion());
                                    recyclerView.addOnScrollListener(mEndlessScrollListener);
                                }
                            } else {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getCompettion());
                                if (rbtsResponse.getResponse().getCompettion().isEmpty()) {
                                    recyclerView.removeOnScrollListener(mEndlessScrollListener);
                                }
                            }
                        }
                        if (adapter == null) {
                            adapter = new InteractiveRecycleAdapter(getActivity(), rbtsModelList, true);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(Call<VotingShowsResponse> call, Throwable t) {
                    // On failure the call is only logged and the progress bar hidden. The list,
                    // offset and listener stay unchanged, so a later scroll or refresh can try
                    // again.
                    Lg.i("Response", "Response " + t.toString());
                    showProgressBar(false);
                }
            });

        } else {
            // Reached when connectivity drops between the caller's own check and this one.
            showProgressBar(false);
            mSnackBar = SnackBarBuilder.make(mSwipeRefreshLayout, getString(R.string.no_internet_connction)).build();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; getFeaturedListing shows its own progress bar
        // during the reload.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // Detaching the old listener first keeps it from starting page loads while the list is
            // being cleared.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            try {
                // If no response has arrived yet, adapter is null. The resulting exception is
                // caught, which skips the nulling, and the next response then creates the adapter.
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception e) {
            }
            // Resetting the offset to "" makes the reload start from the first page.
            mLastId = "";
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }

    }


}
