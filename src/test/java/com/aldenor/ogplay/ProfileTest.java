/*
 * Robolectric tests for the home screen's profile tab and for the screens it opens for favourites
 * and purchases. Each test signs in through TestApp and seeds the backend through the API helpers
 * (buy, favourite, apiModifyUserDetails). It then starts activities, clicks rows, and checks the
 * texts shown, the adapter counts, or the extras of the next started intent. Package-visible
 * static helpers at the end open the profile tab, switch it to favourites, or open a see-all or
 * channel-content screen, so other test classes can reuse them. The audio tests record every
 * MediaPlayer that ShadowMediaPlayer creates, so they can check that replaced players are
 * released.
 */
package com.aldenor.ogplay;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.activity.PurchasedVodListingActivity;
import com.aldenor.ogplay.activity.SendMessageActivity;
import com.aldenor.ogplay.activity.ServiceCategoryActivity;
import com.aldenor.ogplay.activity.ServiceDetailActivity;
import com.aldenor.ogplay.activity.TrackDetailActivity;
import com.aldenor.ogplay.activity.UserPurchasedChannelsContentActivity;
import com.aldenor.ogplay.activity.UserPurchasedChannelsListActivity;
import com.aldenor.ogplay.activity.VideoPreviewActivity;
import com.aldenor.ogplay.activity.VideoViewActivity;
import com.aldenor.ogplay.activity.VoteDetailActivity;
import com.aldenor.ogplay.activity.WebViewActivity;
import com.aldenor.ogplay.activity.user.UserFavServicesListingActivity;
import com.aldenor.ogplay.activity.user.UserRbtListingActivity;
import com.aldenor.ogplay.activity.user.UserVodListingActivity;
import com.aldenor.ogplay.activity.user.UserVotingFavListingActivity;
import com.aldenor.ogplay.adapters.ProfileAdapter;
import com.aldenor.ogplay.fragments.InteractiveFragment;
import com.aldenor.ogplay.fragments.MoreFragment;
import com.aldenor.ogplay.fragments.ProfileFragment;
import com.aldenor.ogplay.fragments.RannatFragment;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
import com.aldenor.ogplay.model.api_get_user_purchases.VodEntity;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static com.aldenor.ogplay.AppStartTest.assertDialogSays;
import static com.aldenor.ogplay.ContentTest.api;
import static com.aldenor.ogplay.ContentTest.buy;
import static com.aldenor.ogplay.ContentTest.call;
import static com.aldenor.ogplay.ContentTest.favourite;
import static com.aldenor.ogplay.ContentTest.find;
import static com.aldenor.ogplay.ContentTest.loaded;
import static com.aldenor.ogplay.ContentTest.next;
import static com.aldenor.ogplay.ContentTest.nextIntent;
import static com.aldenor.ogplay.ContentTest.row;
import static com.aldenor.ogplay.ContentTest.settle;
import static com.aldenor.ogplay.ContentTest.start;
import static com.aldenor.ogplay.ContentTest.text;
import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.signed;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27, J35, J51-J58: the profile, favourites and purchases. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Before each test, the Kuwait Zain operator is chosen and selectedLanguage is stored as
        // 1; the translated-names test writes 2 over it after this has run.
        TestApp.chooseKuwaitZain();
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 1);
    }

    @After
    public void tearDown() {
        // Runs after each test whether it passed or failed, so activities opened through
        // ContentTest do not carry over into the next test.
        ContentTest.closeAll();
    }

    @Test
    public void profileShowsTheAccountAndItsPurchases() {
        TestApp.signIn("abc123");
        // The name is set on the server for the signed-in user's stored id and email, and one
        // video and one service are bought before HomeActivity exists, so the profile's first load
        // already sees all three.
        NewRequestBean.InputBean in = new NewRequestBean.InputBean();
        in.setUserid(pref("prefs_user_id"));
        in.setEmailid(pref("prefs_email"));
        in.setFirstname("Amal");
        in.setLastname("Salem");
        call(api().apiModifyUserDetails(signed(in)));
        buy("vod", "1");
        buy("service", "3");

        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        RecyclerView list = profile(home);
        // The shown name joins first and last name, and the first name must also reach the
        // preferences; the purchases counter is 2, one video plus one service, and no favourites
        // were added.
        assertEquals("Amal Salem", text(home, R.id.profile_name_tv));
        assertEquals("Amal", pref("prefs_first_name"));
        assertEquals("2", text(home, R.id.purchases_count));
        assertEquals("0", text(home, R.id.favorite_count));
        // VOD header, the video, footer, Services header, the channel, footer
        assertEquals(6, list.getAdapter().getItemCount());
        // With the six-row layout above, the purchased items sit at positions 1 and 4, between
        // their section's header and footer.
        assertEquals("The Long Road", text(row(list, 1), R.id.track_name));
        assertEquals("Football Live", text(row(list, 4), R.id.track_name));

        // Opening the bought video must hand the preview a VodEntity already flagged purchased.
        row(list, 1).findViewById(R.id.imageView1).performClick();
        Intent video = nextIntent(home, VideoPreviewActivity.class);
        assertTrue(((VodEntity) video.getParcelableExtra("extra_intent_parcel")).isPurchased());
        row(list, 4).findViewById(R.id.imageView1).performClick();
        nextIntent(home, UserPurchasedChannelsContentActivity.class);
        // The see-all buttons sit on the header rows, 0 for videos and 3 for services, and each
        // opens its own full purchase list.
        row(list, 0).findViewById(R.id.see_all).performClick();
        nextIntent(home, PurchasedVodListingActivity.class);
        row(list, 3).findViewById(R.id.see_all).performClick();
        nextIntent(home, UserPurchasedChannelsListActivity.class);
    }

    @Test
    public void profileShownAgainAfterTheFavouritesTabShowsPurchasesUnderTheirTab() {
        TestApp.signIn("abc123");
        buy("vod", "1");
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        // Leaves the profile in its favourites view, then goes to the More tab (index 4) and back
        // to the profile tab (index 3).
        RecyclerView list = favourites(home);
        ContentTest.tab(home, 4, MoreFragment.class);
        profile(home);                                        // the tab shown again reloads
        // After the round trip the same RecyclerView must be back on ProfileAdapter, with span
        // size 1 at row 1, and the purchases counter must be drawn in colorPrimary.
        assertTrue(list.getAdapter() instanceof ProfileAdapter);
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(1));
        assertEquals(home.getResources().getColor(R.color.colorPrimary),
                ((TextView) home.findViewById(R.id.purchases_count)).getCurrentTextColor());
    }

    @Test
    public void profileWithAChangedMobileSignsOut() {
        TestApp.signIn("abc123");
        // Overwrites the stored mobile after signing in, so it no longer matches the account that
        // the profile load returns.
        pref("prefs_mobile", "96599999998");
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        ContentTest.tab(home, 3, ProfileFragment.class);
        assertDialogSays(R.string.mobilenumberorpasswordchangedPleaseloginagain);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", pref("prefs_user_id"));
        nextIntent(home, HomeActivity.class);
    }

    @Test
    public void favouriteTogglesOnDetailScreensAndRbtRows() {
        TestApp.signIn("abc123");
        VideoPreviewActivity preview = ContentTest.openVideo("The Last Match");
        // Liking on the preview makes exactly one favourite video on the server; a second click
        // must bring back the plain like icon and empty that list.
        likes(preview);
        assertEquals(1, favVods().size());
        preview.findViewById(R.id.favourite_iv).performClick();
        waitFor(() -> icon(preview) == R.drawable.like);
        assertEquals(0, favVods().size());

        // the category's list learns of it: the channel opens again as a favourite
        ServiceCategoryActivity category = ContentTest.openCategory("Sports");
        RecyclerView channels = loaded(category.getWindow().getDecorView(), R.id.rannat_recycleview);
        // The channel is liked on its detail screen, then its row in the still-open category list
        // is clicked again; the parcel that row now sends must carry the favourite flag.
        row(channels, 0).performClick();
        ServiceDetailActivity channel = next(category, ServiceDetailActivity.class);
        likes(channel);
        row(channels, 0).performClick();
        assertTrue(((SubServiceChannelsResponse.ServiceChannelsModel) nextIntent(category, ServiceDetailActivity.class)
                .getParcelableExtra("extra_intent_parcel")).isFavourite());

        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        // Tab 0 is the tones list. Liking a row there is checked on the server: the signed-in
        // user's favourite tones must come to exactly one.
        RecyclerView tones = loaded(ContentTest.tab(home, 0, RannatFragment.class), R.id.rannat_recycleview);
        row(tones, find(tones, "Harbour Wind")).findViewById(R.id.like_iv).performClick();
        waitFor(() -> call(api().apiGetUserFavRbt(signed(mine()))).getResponse().getFavRbts().size() == 1);
        // Each detail screen opened from a tab row, for a track, a vote and a message, must switch
        // its heart to the active icon.
        row(tones, find(tones, "Blue Waves")).findViewById(R.id.imageView1).performClick();
        likes(next(home, TrackDetailActivity.class));
        RecyclerView shows = loaded(ContentTest.tab(home, 1, InteractiveFragment.class), R.id.rannat_recycleview);
        row(shows, find(shows, "Star Voice")).findViewById(R.id.imageView1).performClick();
        likes(next(home, VoteDetailActivity.class));
        row(shows, find(shows, "Night Talk")).findViewById(R.id.imageView1).performClick();
        likes(next(home, SendMessageActivity.class));

        // offline, the toggle says so
        ApplicationController.getApplicationInstance().setIsNetworkConnected(false);
        // The preview from the start of this test is reused; with the network flag cleared, the
        // toggle shows the no-internet dialog.
        preview.findViewById(R.id.favourite_iv).performClick();
        assertDialogSays(R.string.no_internet_connction);
    }

    @Test
    public void signedOutFavouriteAsksToSignInFirst() {
        VideoPreviewActivity preview = ContentTest.openVideo("The Long Road");
        // Signed out, the heart shows the sign-in prompt. Its positive button must start nothing,
        // and its negative button must open LoginActivity with the preview named as the caller.
        preview.findViewById(R.id.favourite_iv).performClick();
        assertDialogSays(R.string.sign_in_first);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(shadowOf(preview).getNextStartedActivity());
        preview.findViewById(R.id.favourite_iv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("VideoPreviewActivity", nextIntent(preview, LoginActivity.class).getStringExtra("extra_intent_from"));
    }

    @Test
    public void favouritesOverviewOpensEachItemAndItsFullList() {
        TestApp.signIn("abc123");
        // One favourite of each of the six kinds. The counter reads 6 and the list holds 18 rows:
        // 6 sections times header, item and footer.
        String[][] favs = {{"rbt", "2"}, {"vod", "2"}, {"service", "1"}, {"votingshow", "11"}, {"chattingshow", "21"},
                {"competition", "31"}};
        for (String[] f : favs) favourite(f[0], f[1]);
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        RecyclerView list = favourites(home);
        assertEquals("6", text(home, R.id.favorite_count));
        assertEquals(18, list.getAdapter().getItemCount());

        Object[][] opens = {{"The Pearl Diver", TrackDetailActivity.class}, {"Desert Falcon", VideoPreviewActivity.class},
                {"Breaking News", ServiceDetailActivity.class}, {"Star Voice", VoteDetailActivity.class},
                {"Night Talk", SendMessageActivity.class}, {"Quiz Night", SendMessageActivity.class}};
        for (Object[] o : opens) {
            row(list, find(list, (String) o[0])).findViewById(R.id.imageView1).performClick();
            Intent opened = nextIntent(home, (Class<?>) o[1]);
            // a chat opens as a chat, a competition as a competition
            if (o[1] == SendMessageActivity.class) assertEquals(o[0].equals("Night Talk"), opened.getBooleanExtra("isFromChat", false));
            // favourite changes go back to the profile, not to the Rannat or Interactive lists
            if (o[1] != VideoPreviewActivity.class) assertEquals("ProfileFragment", opened.getStringExtra("extra_intent_from"));
        }

        // Voting, chat and competition share one listing activity. It tells them apart by the
        // header text passed as extra_intent_string.
        Object[][] seeAll = {{R.string.rannat, UserRbtListingActivity.class}, {R.string.vod, UserVodListingActivity.class},
                {R.string.services, UserFavServicesListingActivity.class}, {R.string.voting, UserVotingFavListingActivity.class},
                {R.string.chat, UserVotingFavListingActivity.class}, {R.string.competition, UserVotingFavListingActivity.class}};
        for (Object[] s : seeAll) {
            String header = home.getString((Integer) s[0]);
            row(list, find(list, header)).findViewById(R.id.see_all).performClick();
            Intent all = nextIntent(home, (Class<?>) s[1]);
            if (s[1] == UserVotingFavListingActivity.class) assertEquals(header, all.getStringExtra("extra_intent_string"));
        }
    }

    @Test
    public void allFavouriteRbtsAreListed() {
        TestApp.signIn("abc123");
        // One favourite tone, so its see-all list must hold exactly that one row.
        favourite("rbt", "5");
        UserRbtListingActivity all = openSeeAll(R.string.rannat, UserRbtListingActivity.class);
        RecyclerView list = loaded(all.getWindow().getDecorView(), R.id.rannat_recycleview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Your Voice", text(row(list, 0), R.id.track_name));
    }

    @Test
    public void allFavouriteVideosAreListed() {
        TestApp.signIn("abc123");
        // Two favourite videos give a two-row list; The Last Match is then opened from it.
        favourite("vod", "6");
        favourite("vod", "3");
        UserVodListingActivity all = openSeeAll(R.string.vod, UserVodListingActivity.class);
        RecyclerView list = loaded(all.getWindow().getDecorView(), R.id.rannat_recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, find(list, "The Last Match")).findViewById(R.id.imageView1).performClick();
        // the heart on its screen, a copy of the row as on a phone, patches this list's row
        VideoPreviewActivity preview = start(VideoPreviewActivity.class, InteractiveTest.delivered(nextIntent(all, VideoPreviewActivity.class)));
        // Un-liking on the preview must change the list's own row, so the next click from that row
        // passes a VodModel with the favourite flag false.
        preview.findViewById(R.id.favourite_iv).performClick();
        waitFor(() -> icon(preview) == R.drawable.like);
        row(list, find(list, "The Last Match")).findViewById(R.id.imageView1).performClick();
        assertFalse(((ContentHomeResponse.VodModel) nextIntent(all, VideoPreviewActivity.class).getParcelableExtra("extra_intent_parcel")).isFavorite());
    }

    @Test
    public void allFavouriteServicesAreListed() {
        TestApp.signIn("abc123");
        // One favourite service; its row shows the service name and a click opens
        // ServiceDetailActivity.
        favourite("service", "6");
        UserFavServicesListingActivity all = openSeeAll(R.string.services, UserFavServicesListingActivity.class);
        RecyclerView list = loaded(all.getWindow().getDecorView(), R.id.rannat_recycleview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Prayer Times", text(row(list, 0), R.id.service_name_tv));
        row(list, 0).performClick();
        nextIntent(all, ServiceDetailActivity.class);
    }

    @Test
    public void allFavouriteShowsAreListedByKind() {
        TestApp.signIn("abc123");
        // Each entry is kind, id and expected title; index i here matches headers[i] below.
        String[][] favs = {{"votingshow", "12", "Gulf Talent"}, {"chattingshow", "22", "Sports Corner"},
                {"competition", "32", "Guess the Song"}};
        for (String[] f : favs) favourite(f[0], f[1]);
        int[] headers = {R.string.voting, R.string.chat, R.string.competition};
        for (int i = 0; i < headers.length; i++) {
            // Each header's see-all opens the shared listing titled with that header, and it must
            // list only the one favourite of that kind.
            UserVotingFavListingActivity all = openSeeAll(headers[i], UserVotingFavListingActivity.class);
            assertEquals(all.getString(headers[i]), text(all, R.id.header_text));
            RecyclerView list = loaded(all.getWindow().getDecorView(), R.id.rannat_recycleview);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(favs[i][2], text(row(list, 0), R.id.track_name));
        }
    }

    @Test
    public void purchasedVideosAreListedAndWatched() {
        TestApp.signIn("abc123");
        // Two bought videos; since The Last Match is bought, its preview's subscribe button reads
        // watch instead.
        buy("vod", "2");
        buy("vod", "6");
        PurchasedVodListingActivity all = start(PurchasedVodListingActivity.class, new Intent(app(), PurchasedVodListingActivity.class));
        assertEquals(all.getString(R.string.vod), text(all, R.id.header_text));
        RecyclerView list = loaded(all.getWindow().getDecorView(), R.id.rannat_recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, find(list, "The Last Match")).findViewById(R.id.imageView1).performClick();
        VideoPreviewActivity preview = next(all, VideoPreviewActivity.class);
        assertEquals(preview.getString(R.string.watch), text(preview, R.id.subscribe_tv));
    }

    @Test
    public void subscribedChannelsAreListedByService() {
        TestApp.signIn("abc123");
        // Channel 7 is listed under its service, Fun; clicking the service passes a channel model
        // whose id is 7.
        buy("service", "7");
        UserPurchasedChannelsListActivity all = start(UserPurchasedChannelsListActivity.class,
                new Intent(app(), UserPurchasedChannelsListActivity.class));
        RecyclerView list = loaded(all.getWindow().getDecorView(), R.id.rannat_recycleview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Fun", text(row(list, 0), R.id.service_name_tv));
        row(list, 0).performClick();
        assertEquals("7", ((SubServiceChannelsResponse.ServiceChannelsModel) nextIntent(all, UserPurchasedChannelsContentActivity.class)
                .getParcelableExtra("extra_intent_parcel")).getChannelID());
    }

    @Test
    public void subscribedChannelsComeBackWhenTheListIsReturnedTo() {
        TestApp.signIn("abc123");
        for (int channel = 1; channel <= 8; channel++) {
            // Buys channels 1 to 8, enough rows that the 2000-pixel scroll below moves the list.
            buy("service", "" + channel);
        }
        ActivityController<UserPurchasedChannelsListActivity> all = Robolectric.buildActivity(UserPurchasedChannelsListActivity.class).setup();
        try {
            RecyclerView list = loaded(all.get().getWindow().getDecorView(), R.id.rannat_recycleview);
            // Pause and resume stand in for coming back from a channel's content, which reloads
            // the list; the scroll happens before that reload answers.
            all.pause().resume();   // back from a channel's content
            list.scrollBy(0, 2000);   // before the reload has answered
            // The list must still settle at all 8 channels after the scroll that came during the
            // reload.
            waitFor(() -> list.getAdapter().getItemCount() == 8);
        } finally {
            // Runs even when the wait fails, so the activity is taken through its whole teardown.
            all.pause().stop().destroy();
        }
    }

    @Test
    public void subscribedChannelContentIsPlayedOrOpened() {
        TestApp.signIn("abc123");
        // Channel 3 is Football Live under the Sports alerts service. Its content list has 4 rows,
        // as the comment below lists.
        buy("service", "3");
        UserPurchasedChannelsContentActivity content = openChannelContent("Sports alerts");
        assertEquals("Football Live", text(content, R.id.header_text));
        RecyclerView list = loaded(content.getWindow().getDecorView(), R.id.rannat_recycleview);
        // Video header, the goal, Text header, the score
        assertEquals(4, list.getAdapter().getItemCount());
        TextView videos = row(list, 0).findViewById(R.id.header_tv);
        assertEquals(content.getString(R.string.video), text(videos));
        // Index 0 of getCompoundDrawables is the left drawable, so the video header must carry an
        // icon there.
        assertTrue(videos.getCompoundDrawables()[0] != null);

        row(list, 1).findViewById(R.id.play_iv).performClick();
        // A video item opens VideoViewActivity with its full media URL, the backend base URL plus
        // the media path.
        Intent video = nextIntent(content, VideoViewActivity.class);
        assertEquals(backend().baseUrl() + "media/content4.mp4", video.getStringExtra("extra_intent_string2"));
        row(list, 3).findViewById(R.id.play_iv).performClick();
        // A text item opens WebViewActivity with the text itself as extra_intent_string2.
        assertEquals("Kuwait 2 - 1 Bahrain", nextIntent(content, WebViewActivity.class).getStringExtra("extra_intent_string2"));
    }

    @Test
    public void subscribedChannelAudioPlaysInPlaceWithTranslatedNames() {
        // Language 2 is stored before sign-in, so the names shown come in the translated form
        // asserted below.
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 2);
        TestApp.signIn("abc123");
        buy("service", "5");
        String audio = backend().baseUrl() + "media/content7.mp3";
        // Registers the track's URL with ShadowMediaPlayer as a 3000 ms clip with no preparation
        // delay, so a player can load and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        UserPurchasedChannelsContentActivity content = openChannelContent("Daily faith");
        RecyclerView list = loaded(content.getWindow().getDecorView(), R.id.rannat_recycleview);
        View track = row(list, 1);
        assertEquals("تلاوة الصباح", text(track, R.id.track_name));
        track.findViewById(R.id.play_iv).performClick();
        // Play must show the row's playing layout, and the more button must hide it again.
        waitFor(() -> track.findViewById(R.id.playing_layout).getVisibility() == View.VISIBLE);
        track.findViewById(R.id.more_iv).performClick();
        assertEquals(View.GONE, track.findViewById(R.id.playing_layout).getVisibility());
    }

    /**
     * J21, J58: a favourite tone and a channel's audio release the player they replace, on resume
     * and after the end; one that can't be loaded says so.
     */
    @Test
    public void favouriteTonesAndChannelAudioReleaseReplacedPlayersOrSayTheyFailed() {
        TestApp.signIn("abc123");
        favourite("rbt", "2");
        favourite("rbt", "3");
        buy("service", "5");
        buy("service", "7");
        // These two URLs are registered as playable 3-second clips.
        for (String audio : new String[]{"media/rbt2.mp3", "media/content7.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend().baseUrl() + audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // These two URLs throw IOException when loaded, so playing their rows must end in the
        // unknown-error dialog.
        for (String audio : new String[]{"media/rbt3.mp3", "media/content11.mp3"}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(backend().baseUrl() + audio), new IOException("no network"));
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is kept in creation order, so replaced players
        // can be checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RecyclerView tones = favourites(start(HomeActivity.class, new Intent(app(), HomeActivity.class)));
        playsToTheEndAndAgain(tones, find(tones, "The Pearl Diver"), players);
        row(tones, find(tones, "Harbour Wind")).findViewById(R.id.play_iv).performClick();
        assertDialogSays(R.string.unknown_error_occurred);
        UserPurchasedChannelsContentActivity content = openChannelContent("Daily faith");
        // Row 1 of Daily faith is the track served from content7, one of the playable URLs
        // registered above.
        playsToTheEndAndAgain(loaded(content.getWindow().getDecorView(), R.id.rannat_recycleview), 1, players);
        RecyclerView fun = loaded(openChannelContent("Fun").getWindow().getDecorView(), R.id.rannat_recycleview);
        row(fun, find(fun, "Laugh track")).findViewById(R.id.play_iv).performClick();
        assertDialogSays(R.string.unknown_error_occurred);
    }

    /** Plays row pos, pauses and resumes it, lets it end and plays it again: each replaced player is released. */
    private static void playsToTheEndAndAgain(RecyclerView list, int pos, List<MediaPlayer> players) {
        // first is the player count before this row is played. playing turns true only once a
        // newer player exists and the latest one is STARTED.
        int first = players.size();
        BooleanSupplier playing = () -> players.size() > first
                && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
        row(list, pos).findViewById(R.id.play_iv).performClick();
        waitFor(playing);
        row(list, pos).findViewById(R.id.pause_iv).performClick();
        // The second click on pause_iv resumes. The wait below then needs the latest player
        // started, and resuming counts as a new player.
        row(list, pos).findViewById(R.id.pause_iv).performClick();
        waitFor(playing);
        // Four seconds of main-looper time outlast the 3000 ms clip, so playback reaches its end
        // before the replay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        row(list, pos).findViewById(R.id.play_iv).performClick();
        waitFor(playing);
        // Three new players: one for the first play, one for the resume, one for the replay after
        // the end. The older ones are then checked by RannatTest.
        assertEquals(3, players.size() - first);
        RannatTest.earlierPlayersReleased(players, first);
    }

    // ------------------------------------------------------------------ helpers

    /** The profile tab's list, once every load it started has ended. */
    static RecyclerView profile(HomeActivity home) {
        View tab = ContentTest.tab(home, 3, ProfileFragment.class);
        // The profile's loads run as AsyncTasks on this shared pool. The wait ends only when it
        // has no active or queued task and the list has an adapter, and settle then lets queued
        // main-thread work finish.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        RecyclerView list = tab.findViewById(R.id.profile_recycleview);
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && list.getAdapter() != null);
        settle();
        return list;
    }

    static RecyclerView favourites(HomeActivity home) {
        RecyclerView list = profile(home);
        // Clicking the favourites area switches the same RecyclerView to favourites, so callers
        // get back the list they already hold.
        home.findViewById(R.id.favorites_layout).performClick();
        settle();
        return list;
    }

    /**
     * Each call starts a fresh HomeActivity and clicks the named item's image in its favourites,
     * then returns the activity that opens.
     */
    static <T extends Activity> T openFavourite(String name, Class<T> cls) {
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        RecyclerView list = favourites(home);
        row(list, find(list, name)).findViewById(R.id.imageView1).performClick();
        return next(home, cls);
    }

    /**
     * Finds the section by its header's resource string and clicks that header's see-all button.
     */
    static <T extends Activity> T openSeeAll(int header, Class<T> cls) {
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        RecyclerView list = favourites(home);
        row(list, find(list, home.getString(header))).findViewById(R.id.see_all).performClick();
        return next(home, cls);
    }

    /**
     * Opens the purchased-channels list, clicks the named service's row and returns the content
     * screen that opens.
     */
    static UserPurchasedChannelsContentActivity openChannelContent(String service) {
        UserPurchasedChannelsListActivity all = start(UserPurchasedChannelsListActivity.class,
                new Intent(app(), UserPurchasedChannelsListActivity.class));
        RecyclerView list = loaded(all.getWindow().getDecorView(), R.id.rannat_recycleview);
        row(list, find(list, service)).performClick();
        return next(all, UserPurchasedChannelsContentActivity.class);
    }

    private static void likes(Activity detail) {
        detail.findViewById(R.id.favourite_iv).performClick();
        // Waits until the heart shows the active icon, which the detail screen sets once it has
        // handled the click.
        waitFor(() -> icon(detail) == R.drawable.ic_like_active);
    }

    private static int icon(Activity a) {
        // Robolectric's shadow drawable keeps the resource id it was created from, so the shown
        // icon can be compared with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.favourite_iv)).getDrawable()).getCreatedFromResId();
    }

    private static NewRequestBean.InputBean mine() {
        // Request for the signed-in user under Kuwait Zain, matching setUp, as sent to the
        // favourite-list APIs.
        NewRequestBean.InputBean in = new NewRequestBean.InputBean();
        in.setUserid(pref("prefs_user_id"));
        in.setCountryid(TestApp.KUWAIT);
        in.setOperatorid(TestApp.ZAIN);
        return in;
    }

    private static java.util.List<?> favVods() {
        // Asks the server directly for the user's favourite videos, independent of what any screen
        // shows.
        return call(api().apiGetUserFavVod(signed(mine()))).getResponse().getFavVod();
    }
}
