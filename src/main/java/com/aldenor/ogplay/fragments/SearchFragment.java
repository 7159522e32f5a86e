/*
 * Runs a keyword search of one type, taken from the fragment argument, and shows the results in a
 * vertical list. A caller passes the keyword to preSearchApi, which builds a signed request and
 * posts it asynchronously. Each answer replaces the list's adapter with a new SearchAdapter and
 * shows or hides the no-results text. Favourite updates from the event bus are applied to the
 * current adapter's channel list only while the fragment's menu is visible. Pull-to-refresh only
 * dismisses its spinner and does not repeat the search.
 */
package com.aldenor.ogplay.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.SearchAdapter;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.api_search.SearchResponse;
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

public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TextView mNoResultsTv;
    private LinearLayoutManager manager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    private String mType;
    /**
     * Holds the last setMenuVisibility value; onEvent acts only while it is true.
     */
    private boolean menuVisible;

    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
    }

    @Subscribe
    public void onEvent(UpdateModelEvent event) {
        if (menuVisible) {
                switch (mType) {
                    // Only the "channels" type updates flags. Every other type ignores the event.
                    case "channels":
                        // Assumes a search has already set a SearchAdapter on the list, since the
                        // adapter is read back from the view and cast.
                        SearchAdapter adapter= (SearchAdapter) recyclerView.getAdapter();
                        ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> rbtsModelList=adapter.getServiceChannelsModelArrayList();
                        // The flag is written only for events tagged with this class's simple
                        // name, as "1" or "0" at the event's position, but the adapter is notified
                        // either way.
                        if (event.getClassName().equalsIgnoreCase(SearchFragment.class.getSimpleName())) {
                            if (event.isFavorite()) {
                                rbtsModelList.get(event.getPos()).setIsFavorite("1");
                            } else {
                                rbtsModelList.get(event.getPos()).setIsFavorite("0");
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:


                }
        }
    }

    @Override
    protected void initUi() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Arguments must be set before initUi runs. A missing or null value becomes empty, so
        // switch(mType) never sees null, and an empty type matches no case.
        mType = getArguments().getString("extra_intent_string", "");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        mNoResultsTv = (TextView) findViewById(R.id.no_results_tv);
        recyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Nothing loads until preSearchApi is called, so the progress bar starts hidden.
        showProgressBar(false);
        initializeEndless();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_search;
    }

    public void preSearchApi(String keyWord) {
        callSearchApi(keyWord);
    }

    private void callSearchApi(String keyWord) {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // Hides any earlier no-results message before the new request.
            mNoResultsTv.setVisibility(View.GONE);
            showProgressBar(true);
            NewRequestBean requstModel = new NewRequestBean();
            NewRequestBean.InputBean input = new NewRequestBean.InputBean();
            // Input carries the country, operator and user ids from shared preferences plus the
            // type and keyword. Param carries the current local time and the stored mobile number
            // as username.
            input.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            input.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            input.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            input.setType(mType);
            input.setKeyword(keyWord);
            requstModel.setInput(input);

            NewRequestBean.ParamBean param = new NewRequestBean.ParamBean();
            param.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            String edMobNo = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");

            param.setUsername(edMobNo);
            requstModel.setParam(param);
            NewRequestBean.SecureBean secure = new NewRequestBean.SecureBean();
            // The JSON is serialized before secure is set, so the HMAC covers input and param
            // only. If hashing throws, the request is sent without secure.
            String inputStr = new Gson().toJson(requstModel);
            secure.setData(inputStr);
            try {
                String securehash = AESEncrptDecrypt.getHmac(inputStr);
                secure.setSecurehash(securehash);
                requstModel.setSecure(secure);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<SearchResponse> call = AppRetrofit.getInstance().getApiServices().apiSearch(requstModel);
            // Retrofit's enqueue runs the call off the main thread and delivers onResponse or
            // onFailure on the main thread on Android, so views are touched directly.
            call.enqueue(new Callback<SearchResponse>() {
                @Override
                public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                    // The bar is hidden first so it goes away even when parsing below throws.
                    showProgressBar(false);
                    try {
                        SearchResponse apiResponseModel = response.body();
                        ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> rbtsModelList = null;
                        ArrayList<RbtsResponse.RBTSModel> rbtArtistsModelList = null;
                        // noResult stays false when the body has no response section or the type
                        // matches neither case. The adapter then gets two null lists and the
                        // message stays hidden.
                        Boolean noResult = false;
                        if (apiResponseModel.getResponse() != null) {
                            switch (mType) {
                                case "channels":
                                    rbtsModelList = apiResponseModel.getResponse().getServicechannels();
                                    if (rbtsModelList == null || rbtsModelList.isEmpty()) {
                                        noResult = true;
                                        break;
                                    }
                                    break;

                                case "artists":
                                    rbtArtistsModelList = apiResponseModel.getResponse().getArtists();
                                    if (rbtArtistsModelList == null || rbtArtistsModelList.isEmpty()) {
                                        noResult = true;
                                    }
                                    break;
                            }
                        }
                        // Every answer installs a new adapter that holds only the list for the
                        // current type; the other list is null.
                        SearchAdapter adapter = new SearchAdapter(getActivity(), rbtArtistsModelList, rbtsModelList, mType);
                        recyclerView.setAdapter(adapter);
                        if (noResult)
                            mNoResultsTv.setVisibility(View.VISIBLE);
                        else
                            mNoResultsTv.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<SearchResponse> call, Throwable t) {
                    // On failure, any earlier results stay on screen.
                    Lg.i("Response", "Response " + t.toString());
                    showProgressBar(false);
                }
            });
        } else {
            showProgressBar(false);
            // Without a connection no request is made, and the snackbar built here is kept in
            // mSnackBar.
            mSnackBar = SnackBarBuilder.make(mSwipeRefreshLayout, getString(R.string.no_internet_connction)).build();
        }
    }

    @Override
    public void onRefresh() {
        // Only stops the spinner; results are not reloaded.
        mSwipeRefreshLayout.setRefreshing(false);

    }
}
