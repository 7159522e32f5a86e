/*
 * Lets the user pick one country from a list and hands it back to the calling activity as a
 * result. initUi reads the saved language to choose which translation of each name to show, then
 * fills the list from countries cached in GlobalState, or fetches them with a signed
 * check-for-updates request whose success also refills that cache. The inner adapter marks the row
 * whose id matches the stored country id, and its row listeners clear every flag before setting
 * the touched one. The continue button reads those flags. When a user id is stored, a confirmation
 * dialog blanks the stored operator values first, and then returnCountry saves the country fields
 * and finishes with RESULT_OK.
 */
package com.aldenor.ogplay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.GlobalState;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.interfaces.OkCancelCallback;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryPickerActivity extends BaseActivity {
    private ListView countryLv;

    private CountryPickerAdapter countryPickerAdapter;
    /**
     * Static, so it is shared by every instance of this activity; the dialog's own button
     * listeners reach the dialog through it, and it is read again after show() to recolor the
     * positive button.
     */
    private static AlertDialog mAlertDialog = null;

    /**
     * Holds "en" when the stored language is 1 and "ar" for any other value; the adapter passes it
     * to uc.getString to pick a country's display name.
     */
    String lang;
    ImageView cross_iv;
    Gson gson;
    Utility uc;
    int selectedLanguage;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_country_picker;
    }

    @Override
    protected void initUi() {
        gson = new Gson();
        uc = new Utility();
        setHeaderTitle(getResources().getString(R.string.country));
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");

        if (selectedLanguage == 1) {
            lang = "en";
        } else {
            lang = "ar";
        }

        // The continue button is routed to this activity's onClick, which handles it by id.
        findViewById(R.id.continue_tv).setOnClickListener(this);


        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        countryLv = (ListView) findViewById(R.id.country_lv);

        ArrayList<Country> countryArrayList = GlobalState
                .getGlobalStateInstance(getActivity()).getCountries();
        // A null or empty cache sends a network request instead, and the list has no adapter until
        // a successful response sets one.
        if (countryArrayList != null && !countryArrayList.isEmpty()) {
            countryPickerAdapter = new CountryPickerAdapter(getActivity(), countryArrayList);
            countryLv.setAdapter(countryPickerAdapter);
        } else {
            getCountries();
        }
    }

    /**
     * Checks connectivity, builds a request carrying the current local time, serializes it and
     * signs that JSON, then sends it asynchronously. A success caches the countries and shows
     * them; a null response, null body, non-"0" status or transport failure shows a dialog that
     * leaves the screen.
     */
    private void getCountries() {
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            showProgressDialog(true);
            NewRequestBean newRequestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            newRequestBean.setInput(inputBean);
            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            // Example format: 2 seconds and 5 ms past 14:30 gives "... 14:30:02.005" after the
            // date part.
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            newRequestBean.setParam(paramBean);
            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
            Gson gson = new Gson();
            // The request is serialized before the secure bean is attached, so s covers only input
            // and param, and the HMAC below is computed over exactly this string.
            String s = gson.toJson(newRequestBean);
            secureBean.setData(s);
            try {
                // Sign the serialized request payload
                secureBean.setSecurehash(AESEncrptDecrypt.getHmac(s));
                newRequestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Call<CheckForUpdatesResponse> getCountryServicesCall = AppRetrofit.getInstance().getApiServices().apiSecureCheckForUpdates(newRequestBean);
            getCountryServicesCall.enqueue(new Callback<CheckForUpdatesResponse>() {
                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {
                    showProgressDialog(false);
                    // This flag is true when an error dialog must be shown: a null response, a
                    // null body or a non-"0" status code.
                    boolean isFailed = false;
                    if (response != null) {
                        CheckForUpdatesResponse checkForUpdatesResponse = response.body();
                        if (checkForUpdatesResponse != null && checkForUpdatesResponse.getStatus().getStatuscode().equals("0")) {
                            // Caching here lets later openings, and the cancel path of the
                            // confirmation dialog, reuse the list without a network call.
                            GlobalState.getGlobalStateInstance(getActivity()).setCountries(checkForUpdatesResponse.getResponse().getCountries());
                            countryPickerAdapter = new CountryPickerAdapter(getActivity(), checkForUpdatesResponse.getResponse().getCountries());
                            countryLv.setAdapter(countryPickerAdapter);
                        } else {
                            isFailed = true;
                        }
                    } else {
                        isFailed = true;
                    }
                    if (isFailed) {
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
     * Both OK and cancel end in onBackPressed, so dismissing this dialog always takes the user off
     * the picker.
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
        // BaseActivity's click handling runs first; only continue_tv is handled here.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.continue_tv:

                boolean isCountrySelected = false;

                Country country = null;
                // Takes the first selected country in list order; the row listeners normally leave
                // at most one flag set.
                for (int i = 0; i < countryPickerAdapter.getDataBeanArrayList().size(); i++) {
                    if (countryPickerAdapter.getDataBeanArrayList().get(i).isSelected()) {
                        isCountrySelected = true;
                        country = countryPickerAdapter.getDataBeanArrayList().get(i);
                        break;
                    }
                }

                if (isCountrySelected) {
                    // A non-empty user id means someone is logged in, so the change must first be
                    // confirmed in a dialog. Otherwise the country is stored and returned at once.
                    if(!Utility.getStringSharedPreference(getActivity(), "prefs_user_id").isEmpty()) {

                        showAlertDialogSignout(this, getString(R.string.countrychangeexit), country);

                    }else {
                        returnCountry(country);
                    }
                } else {
                    // With nothing selected the activity stays open and only shows a snackbar.
                    mSnackBar = SnackBarBuilder.make(countryLv, getString(R.string.country_required)).build();
                }
                break;
        }
    }

    /** Stores the chosen country and hands it back to the caller. */
    private void returnCountry(Country country) {
        // prefs_country_id written here is what the adapter reads on the next opening to preselect
        // this country. The currency code goes under prefs_currency_id and the ISD value under
        // prefs_countrys_id.
        Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_code", country.getCountrycode());
        Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_id", country.getCountryid());
        Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_name", country.getCountryname());
        Utility.putStringValueInSharedPreference(getActivity(), "prefs_currency_id", country.getCurrencycode());
        Utility.putStringValueInSharedPreference(getActivity(), "prefs_countrys_id", country.getCountryisd());
        Intent returnIntent = new Intent();
        // The caller reads the chosen country from this extra key once it gets RESULT_OK.
        returnIntent.putExtra("extra_intent_parcel", country);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap. OK blanks the stored
     * operator name, translated operator name and operator id, then stores and returns the
     * country. Cancel rebuilds the list instead of keeping the current rows.
     */
    public void showAlertDialogSignout(final Context mContext, String text, final Country country) {

        // A null message becomes empty so the builder always gets a string.
        if (text == null) {
            text = "";
        }

        mAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage(text)
                .setTitle(mContext.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mAlertDialog.dismiss();

                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name_trans", "");
                        Utility.putStringValueInSharedPreference(mContext, "prefs_operator_name", "");
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_id", "");
                        returnCountry(country);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        mAlertDialog.cancel();

                        ArrayList<Country> countryArrayList = GlobalState
                                .getGlobalStateInstance(mContext).getCountries();
                        if (countryArrayList != null && !countryArrayList.isEmpty()) {
                            // Rebuilding re-marks selection from the stored prefs_country_id,
                            // which returnCountry has not changed, so the user's unconfirmed pick
                            // is undone.
                            countryPickerAdapter = new CountryPickerAdapter(mContext, countryArrayList);
                            countryLv.setAdapter(countryPickerAdapter);
                        } else {
                            getCountries();
                        }

                    }
                })
                .create();

        mAlertDialog.show();
        // The positive button is only obtainable after show(), which is why it is recolored after
        // the dialog is displayed.
        Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

    }


    /**
     * Shows one row per country with a flag image, a translated name and a checkbox. The selection
     * lives on the Country objects themselves, not in the adapter.
     */
    private class CountryPickerAdapter extends BaseAdapter {
        Context context;
        private final String mSelectedCountryId;
        private final List<Country> dataBeanArrayList;

        public List<Country> getDataBeanArrayList() {
            return dataBeanArrayList;
        }

        public CountryPickerAdapter(Context context, List<Country> dataBeanArrayList) {
            this.context = context;
            // When no country id is stored, the flags are left as they are. Because the list may
            // be the same instance held in GlobalState, flags set during an earlier visit can
            // persist.
            mSelectedCountryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");

            if (!TextUtils.isEmpty(mSelectedCountryId)) {
                for (int i = 0; i < dataBeanArrayList.size(); i++) {
                    // An id match marks that country and clears every other flag, so the stored
                    // country starts as the only selection.
                    if (dataBeanArrayList.get(i).getCountryid().equals(mSelectedCountryId)) {
                        dataBeanArrayList.get(i).setSelected(true);
                    } else {
                        dataBeanArrayList.get(i).setSelected(false);
                    }
                }
            }
            this.dataBeanArrayList = dataBeanArrayList;
        }

        @Override
        public int getCount() {
            return dataBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are not meaningful here; onClick reads the selection through
            // getDataBeanArrayList instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A new row is inflated only when there is no recycled view, and its child views are
            // cached in a ViewHolder tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country_layout, null);
                holder.countryIv = (ImageView) convertView.findViewById(R.id.country_image);
                holder.mCountryTv = (TextView) convertView.findViewById(R.id.country_tv);
                holder.mCountryCb = (CheckBox) convertView.findViewById(R.id.country_checkbox);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();


            // The country's translations are serialized to JSON so uc.getString can choose the
            // name for lang, with the plain country name also supplied.
            String tran=gson.toJson(dataBeanArrayList.get(position).getTranslations());
            holder.mCountryTv.setText(uc.getString(dataBeanArrayList.get(position).getCountryname(),tran,lang));

            Glide.with(context).load(dataBeanArrayList.get(position).getImageurl()).asBitmap()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.countryIv);

            // The old listener is removed before setChecked. Otherwise a recycled row's listener,
            // bound to its previous position, would fire and change the wrong country.
            holder.mCountryCb.setOnCheckedChangeListener(null);
            holder.mCountryCb.setChecked(dataBeanArrayList.get(position).isSelected());

            holder.mCountryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every flag is cleared first, so checking a box leaves only that country
                    // selected, and unchecking it leaves none.
                    for (int i = 0; i < dataBeanArrayList.size(); i++) {
                        dataBeanArrayList.get(i).setSelected(false);
                    }

                    dataBeanArrayList.get(position).setSelected(isChecked);
                    // Redraws all rows so other checkboxes show the cleared flags.
                    notifyDataSetChanged();
                }
            });


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < dataBeanArrayList.size(); i++) {
                        dataBeanArrayList.get(i).setSelected(false);
                    }

                    // A row tap inverts the checkbox's current state. For example, tapping an
                    // already checked row stores false, so no country remains selected.
                    dataBeanArrayList.get(position).setSelected(!holder.mCountryCb.isChecked());
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }


        class ViewHolder {
            ImageView countryIv;
            TextView mCountryTv;
            CheckBox mCountryCb;
        }
    }
}
