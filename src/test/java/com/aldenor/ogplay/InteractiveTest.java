/*
 * Drives the Interactive tab of HomeActivity under Robolectric in the Kuwait/Zain setting. Each
 * test builds the home screen, waits until the tab's RecyclerView has rows, taps a view in a row
 * and checks the intent that the tap starts. Before reading it, open passes each started intent
 * through a Parcel, so the target screen gets its extras the way the system would deliver them.
 * PaymentTest reuses the static helpers here to reach the same screens. setUp must run before any
 * activity is built, because the row constants assume the Kuwait list.
 */
package com.aldenor.ogplay;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.activity.SendMessageActivity;
import com.aldenor.ogplay.activity.SubscribeActivity;
import com.aldenor.ogplay.activity.VoteDetailActivity;
import com.aldenor.ogplay.activity.VotingListingActivity;
import com.aldenor.ogplay.fragments.InteractiveFragment;
import com.aldenor.ogplay.model.subscribe.SubscribeModel;
import com.aldenor.ogplay.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36-J40: voting, chat and competition shows, from the Interactive tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveTest {
    // rows of the Interactive tab in Kuwait: headers, shows 11-14, 21-23 and 31-32, footers
    static final int VOTING = 0, STAR_VOICE = 1, GULF_TALENT = 2, CHAT = 6, NIGHT_TALK = 7, COMPETITION = 11, QUIZ_NIGHT = 12;
    /**
     * Replaced on every call to home(), so tap reads intents from the most recently built home
     * screen.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Country and operator must be chosen before any screen loads, because the row positions
        // in the constants depend on them.
        TestApp.chooseKuwaitZain();
        // Fixes the language preference, so the show names and string resources asserted below all
        // come from one language.
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 1);
    }

    private RecyclerView home() {
        // setup drives the new activity through its start-up lifecycle, so its fragments and views
        // exist before the list is looked up.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return interactive(home);
    }

    /** The Interactive tab's list, once GetInteractiveHome has answered. */
    static RecyclerView interactive(HomeActivity home) {
        // Scans every fragment in the manager. If there are several InteractiveFragments the last
        // one is kept, and if there are none, getView below throws NullPointerException.
        Fragment interactive = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractiveFragment) interactive = f;
        }
        return loaded(interactive.getView().findViewById(R.id.rannat_recycleview));
    }

    static RecyclerView loaded(RecyclerView list) {
        // The condition holds only once an adapter is attached and reports at least one item, so a
        // list that is set but empty keeps this waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static View row(RecyclerView list, int pos) {
        // A position off screen has no view holder until the list scrolls to it and binds the row.
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        // itemView is the whole row, and callers look up the child view they need by id.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps a row's view and returns the screen it starts. */
    static Intent tap(Activity from, RecyclerView list, int pos, int view) {
        // The intent is read straight after the click, so the view's click handler must start the
        // screen without deferring it.
        row(list, pos).findViewById(view).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what it
        // started itself, and null if the click started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    private Intent openRow(int pos) {
        RecyclerView list = home();
        return tap(home, list, pos, R.id.imageView1);
    }

    /** Starts the screen of an intent after a trip through a parcel, as the system hands it over. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class name comes from the intent's component, so the intent must be explicit. The
        // unchecked cast relies on the caller's expected type T, and a mismatch fails as
        // ClassCastException where the result is assigned.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The screen is built from the parcelled copy, not from the intent that was passed in.
        return Robolectric.buildActivity(screen, delivered(intent)).setup().get();
    }

    /** A copy of intent after a trip through a parcel, as the system hands it to the screen. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing every extra out and reading it back makes any model that does not survive
        // parcelling fail here, before the screen reads it.
        intent.writeToParcel(parcel, 0);
        // Rewinds to the first written byte so createFromParcel reads the intent from its start.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The new Intent was read out before the parcel goes back to the pool.
        parcel.recycle();
        return delivered;
    }

    static String text(View root, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass such as EditText. An id
        // that is missing gives NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void snackbarSays(Activity activity, int message) {
        // Searches from the decor view because a Snackbar attaches to the window's views and not
        // to a known layout.
        waitFor(() -> activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        // message is a string resource id, resolved through the same activity whose text is
        // compared.
        assertEquals(activity.getString(message), text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }

    static void dialogSays(String message) {
        // Waits for the latest dialog to be showing and to have the standard message view, so a
        // dialog without that view never matches.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals(message, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // Dismissing makes the next dialogSays wait for a newly shown dialog instead of matching
        // this one again.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static int favouriteIcon(Activity screen) {
        // Reads the resource id the like icon's drawable was created from, so a test can tell
        // R.drawable.like from R.drawable.ic_like_active.
        return shadowOf(((ImageView) screen.findViewById(R.id.favourite_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void interactiveHomeListsTheThreeKindsAndOpensEachItsScreen() {
        RecyclerView list = home();
        // Fifteen rows: a header at 0, shows 11-14 at 1-4 and a footer at 5; a header at 6, shows
        // 21-23 at 7-9 and a footer at 10; a header at 11, shows 31-32 at 12-13 and a footer at
        // 14.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(app().getString(R.string.voting), text(row(list, VOTING), R.id.header_tv));
        assertEquals("Star Voice", text(row(list, STAR_VOICE), R.id.track_name));
        assertEquals(app().getString(R.string.chat), text(row(list, CHAT), R.id.header_tv));
        assertEquals("Night Talk", text(row(list, NIGHT_TALK), R.id.track_name));
        assertEquals(app().getString(R.string.competition), text(row(list, COMPETITION), R.id.header_tv));
        assertEquals("Quiz Night", text(row(list, QUIZ_NIGHT), R.id.track_name));

        // A voting show opens VoteDetailActivity, and only the target class is checked here.
        assertEquals(VoteDetailActivity.class.getName(), tap(home, list, STAR_VOICE, R.id.imageView1).getComponent().getClassName());
        // The chat row is tapped on its title rather than its image, which checks that the title
        // also opens the show.
        Intent chat = tap(home, list, NIGHT_TALK, R.id.track_name);
        assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
        // Chat and competition both open SendMessageActivity and differ only in isFromChat. Each
        // default is the opposite of the expected value, so a missing extra fails.
        assertTrue(chat.getBooleanExtra("isFromChat", false));
        Intent competition = tap(home, list, QUIZ_NIGHT, R.id.imageView1);
        assertEquals(SendMessageActivity.class.getName(), competition.getComponent().getClassName());
        assertFalse(competition.getBooleanExtra("isFromChat", true));
        // see_all on a header row opens the listing with the header's text as its title extra.
        Intent seeAll = tap(home, list, CHAT, R.id.see_all);
        assertEquals(VotingListingActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals(app().getString(R.string.chat), seeAll.getStringExtra("extra_intent_string"));
    }

    /** S11: the chat and competition lists open the message screen, not the vote screen. */
    @Test
    public void seeAllListsEachKindAndOpensItsScreen() throws Exception {
        RecyclerView homeList = home();
        // Each entry holds the header's home position, the first and second show names in that
        // listing, and the expected isFromChat flag, all as strings so one array holds them.
        String[][] lists = {{"" + CHAT, "Night Talk", "Sports Corner", "true"}, {"" + COMPETITION, "Quiz Night", "Guess the Song", "false"}};
        for (String[] kind : lists) {
            VotingListingActivity all = open(tap(home, homeList, Integer.parseInt(kind[0]), R.id.see_all));
            RecyclerView list = loaded(all.findViewById(R.id.rannat_recycleview));
            // The listing's title must equal the header text of the home row it was opened from,
            // read again from the still-live home list.
            assertEquals(text(row(homeList, Integer.parseInt(kind[0])), R.id.header_tv), text(all.getWindow().getDecorView(), R.id.header_text));
            assertEquals(kind[1], text(row(list, 0), R.id.track_name));
            assertEquals(kind[2], text(row(list, 1), R.id.track_name));
            // Position 1, the second show, is tapped so that a listing that always opened its
            // first item would fail the name check below.
            Intent show = tap(all, list, 1, R.id.imageView1);
            assertEquals(SendMessageActivity.class.getName(), show.getComponent().getClassName());
            assertEquals(Boolean.parseBoolean(kind[3]), show.getBooleanExtra("isFromChat", false));
            // The message screen opened from the delivered intent must show the name of the show
            // that was tapped.
            assertEquals(kind[2], text(open(show), R.id.show_name_tv));
        }
    }

    /** S8: a favourite set from "see all" is not applied to the home list's row of the same position. */
    @Test
    public void favouriteGoesBackToTheListThatOpenedTheShow() throws Exception {
        // Signs in before the home screen is built, because this test presses the favourite
        // button.
        TestApp.signIn("abc123");
        RecyclerView homeList = home();
        VotingListingActivity all = open(tap(home, homeList, VOTING, R.id.see_all));
        // Position 1 of the voting listing is Gulf Talent, while position 1 of the home list is
        // Star Voice, so the two lists share a position but not a show.
        VoteDetailActivity gulfTalent = open(tap(all, loaded(all.findViewById(R.id.rannat_recycleview)), 1, R.id.imageView1));
        assertEquals("Gulf Talent", text(gulfTalent, R.id.show_name_tv));
        gulfTalent.findViewById(R.id.favourite_iv).performClick();
        // Polls until the icon changes, because the favourite toggle may finish after the click
        // returns.
        waitFor(() -> favouriteIcon(gulfTalent) == R.drawable.ic_like_active);

        VoteDetailActivity starVoice = open(tap(home, homeList, STAR_VOICE, R.id.imageView1));
        // Star Voice must still show the plain like icon after Gulf Talent was liked from the
        // listing.
        assertEquals(R.drawable.like, favouriteIcon(starVoice));
        starVoice.findViewById(R.id.favourite_iv).performClick();
        waitFor(() -> favouriteIcon(starVoice) == R.drawable.ic_like_active);
        // A fresh vote screen for Star Voice shows the favourite, so the state set on the earlier
        // screen is read back when the show is reopened.
        assertEquals(R.drawable.ic_like_active, favouriteIcon(open(tap(home, homeList, STAR_VOICE, R.id.imageView1))));
    }

    static String text(Activity screen, int id) {
        // Searches the activity's whole window, so ids inside fragments and Snackbars are found
        // too.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void voteDetailListsContestantsAndVotesForTheChosenOne() throws Exception {
        VoteDetailActivity vote = open(openRow(STAR_VOICE));
        assertEquals("Star Voice", text(vote, R.id.show_name_tv));
        assertEquals("Vote for the best new voice.", text(vote, R.id.channel_name_tv));
        RecyclerView contestants = loaded(vote.findViewById(R.id.artists_recycleview));
        // Four contestants, and row 1 is Sara, who is chosen below.
        assertEquals(4, contestants.getAdapter().getItemCount());
        assertEquals("Sara", text(row(contestants, 1), R.id.artist_name_tv));

        // Voting with no contestant chosen only shows the choose_artist snackbar and starts no
        // screen.
        vote.findViewById(R.id.vote_tv).performClick();
        snackbarSays(vote, R.string.choose_artist);
        row(contestants, 1).performClick();
        // tick_iv becomes visible on the row of the chosen contestant.
        assertEquals(View.VISIBLE, row(contestants, 1).findViewById(R.id.tick_iv).getVisibility());
        vote.findViewById(R.id.vote_tv).performClick();
        Intent pay = shadowOf(vote).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), pay.getComponent().getClassName());
        // The parcelled SubscribeModel tells SubscribeActivity what is being paid for: a
        // votingshow, for contestant 2.
        SubscribeModel model = pay.getParcelableExtra("extra_intent_parcel");
        assertEquals("votingshow", model.getType());
        assertEquals("2", model.getContentantId());
        // usrMsg holds the text that an SMS payment later sends. PaymentTest's smsPaysForAVoteOnly
        // expects the same text as the SMS body.
        assertEquals("V11 2", pay.getStringExtra("usrMsg"));
    }

    @Test
    public void chatMessageNeedsTextSignInAndAPaymentChannel() throws Exception {
        SendMessageActivity chat = open(openRow(NIGHT_TALK));
        assertEquals("Send your message to the night show.", text(chat, R.id.channel_name_tv));
        // With an empty message field, the message_required dialog appears before any sign-in
        // check.
        chat.findViewById(R.id.send_message).performClick();
        dialogSays(app().getString(R.string.message_required));

        ((EditText) chat.findViewById(R.id.message_ed)).setText("Hello");
        chat.findViewById(R.id.send_message).performClick();
        // Text typed but no user signed in: the screen starts LoginActivity and names itself in
        // extra_intent_from.
        Intent login = shadowOf(chat).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("SendMessageActivity", login.getStringExtra("extra_intent_from"));

        TestApp.signIn("abc123");
        chat.findViewById(R.id.send_message).performClick();
        // Signed in and with text but no payment channel chosen, so only the snackbar appears.
        snackbarSays(chat, R.string.choose_payment_method);
    }

    /** J40, S10: a competition opens and takes part by SMS to its short code. */
    @Test
    public void competitionTakesPartBySms() throws Exception {
        SendMessageActivity competition = open(openRow(QUIZ_NIGHT));
        assertEquals(app().getString(R.string.participate), text(competition, R.id.send_message));
        // For a competition, the message field is disabled and the payment channels are hidden, so
        // taking part needs no typed text.
        assertFalse(competition.findViewById(R.id.message_ed).isEnabled());
        assertEquals(View.GONE, competition.findViewById(R.id.paymentChannels).getVisibility());

        competition.findViewById(R.id.send_message).performClick();
        // SubscribeDialogFragment is a framework DialogFragment, so it is looked up in
        // getFragmentManager and not in the support manager.
        waitFor(() -> competition.getFragmentManager().findFragmentByTag("SubscribeDialogFragment") != null);
        View dialog = ((DialogFragment) competition.getFragmentManager().findFragmentByTag("SubscribeDialogFragment")).getView();
        assertEquals("0.200 KWD", text(dialog, R.id.subscription_cost));
        // Confirming the dialog starts the SMS composer, which the lines below check.
        dialog.findViewById(R.id.confirm_tv).performClick();
        Intent sms = shadowOf(competition).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1531", sms.getDataString());
        assertEquals("SHOW31", sms.getStringExtra("sms_body"));
    }
}
