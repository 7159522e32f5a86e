/*
 * Lets the user choose one operator from a list passed in the intent and returns it to the caller
 * as the activity result. initUi reads the language and the operator list and attaches the
 * adapter. The adapter pre-selects the operator id saved in preferences and keeps at most one item
 * selected when a checkbox or row is tapped. Continue returns the first selected operator with
 * RESULT_OK, or shows a snackbar if none is chosen. Close and back open Settings as a fresh task
 * when no operator id is saved, and otherwise just finish.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;

import java.util.ArrayList;

public class OperatorPickerActivity extends BaseActivityOperator {

    private ListView countryLv;
    private CountryPickerAdapter countryPickerAdapter;
    ArrayList<Country.Operators> operatorsArrayList;
    ImageView cross_iv;
    /**
     * Reset on every Continue tap before the list is scanned.
     */
    boolean isOperatorSelected=false;

    String lang;
    int selectedLanguage;
    Gson gson;
    Utility uc;

    @Override
    protected void initUi() {
        setHeaderTitle(getResources().getString(R.string.operator));
        gson = new Gson();
        uc = new Utility();
        selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        // A stored value of 1 gives "en" and any other value gives "ar" for the translated
        // operator names.
        if(selectedLanguage==1){
            lang="en";
        } else {
            lang="ar";
        }
        findViewById(R.id.continue_tv).setOnClickListener(this);
        findViewById(R.id.cross_iv).setOnClickListener(this);
        // The caller supplies this list, and the adapter changes the selected flags on these same
        // objects.
        operatorsArrayList = getIntent().getParcelableArrayListExtra("extra_intent_parcel");
        countryPickerAdapter = new CountryPickerAdapter(getActivity(), operatorsArrayList);
        countryLv = (ListView) findViewById(R.id.country_lv);
        countryLv.setAdapter(countryPickerAdapter);

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_tv:

                Country.Operators selectedOperator = null;
                isOperatorSelected = false;
                // The first selected item wins; the adapter's listeners keep at most one selected
                // at a time.
                for (int i = 0; i < countryPickerAdapter.getDataBeanArrayList().size(); i++) {
                    if (countryPickerAdapter.getDataBeanArrayList().get(i).isSelected()) {
                        selectedOperator = countryPickerAdapter.getDataBeanArrayList().get(i);
                        isOperatorSelected = true;
                        break;
                    }
                }
                if (isOperatorSelected) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_intent_parcel", selectedOperator);
                    // The chosen operator goes back under the same extra key that carried the list
                    // in.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    mSnackBar = SnackBarBuilder.make(countryLv, getString(R.string.operator_required)).build();
                }
                break;
            case R.id.cross_iv:
                String getOperatorId = Utility.getStringSharedPreference(this, "prefs_operator_id");
                // getStringSharedPreference must not return null here, since isEmpty is called on
                // its result directly.
                if (getOperatorId.isEmpty()) {
                    Intent intent1 = new Intent(this, SettingsActivity.class);
                    // With no saved operator yet, closing leaves a fresh Settings task instead of
                    // returning to the previous screen.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent1);
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_operator_picker;
    }

    /**
     * Holds the operator list and its selection state; the selection is read through
     * getDataBeanArrayList instead of getItem.
     */
    private class CountryPickerAdapter extends BaseAdapter {

        Context context;
        private final ArrayList<Country.Operators> dataBeanArrayList;
        private final String mSelectedOperatorId;

        ArrayList<Country.Operators> getDataBeanArrayList() {
            return dataBeanArrayList;
        }

        CountryPickerAdapter(Context context, ArrayList<Country.Operators> dataBeanArrayList) {
            this.context = context;
            mSelectedOperatorId = Utility.getStringSharedPreference(getActivity(), "prefs_operator_id");
            // pre-select the operator stored in preferences
            if (!TextUtils.isEmpty(mSelectedOperatorId)) {
                // When an id is saved, every flag is rewritten so only the matching operator is
                // selected; with no saved id the flags are kept as received.
                for (int i = 0; i < dataBeanArrayList.size(); i++) {
                    if (dataBeanArrayList.get(i).getOperatorid().equals(mSelectedOperatorId)) {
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
        public Object getItem(int i) {
            // Both getItem and getItemId return fixed values, so neither one identifies a row.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_country_layout, null);
                holder.countryIv = view.findViewById(R.id.country_image);
                holder.mCountryTv = view.findViewById(R.id.country_tv);
                holder.mCountryCb = view.findViewById(R.id.country_checkbox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Shows the operator name translated for lang, with the translations passed as JSON.
            String TranslationS = gson.toJson(dataBeanArrayList.get(position).getTranslations());
            holder.mCountryTv.setText(uc.getString(dataBeanArrayList.get(position).getOperatorname(),TranslationS,lang));
            holder.countryIv.setVisibility(View.GONE);
            // The old listener is removed before setChecked, so setting the state on a recycled
            // row does not fire a listener bound to another position.
            holder.mCountryCb.setOnCheckedChangeListener(null);
            holder.mCountryCb.setChecked(dataBeanArrayList.get(position).isSelected());
            holder.mCountryCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clears every flag and then sets only this one, so checking selects just this
                    // row and unchecking leaves nothing selected.
                    for (int i = 0; i < dataBeanArrayList.size(); i++) {
                        dataBeanArrayList.get(i).setSelected(false);
                    }
                    dataBeanArrayList.get(position).setSelected(isChecked);
                    // Redraws all rows so that any other checked row shows as unchecked.
                    notifyDataSetChanged();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < dataBeanArrayList.size(); i++) {
                        dataBeanArrayList.get(i).setSelected(false);
                    }
                    // A row tap toggles against the checkbox's current state: a checked row
                    // becomes unselected, and an unchecked row becomes the only selected one.
                    dataBeanArrayList.get(position).setSelected(!holder.mCountryCb.isChecked());
                    notifyDataSetChanged();
                }
            });

            return view;
        }


        class ViewHolder {
            ImageView countryIv;
            CheckBox mCountryCb;
            TextView mCountryTv;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the cross_iv case: with no saved operator it opens Settings as a fresh task, and
        // otherwise it just finishes.
        String getOperatorId = Utility.getStringSharedPreference(this, "prefs_operator_id");
        if (getOperatorId.isEmpty()) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
