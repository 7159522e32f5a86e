/*
 * Robolectric tests that drive the app's first-run and settings screens end to end: Splash, the
 * settings screen, the country, operator and language pickers, and page 4 of Home's pager. Each
 * test builds an activity, clicks its views and moves between screens through two helpers. next
 * takes the intent the last screen started and builds that screen from it. returnTo hands a
 * finished picker's result code and intent back to the screen that asked for it. Network answers
 * are delivered on the main looper, so every wait goes through waitFor, which idles that looper
 * until a condition holds.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenor.ogplay.activity.CountryPickerActivity;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.LanguagePickerActivity;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.activity.OperatorPickerActivity;
import com.aldenor.ogplay.activity.SettingsActivity;
import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.databinding.ActivityLoginBindingArImpl;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.utility.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

import static com.aldenor.ogplay.AppStartTest.assertDialogSays;
import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2-J7: language, country and operator, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new instance for each test method, so this holds the default locale as it was
     * before the current test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Points the app's base URL at the shared local server, makes AsyncTasks run inline, and
        // clears the support library's snackbar singleton, so no test starts with a leftover
        // snackbar.
        backend();
        // Granted before any screen is built, so code that checks this permission finds it held.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Puts back the locale captured above, in case the screens a test opened changed the
        // default.
        Locale.setDefault(locale);
    }

    @Test
    public void firstRunSetupThroughThePickersOpensHome() {
        SettingsActivity settings = firstRunSettings();
        // The operator picker comes back already started by the settings screen once the country
        // result has been delivered.
        OperatorPickerActivity operators = pickCountry(settings, "Saudi Arabia");
        tick(operators, "Mobily");
        click(operators, R.id.continue_tv);
        // Continue finishes the operator picker; until its result is handed back, the settings
        // screen still lacks the operator.
        returnTo(settings, operators);
        assertEquals("Saudi Arabia", text(settings, R.id.country_tv));
        assertEquals("Mobily", text(settings, R.id.operator_tv));

        click(settings, R.id.continue_tv);
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // These ids, codes and the currency are the ones the local server lists for Saudi Arabia
        // and Mobily.
        assertEquals("2", pref("prefs_country_id"));
        assertEquals("SA", pref("prefs_country_code"));
        assertEquals("SAR", pref("prefs_currency_id"));
        assertEquals("5", pref("prefs_operator_id"));
        assertEquals("Mobily", pref("prefs_operator_name"));
    }

    @Test
    public void settingsAndOperatorPickerAskForWhatIsMissing() {
        SettingsActivity settings = firstRunSettings();
        click(settings, R.id.continue_tv);
        // The same missing country is reported in two ways: Continue opens a dialog, while the
        // operator row shows a snackbar.
        assertDialogSays(R.string.country_required);
        click(settings, R.id.select_operator);
        assertSnackbarSays(settings, R.string.country_required);

        OperatorPickerActivity operators = pickCountry(settings, "Kuwait");
        click(operators, R.id.continue_tv);
        assertSnackbarSays(operators, R.string.operator_required);
        // nothing stored yet: the cross leads back to the settings
        click(operators, R.id.cross_iv);
        // The operator picker starts SettingsActivity itself rather than only finishing with a
        // result.
        assertEquals(SettingsActivity.class.getName(), shadowOf(operators).getNextStartedActivity().getComponent().getClassName());
        // The settings screen got Kuwait back inside pickCountry, so the only thing still missing
        // is the operator.
        click(settings, R.id.continue_tv);
        assertDialogSays(R.string.operator_required);
    }

    @Test
    public void countryListRefusedOrOfflineSaysSoAndLeaves() throws Exception {
        // The refusing server answers the secret-key request but returns status "1" to every other
        // request, so the country list fetch fails.
        HttpServer refusing = TestApp.refusingBackend(new ArrayList<>());
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertDialogSays(R.string.unknown_error_occurred);
            // The positive button on the error dialog finishes the screen instead of retrying.
            press(AlertDialog.BUTTON_POSITIVE);
            assertTrue(settings.isFinishing());
            // the country picker fetches the list itself when none is held
            GlobalState.getGlobalStateInstance(app()).setCountries(null);
            Robolectric.buildActivity(CountryPickerActivity.class).setup();
            assertDialogSays(R.string.unknown_error_occurred);
        } finally {
            // Stopped in finally so the port is released even when an assertion above fails.
            refusing.stop(0);
        }
        // With the application's connectivity flag cleared, the screen reports that there is no
        // connection instead of an unknown error.
        ApplicationController.getApplicationInstance().setIsNetworkConnected(false);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertDialogSays(R.string.no_internet_connction);
    }

    @Test
    public void arabicPickedInTheLanguagePickerShowsTheAppInArabic() {
        SettingsActivity settings = firstRunSettings();
        click(settings, R.id.select_language);
        LanguagePickerActivity languages = next(settings, LanguagePickerActivity.class);
        CheckBox english = languages.findViewById(R.id.english_checkbox);
        assertTrue(english.isChecked());
        // The two boxes act as a pair: clicking the already ticked English box moves the tick to
        // Arabic.
        english.performClick();
        assertTrue(((CheckBox) languages.findViewById(R.id.arabic_checkbox)).isChecked());
        click(languages, R.id.continue_tv);

        // Continue in the language picker starts a fresh SettingsActivity, which is laid out in
        // Arabic.
        SettingsActivity arabic = next(languages, SettingsActivity.class);
        assertEquals("الإعدادات", text(arabic, R.id.header_text));
        assertEquals("العربية", text(arabic, R.id.language_tv));
        pref("prefs_country_id", TestApp.KUWAIT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Arabic layout variant is detected through the data-binding class attached to the
        // first child of the content view.
        assertTrue(DataBindingUtil.getBinding(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0))
                instanceof ActivityLoginBindingArImpl);
    }

    @Test
    public void storedArabicShowsTheFirstScreenInArabic() {
        // The stored value 2 is the one the Arabic screens below are expected to follow.
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 2);
        assertEquals("الإعدادات", text(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.header_text));
    }

    @Test
    public void storedArabicShowsTheFirstOperatorScreenInArabic() {
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 2);
        // An empty country list is enough for the picker to be built directly, because only its
        // header is checked.
        Intent none = new Intent().putParcelableArrayListExtra("extra_intent_parcel", new ArrayList<Country>());
        assertEquals("المشغل", text(Robolectric.buildActivity(OperatorPickerActivity.class, none).setup().get(), R.id.header_text));
    }

    @Test
    public void countryChangedFromTheMoreTabSignsOutAndAsksForAnOperator() {
        TestApp.signIn("abc123");
        HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(4);
        // The country row's tag is set once the page has filled in its rows, so the operator text
        // is read only after that.
        waitFor(() -> home.findViewById(R.id.country_tv).getTag() != null);
        assertEquals("Zain", text(home, R.id.operator_tv));

        click(home, R.id.country_lay);
        CountryPickerActivity countries = next(home, CountryPickerActivity.class);
        // Cancel keeps the stored country and the user
        tick(countries, "Saudi Arabia");
        click(countries, R.id.continue_tv);
        assertDialogSays(R.string.countrychangeexit);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(TestApp.KUWAIT, pref("prefs_country_id"));
        assertEquals("KW", pref("prefs_country_code"));
        assertEquals("KWD", pref("prefs_currency_id"));
        // A non-empty user id shows that the user is still signed in after Cancel.
        assertFalse(pref("prefs_user_id").isEmpty());

        tick(countries, "Bahrain");
        click(countries, R.id.continue_tv);
        assertDialogSays(R.string.countrychangeexit);
        press(AlertDialog.BUTTON_POSITIVE);
        // Once the change is confirmed, the picker's result reaches Home, which signs the user out
        // and shows the new country.
        returnTo(home, countries);
        assertEquals("", pref("prefs_user_id"));
        assertEquals("", pref("prefs_mobile"));
        assertEquals("Bahrain", text(home, R.id.country_tv));

        // Home opens the operator picker by itself, because the new country has no operator yet.
        OperatorPickerActivity operators = next(home, OperatorPickerActivity.class);
        tick(operators, "Batelco");
        click(operators, R.id.continue_tv);
        returnTo(home, operators);
        assertEquals("Batelco", text(home, R.id.operator_tv));
        // The local server lists Bahrain with id 3 and Batelco with operator id 7.
        assertEquals("3", pref("prefs_country_id"));
        assertEquals("BHD", pref("prefs_currency_id"));
        assertEquals("7", pref("prefs_operator_id"));
    }

    @Test
    public void countryChangedWhileSignedInKeepsItsArabicName() {
        TestApp.signIn("abc123");
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 2);
        HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(4);
        click(home, R.id.country_lay);
        CountryPickerActivity countries = next(home, CountryPickerActivity.class);
        // With Arabic stored, the picker rows show Arabic names, so tick has to match the Arabic
        // text.
        tick(countries, "البحرين");
        click(countries, R.id.continue_tv);
        press(AlertDialog.BUTTON_POSITIVE);
        returnTo(home, countries);
        OperatorPickerActivity operators = next(home, OperatorPickerActivity.class);
        tick(operators, "بتلكو");
        click(operators, R.id.continue_tv);
        returnTo(home, operators);

        // A new Home instance reads only what was stored, so this shows that the Arabic names
        // themselves were saved.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.home_pager)).setCurrentItem(4);
        assertEquals("البحرين", text(again, R.id.country_tv));
        assertEquals("بتلكو", text(again, R.id.operator_tv));
    }

    @Test
    public void moreTabRefusesACountryWithoutOperators() {
        TestApp.chooseKuwaitZain();
        HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(4);
        click(home, R.id.country_lay);
        Country none = new Country();
        none.setCountryid("9");
        none.setOperators(new java.util.ArrayList<>());
        // The picker is skipped: a country with id 9 and no operators is delivered as an OK result
        // to the intent Home started.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_intent_parcel", none));
        assertSnackbarSays(home, R.string.no_operators_available);
        // The refused country is never stored, so Kuwait stays.
        assertEquals(TestApp.KUWAIT, pref("prefs_country_id"));
    }

    @Test
    public void backOnHomeAsksBeforeLeavingTheApp() {
        TestApp.chooseKuwaitZain();
        HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        home.onBackPressed();
        assertDialogSays(R.string.exit_app_message);
        // The dialog is taken before the press so that its showing state can still be checked
        // after it is dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(AlertDialog.BUTTON_POSITIVE);   // cancel
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);  // confirm
        assertTrue(home.isFinishing());
    }

    /** The app's first start: Splash leads to the settings, whose own country fetch has come back. */
    private static SettingsActivity firstRunSettings() {
        // On a first run no country is stored yet, so Splash leads to the settings screen.
        SettingsActivity settings = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), SettingsActivity.class);
        // The dialog that was shown while the country list loaded closes once the answer has been
        // handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return settings;
    }

    /** Picks the country in the settings' country picker; the settings then open the operator picker. */
    private static OperatorPickerActivity pickCountry(SettingsActivity settings, String name) {
        click(settings, R.id.select_country);
        CountryPickerActivity countries = next(settings, CountryPickerActivity.class);
        tick(countries, name);
        click(countries, R.id.continue_tv);
        returnTo(settings, countries);
        return next(settings, OperatorPickerActivity.class);
    }

    /** Starts the screen that from asked for last, checking it is of the given type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The peek waits without consuming the intent; the get below consumes it, so a later call
        // to next sees the following intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from that intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a picker's result back to the screen that started it, as the system does. */
    private static void returnTo(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        // The picker's own intent is used as the request, and Robolectric matches it to the
        // caller's earlier start-for-result call to recover the request code.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Ticks the row of a picker's list that shows the name. */
    private static void tick(Activity picker, String name) {
        // The country and operator pickers share this list id and these row ids.
        ListView list = picker.findViewById(R.id.country_lv);
        // Only rows the ListView has laid out as children are searched, so a name outside them
        // ends in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.country_tv)).getText().toString())) {
                // The checkbox is clicked rather than the row, as a user would.
                row.findViewById(R.id.country_checkbox).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Presses a button of the alert dialog on screen. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work that the button's handler posted, before the caller asserts on its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertSnackbarSays(Activity activity, int message) {
        // The snackbar is added to the window's decor view, outside the activity content, once the
        // main looper has run its posts.
        waitFor(() -> activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(activity.getString(message),
                text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }

    /**
     * An overload that takes a root view, for views outside the activity's content such as the
     * snackbar text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
