/*
 * Shows a support form and sends its name, email, subject and message to a support endpoint as a
 * signed request. initUi wires the close icon, the send button and the message field's touch
 * handling. It also prefills the form: a stored mobile goes into the subject field, or else the
 * selected country's getCountryisd value goes into the country code view. Tapping send runs
 * isValid and then callAppSupportApi, which builds a NewRequestBean from its input, param and
 * secure parts and posts it through Retrofit. A status code of "0" opens a dialog that closes the
 * screen, and any other outcome shows a snackbar.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.databinding.ActivitySupportBinding;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends BaseActivity {

    ImageView cross_iv;
    Context mContext;
    String countryId;
    /**
     * Looked up once in initUi and reused in callAppSupportApi, so the prefill and the request
     * agree on which country's code is used.
     */
    Country country;
    /**
     * Kept as a field so the positive button listener, which has no other reference to the dialog,
     * can dismiss it.
     */
    AlertDialog alertDialog;
    @Override
    protected void initUi() {

        setHeaderTitle(getResources().getString(R.string.support));
        mContext=this;
        cross_iv = (ImageView)findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
        country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
        // The same stored-mobile check runs again in callAppSupportApi, so the form layout chosen
        // here matches how the subject is sent later.
        if(!Utility.getStringSharedPreference(this, "prefs_mobile").isEmpty())
        {
            ((ActivitySupportBinding) viewDataBinding).subjectEd.setText(Utility.getStringSharedPreference(this, "prefs_mobile"));
        }
        else
        {
            ((ActivitySupportBinding) viewDataBinding).countryCode.setText(country.getCountryisd());
        }
        ((ActivitySupportBinding) viewDataBinding).sendTv.setOnClickListener(this);
        ((ActivitySupportBinding) viewDataBinding).messageEd.setOnTouchListener(new View.OnTouchListener() {
            // While a finger is on the message field, the parent ScrollView is told not to
            // intercept, so drags scroll the multi-line text instead of the page; ACTION_UP hands
            // touch control back to the ScrollView.
            public boolean onTouch(View v, MotionEvent event) {
                    // Tell the parent scroll view that touch
                    //events of the EditText are not to be propagated,
                    //only if the user touches the EditText itself
                    if (v.getId() == R.id.message_ed) {
                        ((ActivitySupportBinding) viewDataBinding).scrollView.requestDisallowInterceptTouchEvent(true);

                        // Masking strips the pointer index bits from the action, so the comparison
                        // with ACTION_UP is exact.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {

                            case MotionEvent.ACTION_UP:
                                ((ActivitySupportBinding) viewDataBinding).scrollView.requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }

                // Returning false leaves the event unconsumed, so the EditText still handles it
                // itself for cursor placement and its own scrolling.
                return false;
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cross_iv:
                finish();
                break;
            case R.id.send_tv:
                // isValid already shows its own message for the first bad field, so a failed check
                // needs nothing more here.
                if (isValid()) {
                  callAppSupportApi();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_support;

    }
    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK both dismisses it and
     * finishes the activity.
     */
    private void ShowDialogForSuccessful(Context mContext)
    {
        alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog = new AlertDialog.Builder(mContext)
                    .setMessage(getString(R.string.support_send_successful))
                    .setTitle(mContext.getString(R.string.og_play))
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            finish();
                        }
                    })
                    .create();
            // Dialog buttons exist only once the dialog has been shown, so the colour change has
            // to come after show().
            alertDialog.show();
            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

    }

    private void callAppSupportApi() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            showProgressDialog(true);
            final NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            String name = ((ActivitySupportBinding) viewDataBinding).nameEd.getText().toString().trim();
            String subject = ((ActivitySupportBinding) viewDataBinding).subjectEd.getText().toString().trim();
            String message = ((ActivitySupportBinding) viewDataBinding).messageEd.getText().toString().trim();
            inputBean.setName(name);
            inputBean.setEmail(((ActivitySupportBinding) viewDataBinding).emailEd.getText().toString().trim());
            // With no stored mobile, the code is prepended to the typed number, so a getCountryisd
            // value of "44" and a subject of "7700" are sent as "447700".
            if(!Utility.getStringSharedPreference(this, "prefs_mobile").isEmpty())
            {
                inputBean.setSubject(subject);
            }
            else
            {
                inputBean.setSubject(country.getCountryisd() + subject);
            }
            inputBean.setMessage(message);
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");

            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // Local time with millisecond precision, formatted as a string for the param block.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            // The stored mobile doubles as the username, so it is an empty string when none was
            // saved.
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(), "prefs_mobile");
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // The JSON is built after input and param are set but before secure is attached, so
            // the HMAC covers exactly those two parts and never its own block.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);

            try {
                // If getHmac throws, the trace is printed and no secure block is attached, but the
                // request below is still sent.
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiAppSupport(requestBean);
            call.enqueue(new Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {

                    // The progress dialog is closed first on both the success and the failure
                    // path, so it never outlives the call.
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;
                    if (response != null && response.body() != null) {
                        CheckForUpdatesResponse checkUpdateResponse = response.body();

                        // Any status code other than "0", or a missing body, sets the flag
                        // instead, so exactly one error snackbar follows.
                        if (checkUpdateResponse.getStatus().getStatuscode().equals("0")) {
                            // The callback can arrive after the activity has started closing, and
                            // a dialog needs a live window to show in.
                            if (!isFinishing())
                                ShowDialogForSuccessful(mContext);
                        }
                        else
                        {
                            showUnknownErrorOccurDialog = true;
                        }
                    }
                    else {
                        showUnknownErrorOccurDialog = true;
                    }
                    if (showUnknownErrorOccurDialog) {
                        mSnackBar = SnackBarBuilder.make(((ActivitySupportBinding) viewDataBinding).nameEd, getString(R.string.unknown_error_occurred)).build();
                    }

                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    showProgressDialog(false);
                    // Reached on transport errors or when the response cannot be converted; the
                    // message is the same generic one used for bad responses.
                    mSnackBar = SnackBarBuilder.make(((ActivitySupportBinding) viewDataBinding).nameEd, getString(R.string.unknown_error_occurred)).build();
                }
            });
        } else {

            // Without a connection no request is built and no progress dialog is shown.
            mSnackBar = SnackBarBuilder.make(((ActivitySupportBinding) viewDataBinding).nameEd, getString(R.string.no_internet_connction)).build();
        }
    }
    /**
     * The fields are checked in a fixed order (name, email present, email format, subject,
     * message), and the first failure returns false, so the user sees one message at a time. The
     * subject field is reported as a required mobile number.
     */
    private boolean isValid() {
        String name = ((ActivitySupportBinding) viewDataBinding).nameEd.getText().toString().trim();
        String subject = ((ActivitySupportBinding) viewDataBinding).subjectEd.getText().toString().trim();
        String message = ((ActivitySupportBinding) viewDataBinding).messageEd.getText().toString().trim();
        if (!Utility.validateInputFields(name, this, R.string.name_required)) {
            return false;
        } else if (!Utility.validateInputFields(((ActivitySupportBinding) viewDataBinding).emailEd, this, R.string.email_required)) {
            return false;
        }
        else if(!isEmailValid(((ActivitySupportBinding) viewDataBinding).emailEd.getText().toString().trim()))
        {
            Utility.showAlertDialog(this, getResources().getString(R.string.email_valid_required));
            return false;
        }
        else if (!Utility.validateInputFields(subject, this, R.string.mobile_required)) {
            return false;
        } else if (!Utility.validateInputFields(message, this, R.string.message_required)) {
            return false;
        }

        return true;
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
