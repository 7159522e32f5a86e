/*
 * Drives the Rannat screens under Robolectric against the test backend: the home tab's sectioned
 * list, the listing, category, artist and album screens, tone previews in list rows, the track
 * player, favourites, subscription by SMS and the offline case. Helpers find a screen's list, wait
 * for rows, scroll a row into sight and click inside it. The intent a click starts is popped from
 * the activity's queue and, where a test goes on, started as the next screen. Every MediaPlayer
 * created is recorded in players, so play state, data source and release are read from the shadow
 * of the newest one. Waits go through TestApp.waitFor, since network answers and player
 * preparation arrive after the click.
 */
package com.aldenor.ogplay;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldenor.ogplay.activity.AlbumsCategoryActivity;
import com.aldenor.ogplay.activity.ArtistsAlbumsListActivity;
import com.aldenor.ogplay.activity.ArtistsListingActivity;
import com.aldenor.ogplay.activity.CategoriesListingActivity;
import com.aldenor.ogplay.activity.FeaturesListingActivity;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.RbtsAlbumsListActivity;
import com.aldenor.ogplay.activity.TrackDetailActivity;
import com.aldenor.ogplay.fragments.RannatFragment;
import com.aldenor.ogplay.fragments.SubscribeDialogFragment;
import com.aldenor.ogplay.model.api_get_recent_rbts.RbtsResponse;
import com.aldenor.ogplay.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16-J23: ring-back tones, from the Rannat tab of the home screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RannatTest {
    /**
     * Filled in creation order by the create listener set in setUp; JUnit makes a new test
     * instance per test, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The country setup and the selectedLanguage preference of 1 are stored before any screen
        // is built.
        TestApp.chooseKuwaitZain();
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 1);
        // the stand-in's previews, each 30 s long, "prepare" under Robolectric; each player is kept
        for (int i = 1; i <= 24; i++) {
            // Each preview URL is registered with a 30000 ms duration and no preparation delay;
            // the shadow player does not accept a data source it has no info for.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview(i)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        // Runs for every MediaPlayer constructed, the app's own included, so the last entry is
        // always the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static String preview(int rbt) {
        // Preview i is media/rbt{i}.mp3 under the backend base URL; preview(2) is the second tone,
        // shown in row 2 of the home list.
        return backend().baseUrl() + "media/rbt" + rbt + ".mp3";
    }

    /** The Rannat tab's list (featured, categories, artists), once GetRannatHome has answered. */
    private static RecyclerView home() {
        // setup() runs create, start and resume, so the fragments and their views exist before the
        // lookup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment rannat = null;
        // The last RannatFragment found wins; if none is attached, rannat stays null and getView
        // throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RannatFragment) rannat = f;
        }
        return list(rannat.getView());
    }

    /** A screen's list, once it has rows. */
    private static RecyclerView list(View screen) {
        // Every Rannat screen uses the same list id, so this helper serves the home tab and each
        // listing alike.
        RecyclerView list = screen.findViewById(R.id.rannat_recycleview);
        // The adapter is checked for null first because it is set only once the answer arrives;
        // this waits for at least one row, so it cannot be used on a list expected to stay empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static RecyclerView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** Row pos of the list, scrolled into sight. */
    private static View row(RecyclerView list, int pos) {
        // scrollToPosition only requests a layout, so the view holder is waited for; a holder
        // exists only once the row is bound and laid out.
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks view id of row pos and returns the intent it started. */
    private static Intent tap(RecyclerView list, int pos, int id) {
        // The click goes to the given child view, not the row itself, since rows hold several
        // clickable parts that start different screens.
        row(list, pos).findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap returns
        // only what its own click started, or null if nothing was started.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    /** Starts the screen an intent names, its extras passed in a parcel as on a phone. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name, so the intent must be
            // explicit; an unknown class name ends as a RuntimeException.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()),
                    InteractiveTest.delivered(intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private MediaPlayer lastPlayer() {
        // Throws on an empty list; waitUntilPlaying checks for emptiness before calling it.
        return players.get(players.size() - 1);
    }

    private void waitUntilPlaying() {
        // The isEmpty check short-circuits before lastPlayer, and the wait covers the asynchronous
        // prepare that comes before start.
        waitFor(() -> !players.isEmpty() && shadowOf(lastPlayer()).getState() == State.STARTED);
    }

    @Test
    public void homeShowsFeaturedCategoriesAndArtistsThatOpenTheirScreens() {
        RecyclerView list = home();
        // 4 of the 23 tones, 4 of 6 categories, 4 of 6 artists, each with a header and a footer
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals(app().getString(R.string.featured), text(row(list, 0), R.id.header_tv));
        assertEquals("Blue Waves", text(row(list, 1), R.id.track_name));
        assertEquals("Salem Al Bahar", text(row(list, 1), R.id.artist_name));
        assertEquals("Khaleeji", text(row(list, 7), R.id.track_name));
        assertEquals("Salem Al Bahar", text(row(list, 13), R.id.track_name));
        // An artist row shows its album count, here 1, followed by the localized albums word.
        assertEquals("1 " + app().getString(R.string.albums), text(row(list, 13), R.id.artist_name));

        // The see_all link of each header opens the full listing of that section.
        assertEquals(FeaturesListingActivity.class.getName(), tap(list, 0, R.id.see_all).getComponent().getClassName());
        assertEquals(CategoriesListingActivity.class.getName(), tap(list, 6, R.id.see_all).getComponent().getClassName());
        assertEquals(ArtistsListingActivity.class.getName(), tap(list, 12, R.id.see_all).getComponent().getClassName());
        // Tapping a tone's name opens the track screen with that row's model as the parcelable
        // extra.
        Intent track = tap(list, 2, R.id.track_name);
        assertEquals(TrackDetailActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("The Pearl Diver", track.<RbtsResponse.RBTSModel>getParcelableExtra("extra_intent_parcel").getRbtname());
        // The image of a category or artist row opens its albums screen.
        assertEquals(AlbumsCategoryActivity.class.getName(), tap(list, 7, R.id.imageView1).getComponent().getClassName());
        assertEquals(ArtistsAlbumsListActivity.class.getName(), tap(list, 13, R.id.imageView1).getComponent().getClassName());
    }

    @Test
    public void featuredListingPagesAndRefreshes() {
        FeaturesListingActivity features = Robolectric.buildActivity(FeaturesListingActivity.class).setup().get();
        RecyclerView list = list(features);
        // The first page holds 20 of the 23 tones.
        assertEquals(20, list.getAdapter().getItemCount());
        // scrolling to the end loads the second page
        row(list, 0);
        // Row 0 is laid out first so there are children to scroll; the large offset reaches the
        // end and the last 3 tones are added, 20 + 3 = 23.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        // Refresh starts again from the first page, so the count drops back to 20; the condition
        // also accepts a missing adapter without throwing.
        features.onRefresh();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);

        RecyclerView categories = list(Robolectric.buildActivity(CategoriesListingActivity.class).setup().get());
        // The full listings show all 6 categories and all 6 artists, against 4 each on the home
        // tab; row 5 is the last.
        assertEquals(6, categories.getAdapter().getItemCount());
        assertEquals("Kids", text(row(categories, 5), R.id.track_name));
        RecyclerView artists = list(Robolectric.buildActivity(ArtistsListingActivity.class).setup().get());
        assertEquals(6, artists.getAdapter().getItemCount());
        assertEquals("Desert Strings", text(row(artists, 5), R.id.track_name));
    }

    @Test
    public void categoryAlbumsOpenTheAlbumTones() {
        // Row 7 is the first category of the home list.
        AlbumsCategoryActivity albums = start(tap(home(), 7, R.id.imageView1));
        assertEquals("Khaleeji", text(albums.getWindow().getDecorView(), R.id.header_text));
        RecyclerView list = list(albums);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Gulf Nights", text(row(list, 1), R.id.service_name_tv));

        // Clicking the whole album row opens that album's tone list.
        row(list, 0).performClick();
        RbtsAlbumsListActivity tones = start(shadowOf(albums).getNextStartedActivity());
        assertEquals("Sea Songs", text(tones.getWindow().getDecorView(), R.id.header_text));
        RecyclerView toneList = list(tones);
        assertEquals(3, toneList.getAdapter().getItemCount());
        assertEquals("Harbour Wind", text(row(toneList, 2), R.id.track_name));
    }

    @Test
    public void categoryAlbumsAndAlbumTonesStayEmptyWhenTheServerAnswersAnError() {
        Intent category = tap(home(), 7, R.id.imageView1);
        AlbumsCategoryActivity albums = start(category);
        row(list(albums), 0).performClick();
        Intent tones = shadowOf(albums).getNextStartedActivity();
        // The base URL is switched only after both intents were taken, so the screens that
        // produced them still loaded normally.
        System.setProperty("ogplay.baseUrl", backend().baseUrl() + "gone/");   // every path answers 404
        // Each intent is started anew, so both the albums screen and the tone screen load with the
        // failing base URL.
        for (Intent screen : new Intent[]{category, tones}) {
            // The list is looked up directly because list() waits for rows; here only the adapter
            // is awaited, and it must hold 0 rows.
            RecyclerView empty = start(screen).findViewById(R.id.rannat_recycleview);
            waitFor(() -> empty.getAdapter() != null);
            assertEquals(0, empty.getAdapter().getItemCount());
        }
    }

    @Test
    public void artistAlbumsOpenTheirTones() {
        // Row 14 is the second artist of the home list, after header row 12 and the first artist
        // at row 13.
        ArtistsAlbumsListActivity albums = start(tap(home(), 14, R.id.imageView1));
        assertEquals("Noura Jamal", text(albums.getWindow().getDecorView(), R.id.header_text));
        RecyclerView list = list(albums);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Gulf Nights", text(row(list, 0), R.id.service_name_tv));
        row(list, 0).performClick();
        Intent tones = shadowOf(albums).getNextStartedActivity();
        assertEquals(RbtsAlbumsListActivity.class.getName(), tones.getComponent().getClassName());
    }

    @Test
    public void tonePreviewPlaysPausesAndOffersSubscription() {
        RecyclerView list = home();
        View tone = row(list, 2);
        // Playing a row's preview swaps its play icon for the playing layout.
        tone.findViewById(R.id.play_iv).performClick();
        waitUntilPlaying();
        assertEquals(DataSource.toDataSource(preview(2)), shadowOf(lastPlayer()).getDataSource());
        // The row is looked up again after each state change, since the adapter may bind it to
        // another view.
        tone = row(list, 2);
        assertEquals(View.VISIBLE, tone.findViewById(R.id.playing_layout).getVisibility());
        assertEquals(View.GONE, tone.findViewById(R.id.play_iv).getVisibility());
        // Advancing the main looper's clock by 2 s moves the shadow player with it, so its
        // position reaches at least 2000 of its 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lastPlayer().getCurrentPosition() >= 2000);

        // pause_iv toggles: the first click pauses at once, the second resumes, which is awaited
        // because start follows asynchronously.
        tone.findViewById(R.id.pause_iv).performClick();
        assertEquals(State.PAUSED, shadowOf(lastPlayer()).getState());
        tone.findViewById(R.id.pause_iv).performClick();
        waitUntilPlaying();
        // "more" pauses and shows the subscribe choice
        tone = row(list, 2);
        tone.findViewById(R.id.more_iv).performClick();
        assertEquals(State.PAUSED, shadowOf(lastPlayer()).getState());
        tone = row(list, 2);
        // After more, the subscribe layout takes the place of the playing layout.
        assertEquals(View.VISIBLE, tone.findViewById(R.id.subscribe_layout).getVisibility());
        assertEquals(View.GONE, tone.findViewById(R.id.playing_layout).getVisibility());
    }

    @Test
    public void trackPlayerPlaysSeeksAndStepsThroughTheFeaturedTones() {
        // The image of row 1 opens the track screen for the first featured tone.
        TrackDetailActivity track = start(tap(home(), 1, R.id.imageView1));
        View screen = track.getWindow().getDecorView();
        assertEquals("Blue Waves", text(screen, R.id.track_name));
        screen.findViewById(R.id.play_song_iv).performClick();
        waitUntilPlaying();
        assertEquals(DataSource.toDataSource(preview(1)), shadowOf(lastPlayer()).getDataSource());
        // The total time is the 30000 ms duration as mm:ss, 00:30.
        assertEquals("00:30", text(screen, R.id.time_total_tv));
        SeekBar seek = screen.findViewById(R.id.seekbar_track);
        assertEquals(30000, seek.getMax());
        // The seek is fed to the listener as a user change to 15000 ms; idling runs the work it
        // posts, and 15000 ms shows as 00:15.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 15000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastPlayer().getCurrentPosition() >= 15000);
        assertEquals("00:15", text(screen, R.id.time_progress_tv));

        // forward plays the next tone and shows it
        screen.findViewById(R.id.forward_iv).performClick();
        waitUntilPlaying();
        assertEquals(DataSource.toDataSource(preview(2)), shadowOf(lastPlayer()).getDataSource());
        assertEquals("The Pearl Diver", text(screen, R.id.track_name));
        // previous goes back without playing, and stops at the first tone
        screen.findViewById(R.id.previous_iv).performClick();
        // The second previous, already at the first tone, leaves it shown; the last player is
        // released (END), as going back does not play.
        screen.findViewById(R.id.previous_iv).performClick();
        assertEquals("Blue Waves", text(screen, R.id.track_name));
        assertEquals(State.END, shadowOf(lastPlayer()).getState());
        // Play after going back creates a fresh player with the first preview.
        screen.findViewById(R.id.play_song_iv).performClick();
        waitUntilPlaying();
        assertEquals(DataSource.toDataSource(preview(1)), shadowOf(lastPlayer()).getDataSource());
    }

    /** The players made from the first one on, before the last one, have all been released. */
    static void earlierPlayersReleased(List<MediaPlayer> players, int first) {
        // subList leaves out the last player, the one in use; with first = 2 and 5 players,
        // indices 2 and 3 are checked. first may not exceed size - 1, or subList throws.
        for (MediaPlayer p : players.subList(first, players.size() - 1)) assertEquals(State.END, shadowOf(p).getState());
    }

    /**
     * Plays row pos, pauses and resumes it, scrolls it away and back, lets it end, then plays row
     * next: the row offers play again and no player is left unreleased.
     */
    private void previewPlaysToItsEnd(RecyclerView list, int pos, int next) {
        // Players made before this call are not checked, so the home pass and the listing pass do
        // not judge each other.
        int first = players.size();
        row(list, pos).findViewById(R.id.play_iv).performClick();
        waitUntilPlaying();
        row(list, pos).findViewById(R.id.pause_iv).performClick();
        row(list, pos).findViewById(R.id.pause_iv).performClick();
        waitUntilPlaying();
        // After pause and resume, every player made since first except the newest must be
        // released.
        earlierPlayersReleased(players, first);
        // Scrolling to the last row and back takes the playing row out of sight and binds it
        // again.
        row(list, list.getAdapter().getItemCount() - 1);
        row(list, pos);
        // 31 s is past the 30 s preview, so playback completes while the row is back on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, row(list, pos).findViewById(R.id.play_iv).getVisibility());
        assertEquals(View.GONE, row(list, pos).findViewById(R.id.playing_layout).getVisibility());
        // Playing the next row afterwards must leave only its own player unreleased.
        row(list, next).findViewById(R.id.play_iv).performClick();
        waitUntilPlaying();
        earlierPlayersReleased(players, first);
    }

    @Test
    public void previewsReleaseTheirPlayersOnResumeAndAfterTheEnd() {
        // Row 2 on home and row 0 on the featured listing are tones, and the row after each is the
        // following tone.
        previewPlaysToItsEnd(home(), 2, 3);
        previewPlaysToItsEnd(list(Robolectric.buildActivity(FeaturesListingActivity.class).setup().get()), 0, 1);
    }

    /** A preview that can't be loaded says so and leaves its row idle; the next play starts afresh. */
    @Test
    public void failedPreviewSaysSoAndTheNextPlayStarts() {
        // setDataSource throws this IOException for the second preview on every player, on both
        // lists.
        ShadowMediaPlayer.addException(DataSource.toDataSource(preview(2)), new IOException("no network"));
        RecyclerView[] lists = {home(), list(Robolectric.buildActivity(FeaturesListingActivity.class).setup().get())};
        // The second tone is row 2 on home, after the header and the first tone, and row 1 on the
        // featured listing, which has no header.
        int[] rows = {2, 1};
        for (int i = 0; i < lists.length; i++) {
            row(lists[i], rows[i]).findViewById(R.id.play_iv).performClick();
            AppStartTest.assertDialogSays(R.string.unknown_error_occurred);
            assertEquals(View.VISIBLE, row(lists[i], rows[i]).findViewById(R.id.play_iv).getVisibility());
            assertEquals(View.GONE, row(lists[i], rows[i]).findViewById(R.id.playing_layout).getVisibility());
            // The row below plays the third preview, so the failure left nothing in the way of the
            // next play.
            row(lists[i], rows[i] + 1).findViewById(R.id.play_iv).performClick();
            waitUntilPlaying();
            assertEquals(DataSource.toDataSource(preview(3)), shadowOf(lastPlayer()).getDataSource());
        }
    }

    /** The player resumes after the screen was left; replaced players are released; a tone that can't be loaded says so. */
    @Test
    public void trackPlayerResumesAfterAPauseAndReleasesReplacedPlayers() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(preview(2)), new IOException("no network"));
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<TrackDetailActivity> controller = Robolectric.buildActivity(TrackDetailActivity.class,
                InteractiveTest.delivered(tap(home(), 1, R.id.imageView1))).setup();
        View screen = controller.get().getWindow().getDecorView();
        screen.findViewById(R.id.play_song_iv).performClick();
        waitUntilPlaying();
        MediaPlayer first = lastPlayer();
        // Leaving the screen pauses its player.
        controller.pause();
        assertEquals(State.PAUSED, shadowOf(first).getState());
        controller.resume();
        // Play after returning resumes the same player instead of making a new one.
        screen.findViewById(R.id.play_song_iv).performClick();
        assertEquals(State.STARTED, shadowOf(first).getState());
        assertEquals(first, lastPlayer());
        // played to its end, then again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Play after completion makes a new player; every earlier one must then be released.
        screen.findViewById(R.id.play_song_iv).performClick();
        waitUntilPlaying();
        earlierPlayersReleased(players, 0);
        // the next tone can't be loaded; forward then goes on to the one after it
        screen.findViewById(R.id.forward_iv).performClick();
        AppStartTest.assertDialogSays(R.string.unknown_error_occurred);
        screen.findViewById(R.id.forward_iv).performClick();
        waitUntilPlaying();
        assertEquals(DataSource.toDataSource(preview(3)), shadowOf(lastPlayer()).getDataSource());
        earlierPlayersReleased(players, 0);
    }

    @Test
    public void favouriteInTheTrackPlayerMarksTheHomeToneOnScreen() {
        // The favourite click is made while signed in.
        TestApp.signIn("abc123");
        RecyclerView list = home();
        TrackDetailActivity track = start(tap(list, 1, R.id.imageView1));
        // after forward, the heart acts on the tone on screen
        track.findViewById(R.id.forward_iv).performClick();
        assertEquals("The Pearl Diver", text(track.getWindow().getDecorView(), R.id.track_name));
        ImageView favourite = track.findViewById(R.id.favourite_iv);
        // The heart is clicked after forward, so it acts on the second tone.
        favourite.performClick();
        // The drawable's resource id is waited for because the favourite request answers
        // asynchronously.
        waitFor(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_active);
        // opened again from home, that tone is a favourite and the opened one is not
        RbtsResponse.RBTSModel tone = tap(list, 2, R.id.imageView1).getParcelableExtra("extra_intent_parcel");
        assertEquals("The Pearl Diver", tone.getRbtname());
        assertTrue(tone.isFavourite());
        assertFalse(((RbtsResponse.RBTSModel) tap(list, 1, R.id.imageView1).getParcelableExtra("extra_intent_parcel")).isFavourite());
    }

    @Test
    public void subscribingToAToneSendsItsSms() {
        TrackDetailActivity track = start(tap(home(), 1, R.id.imageView1));
        // The subscribe text opens the subscribe dialog fragment.
        track.findViewById(R.id.subscribe_tv).performClick();
        DialogFragment dialog = dialog(track);
        assertEquals(app().getString(R.string.lbl_subscribe), text(dialog.getView(), R.id.subScribe_text));
        assertEquals("0.500 KWD", text(dialog.getView(), R.id.subscription_cost));
        dialog.getView().findViewById(R.id.cancel_tv).performClick();
        // Cancel closes the choice without starting anything.
        assertNull(shadowOf(track).getNextStartedActivity());

        track.findViewById(R.id.subscribe_tv).performClick();
        // Confirm starts an SMS compose intent to the number and body checked below.
        dialog(track).getView().findViewById(R.id.confirm_tv).performClick();
        Intent sms = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1510", sms.getDataString());
        assertEquals("RBT 001", sms.getStringExtra("sms_body"));
        // dialog() idles first, so the dismissal has been committed when the lookup finds nothing.
        assertNull(dialog(track));
    }

    private static DialogFragment dialog(Activity screen) {
        // Idling lets pending fragment transactions commit before the tag lookup; the result is
        // null when no such fragment is attached.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag(SubscribeDialogFragment.class.getSimpleName());
    }

    @Test
    public void offlineRannatScreensSaySo() {
        RecyclerView list = home();
        // Only the app's connectivity flag is cleared; the backend is still up, so the messages
        // come from the app's own check.
        ApplicationController.getApplicationInstance().setIsNetworkConnected(false);
        row(list, 1).findViewById(R.id.play_iv).performClick();
        AppStartTest.assertDialogSays(R.string.no_internet_connction);
        // No player was created, so the check comes before any playback setup.
        assertTrue(players.isEmpty());

        FeaturesListingActivity features = Robolectric.buildActivity(FeaturesListingActivity.class).setup().get();
        // Idling lets the snackbar shown at start be attached before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = features.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app().getString(R.string.no_internet_connction), snack.getText().toString());
    }
}
