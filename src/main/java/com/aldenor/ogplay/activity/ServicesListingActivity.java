/*
 * Shows content categories in a two-column grid, loaded 20 at a time from apiGetContentCategories,
 * with swipe-to-refresh. mLastId is sent as lastid: empty for the first page and the current list
 * size after that. The endless scroll listener is attached only after a non-empty first page and
 * removed once a later page comes back empty, which stops paging. onRefresh cancels the running
 * call, resets the list, the adapter and the offset, and loads the first page again.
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

public class ServicesListingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ContentRecycleAdapter adapter;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    /**
     * Backing list shared with the adapter and the span lookup; pages are appended in place, so
     * the adapter sees them after notifyDataSetChanged.
     */
    ArrayList<ContentHomeResponse.VodModel> rbtsModelList = new ArrayList<>();
    private String mLastId = "";
    /**
     * Most recent request, kept so onRefresh can cancel it.
     */
    private Call<ContentHomeResponse> mCall;

    private void initializeEndless() {
        // A new listener is built on each refresh so its page counting starts over; the page
        // argument is unused and the offset comes from the list size.
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // The offset is the number of rows already held, e.g. after one full page of
                    // 20 the next request sends lastid "20".
                    mLastId = rbtsModelList.size() + "";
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

    @Override
    protected void initUi() {

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        initializeEndless();

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows fill both columns; every other row takes one of the two.
                return (rbtsModelList.get(position).isHeader() ? 2 : (rbtsModelList.get(position).isFooter() ? 2 : 1));
            }
        });
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }

    }

    private void getFeaturedListing() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            // Page size fixed at 20 rows; lastid is the offset set by the caller, empty for the
            // first page.
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);

            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is taken before the secure block is attached, so the hash covers input and
            // param only; if getHmac throws, the request goes out without a secure block.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<ContentHomeResponse> call = AppRetrofit.getInstance().getApiServices().apiGetContentCategories(requestBean);
            mCall = call;
            call.enqueue(new retrofit2.Callback<ContentHomeResponse>() {
                @Override
                public void onResponse(Call<ContentHomeResponse> call, Response<ContentHomeResponse> response) {
                    // body() is null for an unsuccessful HTTP response, in which case nothing is
                    // added but the adapter code below still runs.
                    ContentHomeResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                        // An empty mLastId marks the first page: scrolling for more starts only if
                        // it returned rows.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getCategories().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getCategories());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            rbtsModelList.addAll(rbtsResponse.getResponse().getCategories());
                            // An empty later page means the end of the data, so the scroll
                            // listener is removed and no further pages are requested.
                            if (rbtsResponse.getResponse().getCategories().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }

                    // The adapter is created on the first response, and again after a refresh sets
                    // it to null; otherwise it is only told the list changed.
                    if (adapter == null) {
                        adapter = new ContentRecycleAdapter(getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Call<ContentHomeResponse> call, Throwable e) {
                    // Failures, including the one delivered when onRefresh cancels a call, are
                    // only logged and the progress bar is hidden.
                    Lg.i("Response", "Response " + e.toString());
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
        // The swipe spinner is hidden at once; the progress bar shown by getFeaturedListing marks
        // the reload instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            // The catch covers a refresh before any response has created the adapter, when adapter
            // is still null.
            try {
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception e) {

            }
            // An empty offset makes the next response count as a first page, so the scroll
            // listener is attached again only if it has rows.
            mLastId = "";
            getFeaturedListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }
    }
}
