/*
 * Second step of password recovery: the user enters the OTP sent to the mobile number passed in as
 * `extra_mobile`. Continue sends the number and OTP to the activation API and, on success, hands
 * both to `ResetPasswordActivity`; resend asks the forgot-password API for a new code, and the
 * edit link just closes this screen. Both calls build the same envelope (input, param with a
 * millisecond timestamp, JSON with an HMAC in a secure block) and enqueue it. Each callback hides
 * the progress dialog before it reports anything.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import retrofit2.Call;
import retrofit2.Response;

public class EnterOtpActivity extends BaseActivity {
    private EditText mOtpEd;
    private TextView mEditMObileNUmberEt;
    /**
     * Comes from the `extra_mobile` extra and is sent as the username in both requests; it stays
     * null if the extra is absent.
     */
    String mobileNumber;

    @Override
    protected void initUi() {
        setHeaderTitle(getString(R.string.activation));
        mOtpEd = (EditText) findViewById(R.id.otp_ed);
        try {
            mobileNumber = getIntent().getStringExtra("extra_mobile");
        } catch (Exception e) {
        }
        mEditMObileNUmberEt = (TextView) findViewById(R.id.edit_mobile_tv);
        // The anchor gives the text link styling only; no movement method is set, so taps reach
        // `onClick`, which closes the screen.
        Spanned text = Html.fromHtml("<a href='Edit Mobile Number'>" + getResources().getString(R.string.edit_mobile_number) + "</a>");
        mEditMObileNUmberEt.setText(text);
        mEditMObileNUmberEt.setOnClickListener(this);

        findViewById(R.id.continue_tv).setOnClickListener(this);
        findViewById(R.id.resend_tv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_enter_otp;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.continue_tv:
                if (isValidData()) {
                    callForgotPassApi();
                }
                break;
            case R.id.edit_mobile_tv:
                // Finishing returns to the screen that launched this one, where the number can be
                // changed.
                finish();

                break;

            case R.id.resend_tv:
                callResendApi();
                break;
        }
    }

    /**
     * Only checks that the trimmed OTP is non-empty; length and digits are not checked.
     */
    private boolean isValidData() {

        String mOtp = mOtpEd.getText().toString().trim();
        return Utility.validateInputFields(mOtp, this, R.string.otp_required);
    }

    /**
     * call forgot password api
     */
    private void callForgotPassApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setUsername(mobileNumber);
            // The OTP is sent as typed, while the extra passed on to the reset screen is trimmed.
            inputBean.setOTP(mOtpEd.getText().toString());

            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // Unlike the resend request, activation also puts the username in the param block.
            paramBean.setUsername(mobileNumber);
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // Serialized before the secure block is attached, so the hash covers input and param
            // only; if hashing throws, the request is sent without a secure block.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiForgotPasswordActivation(requestBean);
            // Retrofit runs the call off the main thread and delivers these callbacks on the main
            // thread, so they can touch views directly.
            call.enqueue(new retrofit2.Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    CheckForUpdatesResponse body = response.body();
                    // "0" moves on to reset the password and "2040" means a wrong OTP. Any other
                    // code only hides the progress dialog; no answer shows an error.
                    if (body == null) {
                        mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.unknown_error_occurred)).build();
                    } else if (body.getStatus().getStatuscode().equals("0")) {
                        // Both the trimmed number and the OTP are forwarded, because the reset
                        // step needs both.
                        Intent intent = new Intent(EnterOtpActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("extra_mobile", mobileNumber.trim());
                        intent.putExtra("extra_otp", mOtpEd.getText().toString().trim());
                        startActivity(intent);
                        // Finishing means Back from the reset screen does not return to this OTP
                        // entry.
                        finish();
                    } else if (body.getStatus().getStatuscode().equals("2040")) {
                        Utility.showAlertDialog(EnterOtpActivity.this, getString(R.string.invalid_otp));
                    }

                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    // Network or parsing failures show the same message as an empty response body.
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.unknown_error_occurred)).build();
                }
            });

        } else {
            // Offline, no progress dialog is shown and no request is built.
            mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.no_internet_connction)).build();
        }
    }

    /**
     * call resend api
     */
    private void callResendApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            inputBean.setUsername(mobileNumber);
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // The resend param block carries only the timestamp.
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

            // Resend reuses the forgot-password endpoint, which issues a new OTP for the same
            // number.
            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiForgotPassword(requestBean);
            call.enqueue(new retrofit2.Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    // "0" means a new OTP was sent and "500" means the number was rejected. Other
                    // codes show nothing; no answer shows an error.
                    if (response.body() == null) {
                        mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.unknown_error_occurred)).build();
                    } else if (response.body().getStatus().getStatuscode().equals("0")) {
                        mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.otp_sent)).build();
                    } else if (response.body().getStatus().getStatuscode().equals("500")) {
                        mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.inavlid_mobile_number)).build();
                    }
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.unknown_error_occurred)).build();
                }
            });

        } else {
            mSnackBar = SnackBarBuilder.make(mOtpEd, getString(R.string.no_internet_connction)).build();
        }
    }
}
