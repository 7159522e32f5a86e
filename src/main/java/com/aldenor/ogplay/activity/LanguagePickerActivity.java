/*
 * Lets the user pick English or Arabic with two checkboxes that act as a pair, saving the choice
 * as an int in shared preferences the moment a box is ticked. Continue refuses to proceed while
 * nothing is saved. Otherwise it applies the language and opens the home or settings screen,
 * depending on the caller named in the intent extra. The close button only finishes the activity,
 * but any choice ticked before it is already saved.
 */
package com.aldenor.ogplay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.aldenor.ogplay.R;
import com.aldenor.ogplay.fragments.MoreFragment;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;

public class LanguagePickerActivity extends BaseActivity {

    CheckBox mEnglishCb;
    CheckBox mArabicCb;
    ImageView cross_iv;

    @Override
    protected void initUi() {
        mEnglishCb = (CheckBox) findViewById(R.id.english_checkbox);
        mArabicCb = (CheckBox) findViewById(R.id.arabic_checkbox);
        setHeaderTitle(getString(R.string.choose_language));
        findViewById(R.id.continue_tv).setOnClickListener(this);

        // 1 = English, 2 = Arabic, 0 = none
        int selectedLanguage = Utility.getIntFromSharedPreference(this, "selectedLanguage");
        // The saved state is restored before the listeners below are attached, so restoring it
        // neither rewrites the preference nor touches the other box.
        if (selectedLanguage == 1) {
            mEnglishCb.setChecked(true);
        } else if (selectedLanguage == 2) {
            mArabicCb.setChecked(true);
        }

        cross_iv = (ImageView) findViewById(R.id.cross_iv);
        cross_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setChecked fires no callback when the state does not change, which ends the
        // back-and-forth between the two listeners. Unticking a ticked box also ticks the other
        // one: unticking English checks Arabic and stores 2.
        mEnglishCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one box unchecks the other. Only the box that becomes checked writes,
                // so the value stored always matches the ticked box.
                mArabicCb.setChecked(!isChecked);
                if (isChecked)
                    Utility.putIntValueInSharedPreference(LanguagePickerActivity.this, "selectedLanguage", 1);
            }
        });

        mArabicCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEnglishCb.setChecked(!isChecked);
                if (isChecked)
                    Utility.putIntValueInSharedPreference(LanguagePickerActivity.this, "selectedLanguage", 2);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.continue_tv: {
                // A value of 0 means no box has been ticked, in this visit or an earlier one.
                if (Utility.getIntFromSharedPreference(this, "selectedLanguage") == 0) {
                    mSnackBar = SnackBarBuilder.make(findViewById(R.id.parent), getString(R.string.language_required)).build();
                }
                else {
                    checkLanguage();

                    Intent intent;
                    // The caller extra is compared, ignoring case, with MoreFragment's canonical
                    // name; a match goes to HomeActivity and anything else goes to
                    // SettingsActivity.
                    if (getIntent().getStringExtra("extra_intent_from").equalsIgnoreCase(MoreFragment.class.getCanonicalName())) {
                        intent = new Intent(this, HomeActivity.class);
                    } else {
                        intent = new Intent(this, SettingsActivity.class);
                    }
                    // CLEAR_TOP removes the activities above an existing instance of the target in
                    // the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_language_picker;
    }
}
