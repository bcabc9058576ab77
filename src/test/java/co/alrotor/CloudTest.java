/*
 * Runs the app's cloud screens under Robolectric against a local CloudServer started with port 0.
 * The server's URL, and a phone device type, reach the app through system properties. Tests walk
 * the real flows: pair shows a code and exchanges it, next checks and consumes the started
 * activity, endMatch plays a match to full time through the store and confirms the end, and
 * assertFlash waits for the flash text. Asynchronous answers are awaited with Host.waitFor,
 * bounded at five seconds. tearDown resets every property and the default time zone so no test
 * sees another's setup.
 */
package co.alrotor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.activity.AccessCloudMatchesActivity;
import co.alrotor.activity.MatchActivity;
import co.alrotor.activity.MenuActivity;
import co.alrotor.activity.PairWithPhoneActivity;
import co.alrotor.request.OkHttpRequest;
import co.alrotor.request.OkHttpRequestCallback;
import co.alrotor.store.actions.HalfEndAction;
import co.alrotor.store.actions.HalfStartAction;
import co.alrotor.store.actions.SetDataAction;
import cloud.CloudServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud jobs against the stand-in of the cloud server (stubs/cloud), with the paired phone an
 * iPhone: pairing, the cloud matches, the upload at full time and the token refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
public class CloudTest {
    /**
     * One day in milliseconds: 24 × 60 × 60,000 = 86,400,000. The long suffix keeps products such
     * as 20 * DAY in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60_000L;

    /**
     * Each test gets a fresh directory, removed afterwards, for the empty-data file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CloudServer server;
    /**
     * Captured when the test instance is built so tearDown can restore the zone after a test
     * changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Cleared again in tearDown so it cannot carry over into other test classes.
        System.setProperty("alrotor.phoneDeviceType", "2");
        // Port 0 is passed to start; useServer then points the app at whatever URL the server
        // reports.
        useServer(CloudServer.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("alrotor.cloudUrl");
        System.clearProperty("alrotor.phoneDeviceType");
        TimeZone.setDefault(zone);
    }

    @Test
    public void pairingFromTheMenuSavesTheTokenThenOpensTheCloudMatches() throws Exception {
        long before = System.currentTimeMillis();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Tapping matches while unpaired must open the pairing screen, which next checks.
        menu.findViewById(R.id.matches_parent).performClick();

        PairWithPhoneActivity pairing = pair(next(menu, PairWithPhoneActivity.class));

        Alrotor app = Host.app();
        // A non-empty token shows the exchange stored what the server issued.
        assertNotEquals("", app.getAuthToken());
        // The creation stamp is taken during the test, so it lies between the recorded start and
        // now.
        assertTrue(app.getAuthTokenCreation() >= before && app.getAuthTokenCreation() <= System.currentTimeMillis());
        // Expiry minus creation must equal the server's token lifetime, within one minute either
        // way.
        assertEquals(CloudServer.TOKEN_LIFETIME, app.getAuthTokenExpiry() - app.getAuthTokenCreation(), 60_000);
        // Pairing begun from the menu goes on to the cloud matches after OK, unlike pairing begun
        // from the match screen.
        pairing.findViewById(R.id.flash_ok).performClick();
        next(pairing, AccessCloudMatchesActivity.class);
    }

    @Test
    public void cloudMatchesListTheMatchesAndLoadTheTappedOneIntoTheStore() throws Exception {
        // Tokyo is offset from UTC, so the label must convert the UTC kick-off to local time
        // rather than print the stored string.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Pairing first makes the menu open the list directly instead of the pairing screen.
        pair(new Intent(Host.app(), PairWithPhoneActivity.class));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.matches_parent).performClick();
        AccessCloudMatchesActivity list = Robolectric.buildActivity(AccessCloudMatchesActivity.class,
                next(menu, AccessCloudMatchesActivity.class)).setup().get();
        LinearLayout buttons = list.findViewById(R.id.scroll_view_match_log);
        // Buttons appear only once the list has been answered; the default server data yields
        // exactly two.
        Host.waitFor(5_000, () -> buttons.getChildCount() == 2);

        Button first = (Button) buttons.getChildAt(0);
        // Each label is the two teams, a newline, then the kick-off as a numeric date and time in
        // the device's zone.
        long kickOff = Instant.parse("2024-05-18T14:00:00.000Z").toEpochMilli();
        assertEquals("Riverside Rovers v Hilltop Athletic\n" + DateUtils.formatDateTime(list, kickOff,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME),
                first.getText().toString());
        // The second label is checked only up to its newline.
        assertTrue(((Button) buttons.getChildAt(1)).getText().toString()
                .startsWith("Northgate United v Southbank FC\n"));

        first.performClick();
        // A tap loads that match and finishes the list once it is in the store.
        Host.waitFor(5_000, list::isFinishing);
        AppState state = Host.app().getStore().getState();
        assertEquals("cm-1001", state.match.getMatchId());
        assertEquals("Riverside Rovers", state.match.getTeams().get(0).getTeamName());
        // Loading a match also replaces the config, here with the server's nine misconduct codes.
        assertEquals(9, state.config.getMisconductCodes().size());
    }

    @Test
    public void endingTheMatchUploadsItWithItsStats() throws Exception {
        MatchActivity activity = Host.launch().get();
        TextView flash = activity.findViewById(R.id.flash_text);
        // A fresh match screen with no token first asks the user to pair; OK leads to pairing.
        assertEquals(activity.getString(R.string.pair_watch_now), flash.getText().toString());
        activity.findViewById(R.id.flash_ok).performClick();
        PairWithPhoneActivity pairing = pair(next(activity, PairWithPhoneActivity.class));
        pairing.findViewById(R.id.flash_ok).performClick();
        // Pairing begun from the match screen only finishes and starts nothing new, returning the
        // user to the match.
        assertTrue(pairing.isFinishing());
        assertNull(shadowOf(pairing).getNextStartedActivity());

        // The suffixed id shows that the upload is stored under the part before the underscore
        // ("cm-1001") while the body keeps the full id.
        endMatch(activity, "cm-1001_2");

        // The success flash appears only after the asynchronous upload is answered.
        Host.waitFor(5_000, flash::isShown);
        assertEquals(activity.getString(R.string.upload_successful), flash.getText().toString());
        JsonObject uploaded = JsonParser.parseString(server.uploaded("cm-1001")).getAsJsonObject();
        assertEquals("cm-1001_2", uploaded.getAsJsonObject("match").get("matchId").getAsString());
        // The match and its stats must both carry the full suffixed id.
        assertEquals("cm-1001_2", uploaded.getAsJsonObject("stats").get("matchId").getAsString());
    }

    @Test
    public void aTokenIsRefreshedInTheSecondHalfOfItsLifeAndRemovedOnceExpired() throws Exception {
        Alrotor app = Host.app();
        pair(new Intent(app, PairWithPhoneActivity.class));
        String token = app.getAuthToken();
        long now = System.currentTimeMillis();
        // Backdating leaves 20 of the token's 30 days used, past the halfway point, so a refresh
        // is due.
        app.saveAuthTokenCreation(now - 20 * DAY);
        app.saveAuthTokenExpiry(now + 10 * DAY);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.matches_parent).performClick();
        next(menu, AccessCloudMatchesActivity.class);
        // The refresh is asynchronous; a creation stamp at or after now shows it has landed.
        Host.waitFor(5_000, () -> app.getAuthTokenCreation() >= now);
        // The refreshed token keeps its value but gets a full new lifetime.
        assertEquals(CloudServer.TOKEN_LIFETIME, app.getAuthTokenExpiry() - app.getAuthTokenCreation());
        assertEquals(token, app.getAuthToken());

        // An expiry one millisecond in the past already counts as expired.
        app.saveAuthTokenExpiry(System.currentTimeMillis() - 1);
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.matches_parent).performClick();
        // The tap removes the expired token at once, with no wait, and resets the expiry to 0.
        assertEquals("", app.getAuthToken());
        assertEquals(0, app.getAuthTokenExpiry());
        assertEquals(menu.getString(R.string.logged_out_pair_watch),
                ((TextView) menu.findViewById(R.id.flash_text)).getText().toString());
        // OK on the logged-out flash goes to pairing.
        menu.findViewById(R.id.flash_ok).performClick();
        next(menu, PairWithPhoneActivity.class);
    }

    @Test
    public void pairingShowsTooManyRequestsProblemAndNoInternet() throws Exception {
        // The same intent, with goToMatches set, is reused for every pairing screen below.
        Intent intent = new Intent(Host.app(), PairWithPhoneActivity.class).putExtra("goToMatches", true);
        PairWithPhoneActivity first = Robolectric.buildActivity(PairWithPhoneActivity.class, intent).setup().get();
        // Uses up the server's allowance of live codes, waiting until each code is visible before
        // opening the next screen.
        for (int i = 0; i < CloudServer.MAX_LIVE_CODES; i++) {
            PairWithPhoneActivity pairing = i == 0 ? first
                    : Robolectric.buildActivity(PairWithPhoneActivity.class, intent).setup().get();
            Host.waitFor(5_000, () -> pairing.findViewById(R.id.code).isShown());
        }
        // One screen past the allowance is refused with the too-many-requests flash.
        PairWithPhoneActivity refused = Robolectric.buildActivity(PairWithPhoneActivity.class, intent).setup().get();
        assertFlash(refused, R.string.too_many_requests);
        // OK on that flash only closes the screen and starts nothing.
        refused.findViewById(R.id.flash_ok).performClick();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        // With the server stopped, Done on the first screen fails and shows the generic problem
        // flash.
        server.stop();
        first.findViewById(R.id.done).performClick();
        assertFlash(first, R.string.problem_try_again);

        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once the active network reports disconnected, a new pairing screen shows no internet
        // instead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFlash(Robolectric.buildActivity(PairWithPhoneActivity.class, intent).setup().get(), R.string.no_internet);
    }

    @Test
    public void cloudMatchesLogOutOn401AndShowTheEmptyText() throws Exception {
        Alrotor app = Host.app();
        // The server never issued this token, so the matches request is answered with a 401.
        app.saveAuthToken("not-issued");
        AccessCloudMatchesActivity list = Robolectric.buildActivity(AccessCloudMatchesActivity.class).setup().get();
        // A 401 logs the user out: the flash says so and the stored token is cleared.
        assertFlash(list, R.string.logged_out_pair_watch);
        assertEquals("", app.getAuthToken());

        server.stop();
        Path empty = folder.newFile("empty.json").toPath();
        // Restarts the server on a data file with an empty config and no matches.
        Files.writeString(empty, "{\"config\": {}, \"matches\": []}");
        useServer(CloudServer.start(0, empty));
        // Pairs again with the new server, since the old token was cleared.
        pair(new Intent(app, PairWithPhoneActivity.class));
        list = Robolectric.buildActivity(AccessCloudMatchesActivity.class).setup().get();
        TextView noMatches = list.findViewById(R.id.no_elements_text);
        Host.waitFor(5_000, noMatches::isShown);
        // An empty list shows the no-matches text instead of buttons.
        assertEquals(list.getString(R.string.no_matches_label), noMatches.getText().toString());
    }

    @Test
    public void aRefusedUploadShowsProblemTryAgain() throws Exception {
        Host.app().saveAuthToken("not-issued");
        MatchActivity activity = Host.launch().get();
        endMatch(activity, "cm-1001");
        // The unissued token makes the upload fail, so nothing is stored under the base id.
        assertFlash(activity, R.string.problem_try_again);
        assertNull(server.uploaded("cm-1001"));
    }

    @Test
    public void anUploadAnsweredAfterTheMatchScreenIsGoneStillReportsItsOutcome() throws Exception {
        Host.app().saveAuthToken("not-issued");
        ActivityController<MatchActivity> screen = Host.launch();
        TextView flash = screen.get().findViewById(R.id.flash_text);
        // The server answers only once its lock is free, so the answer comes after the screen is gone.
        synchronized (server) {
            endMatch(screen.get(), "cm-1001");
            screen.pause().stop().destroy();
        }
        // The flash view captured before destroy still receives the failure text, so the outcome
        // is not lost with the screen.
        Host.waitFor(5_000, () -> flash.getText().toString().equals(Host.app().getString(R.string.problem_try_again)));
    }

    @Test
    public void eachRequestAnswersItsOwnCallback() throws Exception {
        // Pairing first gives both requests a valid token.
        pair(new Intent(Host.app(), PairWithPhoneActivity.class));
        String[] answers = new String[2];
        OkHttpRequest request = new OkHttpRequest(Host.app());
        // Two requests run at once on one OkHttpRequest; each callback may write only its own
        // slot.
        request.doGetRequest("matches", answerTo(answers, 0));
        request.doGetRequest("matches/cm-1002", answerTo(answers, 1));

        Host.waitFor(5_000, () -> answers[0] != null && answers[1] != null);
        // A list answers as a JSON array and a single match as an object, so swapped answers fail
        // here; the actual answer is the failure message.
        assertTrue(answers[0], answers[0].startsWith("["));
        assertTrue(answers[1], answers[1].startsWith("{"));
    }

    @Test
    public void aCodeTimerLeftByAnEarlierAnswerIsCancelled() throws Exception {
        ActivityController<PairWithPhoneActivity> pairing = Robolectric.buildActivity(PairWithPhoneActivity.class);
        synchronized (server) {
            // Holding the server lock across setup, pause and resume makes the screen ask for a
            // code twice before either answer arrives.
            pairing.setup().pause().resume();
        }
        // Both codes asked for are shown in turn, each starting its expiry timer.
        TextView code = pairing.get().findViewById(R.id.code);
        // Collects the distinct code texts seen; two means both answers were displayed.
        Set<String> shown = new HashSet<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Polls every 10 ms for up to 5 s, running main-looper tasks one at a time so that a code
        // shown only briefly is still recorded.
        for (long waited = 0; shown.size() < 2 && waited < 5_000; waited += 10) {
            Thread.sleep(10);
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (code.isShown()) shown.add(code.getText().toString());
            }
        }
        assertEquals(2, shown.size());

        pairing.pause();
        // Advancing the clock past a code's lifetime plus a minute fires any pending expiry timer;
        // the progress bar must still be GONE afterwards.
        looper.idleFor(Duration.ofMillis(CloudServer.CODE_LIFETIME + 60_000));
        assertEquals(View.GONE, pairing.get().findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Stores whichever callback fires in its slot, so an error text counts as an answer too.
     */
    private static OkHttpRequestCallback answerTo(String[] answers, int index) {
        return new OkHttpRequestCallback() {
            @Override
            public void onResponse(String json) {
                answers[index] = json;
            }

            @Override
            public void onError(String error, int errorCode) {
                answers[index] = error;
            }
        };
    }

    /**
     * Points the app at this server through the cloud URL property, which tearDown clears.
     */
    private void useServer(CloudServer cloud) {
        server = cloud;
        System.setProperty("alrotor.cloudUrl", server.url());
    }

    /** Shows a pairing code, exchanges it with Done and returns the screen saying it is paired. */
    private static PairWithPhoneActivity pair(Intent intent) throws InterruptedException {
        PairWithPhoneActivity activity = Robolectric.buildActivity(PairWithPhoneActivity.class, intent).setup().get();
        TextView code = activity.findViewById(R.id.code);
        // The code appears only after the server answers, as four pairs of digits such as 12 34 56
        // 78.
        Host.waitFor(5_000, code::isShown);
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\d\\d \\d\\d \\d\\d \\d\\d"));
        activity.findViewById(R.id.done).performClick();
        // Done exchanges the shown code; the paired flash confirms that the exchange succeeded.
        assertFlash(activity, R.string.you_are_paired);
        return activity;
    }

    /** Loads a match with that id, plays it to full time through the store and ends it. */
    private static void endMatch(MatchActivity activity, String matchId) {
        Store<AppState> store = Host.app().getStore();
        AppState state = store.getState();
        // Only the match id changes; the config is kept as it was loaded.
        store.dispatch(Actions.from(SetDataAction.class).setData(state.match.withMatchId(matchId), state.config));
        HalfStartAction start = Actions.from(HalfStartAction.class);
        HalfEndAction end = Actions.from(HalfEndAction.class);
        // Every step reuses one instant, so the match reaches full time with zero-length halves.
        long now = System.currentTimeMillis();
        store.dispatch(start.halfStart(now)); // first half
        store.dispatch(end.halfEnd(now)); // half time begins by itself
        store.dispatch(end.halfEnd(now));
        store.dispatch(start.halfStart(now)); // second half
        store.dispatch(end.halfEnd(now));
        // Lets the screen react to the dispatched actions before the button is pressed.
        Host.idle();
        activity.findViewById(R.id.end_match_button).performClick();
        assertEquals(activity.getString(R.string.are_you_sure_end_match),
                ((TextView) activity.findViewById(R.id.flash_text)).getText().toString());
        // OK confirms the end, which sets off the upload the tests then inspect.
        activity.findViewById(R.id.flash_ok).performClick();
    }

    /** The activity started last, which must be the expected one; forgets the others started. */
    private static Intent next(FragmentActivity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Clearing the queue keeps older starts from being returned by a later call.
        shadowOf(from).clearNextStartedActivities();
        return intent;
    }

    /**
     * Waits up to 5 s for the flash to show, then compares its text with the resource.
     */
    private static void assertFlash(FragmentActivity activity, int message) throws InterruptedException {
        TextView flash = activity.findViewById(R.id.flash_text);
        Host.waitFor(5_000, flash::isShown);
        assertEquals(activity.getString(message), flash.getText().toString());
    }

}
