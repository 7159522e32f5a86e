/*
 * Collects the PIN the user types and sends it, together with payment details passed in through
 * the launching Intent, as a create-subscription request. initUi copies five string extras into
 * fields and wires the continue button, and onClick validates the PIN before
 * callCreateSubscription builds the request. The request has an input part (carrying an HMAC over
 * credentials, msisdn and service), a param part filled from shared preferences, and a secure part
 * holding the JSON of the first two plus its HMAC. Only a status code of "0" with a "CHARGED"
 * result returns RESULT_OK with the result and track id and closes the screen.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.payment.PayItUtils;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PinActivity extends BaseActivity {
    private EditText mOtpEd;
    /**
     * Filled from the Intent in initUi; mPaymentId is sent as both paymentid and trackid, and tID
     * as paymentref.
     */
    private String mPaymentId, mService, msisdn, finalPrice, tID;

    @Override
    protected void initUi() {
        mOtpEd = (EditText) findViewById(R.id.otp_ed);

        // A missing extra leaves its field null, and any exception here is swallowed, so the
        // request can later carry nulls.
        try {
            mPaymentId = getIntent().getStringExtra("extra_intent_string");
            mService = getIntent().getStringExtra("extra_intent_string2");

            msisdn = getIntent().getStringExtra("extra_intent_string3");
            finalPrice = getIntent().getStringExtra("extra_intent_string4");
            tID = getIntent().getStringExtra("extra_intent_string5");
        } catch (Exception e) {

        }

        // Taps on continue_tv reach onClick below through this activity acting as the listener.
        findViewById(R.id.continue_tv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_pin;
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's own click handling runs before the continue_tv case.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.continue_tv:
                // The request is built only when validation of the trimmed PIN passes; the
                // pin_required string is what validateInputFields receives for the failing case.
                if (isValidData()) {
                    callCreateSubscription();
                }
                break;
        }
    }

    private boolean isValidData() {
        String mOtp = mOtpEd.getText().toString().trim();
        return Utility.validateInputFields(mOtp, this, R.string.pin_required);
    }

    private void callCreateSubscription() {
        // When offline, nothing is sent and no message is shown.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            final NewRequestBean requestBean = new NewRequestBean();
            final NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setPaymentid(mPaymentId);
            inputBean.setApp("");
            inputBean.setAppuser("");
            inputBean.setUsername("ogtest");
            inputBean.setPassword("YOUR_PASSWORD");
            inputBean.setService(mService);
            inputBean.setAuthkey("YOUR_AUTH_KEY");
            // Each value is followed by its field name, e.g. msisdn then "msisdn"; any change to
            // the order or literals changes the resulting hash.
            String dataToComputeHash = "ogtest" + "username" + "YOUR_PASSWORD" + "password" +
                    msisdn + "msisdn" + mService + "service";
            // HMAC over the concatenated credential and subscription fields
            String hash = null;
            try {
                // If the HMAC throws, hash stays null and the request is still sent with a null
                // hash.
                hash = PayItUtils.getHmac(dataToComputeHash);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputBean.setHash(hash);
            inputBean.setMsisdn(msisdn);
            inputBean.setPin(mOtpEd.getText().toString().trim());
            inputBean.setTrial("30");
            inputBean.setAmount(finalPrice);
            // Currency and user id come from values stored earlier in shared preferences.
            inputBean.setCurrency(Utility.getStringSharedPreference(getActivity(), "prefs_currency_id"));
            inputBean.setServicetype(mService);
            inputBean.setTrackid(mPaymentId);
            inputBean.setPaymentref(tID);
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            requestBean.setInput(inputBean);

            // The param block identifies the account by the stored mobile number and the stored
            // password value as saved.
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            final NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);

            final NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // The JSON is taken before setSecure runs, so the secure hash covers only the input
            // and param parts.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);
            try {
                // If hashing throws, setSecure is skipped and the request goes out without a
                // secure part.
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<DebitTransactionResponse> call = AppRetrofit.getInstance().getApiServices().apiCreateSubscription(requestBean);
            call.enqueue(new Callback<DebitTransactionResponse>() {
                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse responseModel = response.body();
                        if (responseModel != null) {
                            // Success needs a non-null response and a status code equal to "0",
                            // compared ignoring case; any other reply closes no screen and shows
                            // nothing.
                            if (responseModel.getResponse() != null && responseModel.getStatus().getStatuscode().equalsIgnoreCase("0")) {
                                if (responseModel.getResponse().getResult().equalsIgnoreCase("CHARGED")) {
                                    mSnackBar = SnackBarBuilder.make(mOtpEd, "Amount charged").build();
                                    // The caller receives the result string under "result" and the
                                    // track id under "isysid" through onActivityResult.
                                    setResult(RESULT_OK, new Intent().putExtra("result", responseModel.getResponse().getResult())
                                            .putExtra("isysid", responseModel.getResponse().getTrackID()));
                                    finish();
                                } else {
                                    // The screen stays open so the user can enter the PIN again.
                                    mSnackBar = SnackBarBuilder.make(mOtpEd, "Amount not charged").build();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DebitTransactionResponse> call, Throwable t) {
                    // Failures are only logged; the user gets no message.
                    t.printStackTrace();
                    showProgressDialog(false);
                }
            });
        }
    }
}
