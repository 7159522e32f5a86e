/*
 * Shows a paged list of albums for the category passed in the intent, titled with the category
 * name translated for the stored language. The first request sends an empty last id; if it returns
 * albums, an endless-scroll listener is attached. Each later load sends the number of albums
 * already held as the last id, with a page size of 20. An empty later page detaches the listener
 * and ends paging. Pull-to-refresh cancels any pending call, clears the list and adapter, and
 * starts again from the first page.
 */
package com.aldenor.ogplay.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.AlbumsCategoryAdapter;
import com.aldenor.ogplay.model.api_get_albums_for_category.GetAlbumsForCategoryResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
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

public class AlbumsCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private AlbumsCategoryAdapter adapter;
    /**
     * Shared by the adapter and the paging logic; its size is also the offset sent for the next
     * page.
     */
    private ArrayList<GetAlbumsForCategoryResponse.ResponseEntity.Albums> albumsArrayList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * Empty means the next request is for the first page; otherwise it holds the count of albums
     * already loaded.
     */
    private String mLastId = "";
    /**
     * Keeps the most recent call so a refresh can cancel it before restarting.
     */
    private Call<GetAlbumsForCategoryResponse> mCall;
    private LinearLayoutManager manager;
    ImageView cross_iv;
    private RbtsResponse.RBTSModel rbtsModel;
    Gson gson;
    String lang;
    int selectedLanguage;
    Utility uc;


    @Override
    protected int getLayoutById() {
        return R.layout.activity_albums_category;
    }



    /**
     * Builds a fresh listener each time, so a refresh starts its page tracking over.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // After one page of 20 albums this becomes "20", which is sent as the last id
                    // for the next page.
                    mLastId = "" + albumsArrayList.size();
                    if (!TextUtils.isEmpty(mLastId)) {
                        getAlbumsForCategoryListing();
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
        gson = new Gson();
        uc = new Utility();
        // This placeholder title is replaced further down once the category name has been
        // translated.
        setHeaderTitle(getResources().getString(R.string.sign_in_header));
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");
        // A stored language value of 1 selects "en"; any other value, including an unset one,
        // selects "ar".
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }

        this.rbtsModel = getIntent().getParcelableExtra("extra_intent_parcel");
        // The category's translations are serialized to JSON so Utility.getString can pick the
        // name for the chosen language.
        String tran = gson.toJson(rbtsModel.getTranslations());

        setHeaderTitle(uc.getString(rbtsModel.getCategoryname(),tran,lang));
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initializeEndless();
        if(ApplicationController.getApplicationInstance().isNetworkConnected())
            getAlbumsForCategoryListing();
        else
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();


    }

    private void getAlbumsForCategoryListing() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();

            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setCategoryid(rbtsModel.getCategoryid());
            // Each page asks for up to 20 albums starting after the last id.
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);

            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();

            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));

            requestBean.setParam(paramBean);


            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();


            String json = new Gson().toJson(requestBean);

            secureBean.setData(json);


            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<GetAlbumsForCategoryResponse> call = AppRetrofit.getInstance().getApiServices()
                    .apiGetAlbumsForCategory(requestBean);
            mCall = call;
            call.enqueue(new Callback<GetAlbumsForCategoryResponse>() {
                @Override
                public void onResponse(Call<GetAlbumsForCategoryResponse> call,
                                       Response<GetAlbumsForCategoryResponse> response) {

                    GetAlbumsForCategoryResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    // A null body or response leaves the list unchanged, but the adapter is still
                    // created or notified below.
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                        // On the first page the scroll listener is attached only when albums came
                        // back, so an empty category never triggers a load-more.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getAlbums().isEmpty()) {
                                albumsArrayList.addAll(rbtsResponse.getResponse().getAlbums());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            albumsArrayList.addAll(rbtsResponse.getResponse().getAlbums());
                            // An empty later page removes the listener, so no more pages are
                            // requested until a refresh.
                            if (rbtsResponse.getResponse().getAlbums().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }

                    // The adapter is created on the first response, and again after a refresh sets
                    // it to null; later responses only notify it.
                    if (adapter == null) {
                        adapter = new AlbumsCategoryAdapter(getActivity(), albumsArrayList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<GetAlbumsForCategoryResponse> call, Throwable e) {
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
    public void onRefresh() {
        // The swipe spinner is turned off at once; loading is shown by the screen's own progress
        // bar instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // The old listener is removed and the pending call cancelled first, so a late page
            // cannot be appended to the cleared list.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            // The adapter is null until the first response arrives; the catch absorbs the
            // exception a refresh before then would raise.
            try {
                albumsArrayList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            }catch (Exception e)
            {

            }

            mLastId = "";
            getAlbumsForCategoryListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }

    }


}
