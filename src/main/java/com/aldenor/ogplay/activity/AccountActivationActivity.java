/*
 * Runs the activation step after signup: the user enters a code that is sent with the signup data
 * to a verify endpoint, or asks for a new code by repeating the registration request. Both
 * requests build a NewRequestBean with input and param parts. They add a secure part whose data is
 * the Gson JSON of the bean and whose hash is an HMAC of that JSON, then enqueue the bean through
 * Retrofit. The signupData entity from the launching intent is shared state: verify reads it, a
 * result from request code 123 updates it, and a successful resend replaces it. When verification
 * succeeds, contact details go to shared preferences and a dialog either returns a result or
 * restarts into HomeActivity.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.fragments.ProfileFragment;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.aldenor.ogplay.utility.security.SecurityConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivationActivity extends BaseActivity {

    /**
     * Holds the activation code typed by the user; it also anchors every snackbar shown here.
     */
    private EditText mActivationEd;
    private TextView mResendBUtton, mEditMObileNUmberEt, mActivationTimerTv;
    private AlertDialog mAlertDialog;
    /**
     * Origin tag read from the intent; the success dialog uses it to choose between returning a
     * result and opening HomeActivity.
     */
    private String mFrom;
    /**
     * Both API calls read this entity without a null check, so the launching intent must supply it
     * under "extra_intent_parcel".
     */
    LoginResponse.ResponseEntity signupData;


    @Override
    protected void initUi() {
        setHeaderTitle(getResources().getString(R.string.activation));
        setCrossVisibility(View.GONE);
        // If reading the extra fails, mFrom stays null, which the success dialog treats like an
        // empty origin and routes to HomeActivity.
        try {
            mFrom = getIntent().getStringExtra("extra_intent_from");
        } catch (Exception e) {
        }

        signupData = getIntent().getParcelableExtra("extra_intent_parcel");
        findViewById(R.id.activate_tv).setOnClickListener(this);
        mResendBUtton = (TextView) findViewById(R.id.resend_tv);
        mActivationEd = (EditText) findViewById(R.id.activation_ed);
        mActivationTimerTv = (TextView) findViewById(R.id.activation_timer_tv);
        mEditMObileNUmberEt = (TextView) findViewById(R.id.edit_mobile_tv);
        // The label is wrapped in an anchor so it is shown as link text; taps on it go to the
        // click listener set below, which closes the screen.
        Spanned text = Html.fromHtml(
                "<a href='Edit Mobile Number'>" + getResources().getString(R.string.edit_mobile_number) + "</a>");
        mEditMObileNUmberEt.setText(text);
        mResendBUtton.setOnClickListener(this);
        mEditMObileNUmberEt.setOnClickListener(this);
        // The countdown text starts hidden; startTimer only updates and hides it and never makes
        // it visible.
        mActivationTimerTv.setVisibility(View.GONE);
    }

    /**
     * Counts down 30 seconds in one-second ticks and shows whole seconds followed by ":00", so
     * 29999 ms left shows "29:00"; on finish the view is hidden again.
     */
    private void startTimer() {
        CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mActivationTimerTv.setText((millisUntilFinished / 1000) + ":" + "00");
            }

            @Override
            public void onFinish() {
                mActivationTimerTv.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_account_activation;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Verification is only requested once the code field passes validation.
            case R.id.activate_tv:
                if (isValidData()) {
                    callVerifyApi();
                }
                break;
            case R.id.resend_tv:
                // A new code is requested by sending the registration request again with the
                // stored signup data.
                callSignupApi();
                break;
            case R.id.edit_mobile_tv:
                // Editing the number simply closes this screen and returns to the previous one.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 123 carry a new mobile number and app user id, which are
        // written into signupData so later verify and resend requests use them.
        if (resultCode == RESULT_OK && requestCode == 123) {
            String mobileNo = data.getStringExtra("extra_intent_string");
            String appUserId = data.getStringExtra("extra_intent_string2");
            signupData.setAppuserid(appUserId);
            signupData.setMobile(mobileNo);
        }


    }

    /**
     * Sends the code with the user's mobile, app user id, user id and country code, and the
     * encrypted password as param, then handles the status codes in the callback.
     */
    private void callVerifyApi() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean requestBean = new NewRequestBean();

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();

            inputBean.setCode(mActivationEd.getText().toString());
            inputBean.setMobile(signupData.getMobile());
            inputBean.setAppuserid(signupData.getAppuserid());
            // Concatenating with an empty string turns the user id into text whatever its type.
            inputBean.setUserid("" + signupData.getUserid());
            inputBean.setCountrycode(signupData.getCountrycode());

            requestBean.setInput(inputBean);

            //Security

            String plainPass = signupData.getPassword();
            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;
            String encryptedPass = "";
            // The password is UTF-8 encoded, encrypted with the master IV and key, and
            // hex-encoded; if any step throws, encryptedPass stays empty and the request is still
            // sent.
            try {
                byte[] textBytes = plainPass.getBytes("utf-8");
                byte[] encryptedBytes = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), textBytes);
                encryptedPass = AESEncrptDecrypt.bytesToHexString(encryptedBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }


            //ApiParam
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();

            // The timestamp is formatted in local time with milliseconds, for example "2020-05-01
            // 13:04:05.123".
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(signupData.getMobile());
            paramBean.setPassword(encryptedPass);

            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();


            // The JSON is produced before setSecure is called, so the data and its hash cover only
            // the input and param parts.
            String json = new Gson().toJson(requestBean);


            secureBean.setData(json);


            // If the HMAC cannot be computed, the secure part is never attached and the request
            // goes out without it.
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<LoginResponse> call = AppRetrofit.getInstance().getApiServices().apiVerify(requestBean);

            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;
                    // A missing body, which Retrofit gives for non-success HTTP codes, falls
                    // through to the generic error snackbar.
                    if (response.body() != null) {
                        LoginResponse body = response.body();

                        // Status "0" means the code was accepted; "2040" means it was rejected and
                        // the field is cleared so the user can retype it.
                        if (body.getStatus().getStatuscode().equals("0")) {
                            LoginResponse.ResponseEntity loginData = body.getResponse();


                            // Email, mobile and user id are saved to shared preferences before the
                            // dialog, so they are stored even if the user never taps OK.
                            Utility.putStringValueInSharedPreference
                                    (getActivity(), "prefs_email", loginData.getEmail());
                            Utility.putStringValueInSharedPreference
                                    (getActivity(), "prefs_mobile", loginData.getMobile());
                            Utility.putStringValueInSharedPreference
                                    (getActivity(), "prefs_user_id", loginData.getUserid() + "");
                            String[] username = loginData.getFullname().split("\\s+");
                            showAlertDialog(AccountActivationActivity.this, getString(R.string.signup_successfully), loginData);


                        } else if (body.getStatus().getStatuscode().equals("2040")) {
                            mActivationEd.setText("");
                            Utility.showAlertDialog(AccountActivationActivity.this, getString(R.string.activation_code_invalid));

                        } else {
                            // Any other status clears the field and only shows the generic error
                            // snackbar.
                            mActivationEd.setText("");
                            showUnknownErrorOccurDialog = true;
                        }

                    } else {
                        showUnknownErrorOccurDialog = true;
                    }

                    if (showUnknownErrorOccurDialog) {
                        mSnackBar = SnackBarBuilder.make(mActivationEd,
                                getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mActivationEd,
                            getString(R.string.unknown_error_occurred)).build();

                }
            });


        } else {
            mSnackBar = SnackBarBuilder.make(mActivationEd,
                    getString(R.string.no_internet_connction)).build();
        }

    }

    /**
     * Trims the typed code and lets Utility.validateInputFields check it, passing the message
     * resource it uses when the code is missing; the boolean gates the verify call.
     */
    private boolean isValidData() {
        String activationCode = mActivationEd.getText().toString().trim();
        return Utility.validateInputFields(activationCode, this, R.string.activation_code_required);
    }

    /**
     * Repeats registration with the stored mobile, email, name and encrypted password, plus the
     * upper-cased country code of the country saved in preferences.
     */
    private void callSignupApi() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);

            NewRequestBean requestBean = new NewRequestBean();

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();


            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            // The country is looked up by the id saved under "prefs_country_id"; its code is read
            // below without a null check.
            Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);

            inputBean.setMobileno(signupData.getMobile());
            inputBean.setEmail(signupData.getEmail());

            //Security

            String plainPass = signupData.getPassword();
            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;
            String encryptedPass = "";
            try {
                byte[] textBytes = plainPass.getBytes("utf-8");
                byte[] encryptedBytes = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), textBytes);
                encryptedPass = AESEncrptDecrypt.bytesToHexString(encryptedBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }


            inputBean.setPassword(encryptedPass);

            // The full name is split on runs of whitespace; the first token becomes the first name
            // and the second the last name, so "Ana Maria Lopez" sends "Ana" and "Maria", and a
            // single word sends an empty last name.
            String[] splited = signupData.getFullname().split("\\s+");

            inputBean.setFirstname(splited[0]);
            inputBean.setLastname(splited.length > 1 ? splited[1] : "");

            inputBean.setFullname(signupData.getFullname());

            inputBean.setCountrycode(country.getCountrycode().toUpperCase());
            inputBean.setDateofbirth("01/01/2016");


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


            Call<LoginResponse> call = AppRetrofit.getInstance().getApiServices().apiRegister(requestBean);

            // The encrypted password is copied to a final local so the callback can store it.
            final String finalEncryptedPass = encryptedPass;
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;
                    if (response.body() != null) {

                        LoginResponse body = response.body();

                        // The encrypted password is saved whenever a body arrives, before the
                        // status is checked.
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_password", finalEncryptedPass);

                        if (body.getStatus().getStatuscode().equals("0")) {
                            Utility.showAlertDialog(AccountActivationActivity.this, getResources().getString(R.string.activationcodesuccessfully));

                            // On success signupData is replaced by the server's entity, and the
                            // plain password is put back because the verify request encrypts it
                            // again from this entity.
                            signupData = body.getResponse();
                            signupData.setPassword(plainPass);

                        } else {
                            showUnknownErrorOccurDialog = true;
                        }

                    } else {
                        showUnknownErrorOccurDialog = true;
                    }

                    if (showUnknownErrorOccurDialog) {
                        mSnackBar = SnackBarBuilder.make(mActivationEd,
                                getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mActivationEd,
                            getString(R.string.unknown_error_occurred)).build();

                }
            });
        } else {
            mSnackBar = SnackBarBuilder.make(mActivationEd, getString(R.string.no_internet_connction)).build();
        }
    }


    /**
     * Shows a non-cancelable success dialog, so tapping OK is the only way to leave it, and OK
     * decides where navigation goes next.
     */
    public void showAlertDialog(Context mContext, String text, final LoginResponse.ResponseEntity loginData) {
        if (text == null)
            text = "";
        mAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage(
                        text)
                .setTitle(mContext.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // A non-empty origin other than ProfileFragment's simple name
                                // returns RESULT_OK to the caller; a null or empty origin, or
                                // ProfileFragment, opens HomeActivity instead.
                                if (!TextUtils.isEmpty(mFrom) && !mFrom.equals(ProfileFragment.class.getSimpleName())) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {


                                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                                    intent.putExtra("extra_intent_from", mFrom);
                                    // These flags clear the existing task so HomeActivity starts
                                    // as its only activity, carrying the origin and the verified
                                    // login data.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("extra_intent_parcel", loginData);
                                    startActivity(intent);
                                    finish();

                                }
                                mAlertDialog.dismiss();
                            }
                        }).create();

        mAlertDialog.show();
        mAlertDialog.show();
        // The positive button is looked up only after show, since AlertDialog creates its buttons
        // when it is shown.
        Button mBtYes = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mBtYes.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

    }
}
