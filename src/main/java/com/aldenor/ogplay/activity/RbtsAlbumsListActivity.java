/*
 * Lists the RBTs of one album, passed as a parcel in the launching Intent, in a two-column grid
 * that loads 20 items at a time and restarts on pull-to-refresh. initUi reads the language choice,
 * registers with EventBus, titles the screen from the album and requests the first page;
 * getRbtsForAlbums sends a signed request and appends results to rbtsModelList, which the adapter
 * displays. Paging uses the list size as the next offset, with the scroll listener attached after
 * a non-empty first page and detached after an empty later one. Favourite changes arrive as
 * UpdateModelEvent posts, and the adapter's media player is stopped on pause, destroy and refresh.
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
import com.aldenor.ogplay.adapters.RannatRecycleAdapter;
import com.aldenor.ogplay.model.api_get_albums_for_category.GetAlbumsForCategoryResponse;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.api_rbts_albums.RbtsForAlbumsResponse;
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

public class RbtsAlbumsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared with the adapter; onEvent updates entries in place by position.
     */
    private ArrayList<RbtsResponse.RBTSModel> rbtsModelList = new ArrayList<>();
    private GridLayoutManager manager;
    ImageView cross_iv;
    /**
     * Read from the Intent in initUi and used for the title and the album id of every request.
     */
    private GetAlbumsForCategoryResponse.ResponseEntity.Albums albumsModel;

    String lang;
    /**
     * A stored value of 1 selects "en"; any other value selects "ar".
     */
    int selectedLanguage;
    Gson gson;
    Utility uc;

    private RannatRecycleAdapter adapter;
    private RecyclerView recyclerView;
    private String mLastId = "";
    private Call<RbtsForAlbumsResponse> mCall;
    private EndlessScrollRecycleListener mEndlessScrollListener;

    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {

                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    // Offset equals items already held, e.g. 20 after the first full page.
                    mLastId = "" + rbtsModelList.size();
                    if (!TextUtils.isEmpty(mLastId))
                        getRbtsForAlbums();
                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
                }
            }
        };
    }

    /**
     * This onEvent method is responsible for getting data from
     * events
     *
     * @param updateModelEvent model for updating the values
     */
    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
        try {
            // Only events whose class name matches this activity's simple name, ignoring case,
            // change an entry; getPos must index rbtsModelList.
            if (updateModelEvent.getClassName().equalsIgnoreCase(RbtsAlbumsListActivity.class.getSimpleName())) {
                if (updateModelEvent.isFavorite()) {
                    // Favourite state is stored as the string "1" or "0".
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("1");
                } else {
                    rbtsModelList.get(updateModelEvent.getPos()).setIsFavourite("0");
                }
            }
            // The adapter is notified for every event; a null adapter or an out-of-range position
            // throws and is only printed.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initUi so the destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            // Playback started from the list is stopped when the screen goes away.
            adapter.stopMediaPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen, even temporarily, also stops playback.
        if (adapter != null) {
            adapter.stopMediaPlayer();
        }
    }


    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();

        // This title is replaced a few lines below by the album name.
        setHeaderTitle(getResources().getString(R.string.sign_in_header));
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");

        if (selectedLanguage == 1)
            lang = "en";
        else
            lang = "ar";

        EventBus.getDefault().register(this);

        // The album parcel is required: it is dereferenced right away, so launching without it
        // throws.
        albumsModel = getIntent().getParcelableExtra("extra_intent_parcel");

        String tran = gson.toJson(albumsModel.getTranslations());
        // The album name, its translations as JSON and the language code go to uc.getString, whose
        // result becomes the header.
        setHeaderTitle(uc.getString(albumsModel.getAlbumname(),tran,lang));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);

        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Two columns; no span lookup is set here, so each item takes one cell.
        manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        initializeEndless();

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // First page, sent with an empty offset.
            getRbtsForAlbums();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }


    }

    private void getRbtsForAlbums() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            final NewRequestBean requestBean = new NewRequestBean();
            final NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();

            // Artist id is sent empty; the album id from the parcel and the stored operator id
            // select the tones.
            inputBean.setArtistid("");
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setAlbumid(albumsModel.getAlbumid());


            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setCount("20");
            // Empty on the first page and after refresh, otherwise the current list size.
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);

            final NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            final NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // Serialised before setSecure, so the secure hash covers the input and param parts
            // only.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<RbtsForAlbumsResponse> call = AppRetrofit.getInstance().getApiServices().apiGetRbtsForAlbums(requestBean);
            // Kept so onRefresh can cancel a request still in flight.
            mCall = call;
            call.enqueue(new Callback<RbtsForAlbumsResponse>() {
                @Override
                public void onResponse(Call<RbtsForAlbumsResponse> call, Response<RbtsForAlbumsResponse> response) {
                    RbtsForAlbumsResponse rbtsResponse = response.body();

                    showProgressBar(false);
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getRBTs() != null) {
                        // First page: the listener is attached only if the album has tones, so an
                        // empty album never asks for more.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getRBTs().isEmpty()) {
                                rbtsModelList.addAll(rbtsResponse.getResponse().getRBTs());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            // Later pages are appended, and an empty page detaches the listener to
                            // stop paging.
                            rbtsModelList.addAll(rbtsResponse.getResponse().getRBTs());
                            if (rbtsResponse.getResponse().getRBTs().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }

                    // Built once, on the first response even if the body was null; later responses
                    // only notify it.
                    if (adapter == null) {
                        adapter = new RannatRecycleAdapter(manager, getActivity(), rbtsModelList, true);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Call<RbtsForAlbumsResponse> call, Throwable t) {
                    // Failure leaves list and adapter as they were and shows no message.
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
        return R.layout.activity_albums_category;
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // The old listener is removed and the pending call cancelled before a new listener is
            // created.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            try {
                rbtsModelList.clear();
                adapter.notifyDataSetChanged();
                // Playback is stopped before the adapter is dropped; a null adapter throws here
                // and the exception is swallowed.
                adapter.stopMediaPlayer();
                adapter = null;
            } catch (Exception e) {

            }
            // Resetting the offset makes the reload's response count as a first page.
            mLastId = "";
            getRbtsForAlbums();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }
}
