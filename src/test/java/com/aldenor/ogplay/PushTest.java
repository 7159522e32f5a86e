/*
 * Builds Bundles in the form Firebase messaging delivers and passes each one as a RemoteMessage
 * straight into a freshly created MyFirebaseMessagingService. The main looper is then idled so
 * work posted by the service runs. Depending on the payload, the tests check the local
 * "pushNotification" broadcast and the sound player, the notification in the tray and the
 * SplashActivity its tap opens, or that nothing is raised. One test delivers a new token while a
 * splash is open and then reads the next request body sent to a backend that refuses connections,
 * looking for that token as udid.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.firebase.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.aldenor.ogplay.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to MyFirebaseMessagingService as Firebase messaging would hand them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static void receive(Bundle payload) {
        // Each message gets its own newly created service, as the system would create one to
        // deliver it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> tray() {
        // Every notification posted so far, read from Robolectric's shadow NotificationManager.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationInTheForegroundIsBroadcastWithASound() {
        // a phone whose ringer is not silent, and a notification sound it can play
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The default notification ringtone is registered as a 500 ms clip, so the player the
        // service creates for it can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        List<String> messages = new ArrayList<>();
        // Collects the "message" extra of each local "pushNotification" broadcast, in order.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));

        Bundle payload = new Bundle();
        // In RemoteMessage's Bundle format these keys mark a notification message and give its
        // body.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.body", "New tones this week");
        receive(payload);
        // Exactly one broadcast with the body, and the first player created must be playing the
        // sound.
        assertEquals("[New tones this week]", messages.toString());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void dataMessageRaisesANotificationThatOpensTheApp() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("alert", "Vote now");
        // An alert with a "custom" entry; the last test shows the same alert without "custom"
        // raises nothing.
        payload.putString("custom", "{}");
        receive(payload);
        Notification notification = tray().get(0);
        // The notification must use a channel whose id is the package name, the app icon, the app
        // name as title and the alert as text.
        assertEquals("com.aldenor.ogplay", notification.getChannelId());
        assertEquals(R.drawable.og_icon, notification.getSmallIcon().getResId());
        assertEquals(app().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vote now", notification.extras.getString(Notification.EXTRA_TEXT));

        // Firing the content intent must start SplashActivity, seen as the application's next
        // started activity.
        notification.contentIntent.send();
        Intent opened = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // the splash clears the tray
        TestApp.backend();
        // Setting up the splash with the intent that opened it must leave the tray empty.
        Robolectric.buildActivity(SplashActivity.class, opened).setup();
        assertTrue(tray().isEmpty());
    }

    @Test
    public void newTokenIsAnnouncedToTheOpenSplashAndSentWithTheNextRequest() throws Exception {
        // a phone starts Firebase's init provider with the process; Robolectric starts no providers
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        List<String> bodies = new ArrayList<>();
        // Every request body that reaches this backend is collected in bodies.
        HttpServer refusing = TestApp.refusingBackend(bodies);
        try {
            // This first splash is open when the token arrives, so it is there to take the
            // broadcast named in the comment below.
            Robolectric.buildActivity(SplashActivity.class).setup();
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
            // the open splash takes the "registrationComplete" broadcast and subscribes to "global"
            shadowOf(Looper.getMainLooper()).idle();
            // A second splash, started with READ_PHONE_STATE granted, must send a request whose
            // body carries the new token as udid; the whole body is the failure message.
            shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestApp.waitFor(() -> !bodies.isEmpty());
            assertTrue(bodies.get(0), bodies.get(0).contains("\"udid\":\"token-1\""));
        } finally {
            // Stops the server right away, even when the wait or the assertion failed.
            refusing.stop(0);
        }
    }

    @Test
    public void dataMessageWithoutCustomRaisesNothing() {
        Bundle payload = new Bundle();
        // No "custom" entry: no notification may be posted.
        payload.putString("alert", "Vote now");
        receive(payload);
        assertTrue(tray().isEmpty());
    }
}
