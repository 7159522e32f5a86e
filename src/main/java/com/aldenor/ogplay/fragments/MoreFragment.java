/*
 * Renders a settings screen for country, mobile operator and display language, and opens the
 * support and about screens. initUi reads the saved names and their translation JSON from shared
 * preferences and shows each in the current language through Utility.getString. It also fetches
 * the country list so the Country matching the saved id is attached as countryTv's tag, which the
 * operator picker reads its operator list from. Pickers are started through the host activity, and
 * their results arrive as ActivityResultEvent on EventBus, registered in initUi and unregistered
 * in onDestroy. A picked country (code 123) replaces the saved country, clears the operator and
 * chains straight into the operator picker (code 1234).
 */
package com.aldenor.ogplay.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.GlobalState;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.AboutOgPlayActivity;
import com.aldenor.ogplay.activity.CountryPickerActivity;
import com.aldenor.ogplay.activity.LanguagePickerActivity;
import com.aldenor.ogplay.activity.OperatorPickerActivity;
import com.aldenor.ogplay.activity.SupportActivity;
import com.aldenor.ogplay.databinding.FragmentMoreBinding;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.events.ActivityResultEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the inherited viewDataBinding, mContext, mSnackBar and showProgressDialog; the binding is
 * always cast to FragmentMoreBinding because getLayoutById inflates fragment_more.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in initUi before the EventBus registration there, so gson and uc already exist
     * whenever onEvent runs.
     */
    Gson gson;
    Utility uc;
    /**
     * Read once from the int preference "selectedLanguage": 1 selects "en" and any other value
     * selects "ar", but the label reads Arabic only for 2.
     */
    int selectedLanguage;
    /**
     * Language code passed to uc.getString to pick the matching entry from a translations JSON
     * string.
     */
    String lang;

    @Override
    public void onDestroy() {
        // Pairs with the guarded register call in initUi so the destroyed fragment stops receiving
        // result events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing while offline: no dialog, no request, and countryTv keeps no tag until a
     * country is picked.
     */
    private void getCountries() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(false);
            NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();

            requestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // The request carries only the current local time, at millisecond precision.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            // The JSON is built before the secure block is attached, so the HMAC covers only input
            // and param, and the secure block then travels in the same request object.
            String toJson = new Gson().toJson(requestBean);
            secureBean.setData(toJson);
            try {
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(toJson));
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiSecureCheckForUpdates(requestBean);
            call.enqueue(new Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    if (response != null) {
                        CheckForUpdatesResponse body = response.body();
                        // A response counts as success only when the body is present and its
                        // status code is "0"; any other status, or an HTTP error with no body, is
                        // dropped without a message.
                        if (body != null && body.getStatus().getStatuscode().equals("0")) {
                            // Caches the list in GlobalState, then tags countryTv with the saved
                            // country so the operator picker can be opened.
                            GlobalState.getGlobalStateInstance(getActivity()).setCountries(body.getResponse().getCountries());
                            setTagToCountry(body.getResponse().getCountries());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    // A network failure only calls the dialog method again; the labels keep their
                    // saved values.
                    showProgressDialog(false);
                }
            });
        }
    }

    /**
     * Scans in order and tags the first country whose id equals the saved "prefs_country_id", e.g.
     * saved "5" with ids "3","5","5" tags the second entry and stops; with no match the tag is
     * left unchanged.
     */
    private void setTagToCountry(ArrayList<Country> countryArrayList) {
        String countryId = Utility.getStringSharedPreference(mContext, "prefs_country_id");
        for (int i = 0; i < countryArrayList.size(); i++) {
            if (countryArrayList.get(i).getCountryid().equals(countryId)) {
                ((FragmentMoreBinding) viewDataBinding).countryTv.setTag(countryArrayList.get(i));
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(ActivityResultEvent activityResultEvent) {
        // Cancelled or failed pickers are ignored, leaving preferences and labels as they were.
        if (activityResultEvent.getResultCode() == Activity.RESULT_OK) {
            switch (activityResultEvent.getRequestCode()) {
                case 123: {
                    // The country picker returns its choice as a Parcelable under
                    // "extra_intent_parcel".
                    Country country = activityResultEvent.getData().getParcelableExtra("extra_intent_parcel");
                    ArrayList<Country.Operators> operatorsArrayList = country.getOperators();
                    // A country with a null or empty operator list is refused with a snackbar, and
                    // nothing is saved.
                    if (operatorsArrayList != null && !operatorsArrayList.isEmpty()) {
                        String userID = Utility.getStringSharedPreference(getActivity(), "prefs_user_id");
                        if (!userID.isEmpty()) {
                            // Changing country signs the user out but keeps the device and key data
                            String secureKey = Utility.getStringSharedPreference(mContext, "prefs_secure_key");
                            // Read before the clearing below so they can be written back
                            // unchanged.
                            String gcm = Utility.getStringSharedPreference(mContext, "prefs_gcm");

                            // The old name is written back below and then replaced with the new
                            // country's name further down.
                            String countryName = Utility.getStringSharedPreference(mContext, "prefs_country_name");

                            // Emptying the user id, names and mobile is what signs the user out.
                            Utility.putStringValueInSharedPreference(mContext, "prefs_user_id", "");
                            Utility.putStringValueInSharedPreference(mContext, "prefs_first_name", "");
                            Utility.putStringValueInSharedPreference(mContext, "prefs_last_name", "");
                            Utility.putStringValueInSharedPreference(mContext, "prefs_mobile", "");
                            Utility.putStringValueInSharedPreference(mContext, "prefs_gcm", gcm);

                            Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", country.getCountryid());
                            Utility.putStringValueInSharedPreference(mContext, "prefs_currency_id", country.getCurrencycode());
                            Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", countryName);
                            Utility.putStringValueInSharedPreference(mContext, "prefs_secure_key", secureKey);

                            if (operatorsArrayList != null && !operatorsArrayList.isEmpty()) {

                                // Translations are serialized once so the same JSON both drives
                                // the label and is saved for redraws on later visits.
                                Gson gson = new Gson();
                                String tran = gson.toJson(country.getTranslations());
                                ((FragmentMoreBinding) viewDataBinding).countryTv.setText(uc.getString(country.getCountryname(), tran, lang));
                                ((FragmentMoreBinding) viewDataBinding).countryTv.setTag(country);
                                // Operator fields are blanked next because the old operator
                                // belonged to the previous country.
                                Utility.putStringValueInSharedPreference(mContext, "prefs_country_id", country.getCountryid());
                                Utility.putStringValueInSharedPreference(mContext, "prefs_country_name", country.getCountryname());
                                Utility.putStringValueInSharedPreference(mContext, "prefs_country_name_trans", tran);
                                Utility.putStringValueInSharedPreference(mContext, "prefs_currency_id", country.getCurrencycode());
                                Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_id", "");
                                Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name_trans", "");
                                Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", "");

                                // Chains straight into the operator picker with request code 1234,
                                // whose result is handled by the case below.
                                Intent intent2 = new Intent(getActivity(), OperatorPickerActivity.class);
                                try {
                                    intent2.putParcelableArrayListExtra("extra_intent_parcel", country.getOperators());
                                    getActivity().startActivityForResult(intent2, 1234);
                                } catch (Exception e) {
                                    // Any exception while launching the picker is shown as a
                                    // country_required snackbar.
                                    mSnackBar = SnackBarBuilder.make(((FragmentMoreBinding) viewDataBinding).countryTv, getString(R.string.country_required)).build();
                                }
                            }

                        } else {
                            // Signed-out path: same country update and operator reset, but user
                            // data is left untouched.
                            String tran = gson.toJson(country.getTranslations());
                            ((FragmentMoreBinding) viewDataBinding).countryTv.setText(uc.getString(country.getCountryname(), tran, lang));
                            ((FragmentMoreBinding) viewDataBinding).countryTv.setTag(country);
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_id", country.getCountryid());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_name", country.getCountryname());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_name_trans", gson.toJson(country.getTranslations()));
                            Utility.putStringValueInSharedPreference(mContext, "prefs_currency_id", country.getCurrencycode());
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_id", "");
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name_trans", "");
                            Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name", "");
                            Intent intent2 = new Intent(getActivity(), OperatorPickerActivity.class);
                            try {
                                intent2.putParcelableArrayListExtra("extra_intent_parcel", country.getOperators());
                                getActivity().startActivityForResult(intent2, 1234);
                            } catch (Exception e) {
                                mSnackBar = SnackBarBuilder.make(((FragmentMoreBinding) viewDataBinding).countryTv, getString(R.string.country_required)).build();
                            }
                        }
                    } else {
                        mSnackBar = SnackBarBuilder.make(((FragmentMoreBinding) viewDataBinding).countryTv, getString(R.string.no_operators_available)).build();
                    }
                }
                break;
                case 1234: {
                    // Saves the operator's id, name and translation JSON, and tags operatorTv with
                    // the chosen object.
                    Country.Operators operators = activityResultEvent.getData().getParcelableExtra("extra_intent_parcel");
                    String tranOp = gson.toJson(operators.getTranslations());
                    ((FragmentMoreBinding) viewDataBinding).operatorTv.setText(uc.getString(operators.getOperatorname(), tranOp, lang));
                    ((FragmentMoreBinding) viewDataBinding).operatorTv.setTag(operators);
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_id", operators.getOperatorid());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name", operators.getOperatorname());
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name_trans", gson.toJson(operators.getTranslations()));
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name", operators.getOperatorname());
                }
                break;
                // Redraws both labels from saved preferences; lang and selectedLanguage are not
                // re-read here and keep the values set in initUi.
                case R.id.language_tv: {

                    String transCountry = Utility.getStringSharedPreference(getActivity(), "prefs_country_name_trans");
                    String countryName = Utility.getStringSharedPreference(getActivity(), "prefs_country_name");


                    String transOp = Utility.getStringSharedPreference(getActivity(), "prefs_operator_name_trans");
                    String opName = Utility.getStringSharedPreference(getActivity(), "prefs_operator_name");
                    ((FragmentMoreBinding) viewDataBinding).operatorTv.setText(uc.getString(opName, transOp, lang));

                    ((FragmentMoreBinding) viewDataBinding).countryTv.setText(uc.getString(countryName, transCountry, lang));

                    // Same label rule as initUi: only 2 shows Arabic.
                    if (selectedLanguage == 2) {
                        ((FragmentMoreBinding) viewDataBinding).languageTv.setText(R.string.arabic);
                    } else {
                        ((FragmentMoreBinding) viewDataBinding).languageTv.setText(R.string.english);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void initUi() {
        // These fields are set before EventBus registration, because onEvent dereferences them.
        gson = new Gson();
        uc = new Utility();

        // Any value other than 1, including a missing preference if that reads as 0, maps to "ar".
        selectedLanguage = Utility.getIntFromSharedPreference(getActivity(), "selectedLanguage");
        if (selectedLanguage == 1) {
            lang = "en";

        } else {
            lang = "ar";
        }

        // The isRegistered check keeps a second initUi call from registering this subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GlobalState.getGlobalStateInstance(getActivity()).getCountries();
        // Starts the asynchronous fetch; the labels below are drawn from preferences at once,
        // without waiting for it.
        getCountries();
        // Draws the saved country name in the current language from its stored translation JSON.
        String countryName = Utility.getStringSharedPreference(mContext, "prefs_country_name");
        String tran = Utility.getStringSharedPreference(mContext, "prefs_country_name_trans");
        ((FragmentMoreBinding) viewDataBinding).countryTv.setText(uc.getString(countryName, tran, lang));

        // The country label is drawn again here with the same preference values.
        String transCountry = Utility.getStringSharedPreference(getActivity(), "prefs_country_name_trans");
        String transOp = Utility.getStringSharedPreference(getActivity(), "prefs_operator_name_trans");
        String opName = Utility.getStringSharedPreference(getActivity(), "prefs_operator_name");
        ((FragmentMoreBinding) viewDataBinding).operatorTv.setText(uc.getString(opName, transOp, lang));

        ((FragmentMoreBinding) viewDataBinding).countryTv.setText(uc.getString(countryName, transCountry, lang));

        // Chooses the language label; only a stored 2 shows Arabic, as in the language event case.
        if (selectedLanguage == 2) {
            ((FragmentMoreBinding) viewDataBinding).languageTv.setText(R.string.arabic);
        } else {
            ((FragmentMoreBinding) viewDataBinding).languageTv.setText(R.string.english);
        }

        ((FragmentMoreBinding) viewDataBinding).aboutOgPlayLv.setOnClickListener(this);
        ((FragmentMoreBinding) viewDataBinding).selectCountry.setOnClickListener(this);
        ((FragmentMoreBinding) viewDataBinding).countryLay.setOnClickListener(this);
        ((FragmentMoreBinding) viewDataBinding).operatorLay.setOnClickListener(this);
        ((FragmentMoreBinding) viewDataBinding).languageLay.setOnClickListener(this);
        // Redraws the operator label from the same preference values used earlier.
        String operatorName = Utility.getStringSharedPreference(mContext, "prefs_operator_name");
        String tranOp = Utility.getStringSharedPreference(mContext, "prefs_operator_name_trans");
        ((FragmentMoreBinding) viewDataBinding).operatorTv.setText(uc.getString(operatorName, tranOp, lang));
        ((FragmentMoreBinding) viewDataBinding).selectOperator.setOnClickListener(this);
        ((FragmentMoreBinding) viewDataBinding).supportLv.setOnClickListener(this);
    }

    @Override
    protected int getLayoutById() {
        // This layout is why every access to viewDataBinding casts to FragmentMoreBinding.
        return R.layout.fragment_more;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; each pair of ids opens the same screen.
        switch (v.getId()) {
            case R.id.select_country:
            case R.id.country_lay: {
                Intent intent = new Intent(getActivity(), CountryPickerActivity.class);
                // Started through the host activity with code 123, which onEvent handles as a
                // country result.
                getActivity().startActivityForResult(intent, 123);
            }
            break;
            case R.id.select_operator:
            case R.id.operator_lay: {
                Intent intent2 = new Intent(getActivity(), OperatorPickerActivity.class);
                try {
                    // The operator list comes from countryTv's tag; with no tag the chained call
                    // throws and the catch shows country_required instead.
                    intent2.putParcelableArrayListExtra("extra_intent_parcel", ((Country) ((FragmentMoreBinding) viewDataBinding).countryTv.getTag()).getOperators());
                    getActivity().startActivityForResult(intent2, 1234);
                } catch (Exception e) {
                    mSnackBar = SnackBarBuilder.make(((FragmentMoreBinding) viewDataBinding).countryTv, getString(R.string.country_required)).build();
                }
            }
            break;
            case R.id.select_language:
            case R.id.language_lay: {
                Intent intentLanguage = new Intent(getActivity(), LanguagePickerActivity.class);
                // Tells the language picker which screen opened it; it is started without a
                // request code.
                intentLanguage.putExtra("extra_intent_from", MoreFragment.class.getName());
                startActivity(intentLanguage);
            }
            break;
            case R.id.support_lv: {
                // Opens the support screen; nothing is expected back.
                Intent intent1 = new Intent(mContext, SupportActivity.class);
                startActivity(intent1);
            }
            break;
            case R.id.about_og_play_lv: {
                // Opens the about screen; nothing is expected back.
                Intent aboutOgIntent = new Intent(getActivity(), AboutOgPlayActivity.class);
                startActivity(aboutOgIntent);
            }
            break;
        }
    }
}
