/*
 * Checks base-layer rules through their static helpers and data classes: the Utility form
 * validators, the CountryDao store filled from a check-for-updates answer, and the login request
 * the app signs. The sign-in test captures what the app sends with a local server that refuses it,
 * decrypts the password with the development AES key and IV, and replays the request intact and
 * then altered against the test backend. The time zone and the capture server are JVM-wide, so
 * both are restored in a finally block.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.model.api_check_for_updates.Country;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.aldenor.ogplay.AppStartTest.assertDialogSays;
import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on in the base layer: form checks, the country store, signed requests. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formChecksPassGoodInputAndNameWhatIsWrong() {
        // A bare AppCompatActivity gives the validators a context to show their message dialogs
        // in.
        Activity form = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The country code is stored before the mobile checks run.
        pref("prefs_country_code", "KW");
        assertTrue(Utility.validateMobileRegex(field(form, "50012345"), form, R.string.mobile_valid_required));
        assertTrue(Utility.isValidMobile("50012345"));
        assertTrue(Utility.validatePasswordRegex(field(form, "abc123"), form, R.string.min_password_required));
        assertTrue(Utility.validateOnlyDigit(field(form, "abc123"), form, R.string.only_digit));
        assertTrue(Utility.validateOnlyCharacter(field(form, "abc123"), form, R.string.only_character));
        assertTrue(Utility.validatePasswordSameFields("abc123", "abc123"));

        // A failing check returns false and shows a dialog with the given message id, checked
        // right after each failure.
        assertFalse(Utility.validateMobileRegex(field(form, "5001"), form, R.string.mobile_valid_required));
        assertDialogSays(R.string.mobile_valid_required);
        // Both inputs have eight digits, yet 12345678 is refused while 50012345 passes, so the
        // check looks at content, not only length.
        assertFalse(Utility.isValidMobile("12345678"));
        assertFalse(Utility.validatePasswordRegex(field(form, "abcdef"), form, R.string.min_password_required));
        assertDialogSays(R.string.min_password_required);
        // The New variants take the text itself instead of a field.
        assertFalse(Utility.validateOnlyDigitNew("123456", form, R.string.only_digit));
        assertDialogSays(R.string.only_digit);
        assertFalse(Utility.validateOnlyCharacterNew("abcdef", form, R.string.only_character));
        assertDialogSays(R.string.only_character);
        assertFalse(Utility.validatePasswordSameFields("abc123", "abc124"));
    }

    @Test
    public void countryDaoKeepsTheCountriesWithTheirOperators() throws Exception {
        TestApp.chooseKuwaitZain();
        // execute() runs the call synchronously on the test thread; the request goes through
        // TestApp.signed first.
        ArrayList<Country> countries = AppRetrofit.getInstance().getApiServices()
                .apiSecureCheckForUpdates(TestApp.signed(new NewRequestBean.InputBean())).execute().body().getResponse().getCountries();
        CountryDao dao = CountryDao.getInstance(app());
        dao.insertCountries(countries);
        dao.insertCountries(countries);   // a refresh replaces the stored set

        // Countries are looked up by their id as a string.
        Country saudi = dao.getSelectedCountry("2");
        assertEquals("Saudi Arabia SA 966 SAR", saudi.getCountryname() + " " + saudi.getCountrycode() + " "
                + saudi.getCountryisd() + " " + saudi.getCurrencycode());
        List<String> operators = new ArrayList<>();
        for (Country.Operators operator : saudi.getOperators()) {
            // mcc and mnc are concatenated with no separator, as the expected string shows.
            operators.add(operator.getOperatorid() + " " + operator.getOperatorname() + " " + operator.getMcc() + operator.getMnc());
        }
        assertEquals("[4 STC 42001, 5 Mobily 42003, 6 Zain 42004]", operators.toString());
        // An id with no stored country gives null.
        assertNull(dao.getSelectedCountry("99"));
    }

    @Test
    public void signInRequestCarriesTheEncryptedPasswordItsTimeAndAHashTheStandInChecks() throws Exception {
        // the app started with a country chosen: the secure key is fetched and the countries stored
        TestApp.chooseKuwaitZain();
        // The phone-state permission is granted before the splash screen runs its start-up.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the next started activity means the splash screen's start-up work has
        // finished.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        List<String> bodies = new ArrayList<>();
        // The local server records each request body and refuses the request, so sign-in stops
        // after sending.
        HttpServer capture = TestApp.refusingBackend(bodies);
        TimeZone zone = TimeZone.getDefault();
        // Picks the offset that makes local time about 14:00, in -12..+11. UTC 20:00 gives
        // floorMod(6, 24) - 12 = -6; UTC 03:00 gives floorMod(23, 24) - 12 = 11.
        int afternoon = Math.floorMod(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+03d writes the sign and two digits: -6 becomes GMT-06:00, 11 becomes GMT+11:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", afternoon)));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.user_name_ed)).setText("50012345");
            ((EditText) login.findViewById(R.id.password_ed)).setText("abc123");
            login.findViewById(R.id.sign_in).performClick();
            // The body is recorded from a server thread, so it is waited for.
            waitFor(() -> !bodies.isEmpty());
        } finally {
            capture.stop(0);
            TimeZone.setDefault(zone);
        }
        JsonObject sent = new Gson().fromJson(bodies.get(0), JsonObject.class);
        // sent at about two in the afternoon, local time: the hour counts to 24
        assertTrue(Integer.parseInt(sent.getAsJsonObject("param").get("currentdate").getAsString().substring(11, 13)) >= 12);
        String password = sent.getAsJsonObject("input").get("password").getAsString();
        // The password is decrypted with AES in CBC mode with PKCS5 padding, under the literal key
        // and IV.
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("DEV_MASTER_KEY16".getBytes(), "AES"),
                new IvParameterSpec("DEV_MASTER_IV_16".getBytes()));
        // The encrypted password travels as lowercase hex with an even number of digits, checked
        // before hex() decodes it.
        assertTrue(password.matches("([0-9a-f]{2})+"));
        assertEquals("abc123", new String(aes.doFinal(hex(password)), StandardCharsets.UTF_8));

        // the stand-in takes the request as the app signed it, and refuses it once its data is altered
        backend();
        // Replayed unchanged, the signed request is not refused with 401.
        assertNotEquals("401", login(sent));
        JsonObject secure = sent.getAsJsonObject("secure");
        // Only the encrypted password inside the signed data is swapped for another one's while
        // the signature stays as sent, so the answer is 401.
        secure.addProperty("data", secure.get("data").getAsString().replace(password, TestApp.encrypt("abc124")));
        assertEquals("401", login(sent));
        // with no key stored there is no hash: the request goes out unsigned
        pref("prefs_secure_key", "");
        assertThrows(Exception.class, () -> AESEncrptDecrypt.getHmac(bodies.get(0)));
    }

    private static String login(JsonObject request) throws Exception {
        // The captured JSON is turned back into the request bean with Gson and sent synchronously;
        // the answer's status code string is returned.
        return AppRetrofit.getInstance().getApiServices().apiLogin(new Gson().fromJson(request, NewRequestBean.class))
                .execute().body().getStatus().getStatuscode();
    }

    private static byte[] hex(String text) {
        // Two hex digits make one byte: "0a1f" gives 10 and 31, and "ff" parses to 255, which
        // casts to -1. The length is halved with floor, so an odd trailing digit is dropped.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static EditText field(Activity form, String text) {
        // A fresh EditText, not added to any layout, holding the text.
        EditText field = new EditText(form);
        field.setText(text);
        return field;
    }
}
