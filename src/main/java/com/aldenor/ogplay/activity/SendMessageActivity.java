/*
 * Shows one show passed in through the intent (localized name, description, image and favourite
 * state) and lets the user either pay to send a message (chat mode) or open a subscribe dialog
 * (competition mode). In chat mode, initUi builds one radio button per payment channel, and the
 * radio group's listener records the chosen channel code and list index in selectedWallet and
 * selectedPaymentChannelPosition. The send button validates the message, login and channel, then
 * getTrackId asks for a track ID and routes by channel code: a PIN screen, a wallet password
 * dialog, the subscribe dialog, or a web payment gateway. A debit through callDebitTransactionApi,
 * or a successful result from the PIN or gateway screens in onActivityResult, ends in
 * callInteractiveServiceUserApi, which posts the message and finishes the screen. finalPrice is
 * set in getTrackId and read again when onActivityResult fires, so it must be set before either
 * result screen returns.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.databinding.ActivitySendMessageBinding;
import com.aldenor.ogplay.fragments.InteractiveFragment;
import com.aldenor.ogplay.fragments.SubscribeDialogFragment;
import com.aldenor.ogplay.interfaces.FavoriteUnFavoriteListener;
import com.aldenor.ogplay.interfaces.OkCancelPassCallback;
import com.aldenor.ogplay.model.PaymentChannelModel;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.ChatShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.CompetitionShowsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.aldenor.ogplay.model.events.PurchaseEvent;
import com.aldenor.ogplay.model.events.UpdateModelEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.payment.PayItUtils;
import com.aldenor.ogplay.utility.payment.TrackIdAsync;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.aldenor.ogplay.utility.security.SecurityConstants;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses viewDataBinding, showProgressDialog, getActivity and mSnackBar from BaseActivity, and
 * forwards clicks through super.onClick before handling its own view IDs.
 */
public class SendMessageActivity extends BaseActivity {

    TextView mSend;
    EditText messageEd;
    RadioGroup rgPayGroup;

    TextView send_mesage_mes;
    private int mPosition;
    private CheckForUpdatesResponse.ResponseEntity walletResponseEntity;

    /**
     * Channel code of the checked radio button; it stays null until the user picks one, and both
     * onClick and the branch choice in getTrackId depend on it.
     */
    private String selectedWallet;
    /**
     * Price string copied in getTrackId and read again in onActivityResult, which runs after the
     * PIN or gateway activity returns.
     */
    private String finalPrice;
    /**
     * Index into showsModel.getPaymentchannel(), which is the same list the radio buttons were
     * built from; it is 0 until the listener sets it.
     */
    int selectedPaymentChannelPosition;
    /**
     * Parcel from the "extra_intent_parcel" extra; initUi dereferences it at once, so the screen
     * cannot start without it.
     */
    Shows showsModel;
    CompetitionShowsResponse.ShowsModel compshowsModel;

    /**
     * True selects message-and-payment mode; false, the default when the extra is absent, selects
     * competition mode.
     */
    boolean isFromChat;
    String mName, mDesc;
    String imageUrl = "";
    Gson gson;
    Utility uc;
    /**
     * A stored value of 1 maps to "en"; any other value, including 0, maps to "ar".
     */
    int selectedLanguage;
    String lang;


    @Override
    protected int getLayoutById() {
        return R.layout.activity_send_message;
    }

    /**
     * Hides the keyboard each time the screen resumes, such as after returning from login or a
     * payment screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utility.hideKeyboard(this);
    }

    /**
     * lang must be set before the getString lookups and before checkPaymentChannels, because
     * addRadioButtons reads lang to decide which side the channel icons go on.
     */
    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");

        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
        mSend = findViewById(R.id.send_message);
        rgPayGroup = findViewById(R.id.paymentChannels);
        send_mesage_mes = findViewById(R.id.send_mesage_mes);
        mSend.setOnClickListener(this);
        messageEd = findViewById(R.id.message_ed);
        isFromChat = getIntent().getBooleanExtra("isFromChat", false);
        showsModel = getIntent().getParcelableExtra("extra_intent_parcel");
        // The translations are serialized to JSON so that Utility.getString can choose text for
        // lang from the raw name or description plus that JSON.
        String tran = gson.toJson(showsModel.getTranslations());
        mName = uc.getString(showsModel.getShowname(), tran, lang);
        mDesc = uc.getString(showsModel.getShowdesc(), tran, lang);
        imageUrl = showsModel.getImageURL();

        ((ActivitySendMessageBinding) viewDataBinding).showNameTv.setText(mName);
        // In competition mode the description fills the disabled message box and the payment
        // channels are hidden, so selectedWallet is never set and the button only opens the
        // subscribe dialog.
        if (!isFromChat) {
            mSend.setText(getResources().getString(R.string.participate));
            ((ActivitySendMessageBinding) viewDataBinding).channelNameTv.setText("");
            send_mesage_mes.setText(R.string.description);
            messageEd.setText(mDesc);
            messageEd.setEnabled(false);
            ((ActivitySendMessageBinding) viewDataBinding).paymentChannels.setVisibility(View.GONE);
            ((ActivitySendMessageBinding) viewDataBinding).paymentTitle.setVisibility(View.INVISIBLE);
        } else {
            ((ActivitySendMessageBinding) viewDataBinding).channelNameTv.setText(mDesc);
        }
        // The initial heart icon comes from the model's flag, which the favourite click handlers
        // toggle later.
        if (showsModel.isFavourite()) {
            setFavoriteImageResource(R.drawable.ic_like_active);
        } else {
            setFavoriteImageResource(R.drawable.like);
        }

        // -1 means the caller gave no list position; favourite changes are then not broadcast.
        mPosition = getIntent().getIntExtra("extra_intent_string", -1);

        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .into(((ActivitySendMessageBinding) viewDataBinding).showImageIv);

        // The radio buttons are built in both modes; in competition mode their container is
        // hidden.
        checkPaymentChannels(showsModel.getPaymentchannel());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Handles the send button and the favourite icon; clicks are first passed to BaseActivity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.send_message:
                // In chat mode the checks run in order: the message must be non-empty, a user ID
                // must be stored, and a channel must be chosen; only then does getTrackId start
                // payment.
                if (isFromChat) {
                    String userId = Utility.getStringSharedPreference(getActivity(), "prefs_user_id");


                    if (Utility.validateInputFields(messageEd, this, R.string.message_required)) {
                        // With no stored user ID the user is sent to login, and this screen's
                        // simple class name is passed as the origin extra.
                        if (TextUtils.isEmpty(userId)) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("extra_intent_from", SendMessageActivity.class.getSimpleName());
                            startActivity(intent);
                        } else {
                            // No channel checked yet, so a prompt is built instead of starting
                            // payment.
                            if (TextUtils.isEmpty(selectedWallet)) {
                                mSnackBar = SnackBarBuilder.make(view, getString(R.string.choose_payment_method)).build();
                            } else {
                                getTrackId();
                            }
                        }
                    }


                } else {
                    // Competition mode skips payment here and opens the subscribe dialog with the
                    // show and the "isFromCompte" flag.
                    SubscribeDialogFragment subscribeDialogFragment = new SubscribeDialogFragment();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromCompte", true);
                    bundle.putParcelable("extra_intent_parcel", showsModel);
                    subscribeDialogFragment.setArguments(bundle);
                    subscribeDialogFragment.show(getFragmentManager(), SubscribeDialogFragment.class.getSimpleName());


                }

                break;

            case R.id.favourite_iv:

                // Both branches are the same except for the type string sent to
                // FavoriteUnFavoriteListener: "chattingshow" in chat mode, "competition"
                // otherwise.
                if (isFromChat) {

                    // listener.onClick sends the request; on success the local flag is flipped
                    // from its current value, not read from favUnFavStats, and the icon is swapped
                    // to match.
                    FavoriteUnFavoriteListener listener = new FavoriteUnFavoriteListener(getActivity(),
                            showsModel.getShowid(), "chattingshow") {
                        @Override
                        public void onSuccessLikeDislikeComment(String favUnFavStats, String likeCount) {
                            if (showsModel.isFavourite()) {
                                showsModel.setIsFavorite("0");
                                setFavoriteImageResource(R.drawable.like);
                            } else {
                                showsModel.setIsFavorite("1");
                                setFavoriteImageResource(R.drawable.ic_like_active);
                            }
                            // The event carries the show ID, the new flag, the list position and
                            // the origin extra, so the screen that opened this one can update its
                            // row.
                            if (mPosition != -1)
                                EventBus.getDefault().post(new UpdateModelEvent(showsModel.getShowid(),
                                        showsModel.isFavourite(), mPosition, getIntent().getStringExtra("extra_intent_from")));
                        }
                    };
                    listener.onClick(view);

                } else {

                    FavoriteUnFavoriteListener listener = new FavoriteUnFavoriteListener(getActivity(),
                            showsModel.getShowid(), "competition") {
                        @Override
                        public void onSuccessLikeDislikeComment(String favUnFavStats, String likeCount) {
                            if (showsModel.isFavourite()) {
                                showsModel.setIsFavorite("0");
                                setFavoriteImageResource(R.drawable.like);
                            } else {
                                showsModel.setIsFavorite("1");
                                setFavoriteImageResource(R.drawable.ic_like_active);
                            }
                            if (mPosition != -1)
                                EventBus.getDefault().post(new UpdateModelEvent(showsModel.getShowid(),
                                        showsModel.isFavourite(), mPosition, getIntent().getStringExtra("extra_intent_from")));
                        }
                    };
                    listener.onClick(view);

                }
                break;
        }
    }

    /**
     * Builds a single vertical RadioGroup holding one button per channel and adds it to the
     * paymentChannels container. Each button's ID is the channel's payment ID parsed as an int, so
     * a non-numeric ID throws NumberFormatException, and two channels with equal IDs cannot be
     * told apart.
     */
    public void addRadioButtons(ArrayList<PaymentChannelModel> paymentchannel) {

        // The outer loop runs exactly once, so exactly one group is created.
        for (int row = 0; row < 1; row++) {
            RadioGroup ll = new RadioGroup(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            for (PaymentChannelModel channelModel : paymentchannel) {


                RadioButton rdbtn = new RadioButton(this);
                // The button ID is the link back to the channel; the change listener matches on
                // it.
                rdbtn.setId(Integer.parseInt(channelModel.getPaymentID()));
                rdbtn.setText(channelModel.getPaymentName());
                rdbtn.setTextSize(18);


                rdbtn.setCompoundDrawablePadding(20);

                // channel icon goes on the left for English, on the right otherwise
                if (lang.equalsIgnoreCase("en")) {

                    // The icon loads asynchronously at 80×80 and is set as the left compound
                    // drawable when the bitmap arrives, so the button can first appear without an
                    // icon.
                    Glide.with(this)
                            .load(channelModel.getImageUrl())
                            .asBitmap()
                            .override(80, 80)
                            .fitCenter()

                            .into(new SimpleTarget<Bitmap>(150, 150) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                    Drawable d = new BitmapDrawable(getResources(), resource);
                                    rdbtn.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

                                }
                            });

                } else {


                    // For any language other than "en", the same icon goes on the right side of
                    // the text.
                    Glide.with(this)
                            .load(channelModel.getImageUrl())
                            .asBitmap()
                            .override(80, 80)
                            .fitCenter()

                            .into(new SimpleTarget<Bitmap>(150, 150) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                    Drawable d = new BitmapDrawable(getResources(), resource);
                                    rdbtn.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

                                }
                            });


                }


                ll.addView(rdbtn);

                // Maps the checked button's ID back to its list index by parsing each payment ID
                // again; for example, with IDs "5" and "9", checking 9 sets position 1 and that
                // channel's code.
                ll.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        for (int k = 0; k < paymentchannel.size(); k++) {

                            int pId = Integer.parseInt(paymentchannel.get(k).getPaymentID());
                            if (pId == ll.getCheckedRadioButtonId()) {
                                selectedWallet = paymentchannel.get(k).getPaymentChannelCode();
                                selectedPaymentChannelPosition = k;
                                break;
                            }
                        }
                    }
                });


            }
            // Only the newly built group is attached; rgPayGroup is used as a plain container
            // here.
            rgPayGroup.addView(ll);
        }


    }


    /**
     * Passes the list straight to addRadioButtons; it is called once, from initUi.
     */
    private void checkPaymentChannels(ArrayList<PaymentChannelModel> paymentchannel) {

        addRadioButtons(paymentchannel);
    }


    /**
     * Nothing happens if the price is empty, and a non-numeric price throws NumberFormatException
     * here. For example, "0.000" parses to 0, so the insufficient toast is shown and no request is
     * made.
     */
    private void getTrackId() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            String price = showsModel.getPrice();
            if (TextUtils.isEmpty(price)) {
                return;
            }
            float amountt = Float.parseFloat(price);


            if (amountt <= 0) {
                Toast.makeText(this, getResources().getString(R.string.insufficent), Toast.LENGTH_SHORT).show();
                return;
            }
            // The channel's payment ID is read by the stored index; onClick has already ensured
            // that selectedWallet is set.
            String paymentId = "";
            if (!TextUtils.isEmpty(selectedWallet)) {


                paymentId = (showsModel.getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID());
            }
            // Stored in the field because onActivityResult, which runs later, sends this price on.
            finalPrice = price;
            String finalPaymentId = paymentId;

            // TrackIdAsync shows the progress dialog before its call and hands onPostExecute an
            // entity carrying the track ID and TID used by every branch below.
            TrackIdAsync trackIdAsync = new TrackIdAsync(getActivity(), finalPrice, finalPaymentId) {
                @Override
                public void onPreApi() {
                    showProgressDialog(true);
                }

                @Override
                public void onPostExecute(CheckForUpdatesResponse.ResponseEntity responseEntity) {

                    try {
                        // Channel codes are matched without regard to case; for example, a code of
                        // "dob" takes the DOB branch.
                        if (selectedWallet.toUpperCase().equalsIgnoreCase("DOB")) {
                            showProgressDialog(false);

                            // The PIN activity receives the track ID, the type string, the price
                            // and the TID; its result comes back as request 122.
                            Intent intent1 = new Intent(getActivity(), DobPinActivity.class);
                            intent1.putExtra("extra_intent_string", responseEntity.getTrackID());
                            intent1.putExtra("extra_intent_string2", "chattingshow");
                            intent1.putExtra("extra_intent_string3", finalPrice);
                            intent1.putExtra("extra_intent_string4", responseEntity.getTID());

                            startActivityForResult(intent1, 122);
                        } else if (selectedWallet.toUpperCase().equalsIgnoreCase("WARBA-W")) {
                            showProgressDialog(false);

                            // The prompt names the stored mobile number, and the password entered
                            // is passed on to callDebitTransactionApi.
                            String mobileNumber = Utility.getStringSharedPreference(SendMessageActivity.this, "prefs_mobile");
                            String message = getString(R.string.pleaseenterwalletpasswordformobilenumber) + " " + mobileNumber + ".";

                            Utility.showCustomDialogMessageWithCancelOption(SendMessageActivity.this, getString(R.string.walletpassword), message, new OkCancelPassCallback() {
                                @Override
                                public void onOkClicked(String password) {

                                    // A null or whitespace-only password is not sent; a prompt to
                                    // enter one is built instead.
                                    if (password != null && password.trim().length() > 0) {
                                        callDebitTransactionApi(finalPrice, responseEntity.getTID(), responseEntity.getTrackID(), password);
                                    } else {
                                        mSnackBar = SnackBarBuilder
                                                .make(((ActivitySendMessageBinding) viewDataBinding).parentLayout, getString(R.string.please_enter_password_to_make_payment))
                                                .build();
                                    }
                                }

                                @Override
                                public void onCancelClicked() {

                                }
                            });


                        } else if (selectedWallet.toUpperCase().equalsIgnoreCase("SMS")) {
                            // The SMS channel opens the same subscribe dialog as competition mode.
                            showProgressDialog(false);
                            SubscribeDialogFragment subscribeDialogFragment = new SubscribeDialogFragment();

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isFromCompte", true);
                            bundle.putParcelable("extra_intent_parcel", showsModel);
                            subscribeDialogFragment.setArguments(bundle);
                            subscribeDialogFragment.show(getFragmentManager(), SubscribeDialogFragment.class.getSimpleName());
                        } else {
                            // Any other channel code goes to the web gateway: the shared
                            // PayItUtils instance is given the amount, the channel and the track
                            // ID, and it builds a URL for the stored country code; the result
                            // comes back as request 123.
                            showProgressDialog(false);


                            String country = Utility.getStringSharedPreference(SendMessageActivity.this, "prefs_country_code");
                            PayItUtils payItUtilsInstance = PayItUtils.getPayItUtilsInstance();
                            payItUtilsInstance.setAmount(finalPrice);
                            payItUtilsInstance.setPaymentchannel(selectedWallet);
                            payItUtilsInstance.setIsysid(responseEntity.getTrackID());


                            String generateUrl = payItUtilsInstance.generateUrl(country);
                            Lg.i("Url", generateUrl);
                            Intent iBenifit = new Intent(getActivity(), PaymentGatewayActivity.class);
                            iBenifit.putExtra("extra_intent_string", generateUrl);
                            iBenifit.putExtra("extra_intent_string2", getHeaderTitle());
                            startActivityForResult(iBenifit, 123);
                        }

                    } catch (Exception e) {
                        // Any exception in the branching is only printed; no message is shown to
                        // the user.
                        e.printStackTrace();
                    }
                }
            };
            trackIdAsync.execute();

        } else {
            // When offline, no track ID is requested and a no-connection message is built.
            mSnackBar = SnackBarBuilder.make(((ActivitySendMessageBinding) viewDataBinding).parentLayout, getString(R.string.no_internet_connction)).build();
        }

    }

    /**
     * Results are used only when they come back as RESULT_OK, and the PIN (122) and gateway (123)
     * results are treated the same way. A "result" of CAPTURED or CHARGED, in any case, counts as
     * paid; a null intent throws, which is caught and shown as a failed payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 122:
                case 123:
                    try {
                        String result = data.getStringExtra("result");
                        data.getStringExtra("PaymetRef");
                        // The returned isysid becomes the track ID sent with the message.
                        String isysid = data.getStringExtra("isysid");

                        if (result != null && (result.equalsIgnoreCase("CAPTURED") || result.equalsIgnoreCase("CHARGED"))) {
                            callInteractiveServiceUserApi(finalPrice, isysid, "SUCCESS");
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
     * Builds the message request in three parts (input, param and a secure block holding the JSON
     * and its HMAC) and sends it. With no network the method does nothing, and no progress dialog
     * or message is shown.
     */
    private void callInteractiveServiceUserApi(String amount, String trackID, String paymentStatus) {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            showProgressDialog(true);


            NewRequestBean requestBean = new NewRequestBean();

            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCountryid(Utility.getStringSharedPreference(getActivity(), "prefs_country_id"));
            inputBean.setOperatorid(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"));
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setShowid(showsModel.getShowid());
            inputBean.setAmount(amount);

            inputBean.setCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setMobileno(mOldMobileNum);
            inputBean.setPassword(encryptedPass);
            // The show ID is sent both as the show ID and as the interactive service ID.
            inputBean.setInteractiveserviceid(showsModel.getShowid());

            /**
             * get payment channel id
             */
            String paymentChannelId = showsModel.getPaymentchannel().get(selectedPaymentChannelPosition).getPaymentID();
            // Uses the stored channel index, so it must still point at the channel the user paid
            // with.
            inputBean.setPaymentchannelid(paymentChannelId);
            inputBean.setTrackid(trackID);
            inputBean.setPaymentstatus(paymentStatus);
            inputBean.setUsermessage(messageEd.getText().toString());

            requestBean.setInput(inputBean);


            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // The timestamp is local time with milliseconds, formatted as yyyy-MM-dd HH:mm:ss.SSS.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);


            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();

            Gson gson = new Gson();
            // The JSON is taken before setSecure, so the hash covers the input and param blocks
            // but not the secure block itself.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);


            try {
                // If HMAC creation throws, the secure block is never attached and the request is
                // still sent without it.
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<DebitTransactionResponse> call = AppRetrofit.getInstance().getApiServices().apiUserMessage(requestBean);
            call.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {

                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse userRegisterResponse = response.body();
                        // Success needs a body, a response entity and status code "0"; any other
                        // reply only dismisses the progress dialog.
                        if (userRegisterResponse != null && userRegisterResponse.getResponse() != null && userRegisterResponse.getStatus().getStatuscode().equals("0")) {


                            mSnackBar = SnackBarBuilder.make(((ActivitySendMessageBinding) viewDataBinding).parentLayout, (getString(R.string.message_sent))).build();

                            // Other subscribers are told that a purchase completed.
                            EventBus.getDefault().post(new PurchaseEvent(true));

                            // The screen closes 1000 ms after the sent message is built.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DebitTransactionResponse> call, Throwable t) {
                    t.printStackTrace();
                    showProgressDialog(false);
                    // A network failure hides the progress dialog and shows a generic error.
                    Utility.showAlertDialog(getActivity(), getString(R.string.unknown_error_occurred));
                }
            });
        }
    }

    /**
     * Debits the wallet using the password the user entered. If a response entity comes back, the
     * message is then posted through callInteractiveServiceUserApi using the amount, track ID and
     * payment status from the server rather than local values.
     */
    private void callDebitTransactionApi(String finalPrice, String tid, String trackID, String mPaymentPassword) {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            showProgressDialog(true);

            NewRequestBean requestBean = new NewRequestBean();

            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            // The selected country is read from the local database by the stored country ID; its
            // country code is sent at setCountrycode.
            Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            inputBean.setMobile(mOldMobileNum);

            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;

            String mPaymentPasswordEncrypt = "";
            try {
                // The wallet password's UTF-8 bytes are encrypted with the fixed key and IV from
                // SecurityConstants and hex-encoded. If this fails, the progress dialog is hidden,
                // a failed payment is shown, and no request is sent.
                byte[] PaymentPassword = mPaymentPassword.getBytes("utf-8");
                byte[] hexPaymentPassword = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), PaymentPassword);
                mPaymentPasswordEncrypt = AESEncrptDecrypt.bytesToHexString(hexPaymentPassword);
            } catch (Exception e) {
                e.printStackTrace();
                showProgressDialog(false);
                Utility.showAlertDialog(getActivity(), getString(R.string.payment_failed));
                return;
            }


            inputBean.setWalletpassword(mPaymentPasswordEncrypt);
            inputBean.setEmail(Utility.getStringSharedPreference(getActivity(), "prefs_email"));
            "chattingshow".toLowerCase();


            // Service code, name and type all come from the show model.
            inputBean.setPaymentservice(showsModel.getServiceCode());
            inputBean.setPaymentservicename(showsModel.getShowname());
            inputBean.setServicetype(showsModel.getServicetype());

            // The TID from the track-ID step becomes the payment reference; both amount fields
            // carry the same price, and both currency fields carry the same stored currency ID.
            inputBean.setPaymentref(tid);
            inputBean.setAmount(finalPrice);
            inputBean.setTransactionamount(finalPrice);
            inputBean.setCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setTransCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setCountrycode(country.getCountrycode());

            inputBean.setTrackid(trackID);
            // The wallet code is fixed, independent of the selected channel's stored code.
            inputBean.setWalletcode("Warba-W");
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");

            requestBean.setInput(inputBean);


            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);


            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();

            Gson gson = new Gson();
            // As in the message request, the hash is computed over the JSON taken before the
            // secure block is attached.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);


            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<DebitTransactionResponse> call = AppRetrofit.getInstance().getApiServices().apiDebitTransaction(requestBean);
            call.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {

                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse userRegisterResponse = response.body();
                        // A body with a response entity continues to the message call; a body
                        // without one falls to the status handling below.
                        if (userRegisterResponse != null && userRegisterResponse.getResponse() != null) {


                            DebitTransactionResponse.ResponseEntity responseEntity = userRegisterResponse.getResponse();
                            if (responseEntity != null) {
                                callInteractiveServiceUserApi(responseEntity.getAmount(), responseEntity.getTrackID(), responseEntity.getPaymentStatus());
                            }


                        } else if (userRegisterResponse != null) {

                            // Status 1090 shows the server description as it is; other codes show
                            // it localized through its translations for lang.
                            if (userRegisterResponse.getStatus().getStatuscode().equals("1090")) {
                                String statusDesc = userRegisterResponse.getStatus().getStatusdescription();

                                Utility.showAlertDialog(getActivity(), statusDesc);
                            } else {

                                String statusDesc = userRegisterResponse.getStatus().getStatusdescription();
                                String tran = gson.toJson(userRegisterResponse.getStatus().getTranslations());

                                Utility.showAlertDialog(SendMessageActivity.this, uc.getString(statusDesc, tran, lang));
                            }

                        }
                    }
                }

                // A network failure only hides the progress dialog; no message is shown.
                @Override
                public void onFailure(Call<DebitTransactionResponse> call, Throwable t) {
                    t.printStackTrace();
                    showProgressDialog(false);
                }
            });
        }
    }


}
