/*
 * Shows a two-column grid of VOD items fetched page by page from a remote service, with
 * pull-to-refresh and endless scrolling. initUi sets up the grid and starts the first load, and
 * getFeaturedListing sends a request keyed by mLastId and appends each page to rbtsModelList. The
 * adapter and the span lookup both read rbtsModelList. The scroll listener is attached only after
 * a non-empty first page and removed when a later page comes back empty. onRefresh cancels the
 * pending call, empties the list, drops the adapter and reloads from the start.
 */
package com.aldenor.ogplay.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.ContentRecycleAdapter;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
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

public class VodListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ContentRecycleAdapter adapter;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    /**
     * Backing list handed to ContentRecycleAdapter and read by the span lookup; pages are appended
     * to it and it is cleared only in onRefresh.
     */
    ArrayList<ContentHomeResponse.VodModel> rbtsModelList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Sent as lastid. It starts at "" and, on load-more, becomes the number of items already
     * held, e.g. "40" after two pages of 20.
     */
    private String mLastId = "";
    /**
     * Latest enqueued call, kept so onRefresh can cancel it before reloading.
     */
    private Call<ContentHomeResponse> mCall;

    /**
     * Each call replaces mEndlessScrollListener with a new instance, so onRefresh uses this to get
     * a listener separate from the one it just removed.
     */
    private void initializeEndless() {
        // Allow endless loading of items when user reaches end of list
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {

                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The current item count becomes the next lastid, so with 40 items held the
                    // request sends "40"; an int concatenated with "" is never empty, so the check
                    // below always passes.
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
    protected void initUi() {
        setHeaderTitle(getString(R.string.vod));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        int spanCount = 2; // 2 columns

        manager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(manager);


        initializeEndless();

        // Headers and footers fill both columns and other items take one, so a header at position
        // 0 sits alone on its row and the next two items share a row; the lookup indexes
        // rbtsModelList directly, so it depends on the adapter showing exactly that list.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rbtsModelList.get(position).isHeader() ? 2 : rbtsModelList.get(position).isFooter() ? 2 : 1;
            }
        });


        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }


    /**
     * Builds the request from the user and country ids in shared preferences, a page size of 20,
     * mLastId and the current local time, then enqueues it and handles the reply on the callback.
     */
    private void getFeaturedListing() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);

            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is taken before setSecure, so the hash covers only the input and param
            // blocks; if getHmac throws, the secure block is left unset and the request is still
            // sent.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);

            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<ContentHomeResponse> call = AppRetrofit.getInstance().getApiServices().apiGetVod(requestBean);
            mCall = call;
            call.enqueue(new retrofit2.Callback<ContentHomeResponse>() {
                @Override
                public void onResponse(Call<ContentHomeResponse> call, Response<ContentHomeResponse> response) {

                    ContentHomeResponse rbtsResponse = response.body();
                    showProgressBar(false);

                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getVOD() != null) {

                        // An empty mLastId marks a first page; the listener is attached only when
                        // that page has items, so an empty first page never triggers load-more.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getVOD().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getVOD());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }

                        } else {

                            // Later pages are appended even when empty, and an empty one removes
                            // the listener so scrolling stops requesting more.
                            rbtsModelList.addAll(rbtsResponse.getResponse().getVOD());
                            if (rbtsResponse.getResponse().getVOD().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }

                    // This runs even when the body or VOD list is null, so an adapter is still
                    // created on the first reply, including the first reply after onRefresh sets
                    // it to null.
                    if (adapter == null) {
                        adapter = new ContentRecycleAdapter(getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ContentHomeResponse> call, Throwable t) {
                    // On failure only the progress bar is hidden; the list, mLastId and the
                    // listener stay as they were.
                    Lg.i("Response", "Response " + t.toString());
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
        // The swipe spinner is stopped at once; loading is shown by the progress bar in
        // getFeaturedListing instead.
        mSwipeRefreshLayout.setRefreshing(false);

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();

            // If no reply has arrived yet, adapter is null and the exception is swallowed; the
            // list has already been cleared by then.
            try {
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception e) {
            }

            // Resetting to "" makes the next reply count as a first page, which re-attaches the
            // new listener.
            mLastId = "";
            getFeaturedListing();

        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }

}
