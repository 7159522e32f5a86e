/*
 * Shows the content of a purchased channel in a two-column grid and lets the user unsubscribe from
 * that channel. initUi reads the channel from the launching intent, sets up the grid and starts
 * the first content request. Both the content and unsubscribe requests are signed bean requests
 * sent through Retrofit. The content response is sorted by type and flattened into
 * albumsArrayList, with a full-width header row before each new type. EventBus is registered in
 * initUi and unregistered in onDestroy, and favourite updates arrive through it to patch rows in
 * place.
 */
package com.aldenor.ogplay.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.adapters.UserPurchasedChannelsContentAdapter;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_channel_content.ChannelContentResponse;
import com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse;
import com.aldenor.ogplay.model.events.PurchaseEvent;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;

public class UserPurchasedChannelsContentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private UserPurchasedChannelsContentAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridLayoutManager manager;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter and the span lookup; it holds both synthetic header
     * rows and content rows, so it is cleared and refilled in place rather than reassigned, or the
     * adapter would keep showing the old list.
     */
    private ArrayList<ChannelContentResponse.ContentData> albumsArrayList = new ArrayList<>();
    private String mLastId = "0";
    ImageView mCoverImage, cross_iv;
    int selectedLanguage;
    SubServiceChannelsResponse.ServiceChannelsModel serviceChannelsModel;
    String lang;
    Gson gson;
    Utility uc;


    private void initializeEndless() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initUi so this finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
        if (updateModelEvent.getClassName().equalsIgnoreCase(UserPurchasedChannelsContentActivity.class.getSimpleName())) {
            if (updateModelEvent.isFavorite()) {
                albumsArrayList.get(updateModelEvent.getPos()).setIsFavorite("1");
            } else {
                albumsArrayList.get(updateModelEvent.getPos()).setIsFavorite("0");
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        setHeaderTitle(getResources().getString(R.string.sign_in_header));
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");
        // A stored value of 1 selects English; any other value selects Arabic.
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }

        // Registered before any request starts, so favourite updates posted while content loads
        // are not missed.
        EventBus.getDefault().register(this);
        serviceChannelsModel = getIntent().getParcelableExtra("extra_intent_parcel");
        String tran = gson.toJson(serviceChannelsModel.getTranslations());
        // Replaces the title set above with the channel name, passing the raw name, the
        // translations serialized to JSON text, and the language code to Utility.getString.
        setHeaderTitle(uc.getString(serviceChannelsModel.getChannelName(), tran, lang));
        mCoverImage = (ImageView) findViewById(R.id.cover_iv);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rannat_recycleview);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);


        manager = new GridLayoutManager(getActivity(), 2);
        // Header and footer rows take both of the two columns and content rows take one, so each
        // type section starts on a fresh grid row. The catch returns 1 when a position is outside
        // the list, for example while the list is being cleared during a refresh.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    return albumsArrayList.get(position).isHeader() ? 2 : albumsArrayList.get(position).isFooter() ? 2 : 1;
                } catch (Exception e) {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);

        initializeEndless();

        // Offline, no request is made and the grid stays empty until a swipe refresh succeeds.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            getAlbumsForCategoryListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }

        findViewById(R.id.unsubscribe_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.unsubscribe_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUnSubscribeApi();
            }
        });


        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Both the input and param beans carry the stored mobile number and password; the mobile
     * number also serves as the param username. Offline, the method returns without any request or
     * message.
     */
    private void callUnSubscribeApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean newRequestBean = new NewRequestBean();
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setMobileno(mOldMobileNum);
            inputBean.setPassword(encryptedPass);
            inputBean.setServiceid(serviceChannelsModel.getServices().getServiceID());
            inputBean.setChannelid(serviceChannelsModel.getChannelID());
            newRequestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            newRequestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // The bean is serialized before the secure part is attached, so the data string and
            // its HMAC cover only input and param. If getHmac throws, the secure part is never set
            // and the request is still sent without it.
            String json = gson.toJson(newRequestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                newRequestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<DebitTransactionResponse> apiCall = AppRetrofit.getInstance().getApiServices().apiUnsubscribeUserOnChannel(newRequestBean);
            apiCall.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, retrofit2.Response<DebitTransactionResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse apiResponse = response.body();
                        if (apiResponse != null && apiResponse.getResponse() != null) {
                            // A status code of "0" means success; for any other code the progress
                            // dialog is simply hidden with no message.
                            if (apiResponse.getStatus().getStatuscode().equals("0")) {
                                mSnackBar = SnackBarBuilder.make(findViewById(R.id.parent), getString(R.string.unsubscribe_successfully)).build();
                                // PurchaseEvent(false) tells subscribers that the channel is no
                                // longer bought.
                                EventBus.getDefault().post(new PurchaseEvent(false));
                                // Finishing after 1000 ms leaves the success snackbar visible
                                // briefly before the screen closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DebitTransactionResponse> call, Throwable t) {
                    t.printStackTrace();
                    showProgressDialog(false);
                }
            });

        }
    }
    /**
     * Fetches the user's purchased content for this channel and rebuilds the grid. Only the first
     * response creates the adapter; later responses reuse it.
     */
    private void getAlbumsForCategoryListing() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            NewRequestBean newRequestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setServiceid(serviceChannelsModel.getServices().getServiceID());
            inputBean.setChannelid(serviceChannelsModel.getChannelID());
            newRequestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            newRequestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            String json = gson.toJson(newRequestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                newRequestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<ChannelContentResponse> apiCall = AppRetrofit.getInstance().getApiServices().apiGetUserPurchasesChannelsContent(newRequestBean);
            apiCall.enqueue(new Callback<ChannelContentResponse>() {
                @Override
                public void onResponse(Call<ChannelContentResponse> call, retrofit2.Response<ChannelContentResponse> response) {

                    ChannelContentResponse rbtsResponse = response.body();
                    showProgressBar(false);
                    // Cleared before the body is checked, so an empty or unreadable response
                    // leaves an empty grid rather than stale rows.
                    albumsArrayList.clear();
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getContentdata() != null) {
                        String lastType = "0";

                        // Sorts by content type as text, so types group together in order "1",
                        // "2", "3", "4"; a null type becomes "null" and sorts after the digits.
                        // Collections.sort is stable, so items of one type keep the server's
                        // order.
                        Collections.sort(rbtsResponse.getResponse().getContentdata(), new Comparator<ChannelContentResponse.ContentData>() {
                            @Override
                            public int compare(ChannelContentResponse.ContentData lhs, ChannelContentResponse.ContentData rhs) {
                                return String.valueOf(lhs.getContenttype()).compareTo(String.valueOf(rhs.getContenttype()));
                            }
                        });

                        // Walks the sorted items, tracking lastType, which starts at "0". Example:
                        // server types [2, 1, 2, null] sort to [1, 2, 2, null] and produce rows
                        // Audio header, item, Video header, item, item; the null-typed item is
                        // skipped.
                        for (int i = 0; i < rbtsResponse.getResponse().getContentdata().size(); i++) {
                            if (rbtsResponse.getResponse().getContentdata().get(i).getContenttype() != null) {
                                // Same type as the previous item, so the item is appended to the
                                // current section with no header.
                                if (lastType.equalsIgnoreCase(rbtsResponse.getResponse().getContentdata().get(i).getContenttype())) {
                                    albumsArrayList.add(albumsArrayList.size(), rbtsResponse.getResponse().getContentdata().get(i));
                                } else {
                                    // A new type starts a section. Types "1" to "4" get a header
                                    // row first; any other type, such as "5", is appended without
                                    // a header.
                                    lastType = rbtsResponse.getResponse().getContentdata().get(i).getContenttype();
                                    if (rbtsResponse.getResponse().getContentdata().get(i).getContenttype().equalsIgnoreCase("1")) {
                                        ChannelContentResponse.ContentData rbtsModel = new ChannelContentResponse.ContentData();
                                        rbtsModel.setHeader(true);
                                        rbtsModel.setHeaderText(getString(R.string.audio));
                                        albumsArrayList.add(albumsArrayList.size(), rbtsModel);
                                    } else if (rbtsResponse.getResponse().getContentdata().get(i).getContenttype().equalsIgnoreCase("2")) {
                                        ChannelContentResponse.ContentData rbtsModel = new ChannelContentResponse.ContentData();
                                        rbtsModel.setHeader(true);
                                        rbtsModel.setHeaderText(getString(R.string.video));
                                        albumsArrayList.add(albumsArrayList.size(), rbtsModel);
                                    } else if (rbtsResponse.getResponse().getContentdata().get(i).getContenttype().equalsIgnoreCase("3")) {
                                        ChannelContentResponse.ContentData rbtsModel = new ChannelContentResponse.ContentData();
                                        rbtsModel.setHeader(true);
                                        rbtsModel.setHeaderText(getString(R.string.text));
                                        albumsArrayList.add(albumsArrayList.size(), rbtsModel);
                                    } else if (rbtsResponse.getResponse().getContentdata().get(i).getContenttype().equalsIgnoreCase("4")) {
                                        ChannelContentResponse.ContentData rbtsModel = new ChannelContentResponse.ContentData();
                                        rbtsModel.setHeader(true);
                                        rbtsModel.setHeaderText(getString(R.string.web));
                                        albumsArrayList.add(albumsArrayList.size(), rbtsModel);
                                    }
                                    // the first item of a new type follows its header
                                    albumsArrayList.add(albumsArrayList.size(), rbtsResponse.getResponse().getContentdata().get(i));
                                }
                            }
                        }

                    }
                    // The adapter is given the same list object, so later responses only need
                    // notifyDataSetChanged; onRefresh sets it to null, so the next response builds
                    // and attaches a fresh adapter.
                    if (adapter == null) {
                        adapter = new UserPurchasedChannelsContentAdapter(manager, getActivity(), albumsArrayList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ChannelContentResponse> call, Throwable t) {
                    Lg.i("Response", "Response " + t.toString());
                    showProgressBar(false);
                }
            });
        } else {
            // Clears any loading indicator a refresh might expect and reports being offline on the
            // swipe layout.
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
        // The swipe spinner is stopped at once; showProgressBar indicates loading from here on.
        mSwipeRefreshLayout.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            initializeEndless();
            // Clears the rows and drops the adapter before reloading. If no adapter exists yet
            // because the first response has not arrived, notifyDataSetChanged throws and the
            // empty catch swallows it after the list is already cleared.
            try {
                albumsArrayList.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            } catch (Exception e) {
            }
            // Resets the paging marker before asking for the first page again.
            mLastId = "0";
            getAlbumsForCategoryListing();
        } else {
            mSnackBar = SnackBarBuilder.make(recyclerView, getString(R.string.no_internet_connction)).build();
        }
    }
}
