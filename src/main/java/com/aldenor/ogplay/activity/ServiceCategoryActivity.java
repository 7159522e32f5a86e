/*
 * Lists the service channels of one category, which arrives as a parcel, and loads them in pages
 * of 20 as the user scrolls. getAlbumsForCategoryListing sends a signed request whose lastid is
 * the number of items already held, appends the results to albumsArrayList, and attaches or
 * detaches the endless-scroll listener depending on whether a page came back empty.
 * Swipe-to-refresh and a PurchaseEvent both cancel any request in flight, clear the list and drop
 * the adapter, so the next response builds a new one. An UpdateModelEvent addressed to this class
 * sets the favorite flag of one item.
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
import com.aldenor.ogplay.adapters.ServiceCategoryAdapter;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
import com.aldenor.ogplay.model.events.PurchaseEvent;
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

public class ServiceCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private ServiceCategoryAdapter adapter;
    private LinearLayoutManager manager;
    private EndlessScrollRecycleListener mEndlessScrollListener;
    /**
     * The adapter is built over this same list, so additions appear on notifyDataSetChanged.
     */
    private ArrayList<SubServiceChannelsResponse.ServiceChannelsModel> albumsArrayList =  new ArrayList<>();
    private ContentHomeResponse.VodModel rbtsModel;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    ImageView cross_iv;
    ImageView mCoverImage;
    Gson gson;
    Utility uc;
    int selectedLanguage;
    String lang;

    /**
     * Empty means the first page; otherwise it holds the number of items already loaded.
     */
    private String mLastId = "";
    /**
     * The most recent request, kept so onRefresh can cancel it.
     */
    private Call<SubServiceChannelsResponse> mCall;

    /**
     * Called once in initUi and again on each refresh, so every reload starts with a newly built
     * listener.
     */
    private void initializeEndless() {
        mEndlessScrollListener = new EndlessScrollRecycleListener(manager) {
            @Override
            public void onLoadMore(int page) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {


                    // The offset is the list size. For example, with 40 items loaded, the next
                    // request asks from "40".
                    mLastId=""+albumsArrayList.size();
                    if (!TextUtils.isEmpty(mLastId)) {

                        getAlbumsForCategoryListing();
                    }

                } else {
                    mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
                }

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
        // Events for other screens leave the list alone, but the adapter is refreshed either way.
        // getPos must be a valid index into albumsArrayList.
        if (updateModelEvent.getClassName().equalsIgnoreCase(ServiceCategoryActivity.class.getSimpleName())) {
            if(updateModelEvent.isFavorite()) {
                albumsArrayList.get(updateModelEvent.getPos()).setIsFavorite("1");
            }else {
                albumsArrayList.get(updateModelEvent.getPos()).setIsFavorite("0");
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Any purchase reloads the list from the first page through onRefresh.
     */
    @Subscribe
    public void onEvent(PurchaseEvent updateModelEvent) {
        onRefresh();
    }

    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        setHeaderTitle(getResources().getString(R.string.sign_in_header));
        // A stored value of 1 selects English; any other value selects Arabic.
        selectedLanguage =  Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
        EventBus.getDefault().register(this);

        // Required, because the next line dereferences it; without this extra, initUi throws.
        rbtsModel  = getIntent().getParcelableExtra("extra_intent_parcel");

        String tran = gson.toJson(rbtsModel.getTranslations());
        // Replaces the title set above with uc.getString applied to the category name, its
        // translations as JSON, and lang.
        setHeaderTitle(uc.getString(rbtsModel.getCategoryName(),tran,lang));
        mCoverImage=(ImageView)findViewById(R.id.cover_iv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);
        recyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(manager);
        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        initializeEndless();
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getAlbumsForCategoryListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
        findViewById(R.id.unsubscribe_tv).setVisibility(View.GONE);
    }

    private void getAlbumsForCategoryListing() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setCategoryid(rbtsModel.getCategoryid());
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            // Page size. The offset sent in lastid grows by the number of items actually received.
            inputBean.setCount("20");
            inputBean.setLastid(mLastId);
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // Serialized before secure is attached, so the HMAC covers only input and param.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<SubServiceChannelsResponse> call = AppRetrofit.getInstance().getApiServices().apiGetSubServiceByCategory(requestBean);
            mCall = call;
            call.enqueue(new Callback<SubServiceChannelsResponse>() {
                @Override
                public void onResponse(Call<SubServiceChannelsResponse> call, Response<SubServiceChannelsResponse> response) {

                    SubServiceChannelsResponse rbtsResponse = response.body();

                    showProgressBar(false);
                    if(rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getServicechannels() != null) {

                        // On the first page, the scroll listener is attached only when items came
                        // back, so an empty category never asks for more. On later pages, an empty
                        // result detaches the listener, which ends paging.
                        if (TextUtils.isEmpty(mLastId)) {
                            if (!rbtsResponse.getResponse().getServicechannels().isEmpty()) {

                                albumsArrayList.addAll(rbtsResponse.getResponse().getServicechannels());
                                recyclerView.addOnScrollListener(mEndlessScrollListener);
                            }
                        } else {
                            albumsArrayList.addAll(rbtsResponse.getResponse().getServicechannels());
                            if (rbtsResponse.getResponse().getServicechannels().isEmpty()) {
                                recyclerView.removeOnScrollListener(mEndlessScrollListener);
                            }
                        }
                    }
                    // The adapter is created on the first response, even an empty or null one.
                    // onRefresh sets it to null so that the next response builds a new one.
                    if (adapter == null) {
                        adapter = new ServiceCategoryAdapter(getActivity(), albumsArrayList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(Call<SubServiceChannelsResponse> call, Throwable t) {
                    // On failure, including a cancelled call, the list stays as it is and only the
                    // progress bar is hidden.
                    Lg.i("Response", "Response " + t.toString());
                    showProgressBar(false);
                }
            });


        } else {
            showProgressBar(false);
            mSnackBar = SnackBarBuilder.make(mSwipeRefreshLayout,getString(R.string.no_internet_connction)).build();
        }

    }
    @Override
    protected int getLayoutById() {
        return R.layout.activity_albums_category;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; the reload shows its progress through showProgressBar
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // Detaching the listener and cancelling the call first keeps a late page or a
            // scroll-triggered load from appending to the cleared list.
            recyclerView.removeOnScrollListener(mEndlessScrollListener);
            if (mCall != null) {
                mCall.cancel();
            }
            initializeEndless();
            // If no response has arrived yet, the adapter is null and the catch absorbs the
            // exception; the list has already been cleared by then.
            try {
                albumsArrayList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception ignored) {
            }
            mLastId = "";
            getAlbumsForCategoryListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }

    }
}
