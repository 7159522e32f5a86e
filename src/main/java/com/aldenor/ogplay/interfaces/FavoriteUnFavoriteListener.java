/*
 * Sends a favorite or unfavorite request for one content item on click and tells the subclass when
 * it succeeds. A caller subclasses it with a context, content id and type, then forwards view
 * clicks to onClick. That method reads the stored user id. An empty id opens a sign-in prompt;
 * otherwise callFavUnFavApi builds a hashed request, shows the shared progress dialog and enqueues
 * the call. Only a non-null response whose status code is "0" reaches onSuccessLikeDislikeComment,
 * and failures just dismiss the dialog.
 */
package com.aldenor.ogplay.interfaces;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.aldenor.ogplay.ApplicationController;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.customui.MaterialProgressDialog;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.utility.Lg;
import com.aldenor.ogplay.utility.Utility;
import com.aldenor.ogplay.utility.security.AESEncrptDecrypt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listener used to call favorite/unFavorite Api
 * <p>
 * This listener will call favorite/unFavorite Api and after api is called below method will be call
 *
 * @see FavoriteUnFavoriteListener#onSuccessLikeDislikeComment(String, String)
 */
public abstract class FavoriteUnFavoriteListener {
    /**
     * Sent as the request type and passed back unchanged to onSuccessLikeDislikeComment.
     */
    private final String type;
    /**
     * Created once in the constructor and reused for every request this listener sends; it is
     * shown before enqueueing and dismissed in both callbacks.
     */
    private final MaterialProgressDialog mProgressDialog;
    private String contentId;
    private Context mContext;

    /**
     * Parameterized constructor
     */
    public FavoriteUnFavoriteListener(Context mContext, String contentId, String type) {
        this.mContext = mContext;
        this.contentId = contentId;
        this.type = type;
        mProgressDialog = Utility.getProgressDialogInstance(mContext);
    }

    /**
     * Show login dialog
     */
    private void showLoginDialog() {
        // Builds a two-button prompt in which the confirm button opens LoginActivity and the
        // cancel button only closes the dialog.
        String message = mContext.getString(R.string.sign_in_first);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(mContext.getString(R.string.og_play));
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // Tells LoginActivity which screen started it, using the simple class name
                        // of the hosting context.
                        intent.putExtra("extra_intent_from", mContext.getClass().getSimpleName());
                        mContext.startActivity(intent);
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * This will call method of api to favorite/unFavorite and handle click
     * of this method should call from view which is implemented View.OnClickListener
     *
     * @param v this is object of click view
     */
    public void onClick(View v) {
        // An empty stored user id counts as signed out, so no request is sent until the user signs
        // in.
        String userId = Utility.getStringSharedPreference(mContext, "prefs_user_id");
        if (userId.isEmpty()) {
            showLoginDialog();
        } else
            callFavUnFavApi();
    }

    /**
     * This method will call api and handle response after api call
     */
    private void callFavUnFavApi() {
        // Assembles input (type, content id, user id) and param (the current local time to the
        // millisecond) before anything is serialized.
        NewRequestBean requestBean = new NewRequestBean();
        NewRequestBean.InputBean inputBean = new NewRequestBean.InputBean();
        inputBean.setType(type);
        inputBean.setContentid(contentId);
        inputBean.setUserid(Utility.getStringSharedPreference(mContext, "prefs_user_id"));
        requestBean.setInput(inputBean);
        NewRequestBean.ParamBean paramBean = new NewRequestBean.ParamBean();
        paramBean.setCurrentdate(Utility.getLocalDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
        requestBean.setParam(paramBean);
        NewRequestBean.SecureBean secureBean = new NewRequestBean.SecureBean();
        // The JSON is produced before secure is attached, so the string kept in data and the HMAC
        // computed over it cover only input and param.
        String mapString = new Gson().toJson(requestBean);
        secureBean.setData(mapString);
        try {
            secureBean.setSecurehash(AESEncrptDecrypt.getHmac(mapString));
            requestBean.setSecure(secureBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The call object is built even when offline, but it is only enqueued after the network
        // check passes.
        Call<RbtsResponse> call = AppRetrofit.getInstance().getApiServices()
                .apiSetFavourite(requestBean);
        if (ApplicationController.getApplicationInstance().isNetworkConnected()) {
            mProgressDialog.show();
            call.enqueue(new Callback<RbtsResponse>() {
                @Override
                public void onResponse(Call<RbtsResponse> call, Response<RbtsResponse> response) {
                    // The dialog is dismissed for every response, including HTTP errors where
                    // body() is null.
                    RbtsResponse rbtsResponse = response.body();
                    mProgressDialog.dismiss();
                    // Success needs a parsed body with status code "0", compared ignoring case;
                    // any other code ends silently once the dialog closes.
                    if (rbtsResponse != null && rbtsResponse.getStatus().getStatuscode().equalsIgnoreCase("0")) {
                        // This class always passes an empty string as the second argument, so
                        // implementations get no like count from here.
                        onSuccessLikeDislikeComment(type, "");
                    }
                }

                @Override
                public void onFailure(Call<RbtsResponse> call, Throwable e) {
                    Lg.i("Response", "Response " + e.toString());
                    mProgressDialog.dismiss();
                }
            });
        } else {
            mProgressDialog.dismiss();
            // When offline, an alert is shown instead of the progress dialog.
            Utility.showAlertDialog(mContext, mContext.getString(R.string.no_internet_connction));
        }
    }

    private static final String TAG = FavoriteUnFavoriteListener.class.getSimpleName();

    /**
     * This method will call after api response which is called in above method
     */
    public abstract void onSuccessLikeDislikeComment(String type, String likeCount);
}
