/*
 * Collects a mobile number, email and password, validates them in a fixed order, and sends an
 * encrypted, HMAC-signed registration request through Retrofit. initUi loads the selected country
 * and language from shared preferences, and callSignupApi later relies on that country for the ISD
 * prefix and the country code. A tap on sign up runs isValidData and then callSignupApi. The
 * server's status code then decides between opening AccountActivationActivity, showing a
 * translated alert, or showing a generic snackbar. When activation returns success, this screen
 * passes RESULT_OK back to its caller and closes.
 */
package com.aldenor.ogplay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.databinding.ActivitySignupBinding;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.aldenor.ogplay.utility.security.SecurityConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class SignupActivity extends BaseActivity {

    /**
     * Static, so it outlives the instance; it is assigned only in showAlertDialogExit and holds
     * the dialog built last, which the Cancel listener dismisses through it.
     */
    private static AlertDialog mAlertDialog;
    TextView mSigninText;
    int selectedLanguage;
    /**
     * lang is the language code handed to uc.getString with the server's translations; countryId
     * is the preference value used to look up the selected country.
     */
    String countryId, lang;
    Country country;
    Gson gson;
    Utility uc;
    /**
     * Caller tag read from the launching intent; it is forwarded to activation only when
     * non-empty.
     */
    private String mFrom;


    //============================== Initialization Start ========================================

    @Override
    protected void initUi() {
        // The country is resolved from the id stored in preferences and is dereferenced here and
        // in callSignupApi, so a stored, resolvable country id is a precondition for opening this
        // screen.
        countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
        country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);


        setHeaderTitle(getResources().getString(R.string.sign_up_header));

        gson = new Gson();
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");

        // Only the stored value 1 selects English; every other value selects Arabic.
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }

        ((ActivitySignupBinding) viewDataBinding).countryCode.setText(country.getCountryisd());


        // A failure while reading the extra is ignored and leaves mFrom null, which later skips
        // forwarding it.
        try {
            mFrom = getIntent().getStringExtra("extra_intent_from");
        } catch (Exception e) { }

        ((ActivitySignupBinding)viewDataBinding).signUp.setOnClickListener(this);
        ((ActivitySignupBinding)viewDataBinding).signInTv.setOnClickListener(this);

        mSigninText = (TextView) findViewById(R.id.sign_in_tv);
        // The text is only styled as a link; taps are handled by the click listener set on
        // sign_in_tv above.
        Spanned text = Html.fromHtml("<a href='Sign In'>" + getResources().getString(R.string.haveansignin) + "</a>");
        mSigninText.setText(text);
    }


    @Override
    protected int getLayoutById() {
        return R.layout.activity_signup;
    }
    //============================== Initialization End ========================================

    //============================== Click Listeners Start ========================================
    @Override
    public void onClick(View view) {
        // The base class sees the click first. Sign up calls the API only when every validation
        // passes, and sign in just closes this screen, returning to whatever opened it.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.sign_up:
                if (isValidData()) {
                    callSignupApi();
                }
                break;
            case R.id.sign_in_tv:
                finish();
                break;
        }
    }

    //============================== Click Listeners End ========================================


    //============================== API Calling Methods Start ========================================

    private void callSignupApi() {

        // Without a connection no request is built and only a snackbar is shown.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);

            final NewRequestBean requestBean = new NewRequestBean();

            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            // The ISD code is prefixed with no separator: an ISD of 44 and typed digits 7000 give
            // 447000. The typed text is not trimmed here.
            String mobileNo = country.getCountryisd() + ((ActivitySignupBinding) viewDataBinding).mobileEd.getText().toString();
            inputBean.setMobileno(mobileNo);
            inputBean.setEmail(((ActivitySignupBinding) viewDataBinding).emailEd.getText().toString());

            // This is the raw field text; isValidData checked a trimmed copy, so any surrounding
            // spaces are encrypted as typed.
            final String plainPass = ((ActivitySignupBinding) viewDataBinding).passwordEd.getText().toString();
            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;
            String encryptedPass = "";

            // The UTF-8 password bytes are AES-encrypted with the master key and IV and then
            // hex-encoded; if any step throws, the initial value of encryptedPass is what gets
            // sent.
            try {
                byte[] textBytes = plainPass.getBytes("utf-8");
                byte[] encryptedBytes = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), textBytes);
                encryptedPass = AESEncrptDecrypt.bytesToHexString(encryptedBytes);

            } catch (Exception e) {
                e.printStackTrace();
            }

            inputBean.setPassword(encryptedPass);

            // These fields are not read from the form and are sent as constants.
            inputBean.setFirstname("");
            inputBean.setLastname("");
            inputBean.setFullname("");
            inputBean.setCountrycode(country.getCountrycode().toUpperCase());
            inputBean.setDateofbirth("01/01/2016");

            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // Local time with millisecond precision, in the form yyyy-MM-dd HH:mm:ss.SSS.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();

            // Serialized after input and param are set but while secure is still null; Gson skips
            // null fields by default, so the signed data covers exactly input and param. Any
            // change to those beans must happen before this line, or the data and hash will not
            // match them.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);

            // If the HMAC cannot be computed, secure is never set and the request goes out without
            // it.
            try {
                String securehash = AESEncrptDecrypt.getHmac(json);
                secureBean.setSecurehash(securehash);
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<LoginResponse> call = AppRetrofit.getInstance().getApiServices().apiRegister(requestBean);
            // Copied into a final local so the anonymous callback can capture it.
            final String finalEncryptedPass = encryptedPass;
            call.enqueue(new retrofit2.Callback<LoginResponse>() {

                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    showProgressDialog(false);
                    boolean isFailed = false;
                    if (response != null && response.body() != null) {
                        LoginResponse body = response.body();
                        // The encrypted password is saved for any non-null body, before the status
                        // code is checked, so it is stored even when the registration is rejected.
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_password", finalEncryptedPass);
                        // Status 0: the response entity goes to activation with its password
                        // replaced by the plain text typed here. Request code 2223 lets
                        // onActivityResult close this screen when activation returns RESULT_OK.
                        if (body.getStatus().getStatuscode().equals("0")) {
                            LoginResponse.ResponseEntity signupData = body.getResponse();

                            Intent intent = new Intent(getActivity(), AccountActivationActivity.class);

                            if (!TextUtils.isEmpty(mFrom)) {
                                intent.putExtra("extra_intent_from", mFrom);
                            }
                            signupData.setPassword(plainPass);
                            intent.putExtra("extra_intent_parcel", signupData);
                            startActivityForResult(intent, 2223);
                        } else if (body.getStatus().getStatuscode().equals("2000")) {
                            // For status 2000 the server's translations are serialized back to
                            // JSON so uc.getString can pick the text for lang; the exit dialog
                            // lets the user leave this screen, and the mobile field is cleared.
                            String tran = gson.toJson(body.getStatus().getTranslations());
                            showAlertDialogExit(SignupActivity.this, uc.getString(body.getStatus().getStatusdescription(), tran, lang));

                            ((ActivitySignupBinding)viewDataBinding).mobileEd.setText("");
                        } else if (body.getStatus().getStatuscode().equals("2020")) {
                            // Status 2020 shows a plain alert that keeps the screen open, and
                            // clears the email field instead.
                            String tran = gson.toJson(body.getStatus().getTranslations());
                            Utility.showAlertDialog(SignupActivity.this, uc.getString(body.getStatus().getStatusdescription(), tran, lang));

                            ((ActivitySignupBinding)viewDataBinding).emailEd.setText("");
                        } else {
                            // Any other status code ends in the generic error snackbar below, the
                            // same as a missing body.
                            isFailed = true;
                        }

                    } else {
                        isFailed = true;
                    }

                    if (isFailed) {
                        // The snackbar is anchored on firstNameEd on every error path of this
                        // method.
                        mSnackBar = SnackBarBuilder.make(((ActivitySignupBinding)viewDataBinding).firstNameEd, getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Transport or parsing failures hide the progress dialog and show the same
                    // generic error.
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(((ActivitySignupBinding)viewDataBinding).firstNameEd, getString(R.string.unknown_error_occurred)).build();
                }
            });
        } else {
            mSnackBar = SnackBarBuilder.make(((ActivitySignupBinding)viewDataBinding).firstNameEd, getString(R.string.no_internet_connction)).build();
        }
    }

    //============================== API Calling Methods End ========================================

    private boolean isValidData() {
        // Checks run in a fixed order and stop at the first failure, so only one message appears
        // at a time: mobile present, email present and well formed, mobile pattern, password
        // present and within length, the only_digit and only_character checks, confirmation
        // present and matching, mobile validity, then the password pattern.
        boolean flag;

        // Both passwords are trimmed before the length and matching checks.
        String mPassword = ((ActivitySignupBinding)viewDataBinding).passwordEd.getText().toString().trim();
        String confirmNewPass = ((EditText) this.findViewById(R.id.confirm_password_ed)).getText().toString().trim();
        PhoneNumberUtil.getInstance();

        // Computed up front but only consulted near the end, after all password checks have
        // passed.
        boolean isValidNumber = Utility.isValidMobile(((ActivitySignupBinding)viewDataBinding).mobileEd.getText().toString());
        String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
        CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);

        if (!(Utility.validateInputFields(((ActivitySignupBinding)viewDataBinding).mobileEd, this, R.string.mobile_required))) {
            flag = false;
        } else if (!(Utility.validateInputFields(((ActivitySignupBinding)viewDataBinding).emailEd, this, R.string.email_required))) {
            flag = false;
        } else if (!isEmailValid(((ActivitySignupBinding)viewDataBinding).emailEd.getText().toString().trim())) {
            Utility.showAlertDialog(this, getResources().getString(R.string.email_valid_required));
            flag = false;
        } else if (!(Utility.validateMobileRegex(((ActivitySignupBinding)viewDataBinding).mobileEd, this, R.string.mobile_valid_required))) {
            flag = false;
        }
        else if (!(Utility.validateInputFields(mPassword, this, R.string.password_required))) {
            flag = false;
        }
        else if (mPassword.length() < 6 || mPassword.length() > 15) {
            // Bounds are inclusive on the trimmed text: 5 characters fail, 6 and 15 pass, and 16
            // fail.
            Utility.showAlertDialog(this, getResources().getString(R.string.passwordlength));
            flag = false;
        }
        else if (!(Utility.validateOnlyDigit(((ActivitySignupBinding)viewDataBinding).passwordEd, this, R.string.only_digit))) {
            flag = false;
        }
        else if (!(Utility.validateOnlyCharacter(((ActivitySignupBinding)viewDataBinding).passwordEd, this, R.string.only_character))) {
            flag = false;
        }

        else if (!(Utility.validateInputFields(confirmNewPass, this, R.string.enter_confirm_pass))) {
            flag = false;
        } else if (!(Utility.validatePasswordSameFields(mPassword, confirmNewPass))) {
            Utility.showAlertDialog(getActivity(), getString(R.string.new_password_confirm_pass_same));
            flag = false;
        } else if (!isValidNumber) {
            Utility.showAlertDialog(getActivity(), getString(R.string.valid_mob_kuwait));
            flag = false;
        } else if (!(Utility.validatePasswordRegex(((ActivitySignupBinding)viewDataBinding).passwordEd, this, R.string.min_password_required))) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from activation (request 2223) propagates to the caller; any other result
        // leaves this screen open for another attempt.
        super.onActivityResult(requestCode, resultCode, data);
        /* Checking result is OK or not */
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2223:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    public void showAlertDialogExit(Context mContext, String Text) {
        // A null message is replaced by empty text.
        if (Text == null) {
            Text = "";
        }

        // Not cancelable, so the dialog closes only through its buttons: OK finishes this
        // activity, and Cancel only dismisses the dialog and keeps the form.
        mAlertDialog = new AlertDialog.Builder(mContext).setMessage(Text)
                .setTitle(mContext.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mAlertDialog.dismiss();
                    }
                })
                .create();

        mAlertDialog.show();
        mAlertDialog.show();
        // Dialog buttons exist only once the dialog has been shown, so the colour is applied after
        // show.
        Button nbutton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        nbutton.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
