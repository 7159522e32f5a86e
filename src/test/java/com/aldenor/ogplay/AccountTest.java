/*
 * Robolectric tests that take the account screens through their real views against the backend
 * that TestApp serves, then check the preferences the app stored. They cover sign-in, sign-up,
 * activation, the forgotten-password screens and sign-out. Each test reaches its screens the way a
 * user does: home() starts SplashActivity, login() turns Home's pager to the profile tab, and
 * open() takes the intent a screen started and builds that activity from it. Refusals are checked
 * by helpers that fill fields in id/text pairs, press a button and wait for the dialog or snackbar
 * text. Fields keep their text between calls, so a chain of refusals walks through a screen's
 * checks in order. The session preferences (user id, mobile, encrypted password) that one step
 * writes are what later steps and assertions read.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldenor.ogplay.activity.AccountActivationActivity;
import com.aldenor.ogplay.activity.EnterOtpActivity;
import com.aldenor.ogplay.activity.ForgotPasswordActivity;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.activity.ResetPasswordActivity;
import com.aldenor.ogplay.activity.SignupActivity;
import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.model.api_login.LoginResponse;
import com.aldenor.ogplay.utility.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.encrypt;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8-J15: sign in, sign up, activation, forgotten password, log out, forced sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Password for every account these tests create. It is six characters, mixing letters and
     * digits, so it passes the sign-up checks that the tests show refusing "abc", "123456" and
     * "abcdef".
     */
    static final String PW = "abc123";

    /**
     * Runs before each test. It picks the country and operator through TestApp, stores language
     * choice 1, and grants READ_PHONE_STATE; AppStartTest shows that without it the splash screen
     * stops at a phone_permission_required dialog.
     */
    @Before
    public void setUp() {
        // Also leaves a stored country and operator, so the splash screen goes to Home rather than
        // Settings, as AppStartTest shows.
        TestApp.chooseKuwaitZain();
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 1);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // ------------------------------------------------------------------ J8 sign in

    @Test
    public void signInFromTheProfileTabGoesBackToIt() {
        // A verified account whose session preferences are blank, so the app starts signed out.
        String mobile = registered();
        LoginActivity login = login();
        // The field takes the number without its first three characters; the full number, prefix
        // included, is what prefs_mobile must hold afterwards.
        fill(login, R.id.user_name_ed, mobile.substring(3), R.id.password_ed, PW);
        click(login, R.id.sign_in);
        // Waits until the sign-in screen starts something and checks that it is Home; the extra
        // records that the user came from the profile tab.
        Intent next = next(login, HomeActivity.class);
        assertEquals("ProfileFragment", next.getStringExtra("extra_intent_from"));
        assertEquals(mobile, pref("prefs_mobile"));
        assertFalse(pref("prefs_user_id").isEmpty());
        // The password is stored encrypted, so it is compared with TestApp.encrypt of the plain
        // text rather than with the plain text.
        assertEquals(encrypt(PW), pref("prefs_password"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Building Home from that intent must bring the pager to page 3, the profile tab.
        waitFor(() -> pager(home).getCurrentItem() == 3);
    }

    @Test
    public void signInChecksItsFieldsAndTellsAWrongPassword() {
        String mobile = registered();
        LoginActivity login = login();
        // With both fields empty, the mobile is checked first; each later refuses call changes
        // only the fields it names and leaves the others as typed.
        refuses(login, R.id.sign_in, R.string.mobile_required, R.id.user_name_ed, "", R.id.password_ed, "");
        refuses(login, R.id.sign_in, R.string.mobile_valid_required, R.id.user_name_ed, "12");
        // "123456" passes the mobile format check but is not a number of the chosen country; the
        // refusal text is built from two string resources around the country name.
        fill(login, R.id.user_name_ed, "123456");
        click(login, R.id.sign_in);
        ok(login.getString(R.string.mobile_num_not_valid) + " Kuwait " + login.getString(R.string.lbl_number));
        // The registered number is now accepted, so the empty password is next to be refused.
        refuses(login, R.id.sign_in, R.string.password_required, R.id.user_name_ed, mobile.substring(3));
        // A six-letter password is refused locally with min_password_required before any request
        // is sent.
        refuses(login, R.id.sign_in, R.string.min_password_required, R.id.password_ed, "abcdef");
        // A well-formed but wrong password gets past the local checks, and the dialog shows the
        // backend's own message word for word.
        fill(login, R.id.password_ed, "abc999");
        click(login, R.id.sign_in);
        ok("Mobile number or password is not correct");    // "2090"
    }

    // ------------------------------------------------------------------ J9 sign up

    @Test
    public void signUpSendsACodeAndOpensActivation() {
        // A number from TestApp behind the "965" prefix, so that no account holds it yet.
        String mobile = "965" + TestApp.newMobile();
        // signUp returns the intent for the activation screen; its parcel carries what was typed
        // on the sign-up screen.
        Intent activation = signUp(login(), mobile);
        LoginResponse.ResponseEntity user = activation.getParcelableExtra("extra_intent_parcel");
        assertEquals(mobile, user.getMobile());
        assertEquals(PW, user.getPassword());
        assertEquals("ProfileFragment", activation.getStringExtra("extra_intent_from"));
        // The backend keeps the last code it issued per mobile; the activation tests read it
        // through lastCode.
        assertTrue(backend().lastCode(mobile).length() > 0);
    }

    @Test
    public void signUpChecksItsFieldsAndRefusesATakenNumberOrEmail() {
        // The user is signed in and then signed out; its number and the email built from it are
        // the taken values refused at the end.
        String taken = registered();
        LoginActivity login = login();
        click(login, R.id.sign_up);   // the "Sign Up" words, as the rest of their row
        SignupActivity signup = open(login, SignupActivity.class);
        // Short names for the button and the four field ids.
        int button = R.id.sign_up, mobile = R.id.mobile_ed, email = R.id.email_ed, pw = R.id.password_ed,
                confirm = R.id.confirm_password_ed;
        // The chain below traces the sign-up checks in order. Empty fields give mobile_required;
        // "12" gives email_required; "x" gives email_valid_required; a valid email gives
        // mobile_valid_required; "123456" gives password_required. The password is then refused as
        // "abc", "123456" and "abcdef"; "abc!!!" with no confirmation gives enter_confirm_pass,
        // and then the mismatching confirmation is refused.
        refuses(signup, button, R.string.mobile_required, mobile, "", email, "", pw, "", confirm, "");
        refuses(signup, button, R.string.email_required, mobile, "12");
        refuses(signup, button, R.string.email_valid_required, email, "x");
        refuses(signup, button, R.string.mobile_valid_required, email, "new@example.com");
        refuses(signup, button, R.string.password_required, mobile, "123456");
        refuses(signup, button, R.string.passwordlength, pw, "abc");
        refuses(signup, button, R.string.only_digit, pw, "123456");
        refuses(signup, button, R.string.only_character, pw, "abcdef");
        refuses(signup, button, R.string.enter_confirm_pass, pw, "abc!!!");
        refuses(signup, button, R.string.new_password_confirm_pass_same, confirm, "abc");
        // With the passwords now matching, the number is checked against the country, and "123456"
        // is refused with valid_mob_kuwait.
        refuses(signup, button, R.string.valid_mob_kuwait, confirm, "abc!!!");
        // A valid new number brings the refusal back to the "abc!!!" password.
        refuses(signup, button, R.string.min_password_required, mobile, TestApp.newMobile());
        // Everything now passes locally, so the request reaches the backend, which refuses the
        // email that is already in use.
        fill(signup, pw, PW, confirm, PW, email, taken + "@example.com");
        click(signup, button);
        ok("This email is already registered");             // "2020"
        // The screen clears the refused field.
        assertEquals("", text(signup, email));
        // A fresh email with the taken number, so that the mobile refusal comes next.
        fill(signup, mobile, taken.substring(3), email, "other" + taken + "@example.com");
        click(signup, button);
        ok("This mobile number is already registered");     // "2000"
        assertEquals("", text(signup, mobile));
        // After the mobile refusal the sign-up screen is finishing.
        assertTrue(signup.isFinishing());
    }

    // ------------------------------------------------------------------ J10 activation

    @Test
    public void activationResendsTheCodeAndSignsTheNewUserIn() {
        String mobile = "965" + TestApp.newMobile();
        // The activation screen is built from the intent that sign-up started.
        AccountActivationActivity activation = Robolectric.buildActivity(AccountActivationActivity.class,
                signUp(login(), mobile)).setup().get();
        click(activation, R.id.resend_tv);       // threw on the empty full name that sign-up sends (S16)
        ok(R.string.activationcodesuccessfully);
        // The newest code the backend issued for this number, read after the resend so that the
        // resent code is the one used.
        fill(activation, R.id.activation_ed, backend().lastCode(mobile));
        click(activation, R.id.activate_tv);
        ok(R.string.signup_successfully);
        // Activation opens Home with the profile-tab extra and signs the new user in.
        assertEquals("ProfileFragment", next(activation, HomeActivity.class).getStringExtra("extra_intent_from"));
        assertEquals(mobile, pref("prefs_mobile"));
        assertFalse(pref("prefs_user_id").isEmpty());
        assertEquals(encrypt(PW), pref("prefs_password"));
    }

    @Test
    public void unverifiedSignInActivatesWithTheCodeItResends() {
        // Sign-up without activation leaves an account that exists but is not verified.
        String mobile = "965" + TestApp.newMobile();
        signUp(login(), mobile);
        // A fresh sign-in screen, reached from Home again.
        LoginActivity login = login();
        fill(login, R.id.user_name_ed, mobile.substring(3), R.id.password_ed, PW);
        click(login, R.id.sign_in);                                          // "3020"
        // For an unverified account, sign-in opens the activation screen instead of Home.
        AccountActivationActivity activation = open(login, AccountActivationActivity.class);
        // An empty code and a one-character code are both refused on the screen, before any
        // request is sent.
        refuses(activation, R.id.activate_tv, R.string.activation_code_required, R.id.activation_ed, "");
        refuses(activation, R.id.activate_tv, R.string.activation_code_invalid, R.id.activation_ed, "x");
        click(activation, R.id.resend_tv);
        ok(R.string.activationcodesuccessfully);
        fill(activation, R.id.activation_ed, backend().lastCode(mobile));
        click(activation, R.id.activate_tv);
        ok(R.string.signup_successfully);
        next(activation, HomeActivity.class);
        assertEquals(mobile, pref("prefs_mobile"));
        assertEquals(encrypt(PW), pref("prefs_password"));     // the resend from sign-in kept it
    }

    // ------------------------------------------------------------------ J11-J13 forgotten password

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String mobile = registered();
        LoginActivity login = login();
        // The forgotten-password link on the sign-in screen.
        click(login, R.id.forget_pass_tv);
        ForgotPasswordActivity forgot = open(login, ForgotPasswordActivity.class);
        // Despite its id, this field takes the local mobile number.
        fill(forgot, R.id.email_ed, mobile.substring(3));
        click(forgot, R.id.continue_tv);
        EnterOtpActivity otp = open(forgot, EnterOtpActivity.class);
        // Resending issues a new code, so lastCode below returns the code this screen now expects.
        click(otp, R.id.resend_tv);
        snackbar(otp, R.string.otp_sent);
        fill(otp, R.id.otp_ed, backend().lastCode(mobile));
        click(otp, R.id.continue_tv);
        ResetPasswordActivity reset = open(otp, ResetPasswordActivity.class);
        fill(reset, R.id.password_ed, "xyz789", R.id.confirm_password_ed, "xyz789");
        click(reset, R.id.continue_tv);
        ok(R.string.pass_changed_success);
        // The reset screen closes. The first sign-in screen is still alive, so the new password is
        // tried on it and must reach Home.
        assertTrue(reset.isFinishing());
        fill(login, R.id.user_name_ed, mobile.substring(3), R.id.password_ed, "xyz789");
        click(login, R.id.sign_in);
        next(login, HomeActivity.class);
    }

    @Test
    public void forgottenPasswordScreensCheckTheirInputAndTellRefusals() {
        String mobile = registered();
        LoginActivity login = login();
        click(login, R.id.forget_pass_tv);
        ForgotPasswordActivity forgot = open(login, ForgotPasswordActivity.class);
        // Empty, too short, then well-formed but not a number of the chosen country.
        refuses(forgot, R.id.continue_tv, R.string.mobile_required, R.id.email_ed, "");
        refuses(forgot, R.id.continue_tv, R.string.mobile_valid_required, R.id.email_ed, "12");
        refuses(forgot, R.id.continue_tv, R.string.valid_mob_kuwait, R.id.email_ed, "123456");
        // A well-formed number with no account; the backend's refusal comes back as a snackbar,
        // not a dialog.
        fill(forgot, R.id.email_ed, TestApp.newMobile());
        click(forgot, R.id.continue_tv);
        snackbar(forgot, R.string.inavlid_mobile_number);                   // "500"
        fill(forgot, R.id.email_ed, mobile.substring(3));
        click(forgot, R.id.continue_tv);
        EnterOtpActivity otp = open(forgot, EnterOtpActivity.class);
        refuses(otp, R.id.continue_tv, R.string.otp_required, R.id.otp_ed, "");
        refuses(otp, R.id.continue_tv, R.string.invalid_otp, R.id.otp_ed, "x");
        fill(otp, R.id.otp_ed, backend().lastCode(mobile));
        click(otp, R.id.continue_tv);
        ResetPasswordActivity reset = open(otp, ResetPasswordActivity.class);
        int button = R.id.continue_tv, pw = R.id.password_ed, confirm = R.id.confirm_password_ed;
        // Reset checks in order: empty password, short, digits only, letters only, missing
        // confirmation, mismatching confirmation; then both fields hold "abc!!!" and
        // min_password_required is shown.
        refuses(reset, button, R.string.enter_new_pass, pw, "", confirm, "");
        refuses(reset, button, R.string.passwordlength, pw, "abc");
        refuses(reset, button, R.string.new_only_digit, pw, "123456");
        refuses(reset, button, R.string.new_only_character, pw, "abcdef");
        refuses(reset, button, R.string.enter_confirm_pass, pw, "abc!!!");
        refuses(reset, button, R.string.new_password_confirm_pass_same, confirm, "abc");
        refuses(reset, button, R.string.min_password_required, confirm, "abc!!!");
        // a new code asked for meanwhile makes the one this screen holds stale
        click(forgot, R.id.continue_tv);
        // Takes the intent for the second OTP screen, so that the new code request has finished
        // before the reset is sent with the earlier code.
        next(forgot, EnterOtpActivity.class);
        fill(reset, pw, "xyz789", confirm, "xyz789");
        click(reset, button);
        snackbar(reset, "The code is not valid");
    }

    @Test
    public void accountScreensTellABackendErrorAndNoFalseSuccess() throws Exception {
        // A real sign-up intent, reused for activation screens that are built after the backend
        // changes.
        Intent activation = signUp(login(), "965" + TestApp.newMobile());
        // TestApp.refusingBackend answers with a refusal; the finally block stops its server so
        // later tests reach the normal backend.
        HttpServer refusing = TestApp.refusingBackend(new ArrayList<>());
        try {
            AccountActivationActivity refused = Robolectric.buildActivity(AccountActivationActivity.class, activation).setup().get();
            click(refused, R.id.resend_tv);
            snackbar(refused, R.string.unknown_error_occurred);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown == null || !shown.isShowing());     // no "code sent" for a refusal
        } finally {
            refusing.stop(0);
        }
        // The property stays set for the rest of this test, so every screen built after this line
        // gets 404 answers.
        System.setProperty("ogplay.baseUrl", backend().baseUrl() + "gone/");   // every path answers 404
        AccountActivationActivity failed = Robolectric.buildActivity(AccountActivationActivity.class, activation).setup().get();
        fill(failed, R.id.activation_ed, "1234");
        click(failed, R.id.activate_tv);
        snackbar(failed, R.string.unknown_error_occurred);
        // Resend against a 404 answer is clicked only to run its error path; nothing is asserted
        // on it.
        click(failed, R.id.resend_tv);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        fill(forgot, R.id.email_ed, TestApp.newMobile());
        click(forgot, R.id.continue_tv);
        snackbar(forgot, R.string.unknown_error_occurred);
        // These screens are built directly with the mobile and code extras they read, instead of
        // being reached through the flow.
        Intent mobile = new Intent().putExtra("extra_mobile", "96550000000").putExtra("extra_otp", "1234");
        EnterOtpActivity otp = Robolectric.buildActivity(EnterOtpActivity.class, mobile).setup().get();
        fill(otp, R.id.otp_ed, "1234");
        click(otp, R.id.continue_tv);
        snackbar(otp, R.string.unknown_error_occurred);
        click(otp, R.id.resend_tv);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, mobile).setup().get();
        fill(reset, R.id.password_ed, "xyz789", R.id.confirm_password_ed, "xyz789");
        click(reset, R.id.continue_tv);
        snackbar(reset, R.string.unknown_error_occurred);
    }

    // ------------------------------------------------------------------ J14, J15 sign-out

    @Test
    public void logOutForgetsTheUserButKeepsTheCountry() {
        // Registers an account and signs it in, leaving its session preferences set.
        TestApp.signIn(PW);
        HomeActivity home = home();
        pager(home).setCurrentItem(3);
        click(home, R.id.logout_iv);
        // On this confirmation dialog it is the negative button that logs out; pressing it also
        // idles the main looper so Home acts on it.
        press(says(home.getString(R.string.logout_confirmation_alert)), DialogInterface.BUTTON_NEGATIVE);
        // Logging out restarts Home.
        next(home, HomeActivity.class);
        assertEquals("", pref("prefs_user_id"));
        assertEquals("", pref("prefs_mobile"));
        assertEquals("", pref("prefs_password"));
        // Country and operator survive the logout; only the session preferences are cleared.
        assertEquals(TestApp.KUWAIT, pref("prefs_country_id"));
        assertEquals(TestApp.ZAIN, pref("prefs_operator_id"));
    }

    @Test
    public void profileRefusingTheStoredPasswordSignsOut() {
        TestApp.signIn(PW);
        pref("prefs_password", encrypt("old123"));       // the password was changed on another phone
        HomeActivity home = home();
        pager(home).setCurrentItem(3);
        // Opening the profile tab sends the stored credentials; the refusal shows this dialog and
        // then signs out.
        ok(R.string.mobilenumberorpasswordchangedPleaseloginagain);          // "504"
        next(home, HomeActivity.class);
        assertEquals("", pref("prefs_user_id"));
        assertEquals("", pref("prefs_mobile"));
    }

    // ------------------------------------------------------------------ helpers

    /** A verified user that is signed out; its full mobile. */
    static String registered() {
        // TestApp.signIn returns the full mobile with its prefix; blanking the three session
        // preferences signs the app out while the verified account stays on the backend.
        String mobile = TestApp.signIn(PW);
        pref("prefs_user_id", "");
        pref("prefs_mobile", "");
        pref("prefs_password", "");
        return mobile;
    }

    /** The app started from its launcher, which opens Home. */
    static HomeActivity home() {
        // Relies on the stored country and operator, without which the splash screen would open
        // Settings and the check inside open would fail.
        return open(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
    }

    /** Signed out, Home's profile tab opens the sign-in screen. */
    static LoginActivity login() {
        HomeActivity home = home();
        // Page 3 is the profile tab, which starts LoginActivity when no user is signed in.
        pager(home).setCurrentItem(3);
        return open(home, LoginActivity.class);
    }

    /** Sign-up from the sign-in screen, on the user's own number; the activation screen's intent. */
    static Intent signUp(LoginActivity login, String mobile) {
        // The whole sign-up row; the other sign-up test clicks the words inside it.
        click(login, R.id.signup_layout);
        SignupActivity signup = open(login, SignupActivity.class);
        fill(signup, R.id.mobile_ed, mobile.substring(3), R.id.email_ed, mobile + "@example.com",
                R.id.password_ed, PW, R.id.confirm_password_ed, PW);
        click(signup, R.id.sign_up);
        // The intent is returned, not built, so callers decide when and whether to open the
        // activation screen.
        return next(signup, AccountActivationActivity.class);
    }

    static ViewPager pager(HomeActivity home) {
        return home.findViewById(R.id.home_pager);
    }

    /** Fills the fields (id, text, id, text, ...). */
    static void fill(Activity a, Object... fields) {
        // Arguments alternate id and text; an odd count runs past the end of the array, and an id
        // that is not an Integer or a text that is not a String throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    static void click(Activity a, int id) {
        // performClick runs the listener at once; work it posts or sends to the backend is awaited
        // by the helpers that check the result.
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the fields, presses the button and checks the dialog that refuses them. */
    static void refuses(Activity a, int button, int message, Object... fields) {
        fill(a, fields);
        click(a, button);
        ok(message);
    }

    /** The next screen a started (after any delay it waits for), checked to be c. */
    static Intent next(Activity a, Class<? extends Activity> c) {
        // Each pass advances the main looper by 100 ms, so starts delayed with postDelayed come
        // due. peekNextStartedActivity only looks and leaves the intent in place for
        // getNextStartedActivity below.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        // Taking the intent removes it, so a later call to next on the same activity waits for a
        // newer start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T open(Activity a, Class<T> c) {
        // Builds and sets up the activity with the started intent, so it sees the extras the
        // previous screen put in.
        return Robolectric.buildActivity(c, next(a, c)).setup().get();
    }

    /** Waits for a dialog saying text. */
    static AlertDialog says(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing counts, so an old dialog that has been dismissed but
            // has the same text does not match.
            TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return message != null && text.equals(message.getText().toString());
        });
        // Casts the support AlertDialog, because its getButton is what press uses.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog saying text and presses its OK. */
    static void ok(String text) {
        press(says(text), DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper, such as the dialog's listener acting
        // on the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void ok(int message) {
        // Resolves the resource through the application context, so the text matches what the
        // screens show in the language chosen in setUp.
        ok(app().getString(message));
    }

    static void snackbar(Activity a, int message) {
        snackbar(a, app().getString(message));
    }

    /** Waits for a snackbar saying text on a's window. */
    static void snackbar(Activity a, String text) {
        waitFor(() -> {
            // Looks up the support design library's snackbar text view under the window's decor
            // view, where the snackbar is attached.
            View v = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return v != null && text.equals(((TextView) v).getText().toString());
        });
    }
}
