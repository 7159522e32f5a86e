/*
 * Runs at launch to bootstrap the app. It checks the phone-state permission, fetches a secure key
 * using the app credentials, stores the key in preferences, and then downloads the country list
 * with a signed request. The calls are chained, so the country request starts only after the key
 * has been saved. On success it routes to HomeActivity when a country and an operator are both
 * saved, and to SettingsActivity otherwise. Failures end in a dialog that leaves the splash. A
 * local broadcast receiver, registered in onResume and removed in onPause, reacts to Firebase
 * registration and push events.
 */
package com.aldenor.ogplay.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.GlobalState;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.database.CountryDao;
import com.aldenor.ogplay.firebase.activity.MainActivity;
import com.aldenor.ogplay.firebase.util.NotificationUtils;
import com.aldenor.ogplay.interfaces.OkCancelCallback;
import com.aldenor.ogplay.model.CommonResponse;
import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.msupport.MSupport;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.aldenor.ogplay.utility.security.SecurityConstants;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Created in initUi; it must exist before onResume registers it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private View viewById;


    //============================== Initialization Start ========================================

    @Override
    protected void initUi() {
        // An empty string is encrypted with the master key and IV, and the hex result is only
        // logged; nothing else reads encryptedPass.
        String encryptedPass = "";
        String plainPass = "";

        try {
            byte[] textBytes = plainPass.getBytes("utf-8");
            String MasterKey = SecurityConstants.MASTER_KEY;
            String MasterIV = SecurityConstants.MASTER_IV;

            byte[] encryptedBytes = AESEncrptDecrypt.encrypt(MasterIV.getBytes(), MasterKey.getBytes(), textBytes);
            encryptedPass = AESEncrptDecrypt.bytesToHexString(encryptedBytes);

            Lg.i("encryptedPass",encryptedPass);


        } catch (Exception e) {
            e.printStackTrace();
        }


        viewById = findViewById(R.id.activity_splash);

        new WeakReference<>(viewById);

        // Request code 222 ties this check to onRequestPermissionsResult. When the check returns
        // true the key fetch starts at once; otherwise it waits for that callback.
        if (MSupport.checkPermissionWithRationale(this, null, Manifest.permission.READ_PHONE_STATE, 222)) {
            getSecretKey();
        }

        // Handles two local actions: registrationComplete subscribes to the global topic and logs
        // the stored registration id, while pushNotification only reads the message extra.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    intent.getStringExtra("message");
                }
            }
        };

        displayFirebaseRegId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is examined, since one permission is requested under 222; a
        // denial or an empty result array shows the finishing dialog.
        switch (requestCode) {
            case 222: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getSecretKey();
                } else {
                    showFinishAlertDialog(getString(R.string.phone_permission_required));
                }
                break;
            }
            default:
                break;
        }
    }

    //Get secret key
    private void getSecretKey() {

        // Offline, OK and Cancel both finish the splash, because OK delegates to Cancel.
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {

            final NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            inputBean.setAppusername(SecurityConstants.APP_USERNAME);
            inputBean.setApppassword(SecurityConstants.APP_PASSWORD);
            requestBean.setInput(inputBean);
            final NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            requestBean.setParam(paramBean);
            // Unlike getCountries, this request carries no secure part and so no HMAC.
            requestBean.setSecure(null);

            Call<CommonResponse> call = AppRetrofit.getInstance().getApiServices().apiGetSecretKey(requestBean);
            call.enqueue(new retrofit2.Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    String secureKey = "";
                    // A null body or response entity throws inside the try and is reported like a
                    // failure. The key is saved before getCountries runs, which keeps the two
                    // calls in sequence.
                    try {
                        CommonResponse commonResponse = response.body();
                        secureKey = commonResponse.getResponse().getSecurekey();
                        Utility.putStringValueInSharedPreference(getActivity(), "prefs_secure_key", secureKey);
                        getCountries();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    Lg.i("Error", t.toString());
                    showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                }
            });
        } else {
            Utility.showAlertDialogWithOk(getActivity(), getString(R.string.no_internet_connction), new OkCancelCallback() {
                @Override
                public void onOkClicked() {
                    onCancelClicked();
                }

                @Override
                public void onCancelClicked() {
                    SplashActivity.this.finish();
                }
            });
        }
    }

    //Get countries when launch the app
    private void getCountries() {

        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            // The progress dialog is hidden in both callbacks.
            showProgressDialog(true);

            final NewRequestBean requestBean = new NewRequestBean();
            NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
            requestBean.setInput(inputBean);

            NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
            paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
            requestBean.setParam(paramBean);

            NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();

            // Serialized while secure is still null; Gson omits null fields by default, so the
            // signed data holds only the empty input and the param carrying the timestamp.
            String json = new Gson().toJson(requestBean);
            secureBean.setData(json);

            // If signing throws, the request is sent without a secure part.
            try {
                String securehash = AESEncrptDecrypt.getHmac(json);
                secureBean.setSecurehash(securehash);
                requestBean.setSecure(secureBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Call<CheckForUpdatesResponse> call = AppRetrofit.getInstance().getApiServices().apiSecureCheckForUpdates(requestBean);
            call.enqueue(new retrofit2.Callback<CheckForUpdatesResponse>() {

                @Override
                public void onResponse(Call<CheckForUpdatesResponse> call, Response<CheckForUpdatesResponse> response) {

                    showProgressDialog(false);
                    boolean isFailed = false;
                    if (response != null && response.body() != null) {
                        CheckForUpdatesResponse body = response.body();
                        if (body.getStatus().getStatuscode().equals("0")) {
                            // The country id and the operator id must both be non-empty to go to
                            // Home; for example, a saved country with no operator still opens
                            // SettingsActivity.
                            if (!TextUtils.isEmpty(Utility.getStringSharedPreference(getActivity(), "prefs_country_id")) && !TextUtils.isEmpty(Utility.getStringSharedPreference(getActivity(), "prefs_operator_id"))) {
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                // These flags start Home in a fresh task and clear the existing
                                // back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                SplashActivity.this.finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, SettingsActivity.class);
                                startActivity(intent);
                                SplashActivity.this.finish();
                            }
                            // The countries are cached in memory and written to the database after
                            // navigation is requested, still inside this callback; calling finish
                            // does not stop the rest of this method.
                            GlobalState.getGlobalStateInstance(getActivity()).setCountries(body.getResponse().getCountries());
                            CountryDao.getInstance(getActivity()).insertCountries(body.getResponse().getCountries());

                        } else {
                            // Any status other than 0 counts as a failure, the same as a missing
                            // body.
                            isFailed = true;
                        }

                    } else {
                        isFailed = true;
                    }

                    if (isFailed) {
                        showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                    }
                }

                @Override
                public void onFailure(Call<CheckForUpdatesResponse> call, Throwable t) {
                    showProgressDialog(false);
                    showFinishAlertDialog(getString(R.string.unknown_error_occurred));
                }
            });
        } else {
            showFinishAlertDialog(getString(R.string.no_internet_connction));
        }
    }

    //Finish alert dialog
    private void showFinishAlertDialog(String message) {
        // OK delegates to Cancel, so both buttons call onBackPressed and leave the splash.
        Utility.showAlertDialogWithOk(getActivity(), message, new OkCancelCallback() {
            @Override
            public void onOkClicked() {
                onCancelClicked();
            }

            @Override
            public void onCancelClicked() {
                SplashActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view reference when the activity is destroyed.
        viewById = null;
        Runtime.getRuntime().gc();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_splash;
    }

    // Logs the Firebase registration id stored in shared preferences
    private void displayFirebaseRegId() {
        // A missing id is logged as the text null, since it is concatenated onto an empty string.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.d("Robin", "" + regId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered once for each action; the single unregister in onPause
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));


        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Paired with onResume, so the receiver is active only while the splash is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
