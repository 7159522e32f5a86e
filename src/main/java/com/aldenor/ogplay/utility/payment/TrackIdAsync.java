package com.aldenor.ogplay.utility.payment;

import android.content.Context;
import android.os.AsyncTask;

import com.aldenor.ogplay.model.api_check_for_updates.CheckForUpdatesResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;
import com.google.gson.Gson;

import retrofit2.Response;

/**
 * Asks the server for the track id (TrackID) and transaction id (TID) of a new payment
 * (Subscription/GetTrackID). onPreApi runs on the main thread before the request; the subclass's
 * onPostExecute receives the response entity, or null when the request failed.
 */
public abstract class TrackIdAsync extends AsyncTask<Void, Void, CheckForUpdatesResponse.ResponseEntity> {
    private static final String TAG = TrackIdAsync.class.getSimpleName();
    private final Context context;
    private final String amount;
    private final String paymentId;

    /**
     * @param context   screen that pays
     * @param amount    price to pay
     * @param paymentId id (PaymentID) of the chosen payment channel
     */
    public TrackIdAsync(Context context, String amount, String paymentId) {
        this.context = context;
        this.amount = amount;
        this.paymentId = paymentId;
    }

    /**
     * Runs on the main thread just before the request is sent.
     */
    public abstract void onPreApi();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onPreApi();
    }

    @Override
    protected CheckForUpdatesResponse.ResponseEntity doInBackground(Void... voids) {
        NewRequestBean requestBean = new NewRequestBean();
        NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
        inputBean.setUserid(Utility.getStringSharedPreference(context, "prefs_user_id"));
        inputBean.setAmount(amount);
        inputBean.setCurrency(Utility.getStringSharedPreference(context, "prefs_currency_id"));
        inputBean.setPaymentchannelid(paymentId);
        requestBean.setInput(inputBean);

        NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
        paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
        paramBean.setUsername(Utility.getStringSharedPreference(context, "prefs_mobile"));
        paramBean.setPassword(Utility.getStringSharedPreference(context, "prefs_password"));
        requestBean.setParam(paramBean);

        NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
        String json = new Gson().toJson(requestBean);
        secureBean.setData(json);
        try {
            secureBean.setSecurehash(AESEncrptDecrypt.getHmac(json));
            requestBean.setSecure(secureBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Response<CheckForUpdatesResponse> response = AppRetrofit.getInstance().getApiServices().apiGetTrackId(requestBean).execute();
            CheckForUpdatesResponse body = response.body();
            if (body != null) {
                return body.getResponse();
            }
        } catch (Exception e) {
            Lg.i("Error | " + TAG, e.getMessage());
        }
        return null;
    }
}
