/*
 * Robolectric tests that drive the profile editor, the password change screen and the two-step
 * mobile change through their UI, using the shared helpers from AccountTest and TestApp. Each test
 * signs in with PW and opens the editor from the home screen's fourth pager page. It then fills
 * fields, clicks buttons and checks the dialogs, snackbars and stored preferences that result.
 * Activities opened through next are built by hand from the captured intents, so their results can
 * be fed back up the chain in reverse order. Server answers, such as issued activation codes, come
 * from the fake backend.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.aldenor.ogplay.activity.ChangePasswordActivity;
import com.aldenor.ogplay.activity.EditMobileNumberActivity;
import com.aldenor.ogplay.activity.EditProfileActivateMobileActivity;
import com.aldenor.ogplay.activity.EditProfileActivity;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import static com.aldenor.ogplay.AccountTest.PW;
import static com.aldenor.ogplay.AccountTest.click;
import static com.aldenor.ogplay.AccountTest.fill;
import static com.aldenor.ogplay.AccountTest.home;
import static com.aldenor.ogplay.AccountTest.next;
import static com.aldenor.ogplay.AccountTest.ok;
import static com.aldenor.ogplay.AccountTest.open;
import static com.aldenor.ogplay.AccountTest.pager;
import static com.aldenor.ogplay.AccountTest.refuses;
import static com.aldenor.ogplay.AccountTest.snackbar;
import static com.aldenor.ogplay.AccountTest.text;
import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.encrypt;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28-J30, and J15 on a mobile change: edit the profile, change the password or the mobile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Before
    public void setUp() {
        // Each test starts from the same operator setup and language preference, so the checked
        // messages come out the same in every test.
        TestApp.chooseKuwaitZain();
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 1);
        // Granted before any activity is built, so the shadow application reports these
        // permissions as held throughout the test.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ------------------------------------------------------------------ J28 edit the profile

    @Test
    public void editProfileSavesTheEmailAndACameraPicture() throws IOException {
        // signIn returns the mobile the account was created with, which the editor must show and
        // which keeps the new email unique.
        String mobile = TestApp.signIn(PW);
        HomeActivity home = home();
        EditProfileActivity edit = editProfile(home);
        assertEquals(mobile, text(edit, R.id.mobile_ed));
        fill(edit, R.id.email_ed, "new" + mobile + "@example.com");
        click(edit, R.id.edit_tv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);           // take a photo
        // Picking the photo item starts a camera intent rather than returning a picture directly.
        Intent camera = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The activity names the output file through EXTRA_OUTPUT, so the test writes a real PNG
        // under that last path segment in the Pictures/"Og Play" folder before the result comes
        // back.
        photo(new File(new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Og Play"), out.getLastPathSegment()));
        // The result carries no data because the picture is already in the file named by
        // EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        click(edit, R.id.save_tv);
        ok(R.string.profile_updated);
        // A successful save both shows the confirmation and closes the editor.
        assertTrue(edit.isFinishing());
        // the profile tab reloads what was saved
        waitFor(() -> pref("prefs_email").equals("new" + mobile + "@example.com")
                && pref("prefs_profile_image").startsWith(backend().baseUrl() + "img/"));
    }

    @Test
    public void editProfileChecksTheEmailAndTakesAGalleryPictureOrNone() throws IOException {
        // A second account is registered first, so its mobile gives an email the backend already
        // holds.
        String other = AccountTest.registered();
        String mobile = TestApp.signIn(PW);
        HomeActivity home = home();
        EditProfileActivity edit = editProfile(home);
        // Empty and malformed emails are rejected locally before any request is sent.
        refuses(edit, R.id.save_tv, R.string.email_required, R.id.email_ed, "");
        refuses(edit, R.id.save_tv, R.string.email_valid_required, R.id.email_ed, "x");
        fill(edit, R.id.email_ed, other + "@example.com");
        click(edit, R.id.save_tv);
        snackbar(edit, "This email is already registered");
        // The field is reset to an email unique to this account, so the later save succeeds.
        fill(edit, R.id.email_ed, mobile + "@example.com");
        click(edit, R.id.edit_tv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);           // from the gallery
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        // Any content Uri works here, because the shadow resolver answers it only with the cursor
        // set below.
        Uri picked = Uri.parse("content://gallery/images/7");                    // the gallery app's
        String path = photo(new File(app().getCacheDir(), "gallery.png")).getPath();
        // Every column lookup returns index 0 and every string read returns the written file's
        // path, so whichever column the activity queries, it resolves to a real image on disk.
        shadowOf(edit.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public int getCount() { return 1; }
            @Override public void registerContentObserver(ContentObserver observer) { }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return path; }
        });
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        click(edit, R.id.save_tv);
        ok(R.string.profile_updated);
        waitFor(() -> pref("prefs_profile_image").startsWith(backend().baseUrl() + "img/"));
        // The editor is opened again from the same home screen to test removing the picture just
        // uploaded.
        edit = editProfile(home);
        click(edit, R.id.edit_tv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);           // remove
        click(edit, R.id.save_tv);
        ok(R.string.profile_updated);
        // After removal the stored image preference becomes empty, not a URL.
        waitFor(() -> pref("prefs_profile_image").isEmpty());
    }

    // ------------------------------------------------------------------ J29 change the password

    @Test
    public void changePasswordStoresTheNewOne() {
        TestApp.signIn(PW);
        EditProfileActivity edit = editProfile(home());
        click(edit, R.id.change_pass_lv);
        ChangePasswordActivity change = open(edit, ChangePasswordActivity.class);
        // fill takes alternating view ids and values.
        fill(change, R.id.old_password_ed, PW, R.id.new_password_ed, "xyz789", R.id.confirm_password_ed, "xyz789");
        click(change, R.id.update_tv);
        ok(R.string.password_updated);
        assertTrue(change.isFinishing());
        // The password is stored encrypted, so the expected value goes through the same encrypt
        // helper.
        assertEquals(encrypt("xyz789"), pref("prefs_password"));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() {
        TestApp.signIn(PW);
        EditProfileActivity edit = editProfile(home());
        click(edit, R.id.change_pass_lv);
        ChangePasswordActivity change = open(edit, ChangePasswordActivity.class);
        // Short names for the field ids keep the chain of refusals below readable.
        int button = R.id.update_tv, old = R.id.old_password_ed, pw = R.id.new_password_ed, confirm = R.id.confirm_password_ed;
        // Field values carry over between refuses calls, so each step fixes the previous error and
        // exposes the next: the old field stays "old999" and the new one ends as "abc!!!".
        refuses(change, button, R.string.enter_old_pass, old, "", pw, "", confirm, "");
        refuses(change, button, R.string.enter_new_pass, old, "old999");
        refuses(change, button, R.string.passwordlength, pw, "abc");
        refuses(change, button, R.string.only_digit, pw, "123456");
        refuses(change, button, R.string.only_character, pw, "abcdef");
        refuses(change, button, R.string.enter_confirm_pass, pw, "abc!!!");
        refuses(change, button, R.string.new_password_confirm_pass_same, confirm, "abc");
        // A confirmation that matches "abc!!!" is still refused with a separate minimum message.
        refuses(change, button, R.string.min_password_required, confirm, "abc!!!");
        // With valid new fields the request reaches the backend, which rejects "old999" as the
        // current password.
        fill(change, pw, "xyz789", confirm, "xyz789");
        click(change, button);
        ok("The current password is not correct");                         // "1040"
        // After the rejection the old password field is cleared and the stored password is
        // unchanged.
        assertEquals("", text(change, old));
        assertEquals(encrypt(PW), pref("prefs_password"));
    }

    // ------------------------------------------------------------------ J30 change the mobile

    @Test
    public void changeMobileNumberVerifiesTheNewOne() {
        TestApp.signIn(PW);
        EditProfileActivity edit = editProfile(home());
        click(edit, R.id.mobile_num_lv);
        // next returns the started intent, so the test builds the activity itself and can pass
        // results back through that same intent later.
        Intent changing = next(edit, EditMobileNumberActivity.class);
        EditMobileNumberActivity change = Robolectric.buildActivity(EditMobileNumberActivity.class, changing).setup().get();
        // The mobile is stored with "965" in front, while the field takes it without those three
        // characters, hence substring(3).
        String mobile = "965" + TestApp.newMobile();
        fill(change, R.id.mobile_ed, mobile.substring(3));
        click(change, R.id.continue_tv);
        // Continuing opens a popup that asks for the account password before the code is sent.
        password(PW);
        Intent verifying = next(change, EditProfileActivateMobileActivity.class);
        EditProfileActivateMobileActivity verify = Robolectric.buildActivity(EditProfileActivateMobileActivity.class, verifying).setup().get();
        fill(verify, R.id.activation_ed, backend().lastCode(mobile));
        click(verify, R.id.activate_tv);
        snackbar(verify, R.string.mobile_number_updated);
        assertEquals(mobile, pref("prefs_mobile"));
        // The verify screen closes after a delay, so each poll advances the main looper by 100 ms
        // until it is finishing.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return verify.isFinishing();
        });
        // Results are passed back by hand: verify's code closes the change screen, then the change
        // screen's code makes the editor show the new mobile.
        shadowOf(change).receiveResult(verifying, shadowOf(verify).getResultCode(), null);
        assertTrue(change.isFinishing());
        shadowOf(edit).receiveResult(changing, shadowOf(change).getResultCode(), null);
        assertEquals(mobile, text(edit, R.id.mobile_ed));
    }

    @Test
    public void changeMobileNumberChecksTheNumberPasswordAndCode() {
        String taken = AccountTest.registered();
        TestApp.signIn(PW);
        EditProfileActivity edit = editProfile(home());
        click(edit, R.id.mobile_num_lv);
        EditMobileNumberActivity change = open(edit, EditMobileNumberActivity.class);
        refuses(change, R.id.continue_tv, R.string.mobile_required, R.id.mobile_ed, "");
        refuses(change, R.id.continue_tv, R.string.mobile_valid_required, R.id.mobile_ed, "12");
        refuses(change, R.id.continue_tv, R.string.valid_mob_kuwait, R.id.mobile_ed, "123456");
        // A mobile already registered to another account, typed without its first three
        // characters.
        fill(change, R.id.mobile_ed, taken.substring(3));
        click(change, R.id.continue_tv);
        // An empty password is refused with a toast, and the popup stays open for the next
        // attempt.
        password("");
        assertEquals(app().getString(R.string.validpass), ShadowToast.getTextOfLatestToast());
        password(PW);
        ok("This mobile number is already registered");                    // "2000"
        String mobile = "965" + TestApp.newMobile();
        fill(change, R.id.mobile_ed, mobile.substring(3));
        click(change, R.id.continue_tv);
        password(PW);
        EditProfileActivateMobileActivity verify = open(change, EditProfileActivateMobileActivity.class);
        refuses(verify, R.id.activate_tv, R.string.activation_code_required, R.id.activation_ed, "");
        refuses(verify, R.id.activate_tv, R.string.activation_code_invalid, R.id.activation_ed, "x");
        // Resending shows a progress dialog; waiting for it to close ensures lastCode returns the
        // resent code.
        click(verify, R.id.resend_tv);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());         // the resend's progress
        fill(verify, R.id.activation_ed, backend().lastCode(mobile));
        click(verify, R.id.activate_tv);
        snackbar(verify, R.string.mobile_number_updated);
    }

    @Test
    public void changeMobileNumberWithAWrongPasswordSignsOut() {
        TestApp.signIn(PW);
        EditProfileActivity edit = editProfile(home());
        click(edit, R.id.mobile_num_lv);
        EditMobileNumberActivity change = open(edit, EditMobileNumberActivity.class);
        // The number is typed as newMobile returns it, without a prefix.
        fill(change, R.id.mobile_ed, TestApp.newMobile());
        click(change, R.id.continue_tv);
        password("wrong1");
        ok("Your password is no longer valid. Please sign in again");      // "5045"
        // A wrong password signs the user out and goes to HomeActivity with the user id and mobile
        // preferences cleared.
        next(change, HomeActivity.class);
        assertEquals("", pref("prefs_user_id"));
        assertEquals("", pref("prefs_mobile"));
    }

    // ------------------------------------------------------------------ helpers

    /** Signed in, the profile tab's edit icon opens the profile editor. */
    private static EditProfileActivity editProfile(HomeActivity home) {
        // Page 3 is the profile tab, whose icon at search_iv opens the editor.
        pager(home).setCurrentItem(3);
        click(home, R.id.search_iv);
        return open(home, EditProfileActivity.class);
    }

    /** Types the password into the popup that asks for it, and presses its OK. */
    private static void password(String password) {
        // The password popup is the latest dialog shown.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.password)).setText(password);
        popup.findViewById(R.id.ok).performClick();
    }

    /** A photo as a camera app or the gallery leaves it. */
    private static File photo(File file) throws IOException {
        // The target folder may not exist yet, and ImageIO fails if it is missing.
        file.getParentFile().mkdirs();
        // A blank 400 by 300 RGB image encoded as PNG gives the activity a decodable picture.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
