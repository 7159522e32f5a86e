/*
 * Shows one kind of show (voting, competition or chat, chosen by the screen title passed in the
 * intent) in a two-column grid, loaded from the server twenty at a time. initUi sets up the views
 * and makes the first getFeaturedListing request. Each request is serialized to JSON, HMAC-signed
 * and sent to one of three endpoints picked by mType. The callback converts the shows with ofKind
 * and appends them to rbtsModelList, the list that the adapter and the span lookup both read.
 * Swipe refresh cancels the pending call, clears the list and restarts from the first page.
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
import com.aldenor.ogplay.adapters.InteractiveRecycleAdapter;
import com.aldenor.ogplay.model.api_get_voting_shows.ChatShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.CompetitionShowsResponse;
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
import retrofit2.Response;

public class VotingListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private GridLayoutManager manager;

    private RecyclerView recyclerView;
    private InteractiveRecycleAdapter adapter;

    /**
     * Items are only ever appended, except in onRefresh, which clears the list; the paging offset
     * is taken from its size.
     */
    ArrayList<Shows> rbtsModelList = new ArrayList<>();

    private EndlessScrollRecycleListener mEndlessScrollListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Offset sent as lastid. It is the number of items already held, as a decimal string: "" asks
     * for the first page, and after two full pages it is "40".
     */
    private String mLastId = "";
    private Call<VotingShowsResponse> mCall;
    ImageView cross_iv;
    private String mType = "";

    /**
     * Builds a new listener but does not attach it; the response callback attaches it once a
     * non-empty first page arrives.
     */
    private void initializeEndless() {

        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {

            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The offset is recomputed from the list size on each load, so it counts every
                    // item appended so far, whatever the server returned per page.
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
        // The same string titles the screen, picks the endpoint and picks the item model in
        // ofKind.
        mType = getIntent().getStringExtra("extra_intent_string");
        setHeaderTitle(mType);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        // Must run after manager is assigned, because the listener is built around it.
        initializeEndless();

        // Header and footer items span the full row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A span of 2 fills a whole row of the two-column grid. Because positions index
                // the same list the adapter shows, the lookup and the adapter agree item by item.
                return rbtsModelList.get(position).isHeader()
                        ? 2 : rbtsModelList.get(position).isFooter() ? 2 : 1;
            }
        });


        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // mLastId is still "", so this fetches the first page.
            getFeaturedListing();

        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }


    }

    private void getFeaturedListing() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            // The page size is fixed at 20, so once the first page is full the next request sends
            // lastid "20".
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);


            // The JSON is taken before setSecure, so the data and the hash cover only input and
            // param. If getHmac throws, the request goes out without a secure block.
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
            Call<VotingShowsResponse> call;
            // Compared case-insensitively with string resources; any other title, chat included,
            // falls through to the chatting endpoint.
            if (mType.equalsIgnoreCase(getString(R.string.voting))) {
                call = AppRetrofit.getInstance().getApiServices()
                        .apiGetVotingShowsSecure(requestBean);
            } else if (mType.equalsIgnoreCase(getString(R.string.competition))) {
                call = AppRetrofit.getInstance().getApiServices()
                        .apiGetCompetition(requestBean);
            } else {
                call = AppRetrofit.getInstance().getApiServices()
                        .apiGetChattingShowsSecure(requestBean);
            }

            // Kept so onRefresh can cancel the request that is in flight.
            mCall = call;
            call.enqueue(new retrofit2.Callback<VotingShowsResponse>() {
                @Override
                public void onResponse(Call<VotingShowsResponse> call, Response<VotingShowsResponse> response) {


                    // Retrofit gives a null body for an unsuccessful HTTP status; that skips the
                    // append and goes straight to the adapter step.
                    VotingShowsResponse rbtsResponse = response.body();
                    showProgressBar(false);

                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                        if (rbtsResponse.getResponse().getVotingShows() != null) {

                            // An empty mLastId marks a first page. An empty first page leaves the
                            // scroll listener detached, so no further pages are requested.
                            if (TextUtils.isEmpty(mLastId)) {
                                if (!rbtsResponse.getResponse().getVotingShows().isEmpty()) {
                                    rbtsModelList.addAll(ofKind(rbtsResponse.getResponse().getVotingShows()));
                                    recyclerView.addOnScrollListener(mEndlessScrollListener);
                                }
                            } else {
                                rbtsModelList.addAll(ofKind(rbtsResponse.getResponse().getVotingShows()));
                                // An empty later page marks the end of the data, and detaching the
                                // listener stops further loads.
                                if (rbtsResponse.getResponse().getVotingShows().isEmpty()) {
                                    recyclerView.removeOnScrollListener(mEndlessScrollListener);
                                }
                            }

                        }
                    }

                    // The adapter is created on the first response, even an empty one, and wraps
                    // the shared list, so later pages need only a notify.
                    if (adapter == null) {
                        adapter = new InteractiveRecycleAdapter(getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<VotingShowsResponse> call, Throwable e) {
                    // Only logs and hides progress; the list, offset and listener stay as they
                    // were.
                    Lg.i("Response", "Response " + e.toString());
                    showProgressBar(false);
                }
            });


        } else {
            showProgressBar(false);
            mSnackBar = SnackBarBuilder.make(mSwipeRefreshLayout, getString(R.string.no_internet_connction)).build();
        }
    }

    /**
     * Every list arrives as voting shows; this reads each show again as the model of the list's
     * kind, so chat and competition items open the message screen.
     */
    private ArrayList<Shows> ofKind(ArrayList<VotingShowsResponse.ShowsModel> shows) {
        // Each show is written to JSON and read back as the chosen class, so only fields whose
        // JSON names match carry over; the rest keep their defaults.
        Class<? extends Shows> kind = mType.equalsIgnoreCase(getString(R.string.voting)) ? VotingShowsResponse.ShowsModel.class
                : mType.equalsIgnoreCase(getString(R.string.competition)) ? CompetitionShowsResponse.ShowsModel.class
                : ChatShowsResponse.ShowsModel.class;
        Gson gson = new Gson();
        ArrayList<Shows> list = new ArrayList<>();
        for (Shows show : shows) {
            list.add(gson.fromJson(gson.toJson(show), kind));
        }
        return list;
    }

    @Override
    public void onRefresh() {
        // The pull spinner is dismissed at once; loading progress is shown through showProgressBar
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            // The old listener is dropped and a fresh one is built; the callback reattaches it
            // only if the new first page is non-empty.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                // Cancelling stops an older page from being appended to the list that is about to
                // be cleared.
                mCall.cancel();
            }
            initializeEndless();
            try {
                // The adapter is null until the first response arrives; the empty catch lets an
                // early refresh still reset and reload.
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception e) {

            }

            // Resetting to "" makes the callback treat the reply as a first page.
            mLastId = "";
            getFeaturedListing();

        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }
}
