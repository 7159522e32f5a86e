/*
 * Base activity that applies the stored language, inflates the subclass layout through data
 * binding, and wires up whichever shared header and progress views that layout contains. onCreate
 * runs in a fixed order: locale first, then content view, then view lookup, then the subclass's
 * initUi hook. Running the locale step first makes the inflated resources use the chosen language.
 * Running initUi last means subclasses can rely on the binding, header and progress views already
 * being set. Each shared view is looked up by a fixed id and may be absent, so every use of one is
 * null-checked.
 */
package com.aldenor.ogplay.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.customui.MaterialProgressDialog;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;
import com.rahul.media.model.Define;

import java.util.Locale;

public abstract class BaseActivityOperator extends AppCompatActivity implements View.OnClickListener {
    /**
     * Taken from the runtime class, so log tags carry the concrete subclass name rather than this
     * base class.
     */
    private final String TAG = this.getClass().getSimpleName();
    protected ViewDataBinding viewDataBinding;
    private TextView mHeaderTitleTv;
    private ImageView mFavIv;
    private CircularProgressView mMaterialProgressBar;
    private MaterialProgressDialog blockingProgressDialog;
    /**
     * Subclasses assign any snackbar they show here so that onPause can dismiss it.
     */
    protected Snackbar mSnackBar;

    @Override
    protected void onPause() {
        super.onPause();
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
    }

    public void checkLanguage() {
        int selectedLang = Utility.getIntFromSharedPreference(BaseActivityOperator.this, "selectedLanguage");
        String lang = "en";

        // Stored value 1 selects "en" and 2 selects "ar"; any other non-zero value keeps the "en"
        // default without writing it back.
        switch (selectedLang) {
            case 0:
                // No language stored yet: default to English and fall through
                Utility.putIntValueInSharedPreference(BaseActivityOperator.this, "selectedLanguage", 1);
            case 1:
                lang = "en";
                break;
            case 2:
                lang = "ar";
                break;
        }
        // Both the JVM default locale and the resource configuration are updated, so formatting
        // and string lookups follow the same language.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Resources res = getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(new Locale(lang.toLowerCase()));
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkLanguage();

        // Inflated only after checkLanguage, so strings in the layout resolve in the selected
        // locale.
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutById());

        // Stores the app's primary colour in a static field of the media library's Define class
        // before any of its screens are opened.
        Define.ACTIONBAR_COLOR = getResources().getColor(R.color.colorPrimary);

        // Header area: toolbar, title, favourite and share
        final Toolbar headerToolBar = (Toolbar) findViewById(R.id.toolbar);
        if (headerToolBar != null) {
            setSupportActionBar(headerToolBar);
        }
        mHeaderTitleTv = (TextView) findViewById(R.id.header_text);
        // The header starts with the activity's own title; subclasses may overwrite it later
        // through setHeaderTitle.
        setHeaderTitle(getTitle().toString());

        mFavIv = (ImageView) findViewById(R.id.favourite_iv);
        if (mFavIv != null) {
            // Favourite taps go to the subclass's onClick, because this class only declares the
            // listener interface.
            mFavIv.setOnClickListener(this);
        }

        final View shareIv = findViewById(R.id.share_iv);
        if (shareIv != null) {
            shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app rating page
                    Utility.rateAppIntent(getActivity());
                }
            });
        }

        mMaterialProgressBar = (CircularProgressView) findViewById(R.id.circular_progress_bar);

        blockingProgressDialog = Utility.getProgressDialogInstance(this);

        // Called last so that the subclass sees every field set above.
        initUi();
    }

    public int getStatusBarHeight() {
        int result = 0;

        // Looks up the platform dimension by name; if it is not found the id is 0 and the method
        // returns 0.
        final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    protected void setFavoriteImageResource(int resId) {
        if (mFavIv != null) {
            mFavIv.setImageResource(resId);
        }
    }

    protected String getHeaderTitle() {
        // Returns an empty string rather than null when the layout has no title view.
        return (mHeaderTitleTv != null) ? mHeaderTitleTv.getText().toString() : "";
    }

    protected void setHeaderTitle(String title) {
        if (mHeaderTitleTv != null) {
            mHeaderTitleTv.setText(title);
        }
    }

    /**
     * Gives anonymous inner classes in subclasses a direct reference to the activity as a Context.
     */
    protected Context getActivity() {
        return this;
    }

    public void showProgressBar(boolean iShow) {
        if (mMaterialProgressBar != null) {
            if (iShow) {
                mMaterialProgressBar.setVisibility(View.VISIBLE);
            } else {
                mMaterialProgressBar.setVisibility(View.GONE);
            }
        }
    }

    public void showProgressDialog(boolean isShow) {
        // Any exception from show or dismiss is logged under the subclass tag and swallowed, so
        // callers never see a failure here.
        try {
            if (blockingProgressDialog != null) {

                if (isShow) {
                    blockingProgressDialog.show();
                } else {
                    blockingProgressDialog.dismiss();
                }
            }
        } catch (Exception ignored) {
            Lg.i("Error | " + TAG, ignored.getMessage());
        }
    }

    /**
     * Layout resource that onCreate inflates; it must be valid before initUi runs.
     */
    protected abstract int getLayoutById();

    protected abstract void initUi();

}
