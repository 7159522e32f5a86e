/*
 * Shows one service channel passed in the intent and lets the user open the subscribe screen,
 * unsubscribe through the API, or toggle the favourite mark. initUi reads the parcel, sets the
 * texts in the stored language and registers with EventBus, and onDestroy unregisters.
 * PurchaseEvent posts, including the one this activity sends after a successful unsubscribe,
 * update the subscribed flag and swap the subscribe and unsubscribe buttons. A favourite change is
 * posted as an UpdateModelEvent carrying the list position and origin from the intent. For server
 * status codes "504" and "5045" the static signout and showAlertDialogSignout clear the stored
 * user fields and send the user to HomeActivity.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.databinding.ActivityServiceDetailBinding;
import com.aldenor.ogplay.interfaces.FavoriteUnFavoriteListener;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse;
import com.aldenor.ogplay.model.events.PurchaseEvent;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.model.subscribe.SubscribeModel;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceDetailActivity extends BaseActivity {

    /**
     * Channel read from the intent in initUi; every handler reads and mutates this one instance,
     * and a null parcel makes the first use in initUi throw.
     */
    SubServiceChannelsResponse.ServiceChannelsModel serviceChannelsModel;

    /**
     * Origin tag from the intent, passed back unchanged in UpdateModelEvent.
     */
    private String mFrom;
    /**
     * Row position from the intent, -1 when absent; only a value other than -1 triggers the
     * UpdateModelEvent after a favourite change.
     */
    private int mPosition;
    /**
     * Language code handed to uc.getString for every localised text, set once in initUi.
     */
    String lang;
    int selectedLanguage;
    /**
     * Static, so it is shared by every caller of showAlertDialogSignout; each call replaces it,
     * and the OK handler dismisses whatever dialog it holds at that moment.
     */
    private static AlertDialog mAlertDialog;
    Gson gson;
    Utility uc;


    @Override
    protected int getLayoutById() {
        return R.layout.activity_service_detail;
    }


    @Override
    protected void onDestroy() {
        // EventBus.register in initUi is paired with this unregister; without it the bus would
        // keep delivering events to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so the views can be changed directly; the flag is stored as
     * the strings "True" or "False", and any exception, such as a null model, is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent updateModelEvent) {
        try {
            if (updateModelEvent.isPurchased()) {
                serviceChannelsModel.setIsSubscribed("True");
            } else {
                serviceChannelsModel.setIsSubscribed("False");

            }
            // subscribeTv and unsubscribeTv are toggled together, as in initUi.
            if(serviceChannelsModel.isSubscribed()){
                ((ActivityServiceDetailBinding) viewDataBinding).subscribeTv.setVisibility(View.GONE);
                ((ActivityServiceDetailBinding) viewDataBinding).unsubscribeTv.setVisibility(View.VISIBLE);
            }else{
                ((ActivityServiceDetailBinding) viewDataBinding).subscribeTv.setVisibility(View.VISIBLE);
                ((ActivityServiceDetailBinding) viewDataBinding).unsubscribeTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initUi() {
        gson=new Gson();
        uc=new Utility();
        // A stored value of 1 selects "en"; any other value, including an unset preference,
        // selects "ar".
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        if(selectedLanguage==1){
            lang="en";
        }else {
            lang="ar";
        }
        // Registered before the parcel is read, so this activity also receives the PurchaseEvent
        // it posts itself after unsubscribing.
        EventBus.getDefault().register(this);
        serviceChannelsModel = getIntent().getParcelableExtra("extra_intent_parcel");
        mFrom = getIntent().getStringExtra("extra_intent_from");
        // Reads the position under the key "extra_intent_string", with -1 as the default meaning
        // no position was given.
        mPosition = getIntent().getIntExtra("extra_intent_string", -1);


        // The translations are serialised to JSON once and passed, with the default text and lang,
        // to uc.getString for both the name and the description.
        String translations = gson.toJson(serviceChannelsModel.getTranslations());

        ((ActivityServiceDetailBinding) viewDataBinding).serviceNameTv.setText(uc.getString(serviceChannelsModel.getChannelName(),translations,lang));
        ((ActivityServiceDetailBinding) viewDataBinding).serviceDescTv.setText( uc.getString(serviceChannelsModel.getChannelDesc(),translations,lang));
        // Glide loads the image URL asynchronously as a bitmap straight into the image view, tied
        // to this activity's lifecycle.
        Glide.with(this)
                .load(serviceChannelsModel.getImageURL())
                .asBitmap()
                .into(((ActivityServiceDetailBinding) viewDataBinding).showImageIv);

        if (serviceChannelsModel.isFavourite()) {
            setFavoriteImageResource(R.drawable.like);
        } else {
            setFavoriteImageResource(R.drawable.ic_like_active);
        }

        ((ActivityServiceDetailBinding) viewDataBinding).subscribeTv.setOnClickListener(this);
        ((ActivityServiceDetailBinding) viewDataBinding).unsubscribeTv.setOnClickListener(this);
        // Exactly one of the two buttons is visible: unsubscribe when already subscribed,
        // subscribe otherwise.
        if (serviceChannelsModel.isSubscribed()) {
            ((ActivityServiceDetailBinding) viewDataBinding).subscribeTv.setVisibility(View.GONE);
            ((ActivityServiceDetailBinding) viewDataBinding).unsubscribeTv.setVisibility(View.VISIBLE);

        } else {
            ((ActivityServiceDetailBinding) viewDataBinding).subscribeTv.setVisibility(View.VISIBLE);
            ((ActivityServiceDetailBinding) viewDataBinding).unsubscribeTv.setVisibility(View.GONE);

        }
        if (serviceChannelsModel.isFavourite()) {
            setFavoriteImageResource(R.drawable.ic_like_active);
        } else {
            setFavoriteImageResource(R.drawable.like);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its shared views first; the switch below handles this screen's
        // three ids.
        super.onClick(view);
        switch (view.getId()) {

            case R.id.unsubscribe_tv:
                // Sends the request at once, with no confirmation step.
                callUnSubscribeApi();
                break;




            case R.id.subscribe_tv:
                Intent subscribeIntent = new Intent(getActivity(), SubscribeActivity.class);
                // The channel is wrapped in a SubscribeModel of type "service" and sent under the
                // same "extra_intent_parcel" key; this screen learns the outcome only through a
                // later PurchaseEvent.
                SubscribeModel subscribeModel = new SubscribeModel("service");
                String serviceCode = getIntent().getStringExtra("service_code");
                subscribeModel.setServiceChannelsModel(serviceChannelsModel);
                subscribeIntent.putExtra("extra_intent_parcel", subscribeModel);
                startActivity(subscribeIntent);
                break;
            case R.id.favourite_iv:
                // The listener is built with the channel id and the type "service", and its own
                // onClick is called with the clicked view; the callback below runs only when that
                // request succeeds.
                FavoriteUnFavoriteListener listener = new FavoriteUnFavoriteListener(getActivity(), serviceChannelsModel.getChannelID(), "service") {
                    @Override
                    public void onSuccessLikeDislikeComment(String favUnFavStats, String likeCount) {
                        // Flips the stored flag ("0" or "1") and the icon together, so after the
                        // callback isFavourite reports the new state that is posted below.
                        if (serviceChannelsModel.isFavourite()) {
                            serviceChannelsModel.setIsFavorite("0");
                            setFavoriteImageResource(R.drawable.like);
                        } else {
                            serviceChannelsModel.setIsFavorite("1");
                            setFavoriteImageResource(R.drawable.ic_like_active);
                        }
                        if (mPosition != -1) {
                            EventBus.getDefault().post(new UpdateModelEvent(serviceChannelsModel.getChannelID(), serviceChannelsModel.isFavourite(), mPosition, mFrom));
                        }
                    }
                };
                listener.onClick(view);

                break;
        }
    }
    private void callUnSubscribeApi() {
        // With no network the method does nothing: no progress dialog and no message are shown.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            showProgressDialog(true);
            NewRequestBean requestBean = new NewRequestBean();
            // The stored mobile number and password are sent twice, in the input block and as
            // username and password in the param block.
            String mOldMobileNum =Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            String encryptedPass = Utility.getStringSharedPreference(ServiceDetailActivity.this, "prefs_password");

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setMobileno(mOldMobileNum);
            inputBean.setPassword(encryptedPass);
            inputBean.setServiceid(serviceChannelsModel.getServices().getServiceID());
            inputBean.setChannelid(serviceChannelsModel.getChannelID());
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // Timestamp of the request in local time with millisecond precision, e.g. "yyyy-MM-dd
            // HH:mm:ss.SSS" gives a value shaped like 2000-01-31 13:05:09.042.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is taken before the secure block is attached, so the data and hash cover
            // only input and param; if getHmac throws, the exception is printed and the request is
            // sent without a secure block.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Enqueued asynchronously; exactly one of the two callbacks below runs.
            Call<DebitTransactionResponse> call = AppRetrofit.getInstance().getApiServices().apiUnsubscribeUserOnChannel(requestBean);
            call.enqueue(new retrofit2.Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {
                    // The progress dialog is hidden first, whatever the outcome.
                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse bean = response.body();
                        // A body with a non-null response section counts as a result; only status
                        // "0" acts on it, and any other code in this branch shows nothing.
                        if(bean != null && bean.getResponse() != null) {
                            if (bean.getStatus().getStatuscode().equals("0")) {
                                mSnackBar = SnackBarBuilder.make(findViewById(R.id.parent),
                                        getString(R.string.unsubscribe_successfully)).build();
                                // Tells every subscriber that the channel is no longer subscribed,
                                // including this activity, which switches back to the subscribe
                                // button before closing.
                                EventBus.getDefault().post(new PurchaseEvent(false));
                                // Finishes one second later, so the snackbar stays visible for
                                // that long before the screen closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        }else if (bean != null) {
                            // With no response section, status "504" signs out with a fixed
                            // message, "5045" signs out with the server's localised description,
                            // and any other code only shows that description in a plain alert.
                            if(bean.getStatus().getStatuscode().equals("504")){
                                signout(ServiceDetailActivity.this);
                                showAlertDialogSignout(ServiceDetailActivity.this,getString(R.string.mobilenumberorpasswordchangedPleaseloginagain));
                            } else if(bean.getStatus().getStatuscode().equals("5045")){
                                signout(ServiceDetailActivity.this);
                                String translations = gson.toJson(bean.getStatus().getTranslations());
                                showAlertDialogSignout(ServiceDetailActivity.this,uc.getString(bean.getStatus().getStatusdescription(),translations,lang));

                            }else {
                                String translations = gson.toJson(bean.getStatus().getTranslations());
                                Utility.showAlertDialog(ServiceDetailActivity.this, uc.getString(bean.getStatus().getStatusdescription(),translations,lang));

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DebitTransactionResponse> call, Throwable t) {
                    // Network or parsing failures are only printed; the user sees the progress
                    // dialog close with no message.
                    t.printStackTrace();
                    showProgressDialog(false);
                }
            });
        }
    }

    /**
     * A null message is replaced by an empty string; the dialog cannot be cancelled, so OK is the
     * only way to close it.
     */
    public static void showAlertDialogSignout(final Context mContext, String message) {
        if (message == null) {
            message = "";
        }
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setTitle(mContext.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses through the static field, which holds the dialog from the most
                        // recent call.
                        mAlertDialog.dismiss();
                        // Repeats the reset done by signout: the secure key, the gcm value,
                        // country and operator are read and written back, while user id, names and
                        // mobile are cleared.
                        String securekey = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
                        String gcm = Utility.getStringSharedPreference(mContext, "prefs_gcm");
                        String country = Utility.getStringSharedPreference(mContext, "prefs_country_name");
                        String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");

                        String operatorName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
                        String operatorId = Utility.getStringSharedPreference(mContext, "prefs_operator_id");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", gcm);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", countryId);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", country);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_id", operatorId);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", operatorName);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", securekey);
                        Intent i = new Intent(mContext, HomeActivity.class);
                        // These flags clear the existing task, so HomeActivity starts as the only
                        // screen and back does not return here.
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(i);

                    }
                })
                .create();

        mAlertDialog.show();
        // The button is read after show(), when the dialog's buttons exist, to colour it with the
        // primary colour.
        Button b = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Clears user id, first and last name and mobile, and writes back the secure key, the gcm
     * value, country id and name, and operator id and name unchanged.
     */
    public static void signout(Context mContext) {
        String securekey = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
        String gcm = Utility.getStringSharedPreference(mContext, "prefs_gcm");
        String country = Utility.getStringSharedPreference(mContext, "prefs_country_name");
        String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");

        String operatorName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
        String operatorId = Utility.getStringSharedPreference(mContext, "prefs_operator_id");
        Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", gcm);
        Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", countryId);
        Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", country);
        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_id", operatorId);
        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", operatorName);
        Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", securekey);
    }
}
