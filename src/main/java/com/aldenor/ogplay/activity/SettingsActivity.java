/*
 * Runs the settings screen where the user picks a language, a country and a mobile operator, then
 * moves on to the home screen. initUi reads the saved language and country, then getCountries
 * fetches the country list with a signed request; on success it caches the list and links the
 * saved country to its label through setTagToCountry. Country and operator choices come back
 * through onActivityResult and are kept both as view tags and in shared preferences. Picking a
 * country clears the operator and opens the operator picker straight away. Continue checks the
 * three labels, saves the choices and any sign-up data, and starts HomeActivity in a fresh task.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.GlobalState;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.interfaces.OkCancelCallback;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SettingsActivity extends BaseActivity {

    /**
     * The country and operator labels carry the chosen Country and Country.Operators objects as
     * view tags, which onClick and onActivityResult read back.
     */
    private TextView mLanguageTv, mCountryTv, mOperatorTv;
    private String mFrom;
    private TextView mContinueTv;
    /**
     * Comes from the launching intent and may be null; the sign-up preferences are written only
     * when it is present.
     */
    private LoginResponse.ResponseEntity signupData;

    Country country;
    Gson gson;
    Utility uc;

    /**
     * Preference value 1 gives lang "en"; every other value, including 2, gives "ar". lang is
     * passed to Utility.getString to pick the displayed name.
     */
    int selectedLanguage;
    String lang;

    @Override
    protected void initUi() {
        setCrossVisibility(View.GONE);
        // Any exception here is swallowed, so signupData and mFrom can stay null.
        try {
            gson = new Gson();
            uc = new Utility();

            setHeaderTitle(getResources().getString(R.string.sign_in_header));

            selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");

            if (selectedLanguage == 1) {
                lang = "en";
            } else {
                lang = "ar";
            }

            signupData = getIntent().getParcelableExtra("extra_intent_parcel");
            mFrom = getIntent().getStringExtra("extra_intent_from");
        } catch (Exception ex) {
        }

        mContinueTv = (TextView) findViewById(R.id.continue_tv);
        mContinueTv.setOnClickListener(this);

        // Continue starts grey. onActivityResult turns it to the gradient once an operator is
        // chosen, and back to grey when a new country is chosen.
        mContinueTv.setBackgroundResource(R.drawable.shape_round_grey_cacaca);

        findViewById(R.id.select_language).setOnClickListener(this);
        findViewById(R.id.select_country).setOnClickListener(this);
        findViewById(R.id.select_operator).setOnClickListener(this);

        mCountryTv = (TextView) findViewById(R.id.country_tv);
        mOperatorTv = (TextView) findViewById(R.id.operator_tv);
        mLanguageTv = (TextView) findViewById(R.id.language_tv);

        if (Utility.getIntFromSharedPreference(this, "selectedLanguage") == 2) {
            mLanguageTv.setText(R.string.arabic);
        } else {
            mLanguageTv.setText(R.string.english);
        }

        // The label is built from the saved name and its saved translations JSON, but no tag is
        // set yet; the Country object is attached only after getCountries succeeds.
        String countryName = Utility.getStringSharedPreference(this, "prefs_country_name");
        Utility.getStringSharedPreference(this, "prefs_country_name_trans");
        String transCountry = Utility.getStringSharedPreference(getActivity(), "prefs_country_name_trans");

        mCountryTv.setText(uc.getString(countryName, transCountry, lang));

        getCountries();
        // Runs after getCountries has been started, so this title replaces the one set at the top
        // of initUi.
        setHeaderTitle(getString(R.string.settings));
    }

    /**
     * Without a connection the request is skipped, and the alert closes the screen.
     */
    private void getCountries() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is serialised before the secure bean is attached, so the HMAC covers the
            // bean without its own secure part. If getHmac throws, the request is still sent
            // without a secure bean.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
                requestBean.setSecure(secureBean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiSecureCheckForUpdates(requestBean);

            call.enqueue(new retrofit2.Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    // Only a non-null body whose status code equals "0" clears the failure flag. A
                    // null body or any other code shows the alert that leaves the screen.
                    boolean isFailed = true;
                    if (response != null) {
                        CheckForUpdatesResponse body = response.body();
                        if (body != null && body.getStatus().getStatuscode().equals("0")) {
                            isFailed = false;
                            GlobalState.getGlobalStateInstance(getActivity()).setCountries(
                                    body.getResponse().getCountries());
                            CountryDao.getInstance(getActivity()).insertCountries(body.getResponse().getCountries());
                            // Lets the previously saved country work for the operator picker and
                            // Continue without the user picking it again.
                            setTagToCountry(body.getResponse().getCountries());
                        }
                    }
                    if (isFailed)
                        showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable throwable) {
                    showProgressDialog(false);
                    showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                }
            });
        } else {
            showFinishAlertDialog(getString(R.string.no_internet_connction));
        }
    }

    /**
     * OK and cancel both lead to onBackPressed, so any way of dismissing the alert leaves this
     * screen.
     */
    private void showFinishAlertDialog(String message) {
        Utility.showAlertDialogWithOk(getActivity(), message, new OkCancelCallback() {
            @Override
            public void onOkClicked() {
                onCancelClicked();
            }

            @Override
            public void onCancelClicked() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.continue_tv:
                // isValidData checks only the label texts. The casts below expect the tags set by
                // setTagToCountry or onActivityResult.
                if (isValidData()) {
                    Country country = (Country) mCountryTv.getTag();
                    Country.Operators operators = (Country.Operators) mOperatorTv.getTag();

                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_code", country.getCountrycode());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_id", country.getCountryid());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_name", country.getCountryname());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_currency_id", country.getCurrencycode());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_countrys_id", country.getCountryisd());

                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_id", operators.getOperatorid());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name", operators.getOperatorname());

                    if (signupData != null) {
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_email", signupData.getEmail());
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_mobile", signupData.getMobile());
                        // Concatenating "" turns the user id into a String whatever its type.
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_user_id", signupData.getUserid() + "");
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_first_name", signupData.getFullname());
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_last_name", signupData.getFullname());
                    }

                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    if (!TextUtils.isEmpty(mFrom)) {
                        intent.putExtra("extra_intent_from", mFrom);
                    }
                    // CLEAR_TASK with NEW_TASK makes HomeActivity the root of a new task, so back
                    // from home does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.select_country:
                Intent intent = new Intent(getActivity(), CountryPickerActivity.class);
                // Request code 123 is handled by the country case in onActivityResult.
                startActivityForResult(intent, 123);
                break;

            case R.id.select_operator:
                Intent intent2 = new Intent(getActivity(), OperatorPickerActivity.class);
                try {
                    // With no country tag, the cast yields null and getOperators throws a
                    // NullPointerException. It is caught here and a "country required" snack bar
                    // is built instead of opening the picker.
                    intent2.putParcelableArrayListExtra("extra_intent_parcel", ((Country) mCountryTv.getTag()).getOperators());
                    startActivityForResult(intent2, 1234);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mSnackBar = SnackBarBuilder.make(mCountryTv, getString(R.string.country_required)).build();
                }
                break;

            case R.id.select_language:
                Intent intentLanguage = new Intent(getActivity(), LanguagePickerActivity.class);
                // Started without a result. The picker is told that this class launched it.
                intentLanguage.putExtra("extra_intent_from", SettingsActivity.class.getName());
                startActivity(intentLanguage);
                break;

            default:
                break;
        }
    }

    /**
     * The && chain stops at the first field whose check fails, in the order language, country,
     * operator.
     */
    private boolean isValidData() {
        return Utility.validateInputFields(mLanguageTv.getText().toString(), this, R.string.language_required)
                && Utility.validateInputFields(mCountryTv.getText().toString(), this, R.string.country_required)
                && Utility.validateInputFields(mOperatorTv.getText().toString(), this, R.string.operator_required);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of a picker, leave the current
        // selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 123: // country picker
                    Country country = data.getParcelableExtra("extra_intent_parcel");
                    String tran = gson.toJson(country.getTranslations());
                    mCountryTv.setText(uc.getString(country.getCountryname(), tran, lang));
                    mCountryTv.setTag(country);
                    // Operators belong to a country, so choosing a country drops the previous
                    // operator and greys Continue until a new one is picked.
                    mOperatorTv.setTag(null);
                    mOperatorTv.setText("");

                    mContinueTv.setBackgroundResource(R.drawable.shape_round_grey_cacaca);

                    // Name, translations and id are saved as soon as a country is picked; code,
                    // currency and ISD are written only on Continue.
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_name", country.getCountryname());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_name_trans", gson.toJson(country.getTranslations()));

                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_id", country.getCountryid());

                    Intent intent2 = new Intent(getActivity(), OperatorPickerActivity.class);
                    try {
                        // Reads back the tag just set, so this is the same Country. If building or
                        // starting the operator intent throws, a snack bar is built instead.
                        country = (Country) mCountryTv.getTag();
                        intent2.putParcelableArrayListExtra("extra_intent_parcel", country.getOperators());
                        startActivityForResult(intent2, 1234);
                    } catch (Exception ex) {
                        mSnackBar = SnackBarBuilder.make(mCountryTv, getString(R.string.country_required)).build();
                    }
                    break;

                case 1234:  // operator picker
                    Country.Operators operators = data.getParcelableExtra("extra_intent_parcel");
                    String tranOperater = gson.toJson(operators.getTranslations());
                    // Like the country label, the shown operator name comes from Utility.getString
                    // with the translations JSON and lang.
                    mOperatorTv.setText(uc.getString(operators.getOperatorname(), tranOperater, lang));
                    mOperatorTv.setTag(operators);

                    Utility.putStringValueInSharedPreference(getActivity(),
                            "prefs_operator_name_trans", gson.toJson(operators.getTranslations()));
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name", operators.getOperatorname());
                    // Choosing an operator is the only step that gives Continue its active look.
                    mContinueTv.setBackgroundResource(R.drawable.shape_sign_in_gradient);

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_settings;
    }

    /**
     * Searches the list in order for the saved country id and tags the first match. If nothing
     * matches, including when no id is saved, the tag stays as it was.
     */
    private void setTagToCountry(ArrayList<Country> countryArrayList) {
        String countryId = Utility.getStringSharedPreference(this, "prefs_country_id");
        for (int i = 0; i < countryArrayList.size(); i++) {
            if (countryArrayList.get(i).getCountryid().equals(countryId)) {
                mCountryTv.setTag(countryArrayList.get(i));
                break;
            }
        }
    }
}
