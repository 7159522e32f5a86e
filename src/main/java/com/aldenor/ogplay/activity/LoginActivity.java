/*
 * Signs a user in with a mobile number and password, then routes them according to the server's
 * status code. initUi loads the saved country and language and wires the click listeners, so it
 * has to run before any login call uses country, gson, uc or lang. onClick either opens sign-up or
 * forgot-password, closes to Home, or validates input and calls callLoginApi. That method builds a
 * request holding the country-prefixed username, the password encrypted to hex, a timestamp and an
 * HMAC of the JSON, and sends it asynchronously. The callback saves profile fields in shared
 * preferences and then opens Home or the account activation screen, or just closes this screen.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.databinding.ActivityLoginBinding;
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
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private EditText mUserNameEd;
    private EditText mPasswordEd;
    private TextView mForgotPassword;
    /**
     * Name of the screen that opened login; it is passed on to sign-up and activation, and it is
     * compared with ProfileFragment's simple name to choose where to go after a verified login.
     */
    private String mFrom;
    TextView mSignupText;
    ImageView cross_iv;
    LinearLayout lineatSignup;
    /**
     * Stored language flag: 1 maps lang to "en" and any other value maps it to "ar".
     */
    int selectedLanguage;

    /**
     * lang picks which translation uc.getString returns for server status messages.
     */
    String lang, countryId;
    /**
     * Loaded once in initUi; its ISD code is shown beside the input and prefixed to the username
     * sent to the server.
     */
    Country country;
    Gson gson;
    Utility uc;

    @Override
    protected void initUi() {


        countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
        // The result is dereferenced on the next line, so a country matching the stored id must
        // exist before this screen opens.
        country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
        ((ActivityLoginBinding) viewDataBinding).countryCode.setText(country.getCountryisd());

        gson = new Gson();
        uc = new Utility();

        setHeaderTitle(getResources().getString(R.string.sign_in_header));
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");
        if(selectedLanguage==1){
            lang="en";
        } else {
            lang="ar";
        }
        // getStringExtra returns null when the extra is absent; later checks use
        // TextUtils.isEmpty, so a null mFrom simply skips the origin-specific handling.
        try {
            mFrom = getIntent().getStringExtra("extra_intent_from");
        } catch (Exception e) {

        }

        ((ActivityLoginBinding) viewDataBinding).signUp.setOnClickListener(this);
        findViewById(R.id.cross_iv).setOnClickListener(this);
        ((ActivityLoginBinding) viewDataBinding).signIn.setOnClickListener(this);
        ((ActivityLoginBinding) viewDataBinding).crossNameIv.setVisibility(View.GONE);
        ((ActivityLoginBinding) viewDataBinding).crossNameIv.setOnClickListener(this);
        ((ActivityLoginBinding) viewDataBinding).forgetPassTv.setOnClickListener(this);

        mUserNameEd = (EditText) findViewById(R.id.user_name_ed);

        // Shows the clear-name button only while the username field has text.
        mUserNameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(mUserNameEd.getText().toString().isEmpty()){
                    ((ActivityLoginBinding) viewDataBinding).crossNameIv.setVisibility(View.GONE);
                }else {
                    ((ActivityLoginBinding) viewDataBinding).crossNameIv.setVisibility(View.VISIBLE);
                }
            }
        });
        mPasswordEd = (EditText) findViewById(R.id.password_ed);

        mForgotPassword = (TextView) findViewById(R.id.forget_pass_tv);
        // Wraps the localized label in an anchor so it renders with link styling; the tap itself
        // is handled by the forget_pass_tv case in onClick.
        Spanned text = Html.fromHtml("<a href='Forgot Password?'>" + getResources().getString(R.string.forget_password) + "</a>");
        mForgotPassword.setText(text);

        lineatSignup = (LinearLayout) findViewById(R.id.signup_layout);
        // This layout and the sign_up button share one case in onClick, so both open sign-up.
        lineatSignup.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sign_up:
            // Falls through from sign_up, so both views start the same sign-up flow.
            case R.id.signup_layout:
                Intent intent = new Intent(this, SignupActivity.class);
                if (!TextUtils.isEmpty(mFrom)) {
                    intent.putExtra("extra_intent_from", mFrom);
                }
                // Request code 2213 is matched in onActivityResult, where a successful sign-up
                // also closes this screen with RESULT_OK.
                startActivityForResult(intent, 2213);
                break;
            case R.id.cross_iv:
                Intent intent2 = new Intent(this, HomeActivity.class);
                // Starts Home as a fresh task with the back stack cleared, so closing login leaves
                // no earlier screens behind it.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                finish();
                break;
            case R.id.sign_in:
                // The login request is sent only after every check in isValidData passes.
                if (isValidData()) {
                    callLoginApi();
                }
                break;
            case R.id.cross_name_iv:
                ((ActivityLoginBinding) viewDataBinding).userNameEd.setText("");
                break;
            case R.id.forget_pass_tv:
                Intent intent1 = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }


    /**
     * Builds and sends the login request, then handles the reply on the Retrofit callback. When
     * there is no network it shows a snackbar and sends nothing.
     */
    private void callLoginApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);

            Utility.hideKeyboard(getActivity(), mUserNameEd);
            NewRequestBean newRequestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            // Plain concatenation with no separator: an ISD of "965" and a typed "50012345" give
            // the username "96550012345".
            inputBean.setUsername(country.getCountryisd() + mUserNameEd.getText().toString());

            String password = mPasswordEd.getText().toString();
            String strKey = SecurityConstants.MASTER_KEY;
            String strIV = SecurityConstants.MASTER_IV;
            String encryptedPass = "";
            // If encryption throws, encryptedPass stays as the empty string and the request is
            // still sent with it.
            try {
                byte[] textBytes = password.getBytes("utf-8");
                byte[] encryptedBytes = AESEncrptDecrypt.encrypt(strIV.getBytes(), strKey.getBytes(),
                        textBytes);
                // The server gets the ciphertext as a hex string, and the same hex value is later
                // saved locally on success.
                encryptedPass = AESEncrptDecrypt.bytesToHexString(encryptedBytes);

            } catch (Exception e) {
                e.printStackTrace();
            }
            inputBean.setPassword(encryptedPass);
            newRequestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm:ss.SSS"));

            newRequestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // Serialised before secure is attached, so the data field and the HMAC cover only
            // input and param, not the secure block.
            String jsonString = new Gson().toJson(newRequestBean);
            secureBean.setData(jsonString);
            try {
                // If HMAC generation throws, setSecure is never called and the request goes out
                // without a secure block.
                String securehash = AESEncrptDecrypt.getHmac(jsonString);
                secureBean.setSecurehash(securehash);
                newRequestBean.setSecure(secureBean);

            } catch (Exception e) {
                e.printStackTrace();

            }

            Call<LoginResponse> loginRequestCall = AppRetrofit.getInstance().getApiServices().apiLogin(newRequestBean);
            // Effectively final copy so the anonymous callback can capture the encrypted password.
            String finalEncryptedPass = encryptedPass;
            loginRequestCall.enqueue(new retrofit2.Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The progress dialog is dismissed first on every response path.
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;
                    if (response != null && response.body() != null) {
                        LoginResponse mLoginResponseBean = response.body();
                        // Status code "0" is success; "3020" and "2090" have their own branches
                        // and anything else shows the server's description.
                        String status = mLoginResponseBean.getStatus().getStatuscode();
                        if (status.equals("0")) {

                            LoginResponse.ResponseEntity mEntity = mLoginResponseBean.getResponse();
                            // save password in local
                            Utility.putStringValueInSharedPreference(LoginActivity.this.getActivity(),
                                    "prefs_password",
                                    finalEncryptedPass);
                            // Only "True", compared without case, counts as verified; any other
                            // value sends the user to account activation instead.
                            if (mEntity.getIsmobileverified().equalsIgnoreCase("True")) {
                                Utility.putStringValueInSharedPreference(LoginActivity.this.getActivity(),
                                        "prefs_email", mEntity.getEmail());
                                Utility.putStringValueInSharedPreference(LoginActivity.this.getActivity(),
                                        "prefs_mobile", mEntity.getMobile());
                                // The numeric user id is turned into a string by concatenating it
                                // with "".
                                Utility.putStringValueInSharedPreference(LoginActivity.this.getActivity(),
                                        "prefs_user_id", "" + mEntity.getUserid());
                                Utility.putStringValueInSharedPreference(LoginActivity.this.getActivity(),
                                        "prefs_first_name", mEntity.getFullname());
                                Utility.putStringValueInSharedPreference(LoginActivity.this.getActivity(),
                                        "prefs_last_name", mEntity.getFullname());


                                // With an empty mFrom nothing navigates, and login stays open
                                // after the preferences are saved.
                                if (!TextUtils.isEmpty(mFrom)) {
                                    // Coming from the profile screen, Home is restarted as a fresh
                                    // task carrying the user entity; from any other origin this
                                    // screen just finishes.
                                    if (mFrom.equals(ProfileFragment.class.getSimpleName())) {
                                        Intent intent = new Intent(LoginActivity.this.getActivity(), HomeActivity.class);
                                        intent.putExtra("extra_intent_from", mFrom);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("extra_intent_parcel", mEntity);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        finish();
                                    }
                                }
                            } else {
                                Intent intent = new Intent(LoginActivity.this.getActivity(),
                                        AccountActivationActivity.class);
                                if (!TextUtils.isEmpty(mFrom)) {
                                    intent.putExtra("extra_intent_from", mFrom);
                                }

                                // The activation screen gets the plaintext password typed here,
                                // set on the entity that travels as a parcel.
                                mEntity.setPassword(password);
                                intent.putExtra("extra_intent_parcel", mEntity);
                                startActivity(intent);
                            }
                        } else if (status.equalsIgnoreCase("3020")) {
                            // save password in local
                            Utility.putStringValueInSharedPreference(LoginActivity.this.getActivity(),
                                    "prefs_password",
                                    finalEncryptedPass);
                            // Status "3020" takes the same path as an unverified login: it saves
                            // the encrypted password and opens activation with the entity.
                            LoginResponse.ResponseEntity mEntity = mLoginResponseBean.getResponse();
                            Intent intent = new Intent(LoginActivity.this.getActivity(),
                                    AccountActivationActivity.class);
                            if (!TextUtils.isEmpty(mFrom)) {
                                intent.putExtra("extra_intent_from", mFrom);
                            }

                            mEntity.setPassword(password);
                            intent.putExtra("extra_intent_parcel", mEntity);
                            startActivity(intent);
                        } else if (status.equalsIgnoreCase("2090")) {
                            // The status translations are serialised to JSON so uc.getString can
                            // choose the description for lang; the final else branch does the
                            // same.
                            String TranslationS = gson.toJson(mLoginResponseBean.getStatus().getTranslations());
                            Utility.showAlertDialog(LoginActivity.this,uc.getString(mLoginResponseBean.getStatus().getStatusdescription(),TranslationS,lang));
                        }
                        else {
                            String TranslationS = gson.toJson(mLoginResponseBean.getStatus().getTranslations());
                            Utility.showAlertDialog(LoginActivity.this,uc.getString(mLoginResponseBean.getStatus().getStatusdescription(),TranslationS,lang));
                        }
                    } else {
                        // A null response or body gives the generic unknown-error snackbar below
                        // instead of a dialog.
                        showUnknownErrorOccurDialog = true;
                    }
                    if (showUnknownErrorOccurDialog) {
                        mSnackBar = SnackBarBuilder.make(mUserNameEd, getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // A transport failure only dismisses the progress dialog; no message is shown.
                    showProgressDialog(false);
                }
            });
        } else {
            mSnackBar = SnackBarBuilder.make(mUserNameEd, getString(R.string.no_internet_connction)).build();
        }
    }
    /**
     * Runs the checks in order and stops at the first failure: username required, mobile format,
     * number validity for the country, password required, password rule. The Utility validators
     * receive the message resource for their check.
     */
    private boolean isValidData() {
        PhoneNumberUtil.getInstance();
        // Computed before the chain runs, so it is evaluated even when an earlier check fails.
        boolean isValidMobileNo = Utility.isValidMobile(mUserNameEd.getText().toString().trim());
        String countryId = Utility.getStringSharedPreference(getActivity(),"prefs_country_id");
        // A local copy that shadows the field; it is used only to put the country name into the
        // invalid-number message.
        Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
        String mUserName = mUserNameEd.getText().toString().trim();
        // Validation uses trimmed text, while callLoginApi reads the raw field text.
        String mPassword = mPasswordEd.getText().toString().trim();

        if (!Utility.validateInputFields(mUserName, this, R.string.mobile_required)) {
            return false;
        } else if (!Utility.validateMobileRegex(mUserNameEd, this, R.string.mobile_valid_required)) {
            return false;
        } else if (!isValidMobileNo ) {
            // The message joins the localized prefix, the country name and the localized suffix
            // with single spaces.
            Utility.showAlertDialog(getActivity(),getString(R.string.mobile_num_not_valid)+" "+country.getCountryname()+" "+getString(R.string.lbl_number));
            return false;
        } else if (!Utility.validateInputFields(mPassword, this, R.string.password_required)) {
            return false;
        } else if (!Utility.validatePasswordRegex(((ActivityLoginBinding) viewDataBinding).passwordEd, this, R.string.min_password_required)) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_login;

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Home is restarted as a fresh task, as in the cross_iv
        // case.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled sign-up leaves login open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // returning successfully from sign-up
                case 2213:
                    // Passes the sign-up success on to whoever started login, then closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }

    }


}
