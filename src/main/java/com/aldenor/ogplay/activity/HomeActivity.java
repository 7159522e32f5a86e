/*
 * Hosts the app's five-tab home screen: a ViewPager filled by the inner adapter, and a TabLayout
 * whose tabs get icon-only custom views. Selecting a page retitles the header. On the profile page
 * it either sends a signed-out user to login, or turns the search button into an edit button and
 * reveals logout. The same shared-preference user id decides both the profile page's behaviour and
 * where the search button leads. Logout empties the user fields and restarts this activity in a
 * fresh task, back presses ask before finishing, and activity results are rebroadcast on the
 * default EventBus.
 */
package com.aldenor.ogplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.fragments.BaseFragment;
import com.aldenor.ogplay.fragments.ContentFragment;
import com.aldenor.ogplay.fragments.InteractiveFragment;
import com.aldenor.ogplay.fragments.MoreFragment;
import com.aldenor.ogplay.fragments.ProfileFragment;
import com.aldenor.ogplay.fragments.RannatFragment;
import com.aldenor.ogplay.model.events.ActivityResultEvent;
import com.aldenor.ogplay.model.events.CheckLoginEvent;
import com.aldenor.ogplay.utility.SnackBarBuilder;
import com.aldenor.ogplay.utility.Utility;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseActivity {

    // Drawable resource ids for tabs
    private final int[] drawableResIds = {
            R.drawable.selector_rannat,
            R.drawable.selector_interactive,
            R.drawable.selector_content,
            R.drawable.selector_profile,
            R.drawable.selector_more
    };
    // Members
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomeTabAdapter adapter;
    /**
     * Name of the screen that started this activity, taken from the extra_intent_from extra; it
     * stays null when the extra is absent.
     */
    private String mFrom;

    /**
     * Order matters here: the adapter must be on the pager before setupWithViewPager creates one
     * tab per page, and only after that can applyFontedTab find the tabs it attaches its icon
     * views to.
     */
    @Override
    protected void initUi() {
        try {
            mFrom = getIntent().getStringExtra("extra_intent_from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = (ViewPager) findViewById(R.id.home_pager);
        adapter = new HomeTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.home_tabs);
        tabLayout.setupWithViewPager(viewPager);
        applyFontedTab(viewPager);


        // Only a start marked with ProfileFragment's simple name opens on the profile tab; any
        // other or missing value leaves the pager on tab 0. The login launch below sends this same
        // value.
        if (!TextUtils.isEmpty(mFrom)) {
            if (mFrom.equals(ProfileFragment.class.getSimpleName())) {
                // Posted, so that the page listener added below shows the profile tab's header.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(3);
                    }
                });
            }
        }
        final ImageView logoutIv = (ImageView) findViewById(R.id.logout_iv);
        final ImageView searchIv = (ImageView) findViewById(R.id.search_iv);

        logoutIv.setOnClickListener(this);
        // Logout starts hidden; only a signed-in visit to the profile page shows it.
        logoutIv.setVisibility(View.GONE);

        searchIv.setOnClickListener(this);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Both header buttons are reset on every selection, so only the profile case
                // changes them; leaving profile for tab 4, for example, restores the search icon
                // and hides logout.
                logoutIv.setVisibility(View.GONE);
                searchIv.setImageResource(R.drawable.ic_search);

                switch (position) {
                    case 0: {
                        setHeaderTitle(getString(R.string.rannat));
                        break;
                    }
                    case 1: {
                        setHeaderTitle(getString(R.string.interactive));
                        break;
                    }
                    case 2: {
                        setHeaderTitle(getString(R.string.content));
                        break;
                    }
                    case 3: {
                        // An empty stored user id means signed out: the login screen opens
                        // instead, carrying the extra value initUi checks for, and this branch
                        // leaves the header title as it was.
                        String userId = Utility.getStringSharedPreference(getActivity(), "prefs_user_id");
                        if (TextUtils.isEmpty(userId)) {
                            logoutIv.setVisibility(View.GONE);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("extra_intent_from", ProfileFragment.class.getSimpleName());
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        } else {
                            // Signed in: the search button becomes an edit button, which onClick
                            // routes to EditProfileActivity, and a CheckLoginEvent is posted to
                            // EventBus subscribers.
                            searchIv.setImageResource(R.drawable.ic_edit);
                            logoutIv.setVisibility(View.VISIBLE);
                            setHeaderTitle(getString(R.string.profile));
                            EventBus.getDefault().post(new CheckLoginEvent());
                        }
                        break;
                    }
                    case 4: {
                        setHeaderTitle(getString(R.string.more));
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // header title for the first tab
        setHeaderTitle(getString(R.string.rannat));
    }

    /**
     * Handles the two header buttons after the base class has handled the click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.logout_iv: {
                showLogoutDialog();
                break;
            }
            case R.id.search_iv: {
                // The target follows the icon set in onPageSelected: the profile tab with a stored
                // user id opens profile editing, while every other case, including the profile tab
                // when signed out, opens search.
                if (viewPager.getCurrentItem() == 3) {
                    String userId = Utility.getStringSharedPreference(getActivity(), "prefs_user_id");
                    if (TextUtils.isEmpty((userId))) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then logs out only if the application reports a network connection.
     * Without one it shows a snackbar and leaves the preferences untouched; in both cases the
     * dialog is dismissed.
     */
    private void showLogoutDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.og_play));
        alertDialog.setMessage(getString(R.string.logout_confirmation_alert));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        // The negative button carries the log-out action and the positive button the cancel label.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.log_out), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
                    showProgressDialog(false);

                    // Device and region values are read before any write and put back as read,
                    // while the five user fields are set to empty; the empty user id is what this
                    // class treats as signed out.
                    String secureKey = Utility.getStringSharedPreference(getActivity(), "prefs_secure_key");
                    String gcmId = Utility.getStringSharedPreference(getActivity(), "prefs_gcm");
                    String countryName = Utility.getStringSharedPreference(getActivity(), "prefs_country_name");
                    String countryId = Utility.getStringSharedPreference(getActivity(), "prefs_country_id");
                    String operatorName = Utility.getStringSharedPreference(getActivity(), "prefs_operator_name");
                    String operatorId = Utility.getStringSharedPreference(getActivity(), "prefs_operator_id");

                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_user_id", "");
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_first_name", "");
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_last_name", "");
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_password", "");
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_mobile", "");
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_gcm", gcmId);
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_id", countryId);
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_country_name", countryName);
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_id", operatorId);
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_operator_name", operatorName);
                    Utility.putStringValueInSharedPreference(getActivity(), "prefs_secure_key", secureKey);

                    // CLEAR_TASK with NEW_TASK drops the current task, so the home screen and its
                    // fragments are rebuilt in the signed-out state; finish() ends this instance
                    // as well.
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    mSnackBar = SnackBarBuilder.make(viewPager, getString(R.string.no_internet_connction)).build();
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Exit confirmation shown for back presses: confirming finishes this activity, and cancelling
     * only closes the dialog.
     */
    private void showConfirmationDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.og_play));
        alertDialog.setMessage(getString(R.string.exit_app_message));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Back never leaves directly; it always goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showConfirmationDialog();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_home;
    }

    /*
         * Initialize Tabs Icons
         */
    private void applyFontedTab(ViewPager viewPager) {

        // Builds one custom view per page, five here, each showing drawableResIds[i]. getTabAt(i)
        // relies on setupWithViewPager having already created a tab for each page, and tab 0 is
        // pre-selected because it is the pager's starting page.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {

            View v = getLayoutInflater().inflate(R.layout.layout_tab_view, null);

            ImageView iv = (ImageView) v.findViewById(R.id.custom_view_image);

            iv.setImageResource(drawableResIds[i]);


            //for tab selected at start (by default)
            if (i == 0) {
                v.setSelected(true);
            }
            tabLayout.getTabAt(i).setCustomView(v);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on unchanged, with its request code, result code and data, so any
        // EventBus subscriber can act on results delivered to this activity.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * Creates a new fragment each time the pager asks for a page; FragmentPagerAdapter asks only
     * when the fragment manager holds no fragment for that position yet.
     */
    private class HomeTabAdapter extends FragmentPagerAdapter {

        public HomeTabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = new RannatFragment();
                    break;
                case 1:
                    fragment = new InteractiveFragment();
                    break;
                case 2:
                    fragment = new ContentFragment();
                    break;
                case 3:
                    fragment = new ProfileFragment();
                    break;
                case 4:
                    fragment = new MoreFragment();
                    break;
                default:
                    // Positions outside 0..4 fall back to the first tab's fragment.
                    fragment = new RannatFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Five pages, tied to the icon array so that pages and icons stay in step.
            return drawableResIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty; tabs show only the icon views set in applyFontedTab.
            return "";
        }
    }
}
