/*
 * Collects a country, an operator and a mobile number, then asks the server to start a
 * subscription for a payment and, on success, hands off to PinActivity. initUi reads the payment
 * id, service, price and tID from the launching intent, shows the saved country and operator
 * names, and fetches the country list so it is cached in GlobalState and CountryDao. The country
 * and operator pickers return their choice through onActivityResult, where it is kept as a view
 * tag. Continue runs isValidData, which sets msisdn, before callSubscriptionApi, and that order
 * matters because the request and its hash both read msisdn.
 */
package com.aldenor.ogplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.GlobalState;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.interfaces.OkCancelCallback;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.payment.PayItUtils;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DobPinActivity extends BaseActivity {
    private TextView mCountryTv;
    private TextView mOperatorTv;
    private EditText mUserNameEd;
    private ImageView crossNameIv;
    /**
     * Set only by isValidData, as the country's ISD code followed by the typed number, so it stays
     * null until a Continue click passes validation.
     */
    private String msisdn;
    /**
     * Copied from the launching intent's extras and forwarded unchanged to PinActivity; none of
     * them is checked for null here.
     */
    private String mPaymentId, mService, finalPrice, tID;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_dob_pin;
    }

    @Override
    protected void initUi() {
        setHeaderTitle(getString(R.string.mobile_line_info));


        // The same extra keys are reused for PinActivity, but msisdn is inserted third there, so
        // finalPrice moves to the fourth key and tID to the fifth.
        mPaymentId = getIntent().getStringExtra("extra_intent_string");
        mService = getIntent().getStringExtra("extra_intent_string2");
        finalPrice = getIntent().getStringExtra("extra_intent_string3");
        tID = getIntent().getStringExtra("extra_intent_string4");

        findViewById(R.id.continue_tv).setOnClickListener(this);
        findViewById(R.id.select_country).setOnClickListener(this);
        findViewById(R.id.select_operator).setOnClickListener(this);


        mCountryTv = (TextView) findViewById(R.id.country_tv);
        mOperatorTv = (TextView) findViewById(R.id.operator_tv);
        mUserNameEd = (EditText) findViewById(R.id.user_name_ed);
        crossNameIv = (ImageView) findViewById(R.id.cross_name_iv);
        crossNameIv.setOnClickListener(this);
        // The TextWatcher only fires on later edits, so the clear icon's starting visibility has
        // to be set here from the current text.
        if (mUserNameEd.getText().toString().isEmpty()) {
            crossNameIv.setVisibility(View.GONE);
        } else {
            crossNameIv.setVisibility(View.VISIBLE);
        }

        // Only the visible text is restored from preferences; mCountryTv's tag stays null until
        // the picker returns, so select_operator falls into its catch and shows country_required
        // until a country is picked on this screen.
        String countryName = Utility.getStringSharedPreference(this, "prefs_country_name");
        mCountryTv.setText(countryName);

        String operatorName = Utility.getStringSharedPreference(this, "prefs_operator_name");
        mOperatorTv.setText(operatorName);

        mUserNameEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mUserNameEd.getText().toString().isEmpty()) {
                    crossNameIv.setVisibility(View.GONE);
                } else {
                    crossNameIv.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs on every initUi call, and on failure it leaves the screen, so the screen stays open
        // only once the country list has loaded.
        getCountries();
    }

    /**
     * Sends a signed request carrying only the current date. On status code "0" the returned
     * countries are cached. Offline, a null body, any other status or a network failure each show
     * a dialog that closes the screen.
     */
    private void getCountries() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);

            final NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // The JSON is built before secure is attached, so both the data and its HMAC cover
            // only input and param.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                // If the HMAC throws, secure is never attached and the request is sent without it.
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiSecureCheckForUpdates(requestBean);
            call.enqueue(new Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    boolean showUnknownErrorOccurDialog = false;
                    if (response != null) {
                        CheckForUpdatesResponse responseBody = response.body();
                        if (responseBody != null && responseBody.getStatus().getStatuscode().equals("0")) {
                            // Kept in memory and written to the database through CountryDao, which
                            // isValidData later reads with getSelectedCountry.
                            GlobalState.getGlobalStateInstance(getActivity()).setCountries(responseBody.getResponse().getCountries());
                            CountryDao.getInstance(getActivity()).insertCountries(responseBody.getResponse().getCountries());
                        } else {
                            showUnknownErrorOccurDialog = true;
                        }
                    } else {
                        showUnknownErrorOccurDialog = true;
                    }
                    if (showUnknownErrorOccurDialog) {
                        showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                    }
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    showProgressDialog(false);
                    showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                }
            });
        } else {
            showFinishAlertDialog(getString(R.string.no_internet_connction));
        }
    }

    /**
     * Both the OK and cancel callbacks end in onBackPressed, so every error shown this way takes
     * the user off this screen.
     */
    private void showFinishAlertDialog(String msg) {
        Utility.showAlertDialogWithOk(getActivity(), msg, new OkCancelCallback() {
            @Override
            public void onOkClicked() {
                onCancelClicked();
            }

            @Override
            public void onCancelClicked() {
                DobPinActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's handler runs first, so any views it handles keep working alongside the
        // cases below.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.continue_tv: {
                if (isValidData()) {
                    callSubscriptionApi();

                }
                break;
            }
            case R.id.select_country:
                intent = new Intent(getActivity(), CountryPickerActivity.class);
                // Request code 123 must match the case in onActivityResult that stores the
                // returned Country.
                startActivityForResult(intent, 123);
                break;
            case R.id.select_operator:
                try {
                    intent = new Intent(getActivity(), OperatorPickerActivity.class);
                    // The operator list comes from the Country held in the tag. A null tag makes
                    // this line throw NullPointerException, which the catch turns into a snackbar.
                    intent.putParcelableArrayListExtra("extra_intent_parcel", ((Country) mCountryTv.getTag()).getOperators());
                    startActivityForResult(intent, 1234);

                } catch (Exception e) {
                    mSnackBar = SnackBarBuilder.make(mCountryTv, getString(R.string.country_required)).build();
                }
                break;

            case R.id.cross_name_iv: {
                // Setting empty text also triggers afterTextChanged. The explicit hide below gives
                // the same result either way.
                mUserNameEd.setText("");
                crossNameIv.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Does nothing at all when offline. Otherwise it sends the payment id, service, msisdn and a
     * PayItUtils hash, and on a "true" result it moves to PinActivity.
     */
    private void callSubscriptionApi() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            final NewRequestBean requestBean = new NewRequestBean();
            final NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setPaymentid(mPaymentId);

            inputBean.setApp("");
            inputBean.setAppuser("");
            // These literal credentials are the same values concatenated into keyData below, and
            // the two must stay identical for the hash to match.
            inputBean.setUsername("YOUR_USERNAME");
            inputBean.setPassword("YOUR_PASSWORD");
            inputBean.setService(mService);
            inputBean.setAuthkey("YOUR_AUTH_KEY");

            // hash input: value followed by its field name, for each signed field
            String keyData = "YOUR_USERNAME" + "username"
                    + "YOUR_PASSWORD" + "password"
                    + msisdn + "msisdn"
                    + mService + "service";
            String hash = null;
            try {
                // With msisdn "919876543210" and service "gold", keyData ends in
                // "919876543210msisdngoldservice". If getHmac throws, hash stays null and the
                // request carries a null hash.
                hash = PayItUtils.getHmac(keyData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputBean.setHash(hash);

            inputBean.setMsisdn(msisdn);
            inputBean.setLanguage("en");
            inputBean.setTemplate("subscription");
            requestBean.setInput(inputBean);

            // The param block identifies the logged-in account through the stored mobile and
            // password preferences. This is separate from the msisdn entered on this screen.
            String mOldMobileNum = Utility.getStringSharedPreference(getActivity(),
                    "prefs_mobile");
            String encryptedPass = Utility.getStringSharedPreference(this, "prefs_password");
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            paramBean.setUsername(mOldMobileNum);
            paramBean.setPassword(encryptedPass);
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // Serialised only after input and param are complete, so the secure hash covers every
            // field that was set.
            String json = gson.toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<DebitTransactionResponse> call = AppRetrofit.getInstance().getApiServices().apiSubscriptionPin(requestBean);
            call.enqueue(new Callback<DebitTransactionResponse>() {

                @Override
                public void onResponse(Call<DebitTransactionResponse> call, Response<DebitTransactionResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        DebitTransactionResponse responseBody = response.body();
                        if (responseBody != null) {
                            // Success needs a non-null response, status code "0" in any case, and
                            // a result of "true". Other outcomes just close the progress dialog.
                            if (responseBody.getResponse() != null && responseBody.getStatus().getStatuscode().equalsIgnoreCase("0")) {
                                if (responseBody.getResponse().getResult().equalsIgnoreCase("true")) {
                                    Intent intent = new Intent(getActivity(), PinActivity.class);
                                    intent.putExtra("extra_intent_string", mPaymentId);
                                    intent.putExtra("extra_intent_string2", mService);
                                    intent.putExtra("extra_intent_string3", msisdn);
                                    intent.putExtra("extra_intent_string4", finalPrice);
                                    intent.putExtra("extra_intent_string5", tID);
                                    // PinActivity's result goes to the screen that started this one (request 122).
                                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Shown only when the status is "0" but the result is not
                                    // "true".
                                    mSnackBar = SnackBarBuilder.make(mCountryTv, "DOB Amount not charged").build();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DebitTransactionResponse> call, Throwable t) {
                    t.printStackTrace();
                    showProgressDialog(false);
                }
            });
        }
    }

    /**
     * Returns true only when the country and operator texts are both non-empty and the typed
     * number passes isValidMobile. msisdn is set as a side effect of a true result.
     */
    private boolean isValidData() {
        boolean isValidData = false;
        if (Utility.validateInputFields(mCountryTv.getText().toString(), this, R.string.country_required)
                && Utility.validateInputFields(mOperatorTv.getText().toString(), this, R.string.operator_required)) {

            // The new instance is replaced at once by the CountryDao lookup. That lookup uses the
            // saved prefs_country_id, not the Country in mCountryTv's tag.
            Country country = new Country();
            String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
            country = CountryDao.getInstance(getActivity()).getSelectedCountry(countryId);
            // The record's name is overwritten with the visible text, so the error message names
            // the country the user sees.
            country.setCountryname(mCountryTv.getText().toString());

            boolean isMobileNoValid = Utility.isValidMobile(mUserNameEd.getText().toString().trim());
            if (!isMobileNoValid) {
                Utility.showAlertDialog(getActivity(), getString(R.string.mobile_num_not_valid)
                        + " " + country.getCountryname() + " " + getString(R.string.lbl_number));
            } else {
                // This is a plain string join: ISD "91" and typed "9876543210" give
                // "919876543210", with no separator added.
                msisdn = country.getCountryisd() + mUserNameEd.getText().toString();
                isValidData = true;

            }
        }
        return isValidData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return without RESULT_OK and leave the current fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 123: {
                    Country country = data.getParcelableExtra("extra_intent_parcel");
                    mCountryTv.setText(country.getCountryname());
                    mCountryTv.setTag(country);
                    // Operators belong to a country, so picking a new country clears the operator
                    // text and tag, and isValidData then fails until an operator is picked again.
                    mOperatorTv.setTag(null);
                    mOperatorTv.setText("");
                    break;
                }
                case 1234: {
                    Country.Operators operators = data.getParcelableExtra("extra_intent_parcel");
                    mOperatorTv.setText(operators.getOperatorname());
                    // The tag is stored, but isValidData only checks the operator text.
                    mOperatorTv.setTag(operators);
                    break;
                }
            }
        }
    }
}
