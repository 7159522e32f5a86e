/*
 * Shows a purchase screen for one of three item kinds (a voting show, a video-on-demand title or a
 * service channel) carried in a SubscribeModel intent extra. It fills in the title, description,
 * price and image, and adds a radio button for each payment channel the item offers. Tapping the
 * action button sends a logged-out user to LoginActivity, asks for a channel if none is checked,
 * and otherwise fetches a track id through TrackIdAsync. The checked channel's code then picks the
 * route: a PIN screen, a wallet-password dialog followed by a debit call, an SMS dialog, or a web
 * payment gateway. After a successful payment, the item kind picks one of three API calls that
 * records the vote, purchase or subscription, posts a PurchaseEvent and closes the screen. The
 * selection listener and getTrackId write fields such as selectedWallet,
 * selectedPaymentChannelPosition, finalPrice, Servicecode, Name and serviceType, and the later
 * callbacks read them, so these steps must happen in that order.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.databinding.ActivitySubscribeBinding;
import com.aldenor.ogplay.fragments.SubscribeDialogFragment;
import com.aldenor.ogplay.interfaces.OkCancelPassCallback;
import com.aldenor.ogplay.model.PaymentChannelModel;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse;
import com.aldenor.ogplay.model.events.PurchaseEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.model.subscribe.SubscribeModel;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.payment.PayItUtils;
import com.aldenor.ogplay.utility.payment.TrackIdAsync;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.aldenor.ogplay.utility.security.SecurityConstants;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeActivity extends BaseActivity {

    /**
     * Log tag taken from the runtime class's simple name, so a subclass would log under its own
     * name.
     */
    private final String TAG = getClass().getSimpleName();
    RoundedImageView mArtistIv;
    TextView mTrackName;
    TextView mTrackDesc;
    TextView mArtistName;
    TextView mSubscribeTv;
    RadioGroup rgPayGroup;
    private TextView mSubscribeCostTv;
    private CheckForUpdatesResponse.ResponseEntity walletResponseEntity;
    /**
     * Helper instance whose getString(text, translationsJson, lang) call is used throughout to
     * pick the text for the current language.
     */
    Utility uc;
    /**
     * Set once in initUi to "en" when the stored language is 1 and to "ar" otherwise. It drives
     * text lookup and the side on which payment icons are drawn.
     */
    String lang;
    int selectedLanguage;
    Gson gson;

    /**
     * Servicecode, Name and serviceType start empty and are filled by getTrackId from the selected
     * item. callDebitTransactionApi reads them, so getTrackId has to run before a wallet debit.
     */
    String Servicecode = "";
    String Name = "";
    String serviceType = "";
    /**
     * Filled from the "usrMsg" intent extra only in the votingshow branch of setDataOnUi and
     * passed to the SMS dialog. For other item kinds it stays empty.
     */
    String usrMsg = "";


    /**
     * Item being bought, read from the "extra_intent_parcel" extra. If reading fails it stays
     * null, and setDataOnUi is skipped.
     */
    SubscribeModel rbtsModel;

    /**
     * Payment channel code of the checked radio button. It stays null until the user checks one,
     * and onClick treats null or empty as no choice made.
     */
    private String selectedWallet;
    /**
     * Price string kept by getTrackId so that the TrackIdAsync callback, the wallet dialog and
     * onActivityResult all send the same amount.
     */
    private String finalPrice;
    /**
     * Index, into the item's paymentchannel list, of the checked button. It defaults to 0 and is
     * used to look the payment id up again when building requests.
     */
    int selectedPaymentChannelPosition;
    /**
     * Static because showAlertDialogSignout is static. The OK listener reads it to dismiss the
     * dialog that was just built.
     */
    private static AlertDialog mAlertDialog = null;

    /**
     * Builds a map from currency to locale by asking Currency for each installed locale. Locales
     * for which Currency.getInstance throws are skipped by the empty catch. When several locales
     * share a currency, the one iterated last replaces the earlier ones, so the locale chosen for
     * a currency depends on the platform's locale order.
     */
    public static Map<Currency, Locale> getCurrencyLocaleMap() {
        Map<Currency, Locale> map = new HashMap<Currency, Locale>();
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                Currency currency = Currency.getInstance(locale);
                map.put(currency, locale);
            } catch (Exception e) {
            }
        }

        return map;
    }

    /**
     * Layout resource for this screen. The ActivitySubscribeBinding casts below rely on
     * viewDataBinding having been built from this layout, since data binding names the binding
     * class after it.
     */
    @Override
    protected int getLayoutById() {
        return R.layout.activity_subscribe;
    }

    /**
     * Sets up helpers and the language, reads the item parcel, binds the views and registers the
     * click handler. It fills the UI only when an item was passed.
     */
    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        // Any stored value other than 1, including a missing preference, selects Arabic.
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";

        }

        // A missing or unreadable extra is swallowed here, leaving rbtsModel null. The screen then
        // shows the bare layout with no payment channels.
        try {
            rbtsModel = getIntent().getParcelableExtra("extra_intent_parcel");
            Lg.i(TAG, new Gson().toJson(rbtsModel));
        } catch (Exception e) {

        }


        mTrackName = findViewById(R.id.track_name);
        mTrackDesc = findViewById(R.id.show_desc);

        mArtistName = findViewById(R.id.artist_name);
        mArtistIv = findViewById(R.id.artist_img);
        mSubscribeTv = findViewById(R.id.subscribe_tv);
        mSubscribeCostTv = findViewById(R.id.subscription_cost);

        rgPayGroup = findViewById(R.id.paymentChannels);
        ((ActivitySubscribeBinding) viewDataBinding).subscribeTv.setOnClickListener(this);

        if (rbtsModel != null) {
            setDataOnUi(rbtsModel);
        }


    }

    /**
     * Chooses the branch from the item's type string. "votingshow", "vod" and "service" each read
     * their own nested model. An unknown type fills nothing and adds no payment buttons.
     */
    private void setDataOnUi(SubscribeModel rbtsModel) {
        switch (rbtsModel.getType()) {

            case "votingshow": {
                // The translations list is serialized to JSON because uc.getString takes the
                // translations as a string along with the default text and lang.
                String tran = gson.toJson(rbtsModel.getShows().getTranslations());
                mTrackName.setText(uc.getString(rbtsModel.getShows().getShowname(), tran, lang));
                mTrackDesc.setText(uc.getString(rbtsModel.getShows().getShowdesc(), tran, lang));

                // usrMsg is set only for shows, which are also the only items the SMS route in
                // getTrackId accepts.
                usrMsg = getIntent().getStringExtra("usrMsg");
                mSubscribeTv.setText(getResources().getString(R.string.vote));
                mArtistName.setText(rbtsModel.getContentantName());
                // The artist block is made visible only here, to show the contestant being voted
                // for.
                findViewById(R.id.artist_layout).setVisibility(View.VISIBLE);
                // Price and currency are joined with a space: price "2" and stored currency "USD"
                // give "2 USD".
                mSubscribeCostTv.setText(rbtsModel.getShows().getPrice() + " " + Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
                Glide.with(this).
                        load(rbtsModel.getShows().getImageURL()).asBitmap()
                        .into(mArtistIv);

                setHeaderTitle(uc.getString(rbtsModel.getShows().getShowname(), tran, lang));
                checkPaymentChannels(rbtsModel.getShows().getPaymentchannel());
            }
            break;

            // A vod item can arrive in either of two holders. getVodModel is preferred when set,
            // and otherwise getVodEntity is read for the same fields. getTrackId and
            // callPurchaseVodApi make the same choice.
            case "vod": {


                if (rbtsModel.getVodModel() != null) {

                    String tran = gson.toJson(rbtsModel.getVodModel().getTranslations());
                    mTrackName.setText(uc.getString(rbtsModel.getVodModel().getvODName(), tran, lang));
                    // For a video, the description line shows the release year, passed through the
                    // same translation lookup.
                    mTrackDesc.setText(uc.getString(rbtsModel.getVodModel().getVideo().getReleaseYear(), tran, lang));
                    mSubscribeCostTv.setText(rbtsModel.getVodModel().getPrice() + " " + Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
                    Glide.with(this).
                            load(rbtsModel.getVodModel().getImageUrl()).asBitmap()
                            .into(mArtistIv);
                    setHeaderTitle(uc.getString(rbtsModel.getVodModel().getvODName(), tran, lang));
                    checkPaymentChannels(rbtsModel.getVodModel().getPaymentchannel());

                } else {
                    String tran = gson.toJson(rbtsModel.getVodEntity().getTranslations());
                    mTrackName.setText(uc.getString(rbtsModel.getVodEntity().getvODName(), tran, lang));
                    mTrackDesc.setText(uc.getString(rbtsModel.getVodEntity().getVideo().getReleaseYear(), tran, lang));
                    mSubscribeCostTv.setText(rbtsModel.getVodEntity().getPrice() + " " + Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
                    Glide.with(this).
                            load(rbtsModel.getVodEntity().getImageUrl()).asBitmap()
                            .into(mArtistIv);
                    setHeaderTitle(uc.getString(rbtsModel.getVodEntity().getvODName(), tran, lang));
                    checkPaymentChannels(rbtsModel.getVodEntity().getPaymentchannel());

                }
            }
            break;

            // Channel name and description are trimmed before the lookup, so surrounding spaces in
            // the data do not reach the screen.
            case "service": {
                String tran = gson.toJson(rbtsModel.getServiceChannelsModel().getTranslations());
                mTrackName.setText(uc.getString(rbtsModel.getServiceChannelsModel().getChannelName().trim(), tran, lang));
                mTrackDesc.setText(uc.getString(rbtsModel.getServiceChannelsModel().getChannelDesc().trim(), tran, lang));
                mSubscribeCostTv.setText(rbtsModel.getServiceChannelsModel().getChannelCost() + " " + Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
                Glide.with(this).
                        load(rbtsModel.getServiceChannelsModel().getImageURL()).asBitmap()
                        .into(mArtistIv);
                setHeaderTitle(uc.getString(rbtsModel.getServiceChannelsModel().getChannelName().trim(), tran, lang));
                // Each branch ends by building the payment buttons from that item's channel list.
                // getTrackId later indexes into the same list.
                checkPaymentChannels(rbtsModel.getServiceChannelsModel().getPaymentchannel());
            }
            break;
        }
    }


    /**
     * Builds one vertical RadioGroup, since the outer loop runs once, holding a button per payment
     * channel, and adds it to rgPayGroup. Each button's view id is the channel's payment id parsed
     * as an int, so a non-numeric id throws NumberFormatException here. If two channels share an
     * id, the listener matches the first one in the list.
     */
    public void addRadioButtons(final ArrayList<PaymentChannelModel> paymentchannel) {

        for (int row = 0; row < 1; row++) {
            final RadioGroup ll = new RadioGroup(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            for (final PaymentChannelModel paymentChannelModel : paymentchannel) {
                final RadioButton rdbtn = new RadioButton(this);
                // Using the payment id as the view id lets the change listener map the checked
                // button back to its channel.
                rdbtn.setId(Integer.parseInt(paymentChannelModel.getPaymentID()));
                rdbtn.setText(paymentChannelModel.getPaymentName());
                // Text size 18 and icon padding 20 are given in the units these setters take:
                // scaled pixels for text and pixels for padding.
                rdbtn.setTextSize(18);
                rdbtn.setCompoundDrawablePadding(20);


                // Channel icon goes on the left for English, on the right otherwise
                if (lang.equalsIgnoreCase("en")) {
                    // Glide loads the icon asynchronously. The captured final rdbtn is updated in
                    // onResourceReady, so the button may appear without an icon and gain it later.
                    Glide.with(this).load(paymentChannelModel.getImageUrl()).asBitmap().override(80, 80).fitCenter().into(new SimpleTarget<Bitmap>(150, 150) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable d1 = new BitmapDrawable(getResources(), resource);
                            rdbtn.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
                        }
                    });

                } else {
                    Glide.with(this).load(paymentChannelModel.getImageUrl()).asBitmap().override(80, 80).fitCenter().into(new SimpleTarget<Bitmap>(150, 150) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable d1 = new BitmapDrawable(getResources(), resource);
                            rdbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, d1, null);
                        }
                    });

                }
                ll.addView(rdbtn);

                // The listener is set again on every pass, each call replacing the previous one.
                // Every version searches the whole channel list, so the one left after the loop
                // behaves the same.
                ll.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Linear search for the channel whose parsed id equals the checked id. It
                        // stores that channel's code and index. If nothing matches, for example
                        // when the group is cleared and reports -1, both fields keep their
                        // previous values.
                        for (int i = 0; i < paymentchannel.size(); i++) {
                            int walletID = Integer.parseInt(paymentchannel.get(i).getPaymentID());
                            if (walletID == ll.getCheckedRadioButtonId()) {
                                selectedWallet = paymentchannel.get(i).getPaymentChannelCode();
                                selectedPaymentChannelPosition = i;
                                break;
                            }
                        }
                    }
                });
            }

            // rgPayGroup comes from the layout. Each call to addRadioButtons appends another group
            // rather than replacing the existing one.
            rgPayGroup.addView(ll);

        }

    }

    /**
     * Single entry point from setDataOnUi to the button builder.
     */
    private void checkPaymentChannels(ArrayList<PaymentChannelModel> paymentchannel) {
        addRadioButtons(paymentchannel);

    }



    /**
     * Runs BaseActivity's handling first. For the action button the checks run in order: login,
     * then payment choice, then the purchase flow, and only the first failing one is reported.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.subscribe_tv:
                String userID = Utility.getStringSharedPreference(getActivity(), "prefs_user_id");
                // An empty stored user id means nobody is logged in. The extra tells LoginActivity
                // which screen started it.
                if (TextUtils.isEmpty(userID)) {
                    final Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("extra_intent_from", SubscribeActivity.class.getSimpleName());
                    startActivity(intent);
                } else if (TextUtils.isEmpty(selectedWallet)) {
                    final String message = getString(R.string.choose_payment_method);
                    // The snackbar is kept in mSnackBar, and nothing else happens until the user
                    // checks a channel.
                    mSnackBar = SnackBarBuilder.make(v, message).build();
                } else {
                    getTrackId();
                }
                break;
            default:
                break;
        }
    }

    private void hideTickButtons() {
    }

    /**
     * Copies price, service code, name, type and the chosen payment id from the item into fields,
     * fetches a track id with TrackIdAsync, and in its callback routes to the flow for
     * selectedWallet. Offline, it only shows a snackbar.
     */
    private void getTrackId() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            String cost = "";
            String paymentID = "";
            // An unknown type leaves cost empty, so the method returns at the empty check below
            // with no request made.
            switch (rbtsModel.getType()) {

                case "votingshow":

                    cost = rbtsModel.getShows().getPrice();
                    serviceType = rbtsModel.getShows().getServicetype();
                    Servicecode = rbtsModel.getShows().getServiceCode();
                    Name = rbtsModel.getShows().getShowname();
                    // selectedPaymentChannelPosition indexes the same list the radio buttons were
                    // built from, so this is the payment id of the checked button.
                    paymentID = rbtsModel.getShows().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID();
                    break;

                case "vod":
                    if (rbtsModel.getVodModel() != null) {
                        cost = rbtsModel.getVodModel().getPrice();
                        serviceType = rbtsModel.getVodModel().getServicetype();
                        Servicecode = rbtsModel.getVodModel().getServiceCode();
                        Name = rbtsModel.getVodModel().getvODName();
                        paymentID = rbtsModel.getVodModel().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID();
                    } else {
                        cost = rbtsModel.getVodEntity().getPrice();
                        serviceType = rbtsModel.getVodEntity().getServicetype();
                        Servicecode = rbtsModel.getVodEntity().getServiceCode();
                        Name = rbtsModel.getVodEntity().getvODName();
                        paymentID = rbtsModel.getVodEntity().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID();
                    }
                    break;

                case "service":

                    cost = rbtsModel.getServiceChannelsModel().getChannelCost();
                    serviceType = rbtsModel.getServiceChannelsModel().getServicetype();
                    Servicecode = rbtsModel.getServiceChannelsModel().getServiceCode();
                    Name = rbtsModel.getServiceChannelsModel().getChannelName();
                    paymentID = rbtsModel.getServiceChannelsModel().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID();
                    break;
            }

            // An item with no price stops the flow here without any message, and the progress
            // dialog has not been shown yet.
            if (TextUtils.isEmpty(cost)) {
                return;
            }
            // Fails on a price that is not a number
            Float.parseFloat(cost);

            // finalPrice is stored in a field because the TrackIdAsync callback, the wallet dialog
            // and onActivityResult run later and read it from there.
            finalPrice = cost;

            // paymentID is reassigned in the switch, so a separate local that is never reassigned
            // is needed for the anonymous class to capture it.
            String finalPaymentID = paymentID;
            // TrackIdAsync is given the price and payment id. onPreApi shows the progress dialog,
            // and onPostExecute receives the entity carrying the track id and TID.
            TrackIdAsync trackIdAsync = new TrackIdAsync(getActivity(), finalPrice, finalPaymentID) {
                @Override
                public void onPreApi() {
                    showProgressDialog(true);
                }

                @Override
                public void onPostExecute(CheckForUpdatesResponse.ResponseEntity walletResponseEntity) {
                    // Any exception while routing, such as a null entity or a non-numeric price,
                    // hides the progress dialog and is only printed, so the user sees no message.
                    try {
                        Double.parseDouble(finalPrice);
                        // Channel codes are compared ignoring case: "DOB" opens the PIN screen,
                        // "WARBA-W" asks for a wallet password, "SMS" opens the SMS dialog, and
                        // any other code goes to the web gateway.
                        if (selectedWallet.toUpperCase().equalsIgnoreCase("DOB")) {

                            showProgressDialog(false);
                            // The PIN screen receives the track id, item type, price and TID. Its
                            // result comes back to onActivityResult under request code 122.
                            final Intent dobIntent = new Intent(getActivity(), DobPinActivity.class);
                            dobIntent.putExtra("extra_intent_string", walletResponseEntity.getTrackID());
                            dobIntent.putExtra("extra_intent_string2", rbtsModel.getType());
                            dobIntent.putExtra("extra_intent_string3", finalPrice);
                            dobIntent.putExtra("extra_intent_string4", walletResponseEntity.getTID());
                            startActivityForResult(dobIntent, 122);
                        } else if (selectedWallet.toUpperCase().equalsIgnoreCase("WARBA-W")) {
                            showProgressDialog(false);
                            // The dialog text appends the stored mobile number so the user knows
                            // which wallet is charged. Cancel does nothing and leaves the screen
                            // as it was.
                            String mobileNum = Utility.getStringSharedPreference(SubscribeActivity.this, "prefs_mobile");
                            String tempMsg = getString(R.string.pleaseenterwalletpasswordformobilenumber) + " " + mobileNum + ".";
                            Utility.showCustomDialogMessageWithCancelOption(SubscribeActivity.this, getString(R.string.walletpassword),tempMsg, new OkCancelPassCallback() {
                                @Override
                                public void onOkClicked(String mPaymentPassword) {
                                    // A null or blank password shows a snackbar and sends no
                                    // request.
                                    if (mPaymentPassword != null && mPaymentPassword.trim().length() > 0) {
                                        // The entity's TID becomes the payment reference and its
                                        // TrackID the track id of the debit request.
                                        callDebitTransactionApi(finalPrice, walletResponseEntity.getTID(), walletResponseEntity.getTrackID(), mPaymentPassword);
                                    } else {
                                        mSnackBar = SnackBarBuilder.make(findViewById(R.id.parent), getString(R.string.please_enter_password_to_make_payment)).build();
                                    }
                                }

                                @Override
                                public void onCancelClicked() {
                                }
                            });


                        } else if (selectedWallet.toUpperCase().equalsIgnoreCase("SMS") && rbtsModel.getShows() == null) {
                            // Only a show has a short code to send the SMS to.
                            showProgressDialog(false);
                            // Hides progress and asks for another channel, because an item that is
                            // not a show has no show to hand the SMS dialog.
                            mSnackBar = SnackBarBuilder.make(mSubscribeTv, getString(R.string.choose_payment_method)).build();
                        } else if (selectedWallet.toUpperCase().equalsIgnoreCase("SMS")) {
                            showProgressDialog(false);
                            // The SMS dialog gets the show parcel, the stored user message and the
                            // isFromCompte flag through its arguments bundle.
                            SubscribeDialogFragment subscribeDialogFragment = new SubscribeDialogFragment();
                            Bundle arg = new Bundle();
                            arg.putBoolean("isFromCompte", true);
                            arg.putString("userMsg", usrMsg);
                            arg.putParcelable("extra_intent_parcel", rbtsModel.getShows());
                            subscribeDialogFragment.setArguments(arg);
                            subscribeDialogFragment.show(getFragmentManager(), SubscribeDialogFragment.class.getSimpleName());
                        } else {
                            showProgressDialog(false);
                            // PayItUtils is a shared instance that holds the amount, channel code
                            // and track id (isysid). generateUrl builds the gateway page address
                            // from these and the stored country code.
                            PayItUtils payItUtils = PayItUtils.getPayItUtilsInstance();
                            payItUtils.setAmount(finalPrice);
                            payItUtils.setPaymentchannel(selectedWallet);
                            String countryCode = Utility.getStringSharedPreference(SubscribeActivity.this, "prefs_country_code");
                            payItUtils.setIsysid(walletResponseEntity.getTrackID());
                            String url = payItUtils.generateUrl(countryCode);
                            Intent payItIntent = new Intent(getActivity(), PaymentGatewayActivity.class);
                            payItIntent.putExtra("extra_intent_string", url);
                            payItIntent.putExtra("extra_intent_string2", getHeaderTitle());
                            // The gateway result returns under request code 123 and is handled
                            // together with 122.
                            startActivityForResult(payItIntent, 123);
                        }
                    } catch (Exception e) {
                        showProgressDialog(false);
                        e.printStackTrace();
                    }

                }
            };

            // Starts the task. Routing happens later in onPostExecute.
            trackIdAsync.execute();
        } else {
            final String message = getString(R.string.no_internet_connction);
            mSnackBar = SnackBarBuilder.make(((ActivitySubscribeBinding) viewDataBinding).subscribeTv, message).build();
        }
    }

    /**
     * Only RESULT_OK is handled. A cancelled PIN or gateway screen returns silently. For codes 122
     * and 123, a "CAPTURED" or "CHARGED" result, in any case, counts as paid. The matching record
     * call then gets finalPrice, the returned isysid and "SUCCESS". Any other result shows a
     * payment-failed alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 122:
                case 123:
                    try {
                        // A null data intent throws here and is caught below, which also shows the
                        // payment-failed alert.
                        String result = data.getStringExtra("result");
                        String paymentID = data.getStringExtra("PaymetRef");
                        String trackIsysID = data.getStringExtra("isysid");
                        if (result != null && (result.equalsIgnoreCase("CAPTURED") || result.equalsIgnoreCase("CHARGED"))) {
                            switch (rbtsModel.getType()) {

                                case "votingshow":
                                    // The amount sent is the price kept when the flow started, not
                                    // a value read from the returned intent.
                                    callVoteContestantApi(finalPrice, trackIsysID, "SUCCESS");
                                    break;

                                case "vod":
                                    callPurchaseVodApi(finalPrice, trackIsysID, "SUCCESS");
                                    break;

                                case "service":
                                    callUserSubscribeChannelApi(finalPrice, trackIsysID, "SUCCESS");
                                    break;

                            }


                        } else {
                            Utility.showAlertDialog(getActivity(), getString(R.string.payment_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showAlertDialog(getActivity(), getString(R.string.payment_failed));
                    }
                    break;
            }
        }
    }



    /**
     * Builds the wallet debit request from the stored user, the AES-encrypted wallet password and
     * the item fields set by getTrackId. It then forwards the server's amount, track id and
     * payment status to the record call for the item kind. When offline it returns without any
     * message.
     */
    private void callDebitTransactionApi(String cartAmount, String paymentRef, String trackId, String mPaymentPassword) {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean newRequestBean = new NewRequestBean();
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            // Country details come from the local database for the stored country id. Its country
            // code goes into the request below.
            Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setMobile(mOldMobileNum);

            String MASTER_KEY = SecurityConstants.MASTER_KEY;
            String MASTER_IV = SecurityConstants.MASTER_IV;
            String mPaymentPasswordEncrypt = "";
            // The password is encoded as UTF-8, encrypted with the IV and key from
            // SecurityConstants, and hex-encoded. If this throws, the field stays empty and the
            // request is still sent.
            try {
                byte[] input = mPaymentPassword.getBytes("utf-8");
                byte[] encrypted = AESEncrptDecrypt.encrypt(MASTER_IV.getBytes(), MASTER_KEY.getBytes(), input);

                mPaymentPasswordEncrypt = AESEncrptDecrypt.bytesToHexString(encrypted);


            } catch (Exception e) {
            }

            inputBean.setWalletpassword(mPaymentPasswordEncrypt); //Payment Password
            inputBean.setEmail(Utility.getStringSharedPreference(getActivity(), "prefs_email"));
            switch (rbtsModel.getType()) {

                case "votingshow":

                    "votingshow".toLowerCase();
                    break;

                case "vod":
                    "vod".toLowerCase();
                    break;

                case "service":

                    "service".toLowerCase();
                    break;
            }
            // These three values are the fields set by getTrackId, so this method relies on that
            // call having run for the same item.
            inputBean.setPaymentservice(Servicecode);
            inputBean.setPaymentservicename(Name);
            inputBean.setServicetype(serviceType);
            inputBean.setPaymentref(paymentRef);
            inputBean.setAmount(cartAmount);
            inputBean.setTransactionamount(cartAmount);
            inputBean.setCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setTransCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setCountrycode(country.getCountrycode());
            inputBean.setTrackid(trackId);
            // The wallet code is fixed because this method is reached only from the "WARBA-W"
            // route.
            inputBean.setWalletcode("Warba-W"); //Wallet code
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            newRequestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss.SSS on the device clock.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            newRequestBean.setParam(paramBean);

            NewRequestBean.SecureBean secCur = new NewRequestBean.SecureBean();
            // The JSON is taken before setSecure is called, so the data string and its HMAC cover
            // only the input and param parts. If hashing throws, secure is left unset and the
            // request goes out without it.
            String json = new Gson().toJson(newRequestBean);
            secCur.setData(json);
            try {
                secCur.setSecurehash(AESEncrptDecrypt.getHmac(json));
                newRequestBean.setSecure(secCur);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<DebitTransactionResponse> call1 = AppRetrofit.getInstance().getApiServices().apiDebitTransaction(newRequestBean);
            call1.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {
                    showProgressDialog(false);
                    // A body with a response entity counts as debited. Otherwise the status code
                    // decides what the user sees.
                    if (response != null) {
                        DebitTransactionResponse paymentResponse = response.body();
                        if (paymentResponse != null && paymentResponse.getResponse() != null) {
                            DebitTransactionResponse.ResponseEntity responseEntity = paymentResponse.getResponse();
                            if (responseEntity != null) {

                                // Whatever payment status the server returned is passed on
                                // unchanged to the record call.
                                switch (rbtsModel.getType()) {

                                    case "votingshow":

                                        callVoteContestantApi(responseEntity.getAmount(), responseEntity.getTrackID(), responseEntity.getPaymentStatus());
                                        break;

                                    case "vod":
                                        callPurchaseVodApi(responseEntity.getAmount(), responseEntity.getTrackID(), responseEntity.getPaymentStatus());

                                        break;

                                    case "service":
                                        callUserSubscribeChannelApi(responseEntity.getAmount(), responseEntity.getTrackID(), responseEntity.getPaymentStatus());
                                        break;

                                }


                            }
                        } else {
                            // "504" signs the user out and shows a fixed message to log in again.
                            // "5045" signs out and shows the server's translated description. Any
                            // other code shows that description in an ordinary alert.
                            if (paymentResponse.getStatus().getStatuscode().equals("504")) {
                                signout(SubscribeActivity.this);
                                showAlertDialogSignout(SubscribeActivity.this, getString(R.string.mobilenumberorpasswordchangedPleaseloginagain));
                            }
                            else if (paymentResponse.getStatus().getStatuscode().equals("5045")) {
                                signout(SubscribeActivity.this);
                                String tran = gson.toJson(paymentResponse.getStatus().getTranslations());
                                showAlertDialogSignout(SubscribeActivity.this, uc.getString(paymentResponse.getStatus().getStatusdescription(), tran, lang));
                            } else {
                                String tran = gson.toJson(paymentResponse.getStatus().getTranslations());
                                Utility.showAlertDialog(SubscribeActivity.this,uc.getString( paymentResponse.getStatus().getStatusdescription(),tran,lang));
                            }
                        }

                    }
                }


                // A transport failure only hides the progress dialog, with no message to the user.
                @Override
                public void onFailure(Call<DebitTransactionResponse> call, Throwable t) {
                    t.printStackTrace();
                    showProgressDialog(false);
                }
            });

        }

    }



    /**
     * Records a channel subscription with the service id, channel id, operator, amount, currency,
     * chosen payment id, track id and payment status. On status "0" it shows a snackbar, posts a
     * PurchaseEvent and closes after a second. A body with a response entity but another status
     * only hides the progress dialog.
     */
    private void callUserSubscribeChannelApi(String cartAmount, String trackId, String paymentStatus) {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean newRequestBean = new NewRequestBean();
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setServiceid(rbtsModel.getServiceChannelsModel().getServices().getServiceID());
            inputBean.setChannelid(rbtsModel.getServiceChannelsModel().getChannelID());
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setAmount(cartAmount);
            inputBean.setCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            // If the index lookup fails, the payment channel id is left unset and the request is
            // still sent.
            try {
                inputBean.setPaymentchannelid(rbtsModel.getServiceChannelsModel().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID());
            }
            catch (Exception e)
            {

            }
            inputBean.setTrackid(trackId);
            inputBean.setPaymentstatus(paymentStatus);
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            newRequestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            newRequestBean.setParam(paramBean);

            NewRequestBean.SecureBean secCur = new NewRequestBean.SecureBean();
            String json = new Gson().toJson(newRequestBean);
            secCur.setData(json);
            try {
                secCur.setSecurehash(AESEncrptDecrypt.getHmac(json));
                newRequestBean.setSecure(secCur);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<DebitTransactionResponse> call1 = AppRetrofit.getInstance().getApiServices().apiSubscribeUserOnChannel(newRequestBean);
            call1.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse paymentResponse = response.body();
                        if (paymentResponse != null && paymentResponse.getResponse() != null) {

                            if (paymentResponse.getStatus().getStatuscode().equals("0")) {
                                final String message = getString(R.string.service_subscribed);
                                mSnackBar = SnackBarBuilder.make(((ActivitySubscribeBinding) viewDataBinding).subscribeTv, message).build();
                                EventBus.getDefault().post(new PurchaseEvent(true));
                                // The one-second delay lets the snackbar show before finish()
                                // closes the screen.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }

                        } else {
                            String tran = gson.toJson(paymentResponse.getStatus().getTranslations());
                            Utility.showAlertDialog(SubscribeActivity.this,uc.getString( paymentResponse.getStatus().getStatusdescription(),tran,lang));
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
     * Hides any progress dialog left from a flow that opened another screen, such as login, the
     * PIN screen or the gateway.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog(false);
    }


    /**
     * Records a vote for the show id and contestant id. Unlike the other record calls, it also
     * puts the stored mobile and password into the input. On status "0" it posts a PurchaseEvent
     * and closes after a second without a snackbar.
     */
    private void callVoteContestantApi(String cartAmount, String trackId, String paymentStatus) {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean newRequestBean = new NewRequestBean();
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();

            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setShowid(rbtsModel.getShows().getShowid());
            inputBean.setContestantid(rbtsModel.getContentantId());
            inputBean.setAmount(cartAmount);
            inputBean.setCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setMobileno(mOldMobileNum);
            inputBean.setPassword(encryptedPass);
            try {
                // A failed index lookup leaves the payment channel id unset, and the vote request
                // is still sent.
                inputBean.setPaymentchannelid(rbtsModel.getShows().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID());
            }
            catch (Exception e)
            {

            }
            inputBean.setTrackid(trackId);
            inputBean.setPaymentstatus(paymentStatus);
            newRequestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            newRequestBean.setParam(paramBean);

            NewRequestBean.SecureBean secCur = new NewRequestBean.SecureBean();
            String json = new Gson().toJson(newRequestBean);
            secCur.setData(json);
            try {
                secCur.setSecurehash(AESEncrptDecrypt.getHmac(json));
                newRequestBean.setSecure(secCur);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<DebitTransactionResponse> call1 = AppRetrofit.getInstance().getApiServices().apiVoteContestant(newRequestBean);
            call1.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse paymentResponse = response.body();
                        if (paymentResponse != null && paymentResponse.getResponse() != null) {

                            if (paymentResponse.getStatus().getStatuscode().equals("0")) {

                                // The posted PurchaseEvent lets EventBus subscribers react to the
                                // completed vote before the delayed finish closes this screen.
                                EventBus.getDefault().post(new PurchaseEvent(true));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }


                        } else {
                            String tran = gson.toJson(paymentResponse.getStatus().getTranslations());
                            Utility.showAlertDialog(SubscribeActivity.this, uc.getString( paymentResponse.getStatus().getStatusdescription(),tran,lang));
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
     * Records a video purchase, taking the vod id and validity period from whichever holder
     * setDataOnUi used. On status "0" it shows a snackbar, posts a PurchaseEvent and closes after
     * a second.
     */
    private void callPurchaseVodApi(String cartAmount, String trackId, String paymentStatus) {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean newRequestBean = new NewRequestBean();
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            // Starts empty so that a failed index lookup sends an empty payment channel id rather
            // than leaving it unset.
            String paymentChannelRef = "";
            if (rbtsModel.getVodModel() != null) {
                inputBean.setVodid(rbtsModel.getVodModel().getVodid());
                inputBean.setValidity(rbtsModel.getVodModel().getValidityPeriod());
                try {
                    paymentChannelRef = rbtsModel.getVodModel().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID();
                } catch (Exception e) {

                }
            } else {

                inputBean.setVodid(rbtsModel.getVodEntity().getVodid());
                inputBean.setValidity(rbtsModel.getVodEntity().getValidityPeriod());
                try {
                    paymentChannelRef = rbtsModel.getVodEntity().getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID();
                } catch (Exception e) {

                }
            }
            inputBean.setAmount(cartAmount);
            inputBean.setCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setPaymentchannelid(paymentChannelRef);
            inputBean.setTrackid(trackId);
            inputBean.setPaymentstatus(paymentStatus);
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            newRequestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            newRequestBean.setParam(paramBean);

            NewRequestBean.SecureBean secCur = new NewRequestBean.SecureBean();
            String json = new Gson().toJson(newRequestBean);
            secCur.setData(json);
            try {
                secCur.setSecurehash(AESEncrptDecrypt.getHmac(json));
                newRequestBean.setSecure(secCur);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<DebitTransactionResponse> call1 = AppRetrofit.getInstance().getApiServices().apiPurchaseVod(newRequestBean);
            call1.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse paymentResponse = response.body();
                        if (paymentResponse != null && paymentResponse.getResponse() != null) {

                            // Success is read from the status code, not from the presence of the
                            // response entity checked above.
                            if (paymentResponse.getStatus().getStatuscode().equals("0")) {
                                final String message = getString(R.string.vod_purchased);
                                mSnackBar = SnackBarBuilder.make(((ActivitySubscribeBinding) viewDataBinding).subscribeTv, message).build();
                                EventBus.getDefault().post(new PurchaseEvent(true));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }


                        } else {
                            String tran = gson.toJson(paymentResponse.getStatus().getTranslations());
                            Utility.showAlertDialog(SubscribeActivity.this,uc.getString( paymentResponse.getStatus().getStatusdescription(),tran,lang));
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
     * Logs the user out in preferences by emptying the user id, names and mobile number. It reads
     * the device token, country, operator and secure key first and writes those values back, so
     * they are kept across the logout. Keys it does not name, such as prefs_password and
     * prefs_email, are not written here.
     */
    public static void signout(Context mContext) {
        String secure_key = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
        String tokens = Utility.getStringSharedPreference(mContext, "prefs_gcm");
        String countryName = Utility.getStringSharedPreference(mContext, "prefs_country_name");
        String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");

        String operName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
        String operId = Utility.getStringSharedPreference(mContext, "prefs_operator_id");
        Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");


        Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", tokens);
        Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", countryId);
        Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", countryName);
        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_id", operId);

        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", operName);
        Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", secure_key);
    }



    /**
     * Shows a non-cancelable alert with the given text, using an empty message when it is null. On
     * OK it dismisses the dialog, repeats the same preference clearing as signout and restarts at
     * HomeActivity.
     */
    public static void showAlertDialogSignout(final Context mContext, String des) {
        String message = des == null ? "" : des;
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setTitle(mContext.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mAlertDialog.dismiss();
                                String secure_key = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
                                String tokens = Utility.getStringSharedPreference(mContext, "prefs_gcm");
                                String countryName = Utility.getStringSharedPreference(mContext, "prefs_country_name");
                                String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");

                                String operName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
                                String operId = Utility.getStringSharedPreference(mContext, "prefs_operator_id");
                                Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
                                Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
                                Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
                                Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");


                                Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", tokens);
                                Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", countryId);
                                Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", countryName);
                                Utility.putStringValueInSharedPreference(mContext, "prefs_operator_id", operId);

                                Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", operName);
                                Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", secure_key);
                                Intent intent = new Intent(mContext, HomeActivity.class);
                                // NEW_TASK with CLEAR_TASK makes HomeActivity the only activity in
                                // a fresh task. NEW_TASK also lets this start work when mContext
                                // is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);

                            }
                        }
                )
                .create();
        mAlertDialog.show();
        // getButton returns the button only after show() has built the dialog's views, so the
        // color is applied after showing.
        Button okBtn = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

    }


}
