/*
 * Receives Firebase Cloud Messaging callbacks and turns them into in-app broadcasts or system
 * notifications. onMessageReceived first draws a random request code. It then hands a notification
 * payload's body to handleNotification, which acts only while the app is in the foreground. A data
 * payload goes to handleDataMessage, which posts a notification through generateNotification. That
 * method assembles the notification with build, creates the channel on Android O and later, and
 * posts it under an id from generateRandom; onNewToken stores refreshed tokens and announces them
 * by local broadcast.
 */
package com.aldenor.ogplay.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldenor.ogplay.R;
import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.firebase.util.NotificationUtils;
import com.aldenor.ogplay.utility.Utility;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
	private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
	private NotificationUtils notificationUtils;
	Context context;
	/**
	 * Drawn fresh for every message, before the null check, so each data notification's
	 * PendingIntent gets a code from 100 to 999 unless two draws collide.
	 */
	int requestcode = 0;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{

		// handleDataMessage builds its Intent and PendingIntent from this context, so it must be
		// set before that call.
		context = this;
		requestcode = generateRandom();
		if (remoteMessage == null)
			return;
		// The notification and data payloads are checked independently, so a message carrying both
		// is handled twice: once as a foreground broadcast and once as a posted notification.
		if (remoteMessage.getNotification() != null)
		{
			handleNotification(remoteMessage.getNotification().getBody());
		}
		if (remoteMessage.getData().size() > 0)
		{
			try
			{
				// getData() is a map of strings, so every value in json is a string; any failure
				// here ends handling with no notification.
				JSONObject json = new JSONObject(remoteMessage.getData());
				handleDataMessage(json);
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Keeps a new token where the app reads it (prefs_gcm, sent as every request's udid, and
	 * ah_firebase/regId) and tells SplashActivity, which then subscribes to the "global" topic.
	 */
	@Override
	public void onNewToken(String token)
	{
		Utility.putStringValueInSharedPreference(this, "prefs_gcm", token);
		getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().putString("regId", token).apply();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}

	private void handleNotification(String message)
	{
		// While the app is in the background this method does nothing.
		if (!NotificationUtils.isAppIsInBackground(getApplicationContext()))
		{
			// app is in foreground, broadcast the push message
			Intent pushNotification = new Intent("pushNotification");
			// Receivers registered for the "pushNotification" action read the body from the
			// "message" extra.
			pushNotification.putExtra("message", message);
			LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

			// play notification sound
			NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
			notificationUtils.playNotificationSound();
		}
	}


	private void handleDataMessage(JSONObject json)
	{
		try
		{
			// both keys must be present, otherwise no notification is shown
			json.getString("alert");
			String message = json.getString("alert");
			json.getString("custom");

			// Tapping the notification opens SplashActivity with the alert text in its "message"
			// extra; the "custom" value is read only as a presence check.
			Intent intent = new Intent(context, SplashActivity.class);
			intent.putExtra("message", message);
			// With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code keeps
			// its identity but takes this message's extras.
			PendingIntent pIntent = PendingIntent.getActivity(context, requestcode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            generateNotification(context, R.drawable.og_icon, getResources().getString(R.string.app_name), message, pIntent);
		}
		catch (JSONException e)
		{
		}
		catch (Exception e)
		{
		}
	}

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent)
    {
        notificationUtils = new NotificationUtils(context);

        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, dropping activities
        // already open in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Same as showNotificationMessage, but also passes imageUrl on to NotificationUtils.
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    /**
     * Static so any context can post through it; every failure while building or posting is caught
     * and printed, so callers never see an exception.
     */
    public static void generateNotification(Context context, int icon, String title, String message, PendingIntent pIntent)
    {
        try
        {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;

            // Must match the channel id set in build, because the notification is posted to that
            // channel on O and later.
            String ANDROID_CHANNEL_ID = "com.aldenor.ogplay";
            String ANDROID_CHANNEL_NAME = "ogplay";

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification mNotification;
            // The vibrate and sound values set on the builder take effect only below O; from O on,
            // the channel's settings govern.
            mNotification = build(new Notification.Builder(context)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setSmallIcon(icon)
                            .setContentIntent(pIntent)
                            .setVibrate(new long[] { 500, 500})
                            .setSound(defaultSoundUri)
                    , message);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Plain assignment replaces any flags the builder set, leaving only auto-cancel, which
            // removes the notification once it is tapped.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            //Set up the notification channel
            if (currentapiVersion >= Build.VERSION_CODES.O)
            {
                // Creating a channel whose id already exists keeps its first importance, lights
                // and vibration, so edits here reach only devices where the channel is new.
                NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                androidChannel.enableLights(true);
                androidChannel.enableVibration(true);
                androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                androidChannel.setLightColor(Color.GRAY);
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(androidChannel);
            }


            // Ids from 100 to 999 let several notifications stand side by side; if an id repeats,
            // the newer notification replaces the older one.
            notificationManager.notify(generateRandom(), mNotification);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies the big-text style on Jelly Bean and later so long messages can expand, adds the
     * channel id on O and later, and falls back to getNotification() on older releases.
     */
    public static Notification build(Notification.Builder builder, String message) {
        Notification notification;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String ANDROID_CHANNEL_ID = "com.aldenor.ogplay";
            builder.setStyle(new Notification.BigTextStyle()
                    .bigText(message));
            builder.setChannelId(ANDROID_CHANNEL_ID);
            notification=builder.build();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            builder.setStyle(new Notification.BigTextStyle()
                    .bigText(message));
            notification = builder.build();
        }

        else

        {
            notification = builder.getNotification();
        }
        return notification;
    }
    static int generateRandom()
    {
        Random random = new Random();
        // nextInt(900) yields 0 to 899, so the result runs from 100 to 999 inclusive: 0 gives 100
        // and 899 gives 999.
        return random.nextInt(900) + 100;
    }




}
