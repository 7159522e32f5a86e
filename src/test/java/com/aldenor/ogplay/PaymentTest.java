/*
 * Runs the payment flows end to end under Robolectric against BackendServer, whose billing
 * callback decides whether a charge goes through. setUp picks Kuwait/Zain, runs SplashActivity
 * until it starts its next screen, signs in and registers with EventBus. tearDown clears the
 * billing callback and unregisters. Helpers open the payment screen for a vote, a video, a channel
 * or a chat message, choose a channel by its radio button id, then complete that channel's step:
 * the wallet password dialog, the gateway page or the mobile line and PIN screens. Tests then
 * check what BackendServer recorded for the signed-in user and which PurchaseEvents arrived.
 */
package com.aldenor.ogplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.aldenor.ogplay.activity.DobPinActivity;
import com.aldenor.ogplay.activity.HomeActivity;
import com.aldenor.ogplay.activity.LoginActivity;
import com.aldenor.ogplay.activity.PaymentGatewayActivity;
import com.aldenor.ogplay.activity.PinActivity;
import com.aldenor.ogplay.activity.SendMessageActivity;
import com.aldenor.ogplay.activity.SplashActivity;
import com.aldenor.ogplay.activity.SubscribeActivity;
import com.aldenor.ogplay.activity.ValidatePaymentPasswordActivity;
import com.aldenor.ogplay.activity.VideoPreviewActivity;
import com.aldenor.ogplay.activity.VoteDetailActivity;
import com.aldenor.ogplay.model.events.PurchaseEvent;
import com.aldenor.ogplay.model.request.NewRequestBean;
import com.aldenor.ogplay.model.subscribe.SubscribeModel;
import com.aldenor.ogplay.network.AppRetrofit;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import backend.BackendServer;

import static com.aldenor.ogplay.InteractiveTest.dialogSays;
import static com.aldenor.ogplay.InteractiveTest.interactive;
import static com.aldenor.ogplay.InteractiveTest.loaded;
import static com.aldenor.ogplay.InteractiveTest.open;
import static com.aldenor.ogplay.InteractiveTest.row;
import static com.aldenor.ogplay.InteractiveTest.snackbarSays;
import static com.aldenor.ogplay.InteractiveTest.tap;
import static com.aldenor.ogplay.InteractiveTest.text;
import static com.aldenor.ogplay.TestApp.app;
import static com.aldenor.ogplay.TestApp.backend;
import static com.aldenor.ogplay.TestApp.pref;
import static com.aldenor.ogplay.TestApp.signed;
import static com.aldenor.ogplay.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45-J50: paying for a vote, a video, a channel or a chat message, against the stand-in and its billing. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    // the payment channels of Kuwait and Zain: their PaymentIDs are the ids of the radio buttons
    private static final int WALLET = 1, KNET = 2, MOBILE_BILL = 3, SMS = 4;
    /**
     * Filled by onEvent while this instance is registered. JUnit creates a new test instance for
     * each test, so the list starts empty every time.
     */
    private final List<PurchaseEvent> purchases = new ArrayList<>();
    /**
     * Static so that the static helpers voteForSara and chat can pass it to tap, and overwritten
     * each time home() builds a screen.
     */
    private static HomeActivity home;

    @Before
    public void setUp() {
        TestApp.chooseKuwaitZain();
        Utility.putIntValueInSharedPreference(app(), "selectedLanguage", 1);
        // the app's start stores the countries, which the wallet and the mobile line read back
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity looks without consuming, so the condition can be checked again
        // and again while waiting.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Every test starts signed in. Tests that need a signed-out user empty prefs_user_id
        // themselves.
        TestApp.signIn("abc123");
        // Registered for each test and unregistered in tearDown, so an earlier test's instance
        // stops collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Resetting to null keeps one test's paying callback from reaching the later tests that
        // expect payments to fail.
        BackendServer.setBilling(null);
        EventBus.getDefault().unregister(this);
        ContentTest.closeAll();
    }

    /**
     * EventBus calls this for each PurchaseEvent posted while the instance is registered.
     * closesAfterPurchase expects exactly one.
     */
    @Subscribe
    public void onEvent(PurchaseEvent event) {
        purchases.add(event);
    }

    private static void billingPays() {
        // The callback receives the channel, amount and track id, and it approves every charge.
        BackendServer.setBilling((channel, amount, trackId) -> true);
    }

    /** The records of a kind that the stand-in holds for the signed-in user. */
    private static List<JsonObject> recorded(String kind) {
        // Keeps only the records whose userid equals the stored prefs_user_id, so records of other
        // users are not counted. A record without a userid field throws NullPointerException here.
        return backend().records(kind).stream()
                .filter(r -> r.get("userid").getAsString().equals(pref("prefs_user_id"))).collect(Collectors.toList());
    }

    /** J38: Star Voice's vote screen with Sara chosen; Vote opens the payment screen. */
    private static SubscribeActivity voteForSara() throws Exception {
        // Builds a new home screen, which also sets the home field, and taps Star Voice's image.
        // Contestant row 1 is Sara.
        VoteDetailActivity vote = open(tap(home(), interactive(home), InteractiveTest.STAR_VOICE, R.id.imageView1));
        row(loaded(vote.findViewById(R.id.artists_recycleview)), 1).performClick();
        vote.findViewById(R.id.vote_tv).performClick();
        // The payment screen is opened from the intent that the Vote button started, after a trip
        // through a parcel.
        return open(shadowOf(vote).getNextStartedActivity());
    }

    private static HomeActivity home() {
        return home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static SendMessageActivity chat(String message) throws Exception {
        // Night Talk is a chat row, so its message field is enabled and accepts the typed text.
        SendMessageActivity chat = open(tap(home(), interactive(home), InteractiveTest.NIGHT_TALK, R.id.imageView1));
        ((EditText) chat.findViewById(R.id.message_ed)).setText(message);
        return chat;
    }

    private static NewRequestBean.InputBean kuwaitZain() {
        // Input for the API calls below. It reads prefs_user_id, so it must be called after
        // sign-in.
        NewRequestBean.InputBean in = new NewRequestBean.InputBean();
        in.setCountryid(TestApp.KUWAIT);
        in.setOperatorid(TestApp.ZAIN);
        in.setUserid(pref("prefs_user_id"));
        return in;
    }

    /** The payment screen of the stand-in's first video, as VideoPreviewActivity opens it. */
    private static SubscribeActivity buyVideo() throws Exception {
        SubscribeModel model = new SubscribeModel("vod");
        // execute runs the Retrofit call on this thread. If the response has no body, body()
        // returns null and the chain throws before any screen opens.
        model.setVodModel(AppRetrofit.getInstance().getApiServices().apiGetContentTabHome(signed(kuwaitZain()))
                .execute().body().getResponse().getVOD().get(0));
        // An explicit intent carrying the model under extra_intent_parcel, the same key the vote
        // screen uses for its SubscribeModel.
        return open(new Intent(app(), SubscribeActivity.class).putExtra("extra_intent_parcel", model));
    }

    /** The payment screen of the first news channel, as ServiceDetailActivity opens it. */
    private static SubscribeActivity subscribeToChannel() throws Exception {
        NewRequestBean.InputBean in = kuwaitZain();
        // Category 1, whose first service channel is the one the test expects to see as Breaking
        // News.
        in.setCategoryid("1");
        SubscribeModel model = new SubscribeModel("service");
        model.setServiceChannelsModel(AppRetrofit.getInstance().getApiServices().apiGetSubServiceByCategory(signed(in))
                .execute().body().getResponse().getServicechannels().get(0));
        return open(new Intent(app(), SubscribeActivity.class).putExtra("extra_intent_parcel", model));
    }

    /** Chooses a payment channel and presses the screen's pay button. */
    private static void pay(Activity screen, int channel, int button) {
        // The channel constants are view ids, so clicking one checks that radio button, and the
        // pay button then acts on that choice.
        screen.findViewById(channel).performClick();
        screen.findViewById(button).performClick();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first: the root is tested before its children, the first match in child order is
        // returned, and null means no view of that type.
        if (type.isInstance(root)) return type.cast(root);
        // The loop condition also serves as the ViewGroup check, so a leaf view runs no
        // iterations.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Types the password into the wallet's password dialog and confirms it. */
    private static void walletPassword(String password) {
        // The wallet password prompt is the showing AlertDialog that contains an EditText. The
        // condition waits until it is up.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt ends with the stored mobile number followed by a period.
        assertEquals(app().getString(R.string.pleaseenterwalletpasswordformobilenumber) + " " + pref("prefs_mobile") + ".",
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        find(dialog.getWindow().getDecorView(), EditText.class).setText(password);
        // The positive button submits the password. An empty one leads to a snackbar and not a
        // charge, as voteFromTheWalletIsRecorded checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity screen, int request) {
        // Polls with peek, which does not consume, and then takes the request exactly once.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The request code shows which flow began: 123 is the gateway page and 122 the mobile line
        // screen.
        assertEquals(request, started.requestCode);
        return started;
    }

    /**
     * The gateway: Robolectric's WebView loads nothing, so this fetches the page itself and hands
     * the PayIt/Result address it leads to to the screen's WebViewClient, as a web view would; the
     * result then goes back to the paying screen.
     */
    private static void gateway(Activity screen) throws Exception {
        // Takes the gateway screen that the paying screen started for its result.
        ShadowActivity.IntentForResult started = startedForResult(screen, 123);
        PaymentGatewayActivity page = open(started.intent);
        // The gateway page address travels in extra_intent_string, and the page is read whole as
        // UTF-8.
        String html = new String(new URL(started.intent.getStringExtra("extra_intent_string")).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // Takes the first href whose address contains PayIt/Result. If none is found, the page's
        // HTML becomes the failure message.
        Matcher link = Pattern.compile("href=\"([^\"]*PayIt/Result[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        WebView web = page.findViewById(R.id.web_view);
        // HTML escapes & as &amp; inside attributes, so it is undone to give the address a browser
        // would follow. The client must return true, handling the address itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        // Handling the result address finishes the gateway screen, leaving a result code and
        // intent on it.
        assertTrue(page.isFinishing());
        // Delivers the gateway's result to the paying screen under the original request, as the
        // system would when the gateway closes.
        shadowOf(screen).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** J49, step 1: the mobile line screen that the mobile bill opens, with a number typed. */
    private static DobPinActivity mobileLine(ShadowActivity.IntentForResult started, String number) throws Exception {
        DobPinActivity line = open(started.intent);
        // The line screen shows the country that the start-up stored.
        assertEquals("Kuwait", text(line, R.id.country_tv));
        ((EditText) line.findViewById(R.id.user_name_ed)).setText(number);
        // An invalid number shows a dialog and stays here, while a valid one goes on to
        // PinActivity.
        line.findViewById(R.id.continue_tv).performClick();
        return line;
    }

    /** J49, step 2: the PIN screen; the PIN the stand-in sent to the line charges the bill. */
    private static void pin(Activity screen, ShadowActivity.IntentForResult started, DobPinActivity line, String number) {
        // Waits until the line screen has started PinActivity.
        waitFor(() -> shadowOf(line).peekNextStartedActivity().getComponent().getClassName().equals(PinActivity.class.getName()));
        Intent next = shadowOf(line).getNextStartedActivity();
        // FLAG_ACTIVITY_FORWARD_RESULT lets PinActivity's result reach the paying screen even
        // though the line screen finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(line.isFinishing());
        // Built from the intent as it is, without the parcel trip that open makes.
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, next).setup().get();
        // Pressing continue with no PIN typed must show the pin_required dialog.
        pin.findViewById(R.id.continue_tv).performClick();
        dialogSays(app().getString(R.string.pin_required));
        ((EditText) pin.findViewById(R.id.otp_ed)).setText(backend().lastCode("965" + number));
        pin.findViewById(R.id.continue_tv).performClick();
        // Polls until the PIN screen finishes, which leaves its result code and intent.
        waitFor(pin::isFinishing);
        // PinActivity's result, forwarded past the mobile line screen, reaches the paying screen
        shadowOf(screen).receiveResult(started.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
    }

    /** After the recorded payment: PurchaseEvent for the screens behind, and the screen closes. */
    private void closesAfterPurchase(Activity screen) {
        // Exactly one event. A second would mean the purchase was handled twice.
        assertEquals(1, purchases.size());
        // Advances the main looper by one second so work that the screen posted with a delay runs
        // before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    /** J45, S14: the contestant's name is shown, and a vote paid from the wallet is recorded. */
    @Test
    public void voteFromTheWalletIsRecorded() throws Exception {
        billingPays();
        SubscribeActivity subscribe = voteForSara();
        // The contestant chosen on the vote screen is carried through the model to the payment
        // screen.
        assertEquals("Sara", text(subscribe, R.id.artist_name));
        assertEquals("Star Voice", text(subscribe, R.id.track_name));
        assertEquals("0.200 KWD", text(subscribe, R.id.subscription_cost));
        pay(subscribe, WALLET, R.id.subscribe_tv);
        // An empty password is refused with a snackbar before anything is charged.
        walletPassword("");
        snackbarSays(subscribe, R.string.please_enter_password_to_make_payment);
        // Pressing pay again reopens the password dialog, because the wallet channel is still
        // chosen.
        subscribe.findViewById(R.id.subscribe_tv).performClick();
        walletPassword("4321");
        // Polls because the record is written only after billing approves the charge.
        waitFor(() -> recorded("vote").size() == 1);
        // Show 11 and contestant 2 are those of the model that the vote screen sent.
        assertEquals("11", recorded("vote").get(0).get("showid").getAsString());
        assertEquals("2", recorded("vote").get(0).get("contestantid").getAsString());
        closesAfterPurchase(subscribe);
    }

    /** J46: a video paid on the gateway page is recorded as bought. */
    @Test
    public void videoPaidOnTheGatewayIsBought() throws Exception {
        billingPays();
        SubscribeActivity subscribe = buyVideo();
        assertEquals("The Long Road", text(subscribe, R.id.track_name));
        assertEquals("1.500 KWD", text(subscribe, R.id.subscription_cost));
        pay(subscribe, KNET, R.id.subscribe_tv);
        gateway(subscribe);
        waitFor(() -> recorded("vod").size() == 1);
        // vodid 1 is the first video from the content API, which buyVideo chose.
        assertEquals("1", recorded("vod").get(0).get("vodid").getAsString());
        snackbarSays(subscribe, R.string.vod_purchased);
        closesAfterPurchase(subscribe);
    }

    /** J26, J46: a video bought by wallet from its own screen is then watched there. */
    @Test
    public void videoBoughtFromItsScreenIsWatched() throws Exception {
        billingPays();
        // The preview stays open behind the payment screen, so it can react to the purchase.
        VideoPreviewActivity preview = ContentTest.openVideo("Sea of Stories");
        preview.findViewById(R.id.subscribe_tv).performClick();
        SubscribeActivity subscribe = open(shadowOf(preview).getNextStartedActivity());
        pay(subscribe, WALLET, R.id.subscribe_tv);
        walletPassword("4321");
        // Waits for the PurchaseEvent, after which the preview's button must read watch and start
        // the video.
        waitFor(() -> purchases.size() == 1);
        assertEquals(app().getString(R.string.watch), text(preview, R.id.subscribe_tv));
        preview.findViewById(R.id.subscribe_tv).performClick();
        // The started intent's data is the video file under the backend's base URL.
        assertEquals(backend().baseUrl() + "media/vod3.mp4", shadowOf(preview).getNextStartedActivity().getDataString());
    }

    /** J47, J49, S12: a channel paid by mobile bill (line, then PIN) is subscribed. */
    @Test
    public void channelPaidByMobileBillIsSubscribed() throws Exception {
        billingPays();
        SubscribeActivity subscribe = subscribeToChannel();
        assertEquals("Breaking News", text(subscribe, R.id.track_name));
        pay(subscribe, MOBILE_BILL, R.id.subscribe_tv);
        ShadowActivity.IntentForResult started = startedForResult(subscribe, 122);
        // "123" is refused, and the message names the country.
        DobPinActivity line = mobileLine(started, "123");
        dialogSays(app().getString(R.string.mobile_num_not_valid) + " Kuwait " + app().getString(R.string.lbl_number));
        // A fresh number from TestApp replaces the refused one on the same line screen.
        String number = TestApp.newMobile();
        ((EditText) line.findViewById(R.id.user_name_ed)).setText(number);
        line.findViewById(R.id.continue_tv).performClick();
        // pin completes the flow and passes the PIN screen's result on to the subscribe screen.
        pin(subscribe, started, line, number);
        waitFor(() -> recorded("subscribe").size() == 1);
        assertEquals("1", recorded("subscribe").get(0).get("channelid").getAsString());
        snackbarSays(subscribe, R.string.service_subscribed);
        closesAfterPurchase(subscribe);
    }

    /** J48, S12: a chat message paid by mobile bill is sent. */
    @Test
    public void chatMessagePaidByMobileBillIsSent() throws Exception {
        billingPays();
        SendMessageActivity chat = chat("Hello night show");
        pay(chat, MOBILE_BILL, R.id.send_message);
        ShadowActivity.IntentForResult started = startedForResult(chat, 122);
        String number = TestApp.newMobile();
        pin(chat, started, mobileLine(started, number), number);
        waitFor(() -> recorded("message").size() == 1);
        assertEquals("Hello night show", recorded("message").get(0).get("usermessage").getAsString());
        // 21 is Night Talk's show id, the first show of the chat group in the Interactive list.
        assertEquals("21", recorded("message").get(0).get("interactiveserviceid").getAsString());
        snackbarSays(chat, R.string.message_sent);
        closesAfterPurchase(chat);
    }

    /** Unpaid billing: each channel ends in the app's own "not paid" message, and nothing is recorded. */
    @Test
    public void unpaidPaymentsSaySoAndRecordNothing() throws Exception {
        // No billing callback is set in this test, and every channel below is expected to end
        // unpaid.
        SubscribeActivity subscribe = voteForSara();
        pay(subscribe, WALLET, R.id.subscribe_tv);
        walletPassword("4321");
        dialogSays("The payment was not completed");
        // The same payment screen is reused: after a failure, another channel can be chosen and
        // pay pressed again.
        pay(subscribe, KNET, R.id.subscribe_tv);
        gateway(subscribe);
        dialogSays(app().getString(R.string.payment_failed));
        pay(subscribe, MOBILE_BILL, R.id.subscribe_tv);
        // The mobile bill fails on the line screen itself, with a snackbar and before any PIN
        // screen.
        DobPinActivity line = mobileLine(startedForResult(subscribe, 122), TestApp.newMobile());
        waitFor(() -> line.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("DOB Amount not charged", text(line, android.support.design.R.id.snackbar_text));

        SendMessageActivity chat = chat("Hello");
        pay(chat, WALLET, R.id.send_message);
        walletPassword("4321");
        dialogSays("The payment was not completed");
        // Over all four attempts, nothing is recorded for the user and no PurchaseEvent arrives.
        assertEquals(0, recorded("vote").size() + recorded("message").size());
        assertEquals(0, purchases.size());
    }

    /** J48: a paid message that the network then fails to carry says so. */
    @Test
    public void paidMessageThatCannotBeSentSaysSo() throws Exception {
        SendMessageActivity chat = chat("Hello night show");
        pay(chat, KNET, R.id.send_message);
        ShadowActivity.IntentForResult started = startedForResult(chat, 123);
        // Set after the gateway has started and before its result arrives, so only the request
        // that follows the payment goes to this address.
        System.setProperty("ogplay.baseUrl", "http://localhost:1/");
        // A CAPTURED result with an isysid is delivered directly, without loading the gateway
        // page.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "CAPTURED").putExtra("isysid", "1"));
        dialogSays(app().getString(R.string.unknown_error_occurred));
    }

    /** J49: the mobile line screen shows its progress while the line is checked. */
    @Test
    public void mobileLineShowsProgressWhileTheLineIsChecked() throws Exception {
        SendMessageActivity chat = chat("Hello");
        pay(chat, MOBILE_BILL, R.id.send_message);
        DobPinActivity line = open(startedForResult(chat, 122).intent);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) line.findViewById(R.id.user_name_ed)).setText(TestApp.newMobile());
        line.findViewById(R.id.continue_tv).performClick();
        // Checked straight after the click, while the line check is still running, so the progress
        // dialog must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog must close again once the check has answered.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The wallet's answers for an account changed elsewhere: 5045 and 504 sign the user out. */
    @Test
    public void walletSignsOutAChangedAccount() throws Exception {
        SubscribeActivity subscribe = buyVideo();
        // A different stored password is the first changed-account case. Both cases end signed
        // out.
        pref("prefs_password", TestApp.encrypt("changed1"));
        pay(subscribe, WALLET, R.id.subscribe_tv);
        walletPassword("4321");
        dialogSays("Your password is no longer valid. Please sign in again");
        // Signing out empties prefs_user_id.
        assertEquals("", pref("prefs_user_id"));

        TestApp.signIn("abc123");
        // After signing in again, a different stored mobile number is the second case.
        pref("prefs_mobile", "96599999999");
        subscribe.findViewById(R.id.subscribe_tv).performClick();
        walletPassword("4321");
        dialogSays(app().getString(R.string.mobilenumberorpasswordchangedPleaseloginagain));
        assertEquals("", pref("prefs_user_id"));
    }

    @Test
    public void payingNeedsSignInAndAChannel() throws Exception {
        SubscribeActivity subscribe = buyVideo();
        // An empty user id counts as signed out, so pay starts LoginActivity.
        pref("prefs_user_id", "");
        subscribe.findViewById(R.id.subscribe_tv).performClick();
        Intent login = shadowOf(subscribe).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("SubscribeActivity", login.getStringExtra("extra_intent_from"));
        TestApp.signIn("abc123");
        // Signed in again but with no channel chosen, only the snackbar appears.
        subscribe.findViewById(R.id.subscribe_tv).performClick();
        snackbarSays(subscribe, R.string.choose_payment_method);
    }

    /** S13: SMS pays for a vote (to the show's short code, with the contestant's text); a video offers none. */
    @Test
    public void smsPaysForAVoteOnly() throws Exception {
        SubscribeActivity vote = voteForSara();
        pay(vote, SMS, R.id.subscribe_tv);
        // As in the competition flow, the SMS confirm dialog is a framework DialogFragment found
        // by its tag.
        waitFor(() -> vote.getFragmentManager().findFragmentByTag("SubscribeDialogFragment") != null);
        ((DialogFragment) vote.getFragmentManager().findFragmentByTag("SubscribeDialogFragment")).getView()
                .findViewById(R.id.confirm_tv).performClick();
        Intent sms = shadowOf(vote).getNextStartedActivity();
        assertEquals("smsto:1511", sms.getDataString());
        // The SMS body is the same text as the usrMsg extra that the vote screen set.
        assertEquals("V11 2", sms.getStringExtra("sms_body"));

        // A video's payment screen has no view with the SMS channel's id, so findViewById gives
        // null.
        assertNull(buyVideo().findViewById(SMS));
    }

    /** J50: the payment password screen returns what was typed, and asks for it when empty. */
    @Test
    public void paymentPasswordIsReturnedOnceTyped() {
        // Built with no intent extras, since the screen needs none to ask for the password.
        ValidatePaymentPasswordActivity screen = Robolectric.buildActivity(ValidatePaymentPasswordActivity.class).setup().get();
        screen.findViewById(R.id.activate_tv).performClick();
        dialogSays(app().getString(R.string.password_required));
        ((EditText) screen.findViewById(R.id.activation_ed)).setText("2468");
        screen.findViewById(R.id.activate_tv).performClick();
        // Result OK, with the typed text returned under payment_password.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2468", shadowOf(screen).getResultIntent().getStringExtra("payment_password"));
    }
}
