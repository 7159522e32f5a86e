/*
 * Robolectric tests of the Content tab and the screens it leads to, against TestApp's backend:
 * video lists and previews, service categories, channels, and subscribing and unsubscribing. Each
 * activity built through start() is recorded in started and taken down by closeAll after the test.
 * Purchases and favourites are made directly through the app's Retrofit ApiServices with signed
 * requests (buy, favourite). The screens are then opened, or sent a PurchaseEvent as
 * SubscribeActivity would send, to check what they show. The list helpers wait for an adapter to
 * fill, scroll rows into sight and search rows for text; several of them are also used by
 * ProfileTest.
 */
package com.aldenor.ogplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldenor.ogplay.activity.BaseActivity;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.PurchasedVodListingActivity;
import com.aldenor.ogplay.activity.ServiceCategoryActivity;
import com.aldenor.ogplay.activity.ServiceDetailActivity;
import com.aldenor.ogplay.activity.ServicesListingActivity;
import com.aldenor.ogplay.activity.SubscribeActivity;
import com.aldenor.ogplay.activity.UserPurchasedChannelsContentActivity;
import com.aldenor.ogplay.activity.VideoPreviewActivity;
import com.aldenor.ogplay.activity.VodListingActivity;
import com.aldenor.ogplay.fragments.ContentFragment;
import com.aldenor.ogplay.model.api_get_content_home.ContentHomeResponse;
import com.aldenor.ogplay.model.events.PurchaseEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.model.subscribe.SubscribeModel;
import com.aldenor.ogplay.network.AppRetrofit;
import com.aldenor.ogplay.network.ApiServices;
import com.aldenor.ogplay.utility.Utility;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import retrofit2.Call;

import static android.os.Looper.getMainLooper;
import static com.aldenor.ogplay.AppStartTest.assertDialogSays;
import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.signed;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J24-J26, J31-J34: videos and service channels, from the Content tab. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * Controllers for every screen built through start(). The list is static, so start() calls
     * made from ProfileTest land here too; closeAll empties it so no controller outlives its test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Picks the country and operator and the language for each test, so Home opens without
        // Settings and strings resolve the same way each time.
        TestApp.chooseKuwaitZain();
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 1);
    }

    @After
    public void tearDown() {
        // Destroys the screens this test built, so their EventBus registrations and pending work
        // do not reach the next test.
        closeAll();
    }

    @Test
    public void contentHomeListsVideosAndCategoriesAndOpensThem() {
        HomeActivity home = start(HomeActivity.class, new Intent(app(), HomeActivity.class));
        // Page 2 is the Content tab; tab() returns that fragment's view and loaded waits for its
        // list to fill.
        RecyclerView list = loaded(tab(home, 2, ContentFragment.class), R.id.rannat_recycleview);
        assertEquals(home.getString(R.string.content), text(home, R.id.header_text));
        // VOD header, the 5 Kuwaiti videos, footer, Services header, 4 categories, footer
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(home.getString(R.string.vod), text(row(list, 0), R.id.header_tv));
        // Row 7 is the Services header: the VOD header, five videos and one footer take rows 0 to
        // 6.
        assertEquals(home.getString(R.string.services), text(row(list, 7), R.id.header_tv));

        // find scrolls through the rows and returns the first one holding a view with exactly that
        // text; the click goes to the poster image.
        row(list, find(list, "The Long Road")).findViewById(R.id.imageView1).performClick();
        Intent video = nextIntent(home, VideoPreviewActivity.class);
        assertEquals("ContentFragment", video.getStringExtra("extra_intent_from"));
        assertEquals("1", ((ContentHomeResponse.VodModel) video.getParcelableExtra("extra_intent_parcel")).getVodid());
        row(list, find(list, "Sports")).findViewById(R.id.track_name).performClick();
        nextIntent(home, ServiceCategoryActivity.class);
        // Row 0 is the VOD header, whose "see all" opens the full video list; the Services
        // header's opens the category list.
        row(list, 0).findViewById(R.id.see_all).performClick();
        nextIntent(home, VodListingActivity.class);
        row(list, 7).findViewById(R.id.see_all).performClick();
        nextIntent(home, ServicesListingActivity.class);
    }

    @Test
    public void allVideosAskForTheNextPageAtTheEnd() {
        VodListingActivity vods = start(VodListingActivity.class, new Intent(app(), VodListingActivity.class));
        RecyclerView list = loaded(vods.getWindow().getDecorView(), R.id.rannat_recycleview);
        assertEquals(vods.getString(R.string.vod), text(vods, R.id.header_text));
        assertEquals(5, list.getAdapter().getItemCount());
        View progress = vods.findViewById(R.id.circular_progress_bar);
        // Scrolling past the end asks for the next page, and the progress bar shows at once. Once
        // it hides, the count is still 5, because the next page adds no rows.
        list.scrollBy(0, 2000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(5, list.getAdapter().getItemCount());

        row(list, find(list, "The Last Match")).findViewById(R.id.imageView1).performClick();
        nextIntent(vods, VideoPreviewActivity.class);
    }

    @Test
    public void refreshPulledTwiceListsEachCategoryOnce() throws Exception {
        ServicesListingActivity categories = start(ServicesListingActivity.class, new Intent(app(), ServicesListingActivity.class));
        RecyclerView list = loaded(categories.getWindow().getDecorView(), R.id.rannat_recycleview);
        // The second refresh is pulled before the first answer arrives.
        categories.onRefresh();
        categories.onRefresh();   // pulled again before the first reload answered
        // The sleep lets both answers arrive off the main thread before looper time is advanced;
        // after settling, the list must hold each of the 4 categories exactly once.
        Thread.sleep(500);   // both answers are in before the screen takes either
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void channelAndPurchaseListsStayEmptyWhenTheServerAnswersAnError() {
        ServicesListingActivity categories = start(ServicesListingActivity.class, new Intent(app(), ServicesListingActivity.class));
        RecyclerView list = loaded(categories.getWindow().getDecorView(), R.id.rannat_recycleview);
        // The intent for one category is taken while the backend still answers, and only then are
        // the URLs switched to 404.
        row(list, find(list, "News")).findViewById(R.id.imageView1).performClick();
        Intent category = nextIntent(categories, ServiceCategoryActivity.class);
        System.setProperty("ogplay.baseUrl", backend().baseUrl() + "gone/");   // every path answers 404
        // Both screens are built after the switch, so each one's first load fails.
        for (Activity screen : new Activity[]{start(ServiceCategoryActivity.class, category),
                start(PurchasedVodListingActivity.class, new Intent(app(), PurchasedVodListingActivity.class))}) {
            RecyclerView empty = screen.findViewById(R.id.rannat_recycleview);
            // Waits for the adapter to be set, since a failed load leaves it empty rather than
            // filled; the progress bar must be hidden as well.
            waitFor(() -> empty.getAdapter() != null);
            assertEquals(0, empty.getAdapter().getItemCount());
            assertEquals(View.GONE, screen.findViewById(R.id.circular_progress_bar).getVisibility());
        }
    }

    @Test
    public void videoPlaysItsTrailerReadsMoreAndGoesToSubscribe() {
        VideoPreviewActivity preview = openVideo("Desert Falcon");
        assertEquals("Desert Falcon", text(preview, R.id.movie_name_tv));
        assertEquals("2017", text(preview, R.id.movie_release_date_tv));
        assertEquals(preview.getString(R.string.lbl_subscribe), text(preview, R.id.subscribe_tv));

        preview.findViewById(R.id.play_trailer).performClick();
        // The trailer click starts its intent directly, so it is taken without waiting.
        Intent trailer = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("video/*", trailer.getType());
        // The trailer URL is built from the backend's base URL.
        assertEquals(backend().baseUrl() + "media/vod2_trailer.mp4", trailer.getData().toString());

        preview.findViewById(R.id.learn_more_tv).performClick();
        // The "learn more" dialog is the latest dialog, with the description in its text view and
        // its own OK button.
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("A young falconer takes on a band of smugglers.", text(more.findViewById(R.id.text)));
        more.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(more.isShowing());

        preview.findViewById(R.id.subscribe_tv).performClick();
        // The parcel tells the payment screen what is being bought: a "vod" type with the video's
        // id.
        SubscribeModel model = nextIntent(preview, SubscribeActivity.class).getParcelableExtra("extra_intent_parcel");
        assertEquals("vod", model.getType());
        assertEquals("2", model.getVodModel().getVodid());
    }

    @Test
    public void boughtVideoIsWatchedAndNoPlayerSaysSo() {
        TestApp.signIn("abc123");
        // Bought before the preview opens, so the preview shows "watch" instead of "subscribe".
        buy("vod", "3");
        VideoPreviewActivity preview = openVideo("Sea of Stories");
        assertEquals(preview.getString(R.string.watch), text(preview, R.id.subscribe_tv));
        preview.findViewById(R.id.subscribe_tv).performClick();
        Intent watch = shadowOf(preview).getNextStartedActivity();
        assertEquals(backend().baseUrl() + "media/vod3.mp4", watch.getData().toString());

        // no app on the phone plays videos
        shadowOf((android.app.Application) app()).checkActivities(true);
        preview.findViewById(R.id.play_trailer).performClick();
        assertDialogSays(R.string.no_app_to_open_video);
    }

    @Test
    public void serviceCategoriesOpenTheirChannels() {
        ServicesListingActivity categories = start(ServicesListingActivity.class, new Intent(app(), ServicesListingActivity.class));
        RecyclerView list = loaded(categories.getWindow().getDecorView(), R.id.rannat_recycleview);
        // The category list holds 4 rows, the same 4 categories as the Content tab.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, find(list, "Religion")).findViewById(R.id.imageView1).performClick();
        assertEquals("Religion", ((ContentHomeResponse.VodModel) nextIntent(categories, ServiceCategoryActivity.class)
                .getParcelableExtra("extra_intent_parcel")).getCategoryName());
    }

    @Test
    public void categoryListsItsChannelsAndOpensOne() {
        ServiceCategoryActivity category = openCategory("News");
        assertEquals("News", text(category, R.id.header_text));
        assertEquals(View.GONE, category.findViewById(R.id.unsubscribe_tv).getVisibility());
        RecyclerView list = loaded(category.getWindow().getDecorView(), R.id.rannat_recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Breaking News", text(row(list, 0), R.id.service_name_tv));
        // The click goes to the whole row here, not to the image inside it.
        row(list, find(list, "Business Daily")).performClick();
        Intent channel = nextIntent(category, ServiceDetailActivity.class);
        assertEquals("ServiceCategoryActivity", channel.getStringExtra("extra_intent_from"));
        assertEquals(1, channel.getIntExtra("extra_intent_string", -1));
    }

    @Test
    public void channelShowsItselfAndSubscribeGoesToPayment() {
        ServiceDetailActivity detail = openChannel("Sports", "Match Goals");
        assertEquals("Match Goals", text(detail, R.id.service_name_tv));
        assertEquals("The goals of every match.", text(detail, R.id.service_desc_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.unsubscribe_tv).getVisibility());
        detail.findViewById(R.id.subscribe_tv).performClick();
        SubscribeModel model = nextIntent(detail, SubscribeActivity.class).getParcelableExtra("extra_intent_parcel");
        assertEquals("service", model.getType());
        assertEquals("4", model.getServiceChannelsModel().getChannelID());
    }

    @Test
    public void channelBoughtWhileOpenOffersUnsubscribe() {
        TestApp.signIn("abc123");
        ServiceDetailActivity detail = openChannel("Sports", "Match Goals");
        // Bought after the screen opened, so the screen changes only when the event below arrives.
        buy("service", "4");
        EventBus.getDefault().post(new PurchaseEvent(true));   // as SubscribeActivity does once paid
        assertEquals(View.GONE, detail.findViewById(R.id.subscribe_tv).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.unsubscribe_tv).getVisibility());
    }

    @Test
    public void unsubscribeFromAChannelShowsSubscribeAgain() {
        TestApp.signIn("abc123");
        buy("service", "1");
        // Channel 1 is already bought, so the screen opens with the unsubscribe button.
        ServiceDetailActivity detail = openChannel("News", "Breaking News");
        assertEquals(View.GONE, detail.findViewById(R.id.subscribe_tv).getVisibility());
        detail.findViewById(R.id.unsubscribe_tv).performClick();
        assertSnackbar(detail, R.string.unsubscribe_successfully);
        // The backend records each unsubscribe request; the newest one must be for channel 1.
        List<JsonObject> done = backend().records("unsubscribe");
        assertEquals("1", done.get(done.size() - 1).get("channelid").getAsString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.subscribe_tv).getVisibility());
        // Advancing the looper by a second lets the delayed finish run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unsubscribeFromAChannelsContentTellsItIsNoLongerBought() {
        TestApp.signIn("abc123");
        buy("service", "2");
        Events events = new Events();
        // Registered before the screen opens and unregistered in finally, so the subscriber counts
        // only this screen's events and does not stay registered for later tests.
        EventBus.getDefault().register(events);
        try {
            UserPurchasedChannelsContentActivity content = ProfileTest.openChannelContent("News alerts");
            content.findViewById(R.id.unsubscribe_tv).performClick();
            assertSnackbar(content, R.string.unsubscribe_successfully);
            // Exactly one event is posted, and it reports the channel as no longer bought.
            assertEquals(1, events.purchases.size());
            assertFalse(events.purchases.get(0).isPurchased());
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(content.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void refusedUnsubscribeSignsOutOrSaysWhy() {
        TestApp.signIn("abc123");
        buy("service", "5");
        ServiceDetailActivity detail = openChannel("Religion", "Daily Verse");
        // already unsubscribed elsewhere: the server's reason
        call(api().apiUnsubscribeUserOnChannel(signed(unsubscribe("5"))));
        detail.findViewById(R.id.unsubscribe_tv).performClick();
        assertDialogText("The requested item is not available");
        // the password changed elsewhere: signed out, with the server's reason
        String user = pref("prefs_user_id"), password = pref("prefs_password");
        // A stored password that no longer matches; the backend's message is shown and the session
        // is cleared.
        pref("prefs_password", TestApp.encrypt("other1"));
        detail.findViewById(R.id.unsubscribe_tv).performClick();
        assertDialogText("Your password is no longer valid. Please sign in again");
        assertEquals("", pref("prefs_user_id"));
        // the mobile changed elsewhere: signed out
        pref("prefs_password", password);
        pref("prefs_user_id", user);
        pref("prefs_mobile", "96599999999");
        detail.findViewById(R.id.unsubscribe_tv).performClick();
        assertDialogSays(R.string.mobilenumberorpasswordchangedPleaseloginagain);
        assertEquals("", pref("prefs_user_id"));
    }

    @Test
    public void videoOpenedFromFavouritesTurnsToWatchOnceBought() {
        TestApp.signIn("abc123");
        // Marked as a favourite so that it appears in the profile's favourites list, which
        // ProfileTest.openFavourite opens.
        favourite("vod", "4");
        VideoPreviewActivity preview = ProfileTest.openFavourite("Laughing Matters", VideoPreviewActivity.class);
        assertEquals(preview.getString(R.string.lbl_subscribe), text(preview, R.id.subscribe_tv));
        buy("vod", "4");
        EventBus.getDefault().post(new PurchaseEvent(true));   // as SubscribeActivity does once paid
        assertEquals(preview.getString(R.string.watch), text(preview, R.id.subscribe_tv));
    }

    // ------------------------------------------------------------------ shared with ProfileTest

    public static class Events {
        final List<PurchaseEvent> purchases = new ArrayList<>();

        @Subscribe
        public void onEvent(PurchaseEvent event) {
            purchases.add(event);
        }
    }

    static VideoPreviewActivity openVideo(String name) {
        VodListingActivity vods = start(VodListingActivity.class, new Intent(app(), VodListingActivity.class));
        RecyclerView list = loaded(vods.getWindow().getDecorView(), R.id.rannat_recycleview);
        row(list, find(list, name)).findViewById(R.id.imageView1).performClick();
        return next(vods, VideoPreviewActivity.class);
    }

    static ServiceCategoryActivity openCategory(String name) {
        ServicesListingActivity categories = start(ServicesListingActivity.class, new Intent(app(), ServicesListingActivity.class));
        RecyclerView list = loaded(categories.getWindow().getDecorView(), R.id.rannat_recycleview);
        row(list, find(list, name)).findViewById(R.id.imageView1).performClick();
        return next(categories, ServiceCategoryActivity.class);
    }

    static ServiceDetailActivity openChannel(String category, String name) {
        ServiceCategoryActivity channels = openCategory(category);
        RecyclerView list = loaded(channels.getWindow().getDecorView(), R.id.rannat_recycleview);
        row(list, find(list, name)).performClick();
        return next(channels, ServiceDetailActivity.class);
    }

    /** Buys a VOD or subscribes to a channel as the payment screen does: track id, a paid wallet debit, then the record. */
    static void buy(String kind, String id) {
        // Billing that approves every debit while the purchase is made; the finally block clears
        // it so other tests get the backend's default.
        BackendServer.setBilling((channel, amount, track) -> true);
        try {
            NewRequestBean.InputBean in = new NewRequestBean.InputBean();
            in.setUserid(pref("prefs_user_id"));
            in.setAmount("1.500");
            in.setPaymentchannelid("1");
            // The same sequence as the payment screen: a track id, a debit that must return status
            // "0" under that track, then the purchase record.
            String track = call(api().apiGetTrackId(signed(in))).getResponse().getTrackID();
            in.setTrackid(track);
            in.setWalletcode("WARBA-W");
            assertEquals("0", call(api().apiDebitTransaction(signed(in))).getStatus().getStatuscode());
            in.setCountryid(TestApp.KUWAIT);
            in.setOperatorid(TestApp.ZAIN);
            // The purchase record uses a VOD id for "vod" and a channel id for anything else,
            // through different API calls.
            Call<com.aldenor.ogplay.model.api_debit_transaction.DebitTransactionResponse> record;
            if (kind.equals("vod")) {
                in.setVodid(id);
                record = api().apiPurchaseVod(signed(in));
            } else {
                in.setChannelid(id);
                record = api().apiSubscribeUserOnChannel(signed(in));
            }
            assertEquals("0", call(record).getStatus().getStatuscode());
        } finally {
            BackendServer.setBilling(null);
        }
    }

    static void favourite(String type, String id) {
        NewRequestBean.InputBean in = new NewRequestBean.InputBean();
        in.setUserid(pref("prefs_user_id"));
        in.setType(type);
        in.setContentid(id);
        // A status of "0" means the backend accepted the favourite.
        assertEquals("0", call(api().apiSetFavourite(signed(in))).getStatus().getStatuscode());
    }

    /**
     * Only the user id and channel are set; the caller signs the request.
     */
    private static NewRequestBean.InputBean unsubscribe(String channel) {
        NewRequestBean.InputBean in = new NewRequestBean.InputBean();
        in.setUserid(pref("prefs_user_id"));
        in.setChannelid(channel);
        return in;
    }

    static ApiServices api() {
        return AppRetrofit.getInstance().getApiServices();
    }

    static <T> T call(Call<T> call) {
        try {
            // Runs on the test thread and waits for the answer. Retrofit's body() is null when the
            // answer is not successful, so callers that read fields from it then fail with
            // NullPointerException.
            return call.execute().body();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The controller is recorded so that closeAll can destroy the screen after the test.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    static void closeAll() {
        // Each screen is paused, stopped and destroyed in the order it was built.
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished
            }
        }
        started.clear();
    }

    static Intent nextIntent(Activity from, Class<?> cls) {
        // Does not wait, so it suits clicks that start a screen at once; AccountTest.next polls
        // instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the started intent and builds that screen from it, recording it for closeAll.
        return start(cls, nextIntent(from, cls));
    }

    /** Selects a home tab and returns its fragment's view. */
    static View tab(HomeActivity home, int index, Class<? extends Fragment> type) {
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(index);
        // Gives the pager time to attach the fragment for the chosen page before the fragments are
        // searched.
        settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of that type, which may be a neighbouring page
            // the pager keeps alive rather than the selected one.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void settle() {
        // Advances the main looper by 100 ms, so posted and briefly delayed work such as layout
        // passes runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list, once its adapter holds rows. */
    static RecyclerView loaded(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A list whose load fails never gets rows, so this wait suits only screens expected to
        // fill.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        settle();
        return list;
    }

    /** Row pos of the list, scrolled into sight. */
    static View row(RecyclerView list, int pos) {
        // Scrolling and then settling lays the row out; without that, the view holder for an
        // off-screen position is null.
        list.scrollToPosition(pos);
        settle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The position of the first row that shows text. */
    static int find(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into sight before it is searched, so rows below the fold are
            // found too.
            if (shows(row(list, i), text)) return i;
        }
        fail("no row shows " + text);
        // Never reached, since fail throws; it only satisfies the compiler.
        return -1;
    }

    private static boolean shows(View v, String text) {
        // Searches depth first for a TextView with exactly this text; a partial match does not
        // count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Waits for a dialog and checks its message. */
    static void assertDialogText(String message) {
        // Unlike AppStartTest.assertDialogSays, this waits until the latest dialog is showing and
        // its message equals the text, so a new dialog with the same view but different text is
        // awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))));
    }

    /**
     * Checks the snackbar the screen showed, read from the screen itself: it may have come and gone
     * already, as the screen closes a second after showing it.
     */
    static void assertSnackbar(BaseActivity a, int message) {
        waitFor(() -> snackbar(a) != null);
        // Reads the text from the snackbar's own view, which still holds it even after the
        // snackbar has been dismissed.
        assertEquals(a.getString(message), text(snackbar(a).getView(), android.support.design.R.id.snackbar_text));
    }

    private static Snackbar snackbar(BaseActivity a) {
        try {
            // Reads BaseActivity's private mSnackBar field through reflection; this breaks if the
            // field is renamed or stops holding the latest snackbar.
            Field field = BaseActivity.class.getDeclaredField("mSnackBar");
            field.setAccessible(true);
            return (Snackbar) field.get(a);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
