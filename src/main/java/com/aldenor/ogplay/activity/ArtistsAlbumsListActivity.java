/*
 * Shows a paged vertical list of albums for one artist passed in through the launching intent.
 * initUi reads the artist, sets the localized title and starts the first request.
 * getAlbumsForArtistListing builds a signed request from mLastId and appends the returned albums
 * to albumsArrayList. The endless-scroll listener requests later pages with mLastId set to the
 * current list size, and onRefresh clears the list and resets mLastId to reload from the start.
 * The first response creates the adapter, and later responses only notify it.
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

public class ArtistsAlbumsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private AlbumsCategoryAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager manager;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * Accumulates every page received. It is handed to the adapter when the adapter is first
     * built, and later pages are appended here before notifyDataSetChanged.
     */
    private ArrayList<GetAlbumsForCategoryResponse.ResponseEntity.Albums> albumsArrayList
            = new ArrayList<GetAlbumsForCategoryResponse.ResponseEntity.Albums>();
    /**
     * Paging cursor sent as lastid. Empty selects the first-page branch in the response handler;
     * otherwise it holds the number of albums already loaded, e.g. "40" after two full pages of
     * 20.
     */
    private String mLastId = "";
    /**
     * Artist taken from the intent in initUi. Its artist id goes into every request, and its name
     * and translations form the title.
     */
    private RbtsResponse.RBTSModel rbtsModel;
    ImageView cross_iv;
    Gson gson; Utility uc; String lang; int selectedLanguage;

    /**
     * Builds a new scroll listener bound to manager. It is attached only after a non-empty first
     * page and detached when a later page comes back empty, so paging stops at the end of the
     * data.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {

                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // Uses the current count as the offset, so with 20 albums loaded the next
                    // request carries lastid "20".
                    mLastId = albumsArrayList.size() + "";
                    if (!TextUtils.isEmpty(mLastId))
                        getAlbumsForArtistListing();
                } else {
                    // Offline, no request is made and the listener stays attached, so a later
                    // scroll can try again.
                    mSnackBar = SnackBarBuilder.make(recyclerView,
                            getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }

    @Override
    protected void initUi() {
        gson = new Gson(); uc = new Utility();
        // Replaced a few lines below by the artist's title once the model is read.
        setHeaderTitle(getResources().getString(R.string.sign_in_header));
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");

        // Value 1 selects English; any other stored value, including 2, selects Arabic.
        if(selectedLanguage == 1){
            lang = "en";
        }else{
            lang = "ar";
        }

        rbtsModel = getIntent().getParcelableExtra("extra_intent_parcel");

        // The translations are serialized to JSON and passed with the artist name and lang to
        // Utility.getString to produce the title.
        String tran = gson.toJson(rbtsModel.getTranslations());

        setHeaderTitle(uc.getString(rbtsModel.getArtistname(),tran,lang));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        // Replaces the listener BaseActivity set on cross_iv before initUi; both finish the
        // activity.
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        initializeEndless();
        // Without a connection no adapter is created, and the list stays empty until a swipe
        // refresh succeeds.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getAlbumsForArtistListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }
    }

    /*
     * Loads the next page of albums for the selected artist
     */
    private void getAlbumsForArtistListing() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setArtistid(rbtsModel.getArtistid());
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            // Page size requested per call.
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility
                    .getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // Serialized before the secure block is attached, so the value from getHmac covers
            // only input and param. If getHmac throws, the request is sent without a secure block.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<GetAlbumsForCategoryResponse> call = AppRetrofit.getInstance().getApiServices()
                    .apiGetAlbumsForArtists(requestBean);
            // Retrofit delivers these callbacks on the main thread, so the list and adapter are
            // changed there.
            call.enqueue(new Callback<GetAlbumsForCategoryResponse>() {
                @Override
                public void onResponse(Call<GetAlbumsForCategoryResponse> call, Response<GetAlbumsForCategoryResponse> response) {
                    GetAlbumsForCategoryResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    // A null body or response leaves the list unchanged but still falls through to
                    // the adapter step below.
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null) {

                        // mLastId is read when the response arrives, so an empty value means this
                        // answers the first page, from the initial load or a refresh. An empty
                        // first page never attaches the scroll listener.
                        if (TextUtils.isEmpty(mLastId)) {

                            if (!rbtsResponse.getResponse().getAlbums().isEmpty()) {
                                albumsArrayList.addAll(rbtsResponse.getResponse().getAlbums());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);

                            }
                        } else {
                            albumsArrayList.addAll(rbtsResponse.getResponse().getAlbums());
                            // An empty later page marks the end, so the listener is detached and
                            // no more pages are requested.
                            if (rbtsResponse.getResponse().getAlbums().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }
                    // The adapter is built on the first response after start or refresh, which is
                    // when onRefresh has set it to null.
                    if (adapter == null) {
                        adapter = new AlbumsCategoryAdapter(getActivity(), albumsArrayList);
                        recyclerView.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<GetAlbumsForCategoryResponse> call, Throwable t) {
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
    protected int getLayoutById() {
        return R.layout.activity_albums_category;
    }

    @Override
    public void onRefresh() {
        // Hides the swipe spinner at once; the progress bar shows the reload instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // The old listener is detached and replaced, and the first-page response attaches the
            // new one.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            initializeEndless();
            // If no adapter exists yet, notifyDataSetChanged throws and the catch absorbs it, so
            // the reload still runs.
            try {
                albumsArrayList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception ignored) {

            }
            // An empty cursor makes the request a first-page load.
            mLastId = "";
            getAlbumsForArtistListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView,
                    getString(R.string.no_internet_connction)).build();
        }
    }

}
