/*
 * Lets a user who arrives with a mobile number and OTP in the launching intent choose a new
 * password. initUi reads those extras and wires the continue button; onClick runs isValidData and
 * calls callResetPassApi only when it passes. The request carries the number, the OTP and the new
 * password, AES-encrypted and hex-encoded, along with a timestamp and an HMAC of the JSON, and
 * Retrofit sends it asynchronously. A zero status code opens a non-cancelable dialog whose OK
 * button closes the activity, and any other outcome shows a snackbar.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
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
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends BaseActivity {


    /**
     * Static, so every instance of this activity shares it; the OK listener reads it back to
     * dismiss the dialog.
     */
    private static AlertDialog mAlertDialog;
    /**
     * These start as empty strings, but getStringExtra returns null for a missing extra, so after
     * initUi either one may be null.
     */
    String mobileNumber = "", otp = "";
    EditText mNewPasswordEd, mConfirmPasswordEd;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initUi() {
        setHeaderTitle(getString(R.string.new_password));
        mNewPasswordEd = (EditText) findViewById(R.id.password_ed);
        mConfirmPasswordEd = (EditText)findViewById(R.id.confirm_password_ed);
        try {
            // The keys must match the ones the launching screen puts. A missing key gives null,
            // not an exception.
            mobileNumber = getIntent().getStringExtra("extra_mobile");
            otp = getIntent().getStringExtra("extra_otp");
        } catch (Exception ignored) {
        }
        findViewById(R.id.continue_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.continue_tv:
                if (isValidData()) {
                    callResetPassApi();
                }
                break;
        }
    }

    /**
     * Runs the checks as nested gates, so the first one that fails stops the rest, and the method
     * returns true only when every gate passes.
     */
    private boolean isValidData() {
        boolean valid = false;
        String newPass = mNewPasswordEd.getText().toString().trim();
        String confirmNewPass = mConfirmPasswordEd.getText().toString().trim();

        if (Utility.validateInputFields(newPass, this, R.string.enter_new_pass)) {
            // The length is checked after trimming and is inclusive: 5 characters fails, 6 and 15
            // pass, and 16 fails.
            if (newPass.length() < 6 || newPass.length() > 15) {
                Utility.showAlertDialog(this, getResources().getString(R.string.passwordlength));
            } else {
                // The && operators short-circuit, so the confirm field is checked for emptiness
                // only after both checks on the new password field pass. Each check gets its own
                // message resource.
                if (Utility.validateOnlyDigit(mNewPasswordEd, this, R.string.new_only_digit) &&
                        Utility.validateOnlyCharacter(mNewPasswordEd, this, R.string.new_only_character) &&
                        Utility.validateInputFields(confirmNewPass, this, R.string.enter_confirm_pass)) {
                    // Equality is tested only once both fields are filled. The final regex check
                    // runs on the confirm field, which by then equals the new password.
                    if(!Utility.validatePasswordSameFields(newPass,confirmNewPass)) {
                        Utility.showAlertDialog(getActivity(),getString(R.string.new_password_confirm_pass_same));
                    } else if (Utility.validatePasswordRegex(mConfirmPasswordEd, this, R.string.min_password_required)){
                        valid = true;
                    }
                }
            }
        }

        return valid;
    }

    private void callResetPassApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);

            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setUsername(mobileNumber);
            inputBean.setOTP(otp);
            // Trimmed the same way as in isValidData, so the value that gets encrypted is the
            // value that was validated.
            String plainPass = mNewPasswordEd.getText().toString().trim(), encryptedPass = "";
            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;
            try {
                byte[] textBytes = plainPass.getBytes("utf-8");
                // The IV and key are the constant strings' default-charset bytes, while the
                // password bytes are UTF-8.
                byte[] encryptedBytes = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(),
                        textBytes);
                encryptedPass = AESEncrptDecrypt.bytesToHexString(encryptedBytes);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // If encryption threw, encryptedPass is still empty, and that empty string is what
            // gets set here.
            inputBean.setNpassword(encryptedPass);
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mobileNumber);
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // Serialized before secure is set, so the HMAC covers only input and param. By default
            // Gson leaves the still-null secure field out of the output.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiResetPassword(requestBean);
            call.enqueue(new Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    // Hidden first, so the progress dialog closes on every response whatever its
                    // content.
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;
                    // This default remains only for a null body. A non-null body replaces it with
                    // the server's description, which is shown only when the status code is not
                    // "0".
                    String msg = getString(R.string.unknown_error_occurred);
                    if (response.body() != null) {
                        CheckForUpdatesResponse body = response.body();
                        msg = body.getStatus().getStatusdescription();
                        // For example, statuscode "0" opens the success dialog, while "1" shows
                        // the server description in a snackbar.
                        if (body.getStatus().getStatuscode().equals("0")) {
                            showAlertDialog(ResetPasswordActivity.this,
                                    getString(R.string.pass_changed_success));
                        } else {
                            showUnknownErrorOccurDialog = true;
                        }
                    } else {
                        showUnknownErrorOccurDialog = true;
                    }
                    if (showUnknownErrorOccurDialog) {
                        mSnackBar = SnackBarBuilder.make(mNewPasswordEd, msg).build();
                    }
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    showProgressDialog(false);
                    mSnackBar = SnackBarBuilder.make(mNewPasswordEd, getString(R.string.unknown_error_occurred)).build();
                }
            });

        } else {
            mSnackBar = SnackBarBuilder.make(mNewPasswordEd, getString(R.string.no_internet_connction)).build();
        }
    }

    /**
     * Builds a non-cancelable dialog, so Back cannot dismiss it and the only way out is OK, which
     * also finishes the activity. A null text becomes an empty message.
     */
    public void showAlertDialog(Context mContext, String text) {
        String s = text;
        if (s == null) {
            s = "";
        }
        mAlertDialog = new AlertDialog.Builder(mContext).setMessage(s).setTitle(mContext.getString(R.string.og_play)).setIcon(R.mipmap.ic_launcher)
                .setCancelable(false).setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                        finish();
                    }
                }).create();
        mAlertDialog.show();

        mAlertDialog.show();
        // The positive button can be looked up only after the dialog has been shown, so its color
        // is set here.
        Button button = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
    }
}
