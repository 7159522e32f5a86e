/*
 * Exercises search, support, about and sharing, each reached as a user would: through the splash
 * screen and the home screen, then a click whose started intent is checked for its target and
 * built as the next activity. Search is driven by typing into the field and firing the keyboard's
 * search action, then reading the list of the tab the pager shows; rows are read by child index
 * once enough are laid out. Support submissions are read back from the test backend's records, and
 * refusals come from a local refusing server that is stopped in a finally block.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.activity.AboutOgPlayActivity;
import com.aldenor.ogplay.activity.ArtistsAlbumsListActivity;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.SearchActivity;
import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.activity.ServiceDetailActivity;
import com.aldenor.ogplay.activity.SupportActivity;
import com.aldenor.ogplay.model.ap_sub_service_channels.SubServiceChannelsResponse;
import com.aldenor.ogplay.utility.Constants;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.aldenor.ogplay.AppStartTest.assertDialogSays;
import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41 search, J42 support, J43 about and its links, J44 share / rate, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchSupportTest {

    /** The app started from its launcher with Kuwait and Zain chosen: the home screen. */
    private static HomeActivity home() {
        TestApp.chooseKuwaitZain();
        // The phone-state permission is granted before splash runs its start-up.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Home is built from the very intent splash started, so it gets whatever extras splash
        // passed.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Opens the screen the click starts. */
    private static <T extends Activity> T follow(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        // The click's intent is popped from the queue, must name the expected class, and is then
        // passed to the new activity so its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static SearchActivity search() {
        return follow(home(), R.id.search_iv, SearchActivity.class);
    }

    private static <T extends Activity> T fromMore(int row, Class<T> screen) {
        HomeActivity home = home();
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(4);
        return follow(home, row, screen);
    }

    /** Types the keyword, presses the keyboard's search key and returns the shown tab's list. */
    private static RecyclerView searchFor(SearchActivity screen, String keyword) {
        EditText field = screen.findViewById(R.id.search_ed);
        field.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        int tab = ((ViewPager) screen.findViewById(R.id.home_pager)).getCurrentItem();
        // The fragment at the current pager index is taken as the shown tab, which relies on the
        // fragment list following tab order.
        View page = screen.getSupportFragmentManager().getFragments().get(tab).getView();
        return page.findViewById(R.id.rannat_recycleview);
    }

    private static View row(RecyclerView list, int i) {
        // Child index, not adapter position: only rows already laid out count, so i must be within
        // what is on screen.
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsArtistsAndChannelsAndOpensThem() {
        SearchActivity screen = search();
        // The first tab lists artists, so the first match is an artist row.
        View artist = row(searchFor(screen, "noura"), 0);
        assertEquals("Noura Jamal", text(artist, R.id.service_name_tv));
        // The description ends with the localized tracks word after the track count.
        assertTrue(text(artist, R.id.service_desc_tv).endsWith(screen.getString(R.string.tracks)));
        artist.performClick();
        assertEquals(ArtistsAlbumsListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((TabLayout) screen.findViewById(R.id.home_tabs)).getTabAt(1).select();
        // After tab 1 is selected, searchFor reads the channel tab's list.
        View channel = row(searchFor(screen, "goals"), 0);
        assertEquals("Match Goals", text(channel, R.id.service_name_tv));
        assertEquals("The goals of every match.", text(channel, R.id.service_desc_tv));
        channel.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra_intent_from extra tells the detail screen it was opened from search.
        assertEquals("SearchFragment", detail.getStringExtra("extra_intent_from"));
    }

    @Test
    public void searchStillSearchesAfterThePhoneTurns() {
        HomeActivity home = home();
        home.findViewById(R.id.search_iv).performClick();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // recreate() destroys the activity and builds it again as on rotation; search must work on
        // the new instance returned by search.get().
        search.recreate();
        assertEquals("Noura Jamal", text(row(searchFor(search.get(), "noura"), 0), R.id.service_name_tv));
    }

    @Test
    public void searchAsksForAKeywordAndSaysWhenNothingMatches() {
        SearchActivity screen = search();
        // A blank keyword is refused with the search_required dialog.
        searchFor(screen, " ");
        assertDialogSays(R.string.search_required);
        // The no-results label is found two parents above the list, on the same page.
        TextView none = ((View) searchFor(screen, "no such thing").getParent().getParent()).findViewById(R.id.no_results_tv);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void favouriteSetOnAFoundChannelShowsWhenItIsOpenedAgain() {
        TestApp.signIn("abc123");
        SearchActivity screen = search();
        ((TabLayout) screen.findViewById(R.id.home_tabs)).getTabAt(1).select();
        RecyclerView list = searchFor(screen, "goals");
        row(list, 0).performClick();
        Intent first = shadowOf(screen).getNextStartedActivity();
        SubServiceChannelsResponse.ServiceChannelsModel found = first.getParcelableExtra("extra_intent_parcel");
        // The found channel starts out not being a favourite.
        assertFalse(found.isFavourite());
        // a phone hands the next screen a copy of the row's channel, not the row's own object
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Unparcelling the extras needs the app's class loader to rebuild its model class.
        copy.setExtrasClassLoader(app().getClassLoader());
        ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, copy).setup().get();
        // The favourite is set in the detail screen, on the copy.
        detail.findViewById(R.id.favourite_iv).performClick();
        ImageView heart = detail.findViewById(R.id.favourite_iv);
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_like_active);
        // Clicking the same search row again: its parcel must now show the flag, so the change
        // reached the search list's own object and not only the copy.
        row(list, 0).performClick();
        SubServiceChannelsResponse.ServiceChannelsModel again =
                shadowOf(screen).getNextStartedActivity().getParcelableExtra("extra_intent_parcel");
        assertTrue(again.isFavourite());
    }

    /**
     * Fills the four support fields and presses send; subject_ed holds the mobile number.
     */
    private static void fill(Activity screen, String name, String email, String mobile, String message) {
        ((EditText) screen.findViewById(R.id.name_ed)).setText(name);
        ((EditText) screen.findViewById(R.id.email_ed)).setText(email);
        ((EditText) screen.findViewById(R.id.subject_ed)).setText(mobile);
        ((EditText) screen.findViewById(R.id.message_ed)).setText(message);
        screen.findViewById(R.id.send_tv).performClick();
    }

    @Test
    public void supportSendsTheRequestAndSaysSo() {
        SupportActivity screen = fromMore(R.id.support_lv, SupportActivity.class);
        // The screen shows 965 as the dialling code of the chosen country.
        assertEquals("965", text(screen.getWindow().getDecorView(), R.id.countryCode));
        fill(screen, "Sara", "sara@example.com", "50001234", "No tone plays.");
        assertDialogSays(R.string.support_send_successful);
        List<JsonObject> sent = backend().records("support");
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("Sara", last.get("name").getAsString());
        assertEquals("sara@example.com", last.get("email").getAsString());
        // The subject sent is the dialling code followed by the typed number: 965 + 50001234 =
        // 96550001234.
        assertEquals("96550001234", last.get("subject").getAsString());
        assertEquals("No tone plays.", last.get("message").getAsString());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    /** J42: a screen left before the answer comes shows no dialog. */
    @Test
    public void supportLeftBeforeTheAnswerShowsNothing() {
        SupportActivity screen = fromMore(R.id.support_lv, SupportActivity.class);
        // The record count is taken before sending, so the wait below sees only this request.
        int sent = backend().records("support").size();
        fill(screen, "Sara", "sara@example.com", "50001234", "No tone plays.");
        // Right after send, the latest dialog is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.cross_iv).performClick();
        // Waits until the backend holds the request and the progress dialog is gone.
        waitFor(() -> backend().records("support").size() > sent && !progress.isShowing());
        // No later dialog was shown once the screen was left.
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void supportChecksEachFieldInTurn() {
        // home() is called for its start-up effects; the support screen is then built on its own.
        home();
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // Each fill sends again with one more field valid, so the messages follow the order the
        // fields are checked: name, email, email form, mobile, message.
        fill(screen, "", "", "", "");
        assertDialogSays(R.string.name_required);
        fill(screen, "Sara", "", "", "");
        assertDialogSays(R.string.email_required);
        fill(screen, "Sara", "sara@", "", "");
        assertDialogSays(R.string.email_valid_required);
        fill(screen, "Sara", "sara@example.com", "", "");
        assertDialogSays(R.string.mobile_required);
        fill(screen, "Sara", "sara@example.com", "50001234", "");
        assertDialogSays(R.string.message_required);
    }

    @Test
    public void supportOffersTheStoredMobileAndReportsARefusal() throws Exception {
        String mobile = TestApp.signIn("abc123");
        home();
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
        EditText subject = screen.findViewById(R.id.subject_ed);
        // The mobile returned by signIn is already in the field when the screen opens.
        assertEquals(mobile, subject.getText().toString());
        HttpServer refusing = TestApp.refusingBackend(new ArrayList<>());
        try {
            fill(screen, "Sara", "sara@example.com", mobile, "No tone plays.");
            View decor = screen.getWindow().getDecorView();
            // The snackbar is waited for because the refusal arrives asynchronously.
            waitFor(() -> decor.findViewById(android.support.design.R.id.snackbar_text) != null);
            assertEquals(screen.getString(R.string.unknown_error_occurred), text(decor, android.support.design.R.id.snackbar_text));
        } finally {
            refusing.stop(0);
        }
    }

    /** Clicks the link and returns the address the started intent opens. */
    private static Intent opened(Activity screen, int link) {
        // Every link is expected to start an ACTION_VIEW intent; it is popped and returned so its
        // data can be checked.
        screen.findViewById(link).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    @Test
    public void aboutOpensTheSocialPagesOnTheWeb() {
        AboutOgPlayActivity screen = fromMore(R.id.about_og_play_lv, AboutOgPlayActivity.class);
        // With none of the social apps installed, the links open the web addresses from Constants.
        assertEquals(Constants.facebook, opened(screen, R.id.facebook_iv).getDataString());
        assertEquals(Constants.twitter, opened(screen, R.id.twit_iv).getDataString());
        assertEquals(Constants.instagram, opened(screen, R.id.insta_iv).getDataString());
    }

    @Test
    public void aboutOpensTheSocialAppsWhenInstalled() {
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Installing the three packages in the shadow package manager makes the screen use the
            // app links instead.
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        AboutOgPlayActivity screen = Robolectric.buildActivity(AboutOgPlayActivity.class).setup().get();
        assertEquals(Constants.FacebookAppLink, opened(screen, R.id.facebook_iv).getDataString());
        assertEquals(Constants.TwitterAppURL, opened(screen, R.id.twit_iv).getDataString());
        Intent instagram = opened(screen, R.id.insta_iv);
        assertEquals(Constants.InstagramAppurl, instagram.getDataString());
        // The third link's intent is also pinned to its installed package.
        assertEquals("com.instagram.android", instagram.getPackage());
    }

    /** Checks that the intent offers to share the app's store page. */
    private static void assertSharesTheApp(Intent chooser) {
        // Sharing is a chooser wrapping an ACTION_SEND whose text ends with the store details
        // query for this app's package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app().getPackageName()));
    }

    @Test
    public void headerAndToneShareIconsShareTheApp() {
        HomeActivity home = home();
        // The share icon in the home header shares the app.
        home.findViewById(R.id.share_iv).performClick();
        assertSharesTheApp(shadowOf(home).getNextStartedActivity());
        RecyclerView tones = home.findViewById(R.id.rannat_recycleview);
        // Child 1 is the first tone row after the header at child 0, so two children are waited
        // for.
        waitFor(() -> tones.getChildCount() > 1);
        tones.getChildAt(1).findViewById(R.id.share_iv).performClick();
        assertSharesTheApp(shadowOf(home).getNextStartedActivity());
    }
}
