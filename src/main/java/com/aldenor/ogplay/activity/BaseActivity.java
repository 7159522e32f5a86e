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

/**
 * Base activity of the app.
 * This class implements click listener for
 * basic header controls like close and favorite,
 * and wires the share view
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private CircularProgressView mMaterialProgressBar;
    protected Snackbar mSnackBar;
    private TextView mHeaderTitleTv;
    private ImageView mHeaderCrossIv;
    private ImageView mFavIv;
    private MaterialProgressDialog blockingProgressDialog;
    protected ViewDataBinding viewDataBinding;

    @Override
    protected void onPause() {
        super.onPause();
        if (mSnackBar != null)
            mSnackBar.dismiss();
    }

    public void checkLanguage(){
        String lan = "en";
        switch (Utility.getIntFromSharedPreference(this, "selectedLanguage")){
            // Case 0 has no break. After storing 1 it falls through and also selects English.
            // Values other than 0, 1 and 2 keep the default "en".
            case 0:
                // no language stored yet: default to English
                Utility.putIntValueInSharedPreference(this,"selectedLanguage",1);
            case 1:
                lan = "en";
                break;
            case 2:
                lan = "ar";
                break;
        }
        Locale locale = new Locale(""+lan);
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(new Locale( lan.toLowerCase()));
        // onCreate calls this before the layout is inflated, so the layout and initUi's text
        // resolve in the stored language.
        res.updateConfiguration(config, res. getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLanguage();
        // The layout id comes from the subclass. All findViewById lookups below depend on this
        // content view.
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutById());
        // This is a static field read by com.rahul.media. It is rewritten on each activity
        // creation.
        Define.ACTIONBAR_COLOR = getResources().getColor(R.color.colorPrimary);
        Toolbar headerToolBar = (Toolbar) findViewById(R.id.toolbar);
        if (headerToolBar != null) {
            setSupportActionBar(headerToolBar);
        }
        mHeaderTitleTv = (TextView) findViewById(R.id.header_text);
        // This is only an initial title; subclasses replace it in initUi.
        setHeaderTitle(getTitle().toString());
        mHeaderCrossIv = (ImageView) findViewById(R.id.cross_iv);
        if (mHeaderCrossIv != null) {
            // A subclass that sets its own listener on cross_iv replaces this one.
            mHeaderCrossIv.setOnClickListener(this);
        }
        mFavIv = (ImageView) findViewById(R.id.favourite_iv);
        if (mFavIv != null) {
            mFavIv.setOnClickListener(this);
        }
        View shareIv = findViewById(R.id.share_iv);
        if (shareIv != null) {
            shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.rateAppIntent(getActivity());
                }
            });
        }
        mMaterialProgressBar = (CircularProgressView) findViewById(R.id.circular_progress_bar);
        blockingProgressDialog = Utility.getProgressDialogInstance(this);

        // This runs after the header and progress views are found, so setHeaderTitle and
        // showProgressBar work inside initUi.
        initUi();

    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Returns 0 when the platform dimension is not found.
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Click listener for header controls
     *
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cross_iv:
                finish();
                break;
        }
    }

    /*
    *This method Set Fav header icon drawble
    * @parm res drawble res id
    * */
    protected void setFavoriteImageResource(int res) {
        if (mFavIv != null) {
            mFavIv.setImageResource(res);
        }
    }

    /*
    *This method Set Cross header icon visibilty
    * @parm visibilty as int
    * */
    protected void setCrossVisibility(int visibility) {
        if (mHeaderCrossIv != null) {
            mHeaderCrossIv.setVisibility(visibility);
        }
    }


    /*
    *This method return header title
    * */
    protected String getHeaderTitle() {
        return mHeaderTitleTv != null ? mHeaderTitleTv.getText().toString() : "";
    }

    /** This method use to set header title
     *
     *
     * @param title
     */
    protected void setHeaderTitle(String title) {
        if (mHeaderTitleTv != null) {
            mHeaderTitleTv.setText(title);
        }
    }

    /*
    *Returns this activity as a Context
    * @return Activity Context
    * */
    protected Context getActivity() {
        // Used inside anonymous listeners, where this would refer to the inner class.
        return this;
    }

    /** This method use to show Progress bar
     *
     *
     *
     * @param iShow show progress bar
     */
    public void showProgressBar(boolean iShow) {
        // A layout without circular_progress_bar turns these calls into no-ops.
        if (mMaterialProgressBar != null) {
            if (iShow) {
                mMaterialProgressBar.setVisibility(View.VISIBLE);
            } else {
                mMaterialProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or dismisses the blocking progress dialog.
     */
    public void showProgressDialog(boolean isShow) {
        // Show or dismiss failures are logged, not rethrown.
        try {
            if (blockingProgressDialog == null)
                return;
            if (isShow) {
                blockingProgressDialog.show();
            } else {
                blockingProgressDialog.dismiss();
            }
        } catch (Exception ignored) {
            Lg.i("Error | " + TAG, ignored.getMessage());
        }

    }

    /**
     * Layout of the derived activity
     *
     * @return Resource id for layout
     */
    protected abstract int getLayoutById();

    /**
     * Initializes the views of the derived activity
     *
     */
    protected abstract void initUi();


}
