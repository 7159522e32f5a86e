/*
 * Shows a two-column grid of ring-back tones built from one signed home request. The grid has a
 * featured section, a categories section and an artists section, each framed by a header row and a
 * footer row. initUi registers for events, wires the grid and starts RannatAsync, which builds the
 * rows off the UI thread and hands them to onProgressUpdate to copy into rbtsModelList. That one
 * list is shared by the adapter, the span lookup and onEvent, and it is rewritten only on the UI
 * thread. Pull-to-refresh drops the adapter so the next load creates a fresh one, and pause,
 * detach and destroy each stop the adapter's media player.
 */
package com.aldenor.ogplay.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.adapters.RannatRecycleAdapterIntitial;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class RannatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each adapter created here receives this list by reference, so clearing and refilling it in
     * onProgressUpdate changes what the grid shows once the adapter is notified.
     */
    ArrayList<RbtsResponse.RBTSModel> rbtsModelList = new ArrayList<>();
    private RecyclerView recyclerView;
    private RannatRecycleAdapterIntitial adapter;
    private GridLayoutManager manager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void initUi() {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initUi from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(mContext, 2);
        // The adapter starts over the still-empty list; rows appear only after RannatAsync
        // publishes.
        adapter = new RannatRecycleAdapterIntitial(manager, mContext, rbtsModelList, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);

        // Headers and footers span both columns
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Stays at one column when get throws, for example for a position past the end of
                // the list, because the exception is swallowed.
                int spanSize = 1;
                try {
                    // Example: the featured header at position 0 returns 2, a tone at position 1
                    // returns 1, and the footer after the tones returns 2.
                    spanSize = rbtsModelList.get(position).isHeader() ? 2 : rbtsModelList.get(position).isFooter() ? 2 : 1;

                } catch (Exception e) {

                }

                return spanSize;
            }
        });

        // This is the first load; onProgressUpdate finds this adapter already set and only
        // notifies it.
        new RannatAsync().execute();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_rannat;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is dismissed at once; loading is shown instead through showProgressBar
        // in RannatAsync.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            try {
                // Stops playback and clears the adapter, so that onProgressUpdate finds
                // getAdapter() null and builds a new adapter over the refilled list.
                adapter.stopMediaPlayer();
                adapter = null;
                recyclerView.setAdapter(null);
                new RannatAsync().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.showSnackBar((Activity) mContext, getString(R.string.no_internet_connction));
        }
    }

    @Subscribe
    public void onEvent(UpdateModelEvent event) {
        // Any failure here, such as a position outside the list or a null adapter while a refresh
        // is running, is printed and otherwise ignored.
        try {
            // Only events tagged with HomeActivity's simple name change a row, storing "1" or "0"
            // at the event's position; every event still refreshes the grid.
            if (event.getClassName().equalsIgnoreCase(HomeActivity.class.getSimpleName())) {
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
        // Matches the registration in initUi.
        EventBus.getDefault().unregister(this);
        if (adapter != null)
            adapter.stopMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopMediaPlayer();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.stopMediaPlayer();
        }
    }

    /**
     * Loads the home rows and lays them out; the fragment must stay attached while it runs,
     * because doInBackground reads mContext and calls getString.
     */
    private class RannatAsync extends AsyncTask<Void, Void, Void> {
        // Built off the UI thread; onProgressUpdate puts it in the list the grid shows.
        private ArrayList<RbtsResponse.RBTSModel> rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a connection only a snackbar appears; doInBackground then skips the request,
            // and onPostExecute just hides the progress bar.
            if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                showProgressBar(true);
            } else {
                Utility.showSnackBar((Activity) mContext, getString(R.string.no_internet_connction));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                // The request carries the operator id and user id from shared preferences, and the
                // param block carries the current local time.
                NewRequestBean requestBody = new NewRequestBean();
                NewRequestBean.InputBean input = new NewRequestBean.InputBean();
                input.setOperatorid(Utility.getStringSharedPreference(mContext, "prefs_operator_id"));
                input.setUserid(Utility.getStringSharedPreference(mContext, "prefs_user_id"));
                requestBody.setInput(input);

                NewRequestBean.ParamBean param = new NewRequestBean.ParamBean();
                param.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
                requestBody.setParam(param);
                NewRequestBean.SecureBean secure = new NewRequestBean.SecureBean();
                // The JSON is taken before secure is attached, so data and its HMAC cover only
                // input and param. If hashing throws, the request goes out without a secure block.
                String inputStr = new Gson().toJson(requestBody);
                secure.setData(inputStr);
                try {
                    String securehash = AESEncrptDecrypt.getHmac(inputStr);
                    secure.setSecurehash(securehash);
                    requestBody.setSecure(secure);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Call<RbtsResponse> modelCall = AppRetrofit.getInstance().getApiServices().apiGetRannatHomeSecure(requestBody);
                try {
                    // A synchronous call is allowed here because this runs on the background
                    // thread.
                    Response<RbtsResponse> response = modelCall.execute();
                    RbtsResponse rbtsResponse = response.body();

                    rows = new ArrayList<>();
                    // Fewer than six tones are shown in full, while six or more are cut to the
                    // first four. Example: 5 tones show 5, and 8 tones show 4.
                    if (rbtsResponse.getResponse().getRbts().size() < 6) {
                        rows.addAll(rbtsResponse.getResponse().getRbts());
                    } else {
                        for (int i = 0; i < 4; i++) {
                            rows.add(rbtsResponse.getResponse().getRbts().get(i));
                        }
                    }

                    RbtsResponse.RBTSModel headerModel1 = new RbtsResponse.RBTSModel();
                    headerModel1.setHeader(true);
                    headerModel1.setHeaderText(getString(R.string.featured));
                    // The header goes in at index 0, above the tones just added.
                    rows.add(0, headerModel1);

                    RbtsResponse.RBTSModel footerModel1 = new RbtsResponse.RBTSModel();
                    footerModel1.setFooter(true);
                    rows.add(footerModel1);

                    RbtsResponse.RBTSModel headerModel2 = new RbtsResponse.RBTSModel();
                    headerModel2.setHeader(true);
                    headerModel2.setHeaderText(getString(R.string.categories));
                    rows.add(headerModel2);

                    // Categories and artists are each capped at four, with subList copied into a
                    // new list before adding. Example: 8 tones, 3 categories and 7 artists give 17
                    // rows: header, 4 tones, footer, header, 3 categories, footer, header, 4
                    // artists, footer.
                    if (rbtsResponse.getResponse().getCategories().size() > 4) {
                        ArrayList<RbtsResponse.RBTSModel> temp1 = new ArrayList<>(rbtsResponse.getResponse().getCategories().subList(0, 4));
                        rows.addAll(temp1);
                    } else {
                        rows.addAll(rbtsResponse.getResponse().getCategories());
                    }
                    RbtsResponse.RBTSModel footerModel2 = new RbtsResponse.RBTSModel();
                    footerModel2.setFooter(true);
                    rows.add(footerModel2);

                    RbtsResponse.RBTSModel headerModel3 = new RbtsResponse.RBTSModel();
                    headerModel3.setHeader(true);
                    headerModel3.setHeaderText(getString(R.string.artists));
                    rows.add(headerModel3);

                    if (rbtsResponse.getResponse().getArtists().size() > 4) {
                        ArrayList<RbtsResponse.RBTSModel> temp2 = new ArrayList<>(rbtsResponse.getResponse().getArtists().subList(0, 4));
                        rows.addAll(temp2);
                    } else {
                        rows.addAll(rbtsResponse.getResponse().getArtists());
                    }

                    RbtsResponse.RBTSModel footerModel3 = new RbtsResponse.RBTSModel();
                    footerModel3.setFooter(true);
                    rows.add(footerModel3);

                    publishProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Publishing on failure too lets onProgressUpdate attach an adapter; if the
                    // failure came after rows was created, the partly built rows are shown.
                    publishProgress();
                }

            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            try {
                // rows stays null when the exception came before it was created, and the list then
                // keeps its old contents.
                if (rows != null) {
                    rbtsModelList.clear();
                    rbtsModelList.addAll(rows);
                }
                // A null adapter means onRefresh cleared it, so a new one is made with the same
                // manager and list.
                if (recyclerView.getAdapter() == null) {
                    adapter = new RannatRecycleAdapterIntitial(manager, mContext, rbtsModelList, false);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs after doInBackground returns, whether or not a connection was present, so the
            // bar shown in onPreExecute is hidden.
            showProgressBar(false);
        }
    }


}
