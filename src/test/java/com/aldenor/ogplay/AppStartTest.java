/*
 * Robolectric tests of what SplashActivity does at start-up against TestApp's backend. On first
 * start it stores a key and the countries and opens Settings. With a stored country and operator
 * it opens Home, whose tabs, header and links are checked. Other tests cover returning from
 * sign-in, and the dialogs shown when offline, when the backend refuses or answers 404, and when
 * the phone permission is denied. startSplash builds the splash screen and waits for the intent it
 * starts; assertDialogSays waits for a dialog's message and is also used by ContentTest.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.activity.SearchActivity;
import com.aldenor.ogplay.activity.SettingsActivity;
import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.database.CountryDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import java.util.ArrayList;

import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the app's start, from its launcher SplashActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Touches TestApp's backend before any screen is built, then grants the phone permission that
     * start-up asks for.
     */
    @Before
    public void setUp() {
        backend();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private Intent startSplash() {
        // setup takes the activity through create, start and resume; waitFor then covers the
        // network calls and any delay before the next screen starts.
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        // Takes the intent and removes it from the shadow's list.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensSettingsAndStoresTheCountries() {
        Intent next = startSplash();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty secure key shows that the key request ran before the country download.
        assertTrue(pref("prefs_secure_key").length() > 0);
        assertTrue(GlobalState.getGlobalStateInstance(app()).getCountries().size() > 1);
        // Country "1" is stored in the local database with the ISD "965" that the account tests
        // put in front of numbers.
        assertEquals("965", CountryDao.getInstance(app()).getSelectedCountry("1").getCountryisd());
    }

    @Test
    public void storedChoiceOpensHomeWithItsFiveTabs() {
        // A stored country and operator make the splash screen skip Settings.
        pref("prefs_country_id", "1");
        pref("prefs_operator_id", "1");
        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        assertEquals(5, tabs.getTabCount());
        ViewPager pager = home.findViewById(R.id.home_pager);
        TextView title = home.findViewById(R.id.header_text);
        assertEquals(home.getString(R.string.rannat), title.getText().toString());
        // the Rannat, Interactive and Content tabs fill from the stand-in
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // FragmentPagerAdapter tags each page's fragment as "android:switcher:" plus the pager
            // id and the position, so the fragment for page i is found without holding the
            // adapter.
            final Fragment tab = home.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + i);
            waitFor(() -> {
                // Each of the three tabs uses the same list id, rannat_recycleview.
                RecyclerView list = tab.getView().findViewById(R.id.rannat_recycleview);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });
        }
        home.findViewById(R.id.search_iv).performClick();
        // The search start is checked at once, with no waiting, because the click starts the
        // activity itself.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        pager.setCurrentItem(4);
        assertEquals(home.getString(R.string.more), title.getText().toString());
        // signed out, the profile tab opens the sign-in screen
        pager.setCurrentItem(3);
        // With nobody signed in, selecting page 3 starts LoginActivity straight away.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackFromSignInShowsTheProfileTab() {
        // A signed-in user, so Home shows the profile tab and does not send the user to sign in
        // again.
        TestApp.signIn("abc123");
        Intent intent = new Intent(app(), HomeActivity.class).putExtra("extra_intent_from", "ProfileFragment");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitFor(() -> ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem() == 3);
        assertEquals(home.getString(R.string.profile),
                ((TextView) home.findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void offlineStartSaysSo() {
        // Marks the application as offline before the splash screen is built, so it shows the
        // dialog instead of calling the backend.
        ApplicationController.getApplicationInstance().setIsNetworkConnected(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertDialogSays(R.string.no_internet_connction);
    }

    @Test
    public void failedCheckForUpdatesSaysUnknownError() throws Exception {
        // a backend that hands out a key and then refuses the countries
        HttpServer refusing = TestApp.refusingBackend(new ArrayList<>());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertDialogSays(R.string.unknown_error_occurred);
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void startWithoutTheKeyOrThePhonePermissionSaysWhy() {
        // Every request fails, so the key request fails first and the unknown-error dialog
        // follows.
        System.setProperty("ogplay.baseUrl", backend().baseUrl() + "gone/");   // every path answers 404
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertDialogSays(R.string.unknown_error_occurred);
        // The denial is set on the shadow application and then delivered through
        // onRequestPermissionsResult with code 222, in the way the system would answer the
        // request.
        shadowOf((Application) app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup().get().onRequestPermissionsResult(222,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertDialogSays(R.string.phone_permission_required);
    }

    /** Waits for an alert dialog and checks its message. */
    static void assertDialogSays(int message) {
        // Waits for the latest dialog to have a message view; unlike the helpers in AccountTest,
        // it does not require the dialog to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app().getString(message), text.getText().toString());
    }
}
