/*
 * Lets a signed-in user replace their mobile number: the screen shows the ISD code of the stored
 * country, checks the typed number, then asks for the password in a popup before sending the
 * change request. The password is AES-encrypted and hex-encoded, then sent with the new full
 * number and the old stored number in a request bean whose JSON is signed with an HMAC. On status
 * "0" it opens EditProfileActivateMobileActivity with request code 223, and a RESULT_OK for that
 * code finishes this screen with RESULT_OK too. Status "5045" blanks the stored user fields and
 * shows a dialog that restarts at HomeActivity; any other status shows the server's translated
 * message.
 */
package com.aldenor.ogplay.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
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
import com.aldenor.ogplay.utility.security.SecurityConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMobileNumberActivity extends BaseActivity {
    /**
     * Holds only the local part of the number; the country's ISD code is prefixed when the request
     * is built.
     */
    private EditText mMobileNumEd;
    /**
     * A new password popup is built on each valid Continue tap, and this field is overwritten each
     * time; the success runnable dismisses whichever popup the field holds when it runs.
     */
    Dialog dialog;
    Button ok, cancel;
    EditText edtPass;
    Utility uc;
    Gson gson;
    /**
     * Language code handed to Utility.getString to pick the translated status text: "en" when the
     * stored selectedLanguage is 1, "ar" for any other value, including an unset one.
     */
    String lang;
    int selectedLanguage;
    String countryId;
    Country country;
    /**
     * Static, so it is shared by every call of showAlertDialogSignout; the OK listener dismisses
     * whatever dialog this field holds when the button is pressed.
     */
    private static AlertDialog mAlertDialog;
    TextView tittle, code;

    /**
     * Expects CountryDao to return a country for the stored id, because getCountryisd is called on
     * it without a null check a few lines below.
     */
    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
        country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
        setHeaderTitle(getResources().getString(R.string.edit_mobile_number));
        //Selected Language
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");
        // Example: a stored value of 1 gives "en", while 2 or 0 gives "ar".
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }
        code = (TextView) findViewById(R.id.countryCode);
        code.setText(country.getCountryisd());
        mMobileNumEd = (EditText) findViewById(R.id.mobile_ed);
        // Only the Continue view is wired to this activity as its click listener, and onClick acts
        // on that id alone.
        findViewById(R.id.continue_tv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_edit_mobile_number;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any other id falls through the switch, so only the super call acts on it.
        switch (v.getId()) {
            case R.id.continue_tv:
                // The password popup appears only after every check in isValidData passes.
                if (isValidData()) {
                    dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.enter_password_popup);
                    // The window background is made transparent, so only the popup layout's own
                    // drawing shows around its content.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    tittle = (TextView) dialog.findViewById(R.id.text);
                    tittle.setText(getResources().getString(R.string.pass));
                    edtPass = (EditText) dialog.findViewById(R.id.password);
                    cancel = (Button) dialog.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ok = (Button) dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty password shows a toast and keeps the popup open; a
                            // non-empty one starts the request, and any exception thrown while
                            // building it is printed and the popup stays open.
                            if (edtPass.getText().toString().isEmpty()) {
                                Toast.makeText(EditMobileNumberActivity.this, getResources().getString(R.string.validpass), Toast.LENGTH_LONG).show();
                            } else {
                                try{
                                    callChangeMobileApi(edtPass.getText().toString());
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                    });

                    dialog.show();
                }
                break;
        }
    }

    /**
     * The two Utility validators run first, in order: required, then regex. The result of
     * isValidMobile only matters once both have passed. Example: text that passes both validators
     * but fails isValidMobile shows the alert and returns false.
     */
    private boolean isValidData() {
        boolean flag = false;
        PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
        // Computed on the trimmed text before any other check, although it is read only inside the
        // nested branch.
        boolean isvalid = Utility.isValidMobile(mMobileNumEd.getText().toString().trim());
        String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");

        Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);

        if (Utility.validateInputFields(mMobileNumEd, this, R.string.mobile_required)
                && Utility.validateMobileRegex(mMobileNumEd, this, R.string.mobile_valid_required)) {
            if (!isvalid) {
                Utility.showAlertDialog(getActivity(), getString(R.string.valid_mob_kuwait));
            } else {
                flag = true;
            }
        }


        return flag;
    }

    /**
     * Offline, only a snackbar is shown and no request is built. Online, the progress dialog stays
     * up until one of the Retrofit callbacks hides it.
     */
    private void callChangeMobileApi(final String password) {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean bean = new NewRequestBean();
            final NewRequestBean.InputBean input = new NewRequestBean.InputBean();

            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");

            Country country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            // The full new number is the ISD code followed by the field text. Example: an ISD of
            // "965" and typed "55512345" give "96555512345".
            input.setNewmobilenumber(country.getCountryisd() + mMobileNumEd.getText().toString());
            String pass = password;
            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;
            String encrMasterPass = "";
            try {
                // The password is taken as UTF-8 bytes, but the key and IV strings use the
                // platform default charset. The cipher output is hex-encoded. If any step throws,
                // encrMasterPass stays "" and the request is still sent with that value.
                byte[] plainText = pass.getBytes("utf-8");
                byte[] newText = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), plainText);
                encrMasterPass = AESEncrptDecrypt.bytesToHexString(newText);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same encrypted value goes into both the input and the param sections.
            input.setPassword(encrMasterPass);
            bean.setInput(input);

            final NewRequestBean.ParamBean param = new NewRequestBean.ParamBean();
            // Timestamp in local time, with milliseconds.
            param.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // The username is the number stored before this change, so the request names the
            // account by its old mobile.
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            param.setUsername(mOldMobileNum);
            param.setPassword(encrMasterPass);
            bean.setParam(param);

            NewRequestBean.SecureBean secure = new NewRequestBean.SecureBean();
            // Serialised before the secure section is attached, so the JSON holds only input and
            // param. The HMAC is computed over exactly that string. If getHmac throws, setSecure
            // is never reached and the bean is sent without a secure section.
            String jsonInString = new Gson().toJson(bean);
            secure.setData(jsonInString);
            try {
                String getSecureHash = AESEncrptDecrypt.getHmac(jsonInString);
                secure.setSecurehash(getSecureHash);
                bean.setSecure(secure);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<LoginResponse> call = AppRetrofit.getInstance().getApiServices().apiChangeMobileNumber(bean);
            // Retrofit on Android delivers both callbacks on the main thread, so the UI calls
            // inside them are made from that thread.
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The progress dialog is hidden first in every outcome.
                    showProgressDialog(false);
                    boolean isInternalError = false;
                    if (response != null) {
                        try {
                            // A missing body or status makes the status call throw. The catch then
                            // marks it as an internal error, so the generic snackbar is shown
                            // instead of a dialog.
                            final LoginResponse signUpResponse = response.body();
                            if (signUpResponse.getStatus().getStatuscode().equals("0")) {
                                // The Handler is created in the main-thread callback, so the
                                // runnable also runs there, 1000 ms later.
                                Handler handler = new Handler();
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                        Intent i = new Intent(getActivity(), EditProfileActivateMobileActivity.class);
                                        // The activation screen receives a parcel holding only the
                                        // new full number and the appuserid returned by the
                                        // server, under "extra_intent_parcel".
                                        LoginResponse.ResponseEntity signupData = new LoginResponse.ResponseEntity();
                                        signupData.setMobile(input.getNewmobilenumber());
                                        signupData.setAppuserid(signUpResponse.getResponse().getAppuserid());
                                        i.putExtra("extra_intent_parcel", signupData);
                                        // Request code 223 is matched in onActivityResult, so
                                        // changing one requires changing the other.
                                        startActivityForResult(i, 223);
                                    }
                                };
                                handler.postDelayed(r, 1000);


                            } else if (signUpResponse.getStatus().getStatuscode().equals("5045")) {
                                signout(EditMobileNumberActivity.this);
                                // The translations are passed as JSON text, together with the
                                // status description and lang, so that Utility.getString can
                                // choose the message.
                                String message = gson.toJson(signUpResponse.getStatus().getTranslations());
                                showAlertDialogSignout(EditMobileNumberActivity.this,uc.getString(signUpResponse.getStatus().getStatusdescription(), message, lang));
                            } else {
                                String message = gson.toJson(signUpResponse.getStatus().getTranslations());
                                Utility.showAlertDialog(EditMobileNumberActivity.this, uc.getString(signUpResponse.getStatus().getStatusdescription(), message, lang));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isInternalError = true;

                        }
                    } else {
                        isInternalError = true;
                    }
                    //Missing or unreadable response
                    if (isInternalError) {
                        mSnackBar = SnackBarBuilder.make(mMobileNumEd, getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mMobileNumEd, getString(R.string.unknown_error_occurred)).build();

                }

            });

        } else {
            mSnackBar = SnackBarBuilder.make(mMobileNumEd, getString(R.string.no_internet_connction)).build();
        }
    }

    /**
     * Only RESULT_OK for request 223 closes this screen, passing RESULT_OK up to its caller; a
     * cancelled activation leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 223:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Only the user id, first name, last name and mobile end up as "". The GCM id, country,
     * operator and secure key are read first and written back unchanged.
     */
    public static void signout(Context mContext) {
        String secureKey = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
        String gcmId = Utility.getStringSharedPreference(mContext, "prefs_gcm");

        String countryName = Utility.getStringSharedPreference(mContext, "prefs_country_name");
        String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");
        String operatorName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
        String operatorId = Utility.getStringSharedPreference(mContext, "prefs_operator_id");

        Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");
        Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", gcmId);

        Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", countryId);
        Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", countryName);
        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_id", operatorId);
        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", operatorName);
        Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", secureKey);
    }

    /**
     * A null message becomes "". The dialog cannot be cancelled, so OK is the only way out. OK
     * blanks the same user fields as signout, then opens HomeActivity with NEW_TASK and
     * CLEAR_TASK, which replaces the whole back stack.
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
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mAlertDialog.dismiss();
                        String secureKey = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
                        String gcmId = Utility.getStringSharedPreference(mContext, "prefs_gcm");

                        String countryName = Utility.getStringSharedPreference(mContext, "prefs_country_name");
                        String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");
                        String operatorName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
                        String operatorId = Utility.getStringSharedPreference(mContext, "prefs_operator_id");

                        Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", gcmId);

                        Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", countryId);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", countryName);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_id", operatorId);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", operatorName);
                        Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", secureKey);
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);

                    }
                })
                .create();
        mAlertDialog.show();
        // An AlertDialog's buttons exist only once it is shown, so the positive button is coloured
        // after show.
        Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

    }



}
