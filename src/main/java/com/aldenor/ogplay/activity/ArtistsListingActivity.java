/*
 * Shows a paged two-column grid of artists and keeps their favourite flags in step with events
 * posted on the default EventBus. initUi registers for events, sets up the grid and span rules,
 * and requests the first page. getArtists sends a signed request built from mLastId and appends
 * the results to rbtsModelList. Scrolling loads more pages with the list size as cursor and
 * onRefresh reloads from the start. onPause and onDestroy stop the adapter's media player, and
 * onDestroy also unregisters from the bus.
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
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistsListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private RannatRecycleAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridLayoutManager manager;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * Holds every artist loaded so far. The span lookup and the event handler both read it by
     * position, so positions must match the adapter's rows.
     */
    ArrayList<RbtsResponse.RBTSModel> rbtsModelList = new ArrayList<>();
    /**
     * Empty means the next response is treated as the first page; otherwise it is the count
     * already loaded, e.g. "20" after one page.
     */
    private String mLastId = "";

    /**
     * Each call makes a new listener object. It is attached after a non-empty first page and
     * detached after an empty later page.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {

                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // With 40 artists shown, the next request carries lastid "40".
                    mLastId = rbtsModelList.size() + "";
                    if (!TextUtils.isEmpty(mLastId))
                        getArtists();

                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView,
                            getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }

    /**
     * Called for every UpdateModelEvent posted to the default bus while this activity is
     * registered, from initUi until onDestroy.
     */
    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
        try {
            // Only events naming this class change a model. The flag at the event's position
            // becomes "1" when the event is favourite and "0" otherwise.
            if (updateModelEvent.getClassName().equalsIgnoreCase(ArtistsListingActivity.class.getSimpleName())) {
                if(updateModelEvent.isFavorite()){
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("1");
                } else {
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("0");
                }
            }

            // Runs for every event, including those for other classes. An out-of-range position or
            // a missing adapter throws, and the exception is only printed.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initUi, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if(adapter!= null){
            adapter.stopMediaPlayer();
        }
    }

    @Override
    protected void initUi() {
        // Registered before any data loads, so events can arrive while rbtsModelList is still
        // empty; the handler's catch covers that case.
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        // Two columns, so ordinary artists take one cell each.
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        initializeEndless();
        // Header and footer items span both columns, so each sits on its own row. The lookup reads
        // rbtsModelList directly by position.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rbtsModelList.get(position).isHeader() ? 2 :
                        rbtsModelList.get(position).isFooter() ? 2 :
                                1;
            }
        });
        if (ApplicationController.getApplicationInstance().isNetworkConnected())
            getArtists();
        else
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
    }

    /*
     * Loads the next page of artists
     */
    private void getArtists() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            // Requests 20 artists per page.
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility
                    .getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is made before setSecure, so the value from getHmac is computed over input
            // and param only. A throw leaves the request without a secure block.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<RbtsResponse> call = AppRetrofit.getInstance().getApiServices()
                    .apiGetArtists(requestBean);
            call.enqueue(new Callback<RbtsResponse>() {
                @Override
                public void onResponse(Call<RbtsResponse> call, Response<RbtsResponse> response) {
                    RbtsResponse rbtsResponse = response.body();
                    showProgressBar(false);

                    // A null body skips the list update, but the adapter is still created or
                    // notified below.
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {

                        // The branch depends on mLastId at response time: empty means initial load
                        // or refresh. Only a non-empty first page attaches the scroll listener.
                        if (TextUtils.isEmpty(mLastId)) {

                            if (!rbtsResponse.getResponse().getArtists().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getArtists());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);

                            }
                        } else {
                            rbtsModelList.addAll(rbtsResponse.getResponse().getArtists());
                            // An empty later page ends paging by detaching the listener.
                            if (rbtsResponse.getResponse().getArtists().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }
                    if (adapter == null) {
                        // Created on the first response after start or refresh, and handed the
                        // grid manager and the list.
                        adapter = new RannatRecycleAdapter(manager, getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<RbtsResponse> call, Throwable t) {
                    Lg.i("Response", "Response " + t.toString());
                    showProgressBar(false);
                }
            });
        } else {
            showProgressBar(false);
            mSnackBar = SnackBarBuilder.make(mSwipeRefreshLayout, getString(R.string
                    .no_internet_connction)).build();
        }
    }

    @Override
    public void onPause() {
        // super.onPause also dismisses any snackbar shown through BaseActivity.
        super.onPause();
        if(adapter!= null){
            // Stops playback when the activity leaves the foreground.
            adapter.stopMediaPlayer();
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_features_listing;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is hidden immediately, and the progress bar covers the reload.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            initializeEndless();
            // With no adapter yet, notifyDataSetChanged throws and the catch swallows it. Nulling
            // the adapter makes the next response build and attach a fresh one.
            try {
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception ignored) {

            }
            // Resetting the cursor makes the next response take the first-page branch.
            mLastId = "";
            getArtists();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }
    }

}
