package com.aldenor.ogplay.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.customui.MaterialProgressDialog;
import com.aldenor.ogplay.interfaces.OkCancelCallback;
import com.aldenor.ogplay.interfaces.OkCancelPassCallback;
import com.aldenor.ogplay.model.TranslationModel;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.api_get_voting_shows.Shows;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: preferences, dialogs, input checks, translations, SMS and share intents.
 * Every preference lives in the "ogplay_prefs" file.
 */
public class Utility {
    private static final String PREFS_NAME = "ogplay_prefs";

    public Utility() {
    }

    //============================== Preferences ========================================

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putStringValueInSharedPreference(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or "" when the key is absent
     */
    public static String getStringSharedPreference(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putIntValueInSharedPreference(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * @return the stored value, or 0 when the key is absent
     */
    public static int getIntFromSharedPreference(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    /**
     * Removes every preference of the app.
     */
    public static void clearAllSharedPrefData(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    //============================== Device ========================================

    /**
     * Push registration id of this device, as stored in prefs_gcm ("" when none).
     */
    public static String getRegId(Context context) {
        return getStringSharedPreference(context, "prefs_gcm");
    }

    /**
     * Identifier of this device (Settings.Secure.ANDROID_ID).
     */
    public static String getDeviceUniqId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return true when a network connection is up
     */
    public static boolean getNetworkState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Formats the time with the given pattern, always with Latin digits.
     */
    public static String getLocalDate(long timeInMillis, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(timeInMillis));
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, activity.getWindow().getDecorView());
    }

    //============================== Translations ========================================

    /**
     * Localised form of a server text.
     *
     * @param defaultText      the text as the server sent it
     * @param translationsJson JSON array of TranslationModel (languagecode, sourcetext,
     *                         translatedtext), as written by Gson
     * @param lang             "en" or "ar"
     * @return the translatedtext of the translation whose languagecode is lang and whose
     * sourcetext is defaultText, otherwise defaultText
     */
    public String getString(String defaultText, String translationsJson, String lang) {
        ArrayList<TranslationModel> translations = new Gson().fromJson(translationsJson,
                new TypeToken<ArrayList<TranslationModel>>() {
                }.getType());
        if (translations == null || defaultText == null) {
            return defaultText;
        }
        // One list holds the translations of several texts of an item (e.g. name and
        // description), so the source text picks the entry as well as the language.
        for (TranslationModel translation : translations) {
            if (translation != null
                    && lang != null && lang.equalsIgnoreCase(translation.getLanguagecode())
                    && translation.getSourcetext() != null
                    && defaultText.trim().equalsIgnoreCase(translation.getSourcetext().trim())
                    && !TextUtils.isEmpty(translation.getTranslatedtext())) {
                return translation.getTranslatedtext();
            }
        }
        return defaultText;
    }

    //============================== Dialogs and messages ========================================

    public static MaterialProgressDialog getProgressDialogInstance(Context context) {
        return new MaterialProgressDialog(context);
    }

    /**
     * Shows a Snackbar with the message on the activity's content view.
     */
    public static void showSnackBar(Activity activity, String message) {
        SnackBarBuilder.make(activity.findViewById(android.R.id.content), message).build();
    }

    /**
     * Message dialog with a single OK button.
     */
    public static void showAlertDialog(Context context, String text) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(text)
                .setTitle(context.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
        colorButton(context, alertDialog, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Message dialog with a single OK button that reports to the callback's onOkClicked.
     */
    public static void showAlertDialogWithOk(Context context, String text, final OkCancelCallback callback) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(text)
                .setTitle(context.getString(R.string.og_play))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onOkClicked();
                    }
                })
                .create();
        alertDialog.show();
        colorButton(context, alertDialog, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Dialog with a password field and OK / Cancel. OK hands the typed text to
     * callback.onOkClicked, Cancel calls callback.onCancelClicked.
     */
    public static void showCustomDialogMessageWithCancelOption(Context context, String title, String message, final OkCancelPassCallback callback) {
        final EditText passwordEd = new EditText(context);
        passwordEd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setView(passwordEd)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onOkClicked(passwordEd.getText().toString());
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancelClicked();
                    }
                })
                .create();
        alertDialog.show();
        colorButton(context, alertDialog, AlertDialog.BUTTON_POSITIVE);
        colorButton(context, alertDialog, AlertDialog.BUTTON_NEGATIVE);
    }

    private static void colorButton(Context context, AlertDialog alertDialog, int whichButton) {
        Button button = alertDialog.getButton(whichButton);
        button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Makes the dialog's window 90% of the screen width, as tall as its content.
     */
    public static void modifyDialogBounds2(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Makes the rating bar as tall as the star drawable.
     */
    public static void setRatingBarHeight(Context context, int drawableRes, RatingBar ratingBar) {
        int height = ContextCompat.getDrawable(context, drawableRes).getIntrinsicHeight();
        ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
        params.height = height;
        ratingBar.setLayoutParams(params);
    }

    //============================== Input checks ========================================
    // Each check shows the message resource in a dialog when it fails and then returns false.

    private static boolean check(boolean valid, Context context, int messageRes) {
        if (!valid) {
            showAlertDialog(context, context.getString(messageRes));
        }
        return valid;
    }

    /**
     * Fails when the text is empty or blank.
     */
    public static boolean validateInputFields(String text, Context context, int messageRes) {
        return check(!TextUtils.isEmpty(text.trim()), context, messageRes);
    }

    public static boolean validateInputFields(EditText editText, Context context, int messageRes) {
        return validateInputFields(editText.getText().toString(), context, messageRes);
    }

    /**
     * Fails unless the field holds 6 to 15 digits only.
     */
    public static boolean validateMobileRegex(EditText editText, Context context, int messageRes) {
        return check(editText.getText().toString().trim().matches("[0-9]{6,15}"), context, messageRes);
    }

    /**
     * Fails unless the password has 6 to 15 characters with at least one letter and one digit.
     */
    public static boolean validatePasswordRegex(EditText editText, Context context, int messageRes) {
        return check(editText.getText().toString().trim().matches("(?=.*[0-9])(?=.*\\p{L}).{6,15}"), context, messageRes);
    }

    /**
     * Fails when the text is made of digits only.
     */
    public static boolean validateOnlyDigit(EditText editText, Context context, int messageRes) {
        return validateOnlyDigitNew(editText.getText().toString().trim(), context, messageRes);
    }

    public static boolean validateOnlyDigitNew(String text, Context context, int messageRes) {
        return check(!text.matches("[0-9]+"), context, messageRes);
    }

    /**
     * Fails when the text is made of letters only.
     */
    public static boolean validateOnlyCharacter(EditText editText, Context context, int messageRes) {
        return validateOnlyCharacterNew(editText.getText().toString().trim(), context, messageRes);
    }

    public static boolean validateOnlyCharacterNew(String text, Context context, int messageRes) {
        return check(!text.matches("\\p{L}+"), context, messageRes);
    }

    public static boolean validatePasswordSameFields(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }

    /**
     * Checks the number with libphonenumber against the selected country (prefs_country_code).
     */
    public static boolean isValidMobile(String mobile) {
        String region = getStringSharedPreference(ApplicationController.getApplicationInstance(), "prefs_country_code").toUpperCase(Locale.ENGLISH);
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            return phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(mobile, region));
        } catch (Exception e) {
            return false;
        }
    }

    //============================== SMS and share ========================================

    /**
     * Opens the SMS app with a message to the tone's short code: the tone's user message, or its
     * product id when it has none.
     */
    public static void sendRbtSms(Context context, RbtsResponse.RBTSModel rbtModel) {
        String text = !TextUtils.isEmpty(rbtModel.getUsermsg()) ? rbtModel.getUsermsg() : rbtModel.getProductid();
        openSmsApp(context, rbtModel.getShortcode(), text);
    }

    /**
     * Opens the SMS app with a message to the show's short code: the given user message (e.g. a
     * contestant's vote text), or the show's product id when it is empty.
     */
    public static void sendCompSms(Context context, Shows show, String userMsg) {
        String text = !TextUtils.isEmpty(userMsg) ? userMsg : show.getProductid();
        openSmsApp(context, show.getShortcode(), text);
    }

    private static void openSmsApp(Context context, String number, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        context.startActivity(intent);
    }

    /**
     * Opens the share chooser with the app's store link.
     */
    public static void rateAppIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }
}
