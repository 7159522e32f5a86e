/*
 * Lets the user change their password. The three fields are checked locally in a fixed order, and
 * the first failed check shows its own message and stops. The request sends the stored mobile
 * number, the old and new passwords encrypted with the shared master key and IV as hex, and the
 * previously stored encrypted password as a credential. The request is signed with an HMAC over
 * its JSON. Status "0" saves the new encrypted password and closes the screen through a dialog.
 * Status "1040" shows the server's translated message and clears the old-password field. Any other
 * outcome shows a generic error snackbar.
 */
package com.aldenor.ogplay.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.aldenor.ogplay.utility.security.SecurityConstants;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Language code passed to the translation lookup for server status messages.
     */
    String lang;
    int selectedLanguage;
    private AlertDialog mAlertDialog;
    private View updateTv;
    Gson gson;
    Utility uc;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        setHeaderTitle(getResources().getString(R.string.title_activity_change_password));
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");
        // Only the stored value 1 maps to "en"; every other value, including 0 when nothing is
        // stored, maps to "ar".
        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }

        updateTv = findViewById(R.id.update_tv);
        updateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base class first, then handles the update button here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_tv:
                if (isValidData()) {
                    callChangePassApi();
                }
                break;

            default:
                break;
        }
    }

    private boolean isValidData() {
        // All three values are trimmed, so leading or trailing spaces never count toward length or
        // matching.
        final String oldPass = ((EditText) findViewById(R.id.old_password_ed)).getText().toString().trim();
        final String newPass = ((EditText) findViewById(R.id.new_password_ed)).getText().toString().trim();
        final String confirmNewPass = ((EditText) findViewById(R.id.confirm_password_ed)).getText().toString().trim();

        if (!Utility.validateInputFields(oldPass, this, R.string.enter_old_pass)) {
            return false;
        }
        if (!Utility.validateInputFields(newPass, this, R.string.enter_new_pass)) {
            return false;
        }
        // The length must be between 6 and 15 characters inclusive; for example, 5 or 16
        // characters show the length alert and stop.
        if (newPass.length() < 6 || newPass.length() > 15) {
            Utility.showAlertDialog(this, getResources().getString(R.string.passwordlength));
            return false;
        }
        if (!Utility.validateOnlyDigitNew(newPass, this, R.string.only_digit)) {
            return false;
        }
        if (!Utility.validateOnlyCharacterNew(newPass, this, R.string.only_character)) {
            return false;
        }
        if (!Utility.validateInputFields(confirmNewPass, this, R.string.enter_confirm_pass)) {
            return false;
        }
        // Match check between the new password and its confirmation, run only after every
        // single-field check has passed.
        if (!Utility.validatePasswordSameFields(newPass, confirmNewPass)) {
            Utility.showAlertDialog(getActivity(), getString(R.string.new_password_confirm_pass_same));
            return false;
        }
        // The final regex check reads the new-password field again instead of using the trimmed
        // copy.
        return Utility.validatePasswordRegex((EditText) findViewById(R.id.new_password_ed), this, R.string.min_password_required);
    }

    private void callChangePassApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            // The stored mobile number is both the input mobile and the param username.
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            final NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setMobile(mOldMobileNum);
            String encrypted = "";
            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;
            try {
                byte[] textBytes = ((EditText) findViewById(R.id.new_password_ed)).getText().toString().trim().getBytes("utf-8");
                // The IV and key strings are turned into bytes with the platform default charset,
                // while the password is encoded as UTF-8.
                byte[] pData = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), textBytes);
                encrypted = AESEncrptDecrypt.bytesToHexString(pData);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            inputBean.setNpassword(encrypted);
            // Encrypted new password, stored locally once the change succeeds
            final String finalEncrypted = encrypted;
            // The same variable is reused for the old password, which is why the new password's
            // ciphertext was copied into a final local first.
            try {
                byte[] textBytes = ((EditText) findViewById(R.id.old_password_ed)).getText().toString().trim().getBytes("utf-8");
                byte[] pData = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), textBytes);
                encrypted = AESEncrptDecrypt.bytesToHexString(pData);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            inputBean.setPassword(encrypted);
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            // The param block carries the encrypted password saved in preferences, not the value
            // typed in the old-password field.
            String oldEncryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            paramBean.setPassword(oldEncryptedPass);
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secure = new NewRequestBean.SecureBean();
            // As in the other requests, the HMAC is computed over the JSON before the secure block
            // is set on the request.
            String jsonData = new Gson().toJson(requestBean);
            secure.setData(jsonData);
            try {
                secure.setSecurehash(AESEncrptDecrypt.getHmac(jsonData));
                requestBean.setSecure(secure);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            final Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiChangePassword(requestBean);
            call.enqueue(new retrofit2.Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    boolean isSuccess = false;
                    if (response != null && response.body() != null) {
                        CheckForUpdatesResponse responseModel = response.body();
                        // The status code is compared as a string; "0" is the only code that
                        // overwrites the stored password.
                        if (responseModel.getStatus().getStatuscode().equals("0")) {
                            isSuccess = true;
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_password", finalEncrypted);
                            showSuccessAlertDialog();
                        } else if (responseModel.getStatus().getStatuscode().equals("1040")) {
                            // Marked as handled so the generic error snackbar is not also shown.
                            // Clearing the old-password field asks the user to type it again.
                            isSuccess = true;
                            String tran = gson.toJson(responseModel.getStatus().getTranslations());
                            Utility.showAlertDialog(ChangePasswordActivity.this, uc.getString(responseModel.getStatus().getStatusdescription(), tran, lang));
                            ((EditText) findViewById(R.id.old_password_ed)).setText("");
                        }
                    }

                    // Reached for a null body and for any status other than "0" or "1040".
                    if (!isSuccess) {
                        mSnackBar = SnackBarBuilder.make(updateTv, getString(R.string.unknown_error_occurred)).build();
                    }
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable e) {
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(updateTv, getString(R.string.unknown_error_occurred)).build();
                }
            });
        } else {
            mSnackBar = SnackBarBuilder.make(updateTv, getString(R.string.no_internet_connction)).build();
        }
    }


    public void showSuccessAlertDialog() {
        // Not cancelable, so the user can only leave through OK, which also finishes the activity.
        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.password_updated))
                .setTitle(getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();

                        finish();
                    }
                }).create();
        mAlertDialog.show();
        mAlertDialog.show();
        // The positive button exists only after the dialog has been shown, so its colour is set
        // after show().
        final Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
