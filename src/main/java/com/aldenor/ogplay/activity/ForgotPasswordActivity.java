/*
 * Lets a user ask for a password reset by mobile number. initUi shows the ISD code of the country
 * saved in preferences. Tapping continue runs isValidData and, if it passes, callForgotPassApi
 * sends a signed request with the number prefixed by that code. A success status opens the OTP
 * entry screen with the full number, and the other outcomes show a message.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {
    TextView countrycode;
    String countryId;
    Country country;
    private EditText mUserNameEd;


    @Override
    protected void initUi() {

        //Toolbar
        setHeaderTitle(getResources().getString(R.string.forgot_password));
        // The country is looked up by the id stored under prefs_country_id; its ISD code is shown
        // beside the input and later prefixed to the number.
        countrycode = (TextView) findViewById(R.id.countryCode);
        countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
        country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
        countrycode.setText(country.getCountryisd());

        setCrossVisibility(View.GONE);

        mUserNameEd = (EditText) findViewById(R.id.email_ed);

        // The activity itself is the click listener, so taps reach onClick below.
        findViewById(R.id.continue_tv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; only continue_tv is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.continue_tv:
                if (isValidData())
                    callForgotPassApi();
                break;
        }
    }

    /**
     * Returns true only when three checks pass in order: the trimmed text is non-empty, matches
     * the mobile regex, and passes Utility.isValidMobile. The first two report through their
     * Utility helpers with the given string ids; only a failure of the last shows an alert from
     * here.
     */
    private boolean isValidData() {
        boolean isValid = false;
        PhoneNumberUtil.getInstance();
        // Computed up front on the trimmed text but consulted only after the other two checks
        // pass.
        boolean isValidNumber = Utility.isValidMobile(mUserNameEd.getText().toString().trim());

        String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
        CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);

        if (Utility.validateInputFields(mUserNameEd.getText().toString().trim(), ForgotPasswordActivity.this, R.string.mobile_required)) {
            if (Utility.validateMobileRegex(mUserNameEd, ForgotPasswordActivity.this, R.string.mobile_valid_required)) {
                if (!isValidNumber)

                    Utility.showAlertDialog(getActivity(), getString(R.string.valid_mob_kuwait));
                else {
                    isValid = true;
                }
            }
        }

        return isValid;
    }


    /**
     * Builds and sends the signed forgot-password request; without a network only a snackbar is
     * shown and no progress dialog opens.
     */
    private void callForgotPassApi() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            Utility.hideKeyboard(getActivity(), mUserNameEd);
            // Final so the response callback can read the username and pass it on to the OTP
            // screen.
            final NewRequestBean requestBean = new NewRequestBean();
            final NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            // The username is the ISD code followed by the text as typed, e.g. code "965" and
            // "50001234" give "96550001234".
            inputBean.setUsername(country.getCountryisd() + mUserNameEd.getText().toString());
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The HMAC is taken over the JSON of input and param before the secure part is
            // attached; if hashing throws, the request is sent without a secure part.
            String dataString = new Gson().toJson(requestBean);
            secureBean.setData(dataString);
            try {
                String securehash = AESEncrptDecrypt.getHmac(dataString);
                secureBean.setSecurehash(securehash);
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiForgotPassword(requestBean);
            call.enqueue(new retrofit2.Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    // Status "0" opens OTP entry and "500" reports an invalid number. Any other
                    // status closes the dialog and shows nothing; no answer shows an error.
                    if (response.body() == null) {
                        mSnackBar = SnackBarBuilder.make(mUserNameEd, getString(R.string.unknown_error_occurred)).build();
                    } else if (response.body().getStatus().getStatuscode().equals("0")) {
                        Intent intent = new Intent(ForgotPasswordActivity.this, EnterOtpActivity.class);
                        // EnterOtpActivity receives the full prefixed number under extra_mobile.
                        intent.putExtra("extra_mobile", inputBean.getUsername());
                        startActivity(intent);
                    } else {
                        if (response.body().getStatus().getStatuscode().equals("500")) {
                            mSnackBar = SnackBarBuilder.make(mUserNameEd, getString(R.string.inavlid_mobile_number)).build();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mUserNameEd, getString(R.string.unknown_error_occurred)).build();
                }
            });
        } else {
            mSnackBar = SnackBarBuilder.make(mUserNameEd, getString(R.string.no_internet_connction)).build();
        }
    }

}
