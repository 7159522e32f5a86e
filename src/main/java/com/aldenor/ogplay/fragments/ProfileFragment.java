/*
 * Shows the user's profile screen, or a prompt to log in when no user id is stored in shared
 * preferences. When a user id is present, two requests start side by side: an async Retrofit call
 * fills the name and photo and caches the profile fields, while a ProfileAsync task makes a
 * blocking call for purchases and favourites. That task builds two flat row lists in which header
 * and footer rows frame each section. A two-column grid shows one list at a time; the tab clicks
 * and the span lookup both depend on the shared isPurchasesVisible flag. Status "504" opens a
 * sign-out dialog that clears the user keys and restarts HomeActivity.
 */
package com.aldenor.ogplay.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.adapters.ProfileAdapter;
import com.aldenor.ogplay.adapters.ProfileFavoritesAdapter;
import com.aldenor.ogplay.databinding.FragmentProfileBinding;
import com.aldenor.ogplay.model.api_get_user_purchases.FavModel;
import com.aldenor.ogplay.model.api_get_user_purchases.UserFavoritesModel;
import com.aldenor.ogplay.model.api_get_user_purchases.UserPurchasesResponse;
import com.aldenor.ogplay.model.events.CheckLoginEvent;
import com.aldenor.ogplay.model.events.ProfileUpdateEvent;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.get_profile_info.ProfileInfoResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the two row lists, their adapters and the grid manager as fields, so the span lookup, the
 * tab clicks and ProfileAsync all work on the same objects.
 */
public class ProfileFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Static so that the OK listener in the static showAlertDialogSignout can dismiss it; only one
     * instance is kept, and each call replaces it.
     */
    private static AlertDialog mAlertDialog;
    /**
     * Purchase rows: a VOD section followed by a services section, each framed by a header and a
     * footer. This list backs profileAdapter, and the span lookup reads it while the purchases tab
     * is shown.
     */
    private ArrayList<FavModel> rbtsModelList = new ArrayList<>();
    /**
     * Favourite rows in six framed sections. This list backs favAdapter and is read by the span
     * lookup while the favourites tab is shown.
     */
    private ArrayList<FavModel> userFavModelList = new ArrayList<>();
    private ProfileAdapter profileAdapter;
    private ProfileFavoritesAdapter favAdapter;
    private GridLayoutManager manager;
    /**
     * Tells the span lookup which list to index. It must match the adapter on the grid, or
     * positions get resolved against the wrong list.
     */
    private boolean isPurchasesVisible = true;
    Gson gson;
    Utility uc;
    String lang;
    /**
     * A stored value of 1 gives lang "en"; any other value gives "ar". lang picks the translated
     * server message in the profile error path.
     */
    int selectedLanguage;

    public ProfileFragment() {
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_profile;
    }


    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(mContext, "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }

        // EventBus throws if an object is registered twice, so registration happens only when this
        // instance is not already subscribed; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        ((FragmentProfileBinding) viewDataBinding).swipe.setOnRefreshListener(this);
        ((FragmentProfileBinding) viewDataBinding).profileRecycleview.setHasFixedSize(true);
        ((FragmentProfileBinding) viewDataBinding).navigateLoginTv.setOnClickListener(new View.OnClickListener() {
            // The extra carries this class's simple name as the caller tag for LoginActivity.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("extra_intent_from", ProfileFragment.class.getSimpleName());
                startActivity(intent);
            }
        });
        // Two columns. Item rows take one column each, and header and footer rows take the full
        // width.
        manager = new GridLayoutManager(mContext, 2);
        ((FragmentProfileBinding) viewDataBinding).profileRecycleview.setLayoutManager(manager);
        // Rows of the list in use (see isPurchasesVisible) are mapped to spans. For example,
        // [header, a, b, c, footer] gives spans 2,1,1,1,2: a header row, then a and b side by
        // side, then c alone, then a full-width footer.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = -1;
                try {
                    // The position indexes whichever list backs the adapter currently set. This is
                    // why the flag must be set before each setAdapter call.
                    if (!isPurchasesVisible) {
                        spanCount = ((userFavModelList.get(position).isHeader() || userFavModelList.get(position).isFooter()) ? 2 : 1);
                    } else {
                        spanCount = ((rbtsModelList.get(position).isHeader() || rbtsModelList.get(position).isFooter()) ? 2 : 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return spanCount;
            }
        });
        ((FragmentProfileBinding) viewDataBinding).purchasesLayout.setOnClickListener(this);
        ((FragmentProfileBinding) viewDataBinding).favoritesLayout.setOnClickListener(this);
        // Initial decision between the login prompt and the profile; it also starts both loads
        // when a user id exists.
        checkUserLoggedIn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initUi, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-runs the full check, which reloads the profile and the purchase and favourite lists when
     * a user is stored.
     */
    @Subscribe
    public void onEvent(CheckLoginEvent checkLoginEvent) {
        checkUserLoggedIn();
    }

    /**
     * Refreshes only the name and photo, not the purchase and favourite lists. TextUtils.isEmpty
     * treats a null id the same as an empty one.
     */
    @Subscribe
    public void onEvent(ProfileUpdateEvent profileUpdateEvent) {
        String userId = Utility.getStringSharedPreference(mContext, "prefs_user_id");
        if (TextUtils.isEmpty(userId)) {
            ((FragmentProfileBinding) viewDataBinding).profileMainLv.setVisibility(View.GONE);
            ((FragmentProfileBinding) viewDataBinding).navigateLoginTv.setVisibility(View.VISIBLE);
        } else {
            ((FragmentProfileBinding) viewDataBinding).navigateLoginTv.setVisibility(View.GONE);
            ((FragmentProfileBinding) viewDataBinding).profileMainLv.setVisibility(View.VISIBLE);
            callApiToGetProfileData();
        }
    }

    @Subscribe
    public void onEvent(UpdateModelEvent updateModelEvent) {
    }

    /**
     * An empty stored user id shows the login prompt. Any other value shows the profile and starts
     * the profile request and ProfileAsync together.
     */
    private void checkUserLoggedIn() {
        String userId = Utility.getStringSharedPreference(mContext, "prefs_user_id");
        if (userId.isEmpty()) {
            ((FragmentProfileBinding) viewDataBinding).profileMainLv.setVisibility(View.GONE);
            ((FragmentProfileBinding) viewDataBinding).navigateLoginTv.setVisibility(View.VISIBLE);
        } else {
            ((FragmentProfileBinding) viewDataBinding).navigateLoginTv.setVisibility(View.GONE);
            ((FragmentProfileBinding) viewDataBinding).profileMainLv.setVisibility(View.VISIBLE);
            callApiToGetProfileData();
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            new ProfileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds a request in three parts and posts it asynchronously. Input names the user, param
     * carries a timestamp and the stored credentials, and secure carries the JSON of the request
     * with its HMAC. On success it updates the header views and the preference cache.
     */
    private void callApiToGetProfileData() {
        NewRequestBean requestBean = new NewRequestBean();
        NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
        inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
        inputBean.setMobilenumber(Utility.getStringSharedPreference(getActivity(), "prefs_mobile"));
        requestBean.setInput(inputBean);
        NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
        // Timestamp down to milliseconds in local time, in the pattern given.
        paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
        String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
        String encryptedPass = Utility.getStringSharedPreference(getActivity(), "prefs_password");
        paramBean.setUsername(mOldMobileNum);
        paramBean.setPassword(encryptedPass);
        requestBean.setParam(paramBean);
        NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
        // Serialised before the secure part is set, so the data and the hash cover only input and
        // param.
        String json = new Gson().toJson(requestBean);
        secureBean.setData(json);
        // If computing the HMAC throws, setSecure is never reached and the request goes out with
        // no secure part.
        try {
            secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
            requestBean.setSecure(secureBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<ProfileInfoResponse> call = AppRetrofit.getInstance().getApiServices().apiGetUserProfile(requestBean);
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly in them.
        call.enqueue(new Callback<ProfileInfoResponse>() {
            @Override
            public void onResponse(Call<ProfileInfoResponse> call, Response<ProfileInfoResponse> response) {
                if (response != null) {
                    try {
                        ProfileInfoResponse body = response.body();
                        // Status "0": the full name goes into the header, email, mobile, names and
                        // image URL are written back to preferences for later requests, and the
                        // photo is loaded.
                        if (body.getStatus().getStatuscode().equals("0")) {
                            ProfileInfoResponse.Profile profile = body.getResponse().getUserInfo();
                            ((FragmentProfileBinding) viewDataBinding).profileNameTv.setText(profile.getFirstname() + " " + profile.getLastname());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_email", profile.getEmail());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_mobile", profile.getMobilenumber());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_first_name", profile.getFirstname());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_last_name", profile.getLastname());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_profile_image", profile.getProfileimage());
                            // The URL is trimmed before loading, so surrounding whitespace from
                            // the server does not reach Glide.
                            Glide.with(mContext).load(profile.getProfileimage().trim()).asBitmap().into(((FragmentProfileBinding) viewDataBinding).profileImageIv);


                        } else if (body.getStatus().getStatuscode().equals("504")) {
                            // This code signs the user out through a dialog that cannot be
                            // dismissed without pressing OK.
                            showAlertDialogSignout(mContext,getString(R.string.mobilenumberorpasswordchangedPleaseloginagain));
                        } else {
                            // Any other status: the translations object is turned back into JSON
                            // and passed, with the description and lang, to uc.getString, which
                            // supplies the message shown.
                            String tran = gson.toJson(body.getStatus().getTranslations());
                            String translatedMessage =uc.getString(body.getStatus().getStatusdescription(),tran,lang);
                            Utility.showAlertDialog(mContext, translatedMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileInfoResponse> call, Throwable t) {
                // Failures are only logged, and the views keep what they showed before.
                Lg.i("Error", t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab sets the flag and swaps the highlight colour between the two counters. The
        // adapter is swapped only once it exists, which is after ProfileAsync has finished at
        // least once.
        switch (view.getId()) {
            case R.id.purchases_layout:
                isPurchasesVisible = true;
                ((FragmentProfileBinding) viewDataBinding).purchasesCount.setTextColor(getResources().getColor(R.color.colorPrimary));
                ((FragmentProfileBinding) viewDataBinding).favoriteCount.setTextColor(getResources().getColor(R.color.grey_F0F0F0));
                if (profileAdapter != null)
                    ((FragmentProfileBinding) viewDataBinding).profileRecycleview.setAdapter(profileAdapter);
                break;
            case R.id.favorites_layout:
                isPurchasesVisible = false;
                ((FragmentProfileBinding) viewDataBinding).purchasesCount.setTextColor(getResources().getColor(R.color.grey_F0F0F0));
                ((FragmentProfileBinding) viewDataBinding).favoriteCount.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (favAdapter != null)
                    ((FragmentProfileBinding) viewDataBinding).profileRecycleview.setAdapter(favAdapter);
                break;
        }
    }

    @Override
    public void onRefresh() {
        ((FragmentProfileBinding) viewDataBinding).swipe.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // Resets to the purchases tab and empties the grid until onPostExecute sets fresh
            // adapters. Without network it only shows a snackbar and the current grid stays.
            showProgressBar(true);
            isPurchasesVisible = true;
            ((FragmentProfileBinding) viewDataBinding).purchasesCount.setTextColor(getResources().getColor(R.color.colorPrimary));
            ((FragmentProfileBinding) viewDataBinding).favoriteCount.setTextColor(getResources().getColor(R.color.grey_F0F0F0));
            ((FragmentProfileBinding) viewDataBinding).profileRecycleview.setAdapter(null);
            new ProfileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Utility.showSnackBar((Activity) mContext, getString(R.string.no_internet_connction));
        }
    }

    @Override
    public void onResume() {
        // Runs the same reload path as onRefresh each time the fragment resumes.
        super.onResume();
        ((FragmentProfileBinding) viewDataBinding).swipe.setRefreshing(false);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressBar(true);
            isPurchasesVisible = true;
            ((FragmentProfileBinding) viewDataBinding).purchasesCount.setTextColor(getResources().getColor(R.color.colorPrimary));
            ((FragmentProfileBinding) viewDataBinding).favoriteCount.setTextColor(getResources().getColor(R.color.grey_F0F0F0));
            ((FragmentProfileBinding) viewDataBinding).profileRecycleview.setAdapter(null);
            new ProfileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Utility.showSnackBar((Activity) mContext, getString(R.string.no_internet_connction));
        }
        String userId = Utility.getStringSharedPreference(getActivity(), "prefs_user_id");
        if (TextUtils.isEmpty(userId)) {
        }
    }

    /**
     * One reload of purchases and favourites. onPreExecute and onPostExecute run on the UI thread
     * and doInBackground on a pool thread. The task's own lists are filled in the background, so
     * the adapter-backed fragment lists change only on the UI thread.
     */
    private class ProfileAsync extends AsyncTask<Void, Void, Void> {
        private UserPurchasesResponse rbtsResponse;
        // Built off the UI thread; onPostExecute puts them in the lists the tabs show.
        private ArrayList<FavModel> purchases, favourites;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Checks the network again, because the task can also be started from
            // checkUserLoggedIn, which does not check first.
            if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                showProgressBar(true);
                ((FragmentProfileBinding) viewDataBinding).swipe.setRefreshing(false);
            } else {
                Utility.showSnackBar((Activity) mContext, getString(R.string.no_internet_connction));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // With no network nothing is built and both task lists stay null, so onPostExecute
            // keeps the old rows and only wraps them in new adapters.
            if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                NewRequestBean requestBean = new NewRequestBean();
                NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
                // This request adds the country and operator ids to the input and sends no
                // password in param, unlike the profile request.
                inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
                inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
                inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
                requestBean.setInput(inputBean);
                NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
                paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
                String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
                paramBean.setUsername(mOldMobileNum);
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

                Call<UserPurchasesResponse> call = AppRetrofit.getInstance().getApiServices().apiGetUserPurchases(requestBean);
                try {
                    // A blocking call, which is allowed here because doInBackground runs off the
                    // main thread. An IO error jumps to the catch before purchases is created.
                    Response<UserPurchasesResponse> rbtsResponseResponse = call.execute();
                    rbtsResponse = rbtsResponseResponse.body();
                    purchases = new ArrayList<>();
                    // The VOD section appears only when non-empty. Items are added first, then the
                    // header is inserted at index 0 and a footer appended. Three items give [H,
                    // v1, v2, v3, F].
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getUserVOD() != null
                            && !rbtsResponse.getResponse().getUserVOD().isEmpty()) {
                        purchases.addAll(rbtsResponse.getResponse().getUserVOD());
                        FavModel rbtsModel = new FavModel();
                        rbtsModel.setHeader(true);
                        rbtsModel.setHeaderText(getString(R.string.vod));
                        purchases.add(0, rbtsModel);
                        FavModel rbtsModel2 = new FavModel();
                        rbtsModel2.setFooter(true);
                        purchases.add(rbtsModel2);
                    }

                    // Services are appended after any VOD section, and also only when non-empty.
                    // Two VOD items and one service give [H, v1, v2, F, H, s1, F], which is seven
                    // rows.
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getServiceChannels() != null && !rbtsResponse.getResponse().getServiceChannels().isEmpty()) {
                        FavModel rbtsModel = new FavModel();
                        rbtsModel.setHeader(true);
                        rbtsModel.setHeaderText(getString(R.string.services));
                        purchases.add(rbtsModel);
                        purchases.addAll(rbtsResponse.getResponse().getServiceChannels());
                        FavModel rbtsModel2 = new FavModel();
                        rbtsModel2.setFooter(true);
                        purchases.add(rbtsModel2);
                    }

                    // Each favourites section shows at most four entries, framed by a header and a footer
                    if (rbtsResponse != null && rbtsResponse.getResponse() != null && rbtsResponse.getResponse().getUserFavorites() != null) {
                        // Unlike purchases, all six sections are always added, so an empty
                        // category shows as a header directly followed by a footer. With at most
                        // four items per section, the list holds between 12 and 36 rows.
                        UserFavoritesModel userFavorites = rbtsResponse.getResponse().getUserFavorites();
                        favourites = new ArrayList<>();
                        FavModel rbtsModel = new FavModel();
                        rbtsModel.setHeader(true);
                        rbtsModel.setHeaderText(getString(R.string.rannat));
                        favourites.add(0, rbtsModel);


                        // Sizes 0 to 4 are copied whole; with 5 or more, only indices 0 to 3 are
                        // copied. Seven items therefore show four. If a category list is null, the
                        // call throws and the catch ends the build, and the partly filled
                        // favourites list still reaches onPostExecute.
                        if (userFavorites.getRbts().size() < 5) {
                            favourites.addAll(userFavorites.getRbts());
                        } else {
                            for (int i = 0; i < 4; i++) {
                                favourites.add(userFavorites.getRbts().get(i));
                            }
                        }


                        FavModel rbtsModel2 = new FavModel();
                        rbtsModel2.setFooter(true);
                        favourites.add(rbtsModel2);

                        // VOD favourites section, same header, cap and footer pattern as above.
                        FavModel vod = new FavModel();
                        vod.setHeader(true);
                        vod.setHeaderText(getString(R.string.vod));
                        favourites.add(vod);

                        if (userFavorites.getVod().size() < 5) {
                            favourites.addAll(userFavorites.getVod());
                        } else {
                            for (int i = 0; i < 4; i++) {
                                favourites.add(userFavorites.getVod().get(i));
                            }
                        }


                        FavModel rbtsModel3 = new FavModel();
                        rbtsModel3.setFooter(true);
                        favourites.add(rbtsModel3);

                        // Services favourites section.
                        FavModel serviceChannel = new FavModel();
                        serviceChannel.setHeader(true);
                        serviceChannel.setHeaderText(getString(R.string.services));
                        favourites.add(serviceChannel);


                        if (userFavorites.getServices().size() < 5) {
                            favourites.addAll(userFavorites.getServices());
                        } else {
                            for (int i = 0; i < 4; i++) {
                                favourites.add(userFavorites.getServices().get(i));
                            }
                        }

                        FavModel rbtsModel4 = new FavModel();
                        rbtsModel4.setFooter(true);
                        favourites.add(rbtsModel4);

                        // Voting favourites section.
                        FavModel voteShows = new FavModel();
                        voteShows.setHeader(true);
                        voteShows.setHeaderText(getString(R.string.voting));
                        favourites.add(voteShows);


                        if (userFavorites.getVotingshows().size() < 5) {
                            favourites.addAll(userFavorites.getVotingshows());
                        } else {
                            for (int i = 0; i < 4; i++) {
                                favourites.add(userFavorites.getVotingshows().get(i));
                            }
                        }

                        FavModel rbtsModel5 = new FavModel();
                        rbtsModel5.setFooter(true);
                        favourites.add(rbtsModel5);

                        // Chat favourites section.
                        FavModel chatShows = new FavModel();
                        chatShows.setHeader(true);
                        chatShows.setHeaderText(getString(R.string.chat));
                        favourites.add(chatShows);


                        if (userFavorites.getChattingshows().size() < 5) {
                            favourites.addAll(userFavorites.getChattingshows());
                        } else {
                            for (int i = 0; i < 4; i++) {
                                favourites.add(userFavorites.getChattingshows().get(i));
                            }
                        }

                        FavModel rbtsModel6 = new FavModel();
                        rbtsModel6.setFooter(true);
                        favourites.add(rbtsModel6);

                        // Competition favourites section, which closes the list with its footer.
                        FavModel competitionShows = new FavModel();
                        competitionShows.setHeader(true);
                        competitionShows.setHeaderText(getString(R.string.competition));
                        favourites.add(competitionShows);


                        if (userFavorites.getCompetitions().size() < 5) {
                            favourites.addAll(userFavorites.getCompetitions());
                        } else {
                            for (int i = 0; i < 4; i++) {
                                favourites.add(userFavorites.getCompetitions().get(i));
                            }
                        }

                        FavModel ccompetitionShows = new FavModel();
                        ccompetitionShows.setFooter(true);
                        favourites.add(ccompetitionShows);
                    }
                } catch (Exception e) {
                    // Errors from the call, the parsing or the list building are only printed;
                    // lists already assigned are still used by onPostExecute.
                    e.printStackTrace();
                }
            }
            // Results travel through the task's fields rather than the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hides the progress bar shown by onPreExecute or by the caller, whether or not the
            // load succeeded.
            showProgressBar(false);
            try {
                if (rbtsResponse != null && rbtsResponse.getResponse() != null) {
                    ((FragmentProfileBinding) viewDataBinding).purchasesCount.setText(rbtsResponse.getResponse().getPurchasesCount());
                    ((FragmentProfileBinding) viewDataBinding).favoriteCount.setText(rbtsResponse.getResponse().getFavoritesCount());
                }
                ((FragmentProfileBinding) viewDataBinding).swipe.setRefreshing(false);
                // A null list means no fresh data was built, and the previous rows stay. Clearing
                // and refilling keeps the same list objects, which the span lookup and the new
                // adapters both read.
                if (purchases != null) {
                    rbtsModelList.clear();
                    rbtsModelList.addAll(purchases);
                }
                if (favourites != null) {
                    userFavModelList.clear();
                    userFavModelList.addAll(favourites);
                }
                // Fresh adapters are built on every run. Purchases are shown first, so the flag
                // and the tab colours are reset here too, whichever path started the reload.
                isPurchasesVisible = true;
                ((FragmentProfileBinding) viewDataBinding).purchasesCount.setTextColor(getResources().getColor(R.color.colorPrimary));
                ((FragmentProfileBinding) viewDataBinding).favoriteCount.setTextColor(getResources().getColor(R.color.grey_F0F0F0));
                // Both adapters wrap the fragment's lists. favAdapter also receives the grid
                // manager. Only the purchases adapter is attached; the favourites adapter waits
                // for a tab click.
                profileAdapter = new ProfileAdapter(mContext, rbtsModelList);
                favAdapter = new ProfileFavoritesAdapter(manager, mContext, userFavModelList, true);
                ((FragmentProfileBinding) viewDataBinding).profileRecycleview.setAdapter(profileAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so it can be called with any Context. Tapping OK signs the user out and restarts
     * HomeActivity.
     */
    public static void showAlertDialogSignout(final Context mContext, String message) {
        // A null message is shown as an empty text instead of being passed on as null.
        String msg = message == null ? "" : message;
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage(msg).setTitle(mContext.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed through the static field, because the builder's listener
                        // cannot reach the dialog it is creating.
                        mAlertDialog.dismiss();
                        // Values to keep are read before any writes and then stored again
                        // unchanged. Keys not listed, such as email, password and profile image,
                        // are left as they are.
                        String secureKey = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
                        String gcmId = Utility.getStringSharedPreference(mContext, "prefs_gcm");
                        String countryName = Utility.getStringSharedPreference(mContext, "prefs_country_name");
                        String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");

                        String operatorName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
                        String operatorId = Utility.getStringSharedPreference(mContext, "prefs_operator_id");
                        // Emptying the user id is what makes checkUserLoggedIn show the login
                        // prompt next time.
                        Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", gcmId);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", countryId);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", countryName);

                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_id", operatorId);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", operatorName);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", secureKey);
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        // Closing all the Activities
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // FLAG_ACTIVITY_CLEAR_TASK works only together with
                        // FLAG_ACTIVITY_NEW_TASK. Combined, they make HomeActivity the root of a
                        // fresh task, so the back stack is gone.
                        mContext.startActivity(intent);

                    }
                }).create();
        mAlertDialog.show();
        // The dialog buttons exist only after show(), so the colour is set after that call.
        Button buttonbackground = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonbackground.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
    }
}
