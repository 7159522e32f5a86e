/*
 * Runs the screen where a user enters the activation code sent to a new mobile number, using the
 * number and app user id carried in the "extra_intent_parcel" extra as signupData. The activate
 * button calls the verify API and the resend link calls the change-mobile API; both build a
 * NewRequestBean of input, params and a secure block holding the JSON and its HMAC, then send it
 * through Retrofit. Resend replaces signupData with the new number and returned app user id, so a
 * later verify uses them. A verified number is saved to preferences and the screen closes with
 * RESULT_OK; the edit link closes it with RESULT_CANCELED.
 */
package com.aldenor.ogplay.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivateMobileActivity extends BaseActivity {

    private EditText mActivationEd;
    private TextView mActivationTimerTv;
    private TextView mResendBUtton;
    TextView mEditMobileNUmber;
    /**
     * Only the mobile and app user id are read from this entity, by both API calls; resend
     * replaces it after a successful response.
     */
    LoginResponse.ResponseEntity signupData;

    @Override
    protected void initUi() {
        setHeaderTitle(getResources().getString(R.string.activation));
        signupData = getIntent().getParcelableExtra("extra_intent_parcel");
        mResendBUtton= (TextView)findViewById(R.id.resend_tv);
        mEditMobileNUmber = (TextView)findViewById(R.id.edit_mobile_tv);
        mEditMobileNUmber.setOnClickListener(this);
        Spanned text = Html.fromHtml("<a href='Edit Mobile Number'>" + getResources().getString(R.string.edit_mobile_number) + "</a>");
        mEditMobileNUmber.setText(text);
        findViewById(R.id.activate_tv).setOnClickListener(this);
        mActivationEd = (EditText)findViewById(R.id.activation_ed);
        mActivationTimerTv = (TextView)findViewById(R.id.activation_timer_tv);
        mResendBUtton.setOnClickListener(this);
        // The timer label starts hidden; only the countdown's onFinish changes its visibility
        // again.
        mActivationTimerTv.setVisibility(View.GONE);
    }

    private void startTimer() {
        // Counts down 30 seconds in one-second ticks, so onTick runs about once per second before
        // onFinish hides the label.
        CountDownTimer countDownTimer = new CountDownTimer(30*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left followed by ":00"; for example, 12,400 ms left gives
                // 12,400 / 1000 = 12 and the text "12:00".
                mActivationTimerTv.setText(millisUntilFinished / 1000+":"+"00");
            }

            public void onFinish() {
                mActivationTimerTv.setVisibility(View.GONE);
            }
        };

        countDownTimer.start();
    }


    @Override
    protected int getLayoutById() {
        return R.layout.activity_edit_profile_activate_mobile;
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs before this screen's own switch.
        super.onClick(v);
        switch (v.getId()){
            case R.id.activate_tv:
                // The verify request is only sent when a code has been entered; otherwise the
                // validator handles the message for the empty field.
                if(isValidData()){
                    callVerifyApi();
                }
                break;
            case R.id.resend_tv:
                callResendApi();
                break;
            case R.id.edit_mobile_tv:
                // RESULT_CANCELED tells the caller that no number was verified here.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }



    private void callVerifyApi() {
        // When offline, no request is built and the progress dialog is never shown; only the
        // no-internet snackbar appears.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            /*******************BUILD SEND REQUEST **********************/
            final NewRequestBean requestBean = new NewRequestBean();

            /*******************BUILD input **********************/
            final NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setCode(mActivationEd.getText().toString());
            inputBean.setMobile(signupData.getMobile());
            inputBean.setAppuserid(signupData.getAppuserid());
            // The user id comes from stored preferences, while mobile and app user id come from
            // signupData.
            inputBean.setUserid(Utility.getStringSharedPreference(getActivity(), "prefs_user_id"));
            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            inputBean.setCountrycode(country.getCountrycode().toUpperCase());
            requestBean.setInput(inputBean);


            /*******************BUILD PARAMS **********************/
            String encryptedPass = Utility.getStringSharedPreference(getActivity(), "prefs_password");
            final NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // Verify logs in with the number held in signupData, while resend uses the previously
            // stored mobile as its username.
            paramBean.setUsername(signupData.getMobile());
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);

            /*******************BUILD Secure **********************/
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();

            // Serialization happens before the secure block is attached, so the JSON and its HMAC
            // cover only the input and param parts; Gson leaves out the still-null secure field.
            String json = new Gson().toJson(requestBean);

            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<LoginResponse> call = AppRetrofit.getInstance().getApiServices().apiVerifyMobileNumber(requestBean);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The progress dialog is dismissed first, so every outcome below runs with it
                    // closed.
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;

                    if (response != null && response.body() != null) {
                        LoginResponse body = response.body();
                        // A status code of "0" is treated as success.
                        if(body.getStatus().getStatuscode().equals("0")){
                            LoginResponse.ResponseEntity loginData = body.getResponse();
                            mSnackBar = SnackBarBuilder.make(mActivationEd, getString(R.string.mobile_number_updated)).build();
                            // The new mobile and user id from the response overwrite the stored
                            // values; a later resend reads "prefs_mobile" as its username.
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_mobile", loginData.getMobile());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_user_id", loginData.getUserid()+"");
                            // Finishing one second later leaves the success snackbar on screen
                            // briefly before the caller gets RESULT_OK.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } , 1000);

                        }
                        else if(body.getStatus().getStatuscode().equals("2040")){
                            mActivationEd.setText("");
                            Utility.showAlertDialog(EditProfileActivateMobileActivity.this,getString(R.string.activation_code_invalid));
                        }else {
                            mActivationEd.setText("");
                            showUnknownErrorOccurDialog = true;
                        }

                    } else {
                        // A missing response or body falls through to the generic error snackbar
                        // below.
                        showUnknownErrorOccurDialog = true;
                    }

                    if(showUnknownErrorOccurDialog){
                        mSnackBar = SnackBarBuilder.make(mActivationEd, getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Transport failures, such as no connection or a parsing error, also dismiss
                    // the dialog and show the generic error.
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mActivationEd, getString(R.string.unknown_error_occurred)).build();
                }
            });

        } else {
            mSnackBar = SnackBarBuilder.make(mActivationEd, getString(R.string.no_internet_connction)).build();
        }
    }

    private boolean isValidData() {
        // Trimming makes a whitespace-only code count as empty for the required-field check.
        String activationCode = mActivationEd.getText().toString().trim();
        return Utility.validateInputFields(activationCode, this ,
                R.string.activation_code_required);

    }

    private void callResendApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            /*******************BUILD SEND REQUEST **********************/
            final NewRequestBean requestBean = new NewRequestBean();

            /*******************BUILD input **********************/
            final NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            // The number being resent to is the one in signupData, which is the number awaiting
            // activation.
            inputBean.setNewmobilenumber(signupData.getMobile());
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            // The stored encrypted password goes both in the input and in the params.
            inputBean.setPassword(encryptedPass);
            requestBean.setInput(inputBean);

            /*******************BUILD PARAMS **********************/
            final NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // The username is the mobile saved in preferences, which verify overwrites only after
            // a successful activation.
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);

            /*******************BUILD Secure **********************/
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();

            // As in verify, the JSON is taken before the secure block is attached, so the hash
            // covers input and params only.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Call<LoginResponse> call = AppRetrofit.getInstance().getApiServices().apiChangeMobileNumber(requestBean);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;

                    if (response != null) {
                        // A null body or status throws inside this block and is caught below, so
                        // it is reported as an unknown error.
                        try {
                            LoginResponse body = response.body();
                            if(body.getStatus().getStatuscode().equals("0")){
                                // A new entity holding only the new number and the returned app
                                // user id replaces signupData; any other fields from the intent
                                // extra are dropped, but verify reads only these two.
                                signupData = new LoginResponse.ResponseEntity();
                                signupData.setMobile(inputBean.getNewmobilenumber());
                                signupData.setAppuserid(body.getResponse().getAppuserid());
                                // Clearing the field means a code typed before the resend has to
                                // be entered again.
                                mActivationEd.setText("");
                            } else {
                                showUnknownErrorOccurDialog = true;
                            }
                        } catch(Exception ex ){
                            ex.printStackTrace();
                            showUnknownErrorOccurDialog = true;
                        }
                    } else {
                        showUnknownErrorOccurDialog = true;
                    }

                    if(showUnknownErrorOccurDialog){
                        // Resend errors anchor their snackbar to the edit-number link instead of
                        // the code field.
                        mSnackBar = SnackBarBuilder.make(mEditMobileNUmber, getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    showProgressDialog(false);
                    // A transport failure on resend leaves signupData unchanged, so verify still
                    // uses the previous number and app user id.
                    mSnackBar = SnackBarBuilder.make(mEditMobileNUmber, getString(R.string.unknown_error_occurred)).build();
                }
            });
        } else {
            mSnackBar = SnackBarBuilder.make(mEditMobileNUmber, getString(R.string.no_internet_connction)).build();
        }
    }


}
