/*
 * Drives the referee's match-event flows through the real screens under Robolectric and checks
 * both the views and the store state they leave behind. Each test launches MatchActivity in
 * launch(), may change config or match through setData before kickOff(), then taps a team-menu
 * button, swipe or long press. The activity that the tap starts is built by hand from the recorded
 * intent. Shared fields track the match controller and whether open() has paused it, so open() and
 * backToMatch() must stay paired. Assertions read the store afresh through state() and last()
 * after every dispatch or tap.
 */
package co.alrotor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.alrotor.activity.BookPlayerActivity;
import co.alrotor.activity.FlashMessageActivity;
import co.alrotor.activity.MatchActivity;
import co.alrotor.activity.MatchLogActivity;
import co.alrotor.activity.MenuActivity;
import co.alrotor.activity.QuickSummaryActivity;
import co.alrotor.activity.RecordGoalActivity;
import co.alrotor.activity.RecordGoalWithScorerActivity;
import co.alrotor.activity.SinBinLogActivity;
import co.alrotor.activity.SubstitutionActivity;
import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.FlashMessageType;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.SinBinSystem;
import co.alrotor.domain.models.matchEvents.ImmutableGoalEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent;
import co.alrotor.fragment.MiddleCompositeFragment;
import co.alrotor.store.actions.FlashMessageAction;
import co.alrotor.store.actions.RecordIncidentAction;
import co.alrotor.store.actions.SetDataAction;

import com.yheriatovych.reductor.Actions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The referee's event jobs, started where the app starts them: the team menus (pager pages 0 and
 * 2 beside the match page), swipes and the long-press menu on MatchActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
public class MatchEventsTest {

    /**
     * A yellow reason flagged as sin bin. Tests append it after the configured misconduct codes,
     * where it shows as list item 7 in the booking flow.
     */
    private static final ImmutableReason SIN_BIN = ImmutableReason.builder().code("SB1")
            .reason("Sin bin").type(ReasonType.YELLOW).isSinBin(true).build();

    /**
     * Drives MatchActivity's lifecycle; open() pauses it and backToMatch() resumes it.
     */
    private ActivityController<MatchActivity> controller;
    private MatchActivity match;
    /**
     * True while open() has paused the match screen, so pause and resume each run once however
     * many screens are opened in a row.
     */
    private boolean paused;

    @Before
    public void launch() {
        // Granted before Host.launch, so the match screen is created with the permission already
        // held.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Host.launch();
        match = controller.get();
    }

    @Test
    public void goalIsRefusedOutsideAPlayingHalf() {
        // No kickOff here, so the home goal button is pressed while no half is being played.
        menu(0, R.id.btn_goal_parent).performClick();

        assertEquals("No goal outside play", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast: no goal screen is started.
        assertNull(shadowOf(match).getNextStartedActivity());
    }

    @Test
    public void goalWithScorerFromTheListScoresAndQueuesItsFlashMessage() {
        // Home is page 0, so this goal is for CHE, and list item 0 is its player number 3.
        kickOff();
        Activity goal = open(menu(0, R.id.btn_goal_parent), RecordGoalWithScorerActivity.class);
        goal.findViewById(R.id.normal_goal).performClick();
        Host.idle();
        assertEquals("CHE - Goal", text(goal, R.id.tv_menu_title));
        tapItem(goal, 0);

        ImmutableGoalEvent event = last(ImmutableGoalEvent.class);
        assertEquals(3, event.getPlayer().getNumber());
        assertFalse(event.isOwnGoal());
        // The flash screen is looked for only after the match screen has been resumed.
        backToMatch();
        View face = match.findViewById(R.id.watch_faces_fragment);
        assertEquals("1", ((TextView) face.findViewById(R.id.home_score)).getText().toString());
        assertEquals(FlashMessageActivity.class.getName(),
                shadowOf(match).getNextStartedActivity().getComponent().getClassName());
        // The goal's message is still queued, since no flash screen has been built to show it.
        assertEquals("CHE GOAL", state().flashMessages.get(0).getLine1());
        assertEquals("3. Alonso ", state().flashMessages.get(0).getLine2());
    }

    @Test
    public void ownGoalListsTheOtherTeamAndCountsForTheMenusTeam() {
        kickOff();
        Activity goal = open(menu(0, R.id.btn_goal_parent), RecordGoalWithScorerActivity.class);
        goal.findViewById(R.id.own_goal).performClick();
        Host.idle();
        assertEquals("1. Alisson", itemText(goal, 0));
        tapItem(goal, 0);

        ImmutableGoalEvent event = last(ImmutableGoalEvent.class);
        assertTrue(event.isOwnGoal());
        assertEquals(SelectedTeam.HOME, event.getTeam().getSide());
        assertEquals("Alisson", event.getPlayer().getName());
    }

    @Test
    public void goalWithoutScorerAsksTheTypeThenConfirms() {
        // Turning scorer recording off makes the goal button open RecordGoalActivity instead of
        // the scorer list; goal options make it ask for the goal type.
        setData(c -> c.withIsRecordGoalScorers(false).withIsShowGoalOptions(true), m -> m);
        kickOff();
        Activity goal = open(menu(1, R.id.btn_goal_parent), RecordGoalActivity.class);
        goal.findViewById(R.id.penalty_shot).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, goal.findViewById(R.id.flash_message_view).getVisibility());
        assertEquals("Record goal?", text(goal, R.id.flash_text));
        // The goal is recorded only on this confirm tap, which also finishes the screen.
        goal.findViewById(R.id.flash_ok).performClick();

        ImmutableGoalEvent event = last(ImmutableGoalEvent.class);
        assertTrue(event.isPenalty());
        assertNull(event.getPlayer());
        // currentScore gives a map keyed by "home" and "away"; menu(1) is the away page, so away
        // is now 1.
        assertEquals(1, (int) co.alrotor.manager.MatchManager.getInstance().currentScore(state().match).get("away"));
        assertTrue(goal.isFinishing());
    }

    @Test
    public void goalByNumberRefusesASentOffPlayerAndAddsAnUnknownOne() {
        setData(c -> c.withIsPlayerNumberPicker(true), m -> m);
        kickOff();
        card(SelectedTeam.HOME, player(0, 9), reason(ReasonType.RED, 0), false);
        Activity goal = open(menu(0, R.id.btn_goal_parent), RecordGoalWithScorerActivity.class);
        goal.findViewById(R.id.normal_goal).performClick();
        Host.idle();

        key(goal, "9");
        assertEquals("Player has been sent off", ShadowToast.getTextOfLatestToast());
        assertFalse(goal.isFinishing());
        key(goal, "77");

        assertEquals(77, last(ImmutableGoalEvent.class).getPlayer().getNumber());
        assertTrue(state().match.getTeams().get(0).getPlayers().stream().anyMatch(p -> p.getNumber() == 77));
    }

    @Test
    public void secondYellowFromTheListGivesTheSecondYellowRed() {
        kickOff();
        // Both passes run with the match screen paused by the first open(), so neither flash
        // message is shown and both stay queued.
        for (int i = 0; i < 2; i++) {
            Activity book = open(menu(1, R.id.btn_yellow_card_parent), BookPlayerActivity.class);
            assertEquals("ROM - Yellow card", text(book, R.id.tv_menu_title));
            tapItem(book, 0);
            assertEquals("C1 - Unsporting Behaviour", itemText(book, 0));
            tapItem(book, 0);
            assertTrue(book.isFinishing());
        }

        ImmutableIncidentEvent red = last(ImmutableIncidentEvent.class);
        assertEquals(ReasonType.RED, red.getCard());
        assertEquals("R7", red.getReason());
        List<FlashMessage> flashes = state().flashMessages;
        assertEquals("yellowcard", flashes.get(0).getImg());
        assertEquals("secondyellow", flashes.get(1).getImg());
        // Unlike the first yellow, the second-yellow message waits for a tap instead of hiding
        // itself.
        assertFalse(flashes.get(1).isAutoHide());
    }

    @Test
    public void cardByNumberGoesIntoSubCodesAndOfficialsGetTheirOwnCodes() {
        ImmutableReason sub = ImmutableReason.builder().code("S1a").reason("Sub a").type(ReasonType.RED).build();
        ImmutableReason parent = ImmutableReason.builder().code("S1").reason("Parent").type(ReasonType.RED)
                .addSubCodes(sub).build();
        setData(c -> c.withIsPlayerNumberPicker(true).withMisconductCodes(plus(c, parent)), m -> m);
        kickOff();

        Activity book = open(menu(0, R.id.btn_red_card_parent), BookPlayerActivity.class);
        // The player option plus the number picker leads to the number field; 99 is not in the
        // squad.
        book.findViewById(R.id.player).performClick();
        Host.idle();
        key(book, "99");
        // The appended parent sits after the seven configured codes shown for a red card, at item
        // 7.
        assertEquals("S1 - Parent", itemText(book, 7));
        tapItem(book, 7);
        assertEquals("S1a - Sub a", itemText(book, 0));
        tapItem(book, 0);
        ImmutableIncidentEvent event = last(ImmutableIncidentEvent.class);
        assertEquals("S1a", event.getReason());
        assertEquals(99, event.getPlayer().getNumber());

        book = open(menu(0, R.id.btn_red_card_parent), BookPlayerActivity.class);
        // Team officials take a role first and then get a code list of their own, starting with
        // T14 in this config.
        book.findViewById(R.id.team_official).performClick();
        Host.idle();
        assertEquals("Manager", itemText(book, 0));
        tapItem(book, 0);
        // Only the code before the first space is checked, not its description.
        assertEquals("T14", itemText(book, 0).split(" ")[0]);
        tapItem(book, 0);
        // The role picked from the list shows as the player's lower-case role.
        assertEquals("manager", last(ImmutableIncidentEvent.class).getPlayer().getRole());
    }

    @Test
    public void sinBinCountsDownOnTheFaceAndInTheLogThenLetsThePlayerBack() {
        setData(c -> c.withMisconductCodes(plus(c, SIN_BIN)),
                m -> m.withSinBinSystem(SinBinSystem.SYSTEM_A).withSinBinTimerLength(60000L));
        kickOff();
        Activity book = open(menu(0, R.id.btn_yellow_card_parent), BookPlayerActivity.class);
        tapItem(book, 0);
        tapItem(book, 7);
        // A sin-bin reason asks for confirmation; OK both records the booking and starts the
        // timer.
        assertEquals("Send to sin bin?", text(book, R.id.flash_text));
        book.findViewById(R.id.flash_ok).performClick();
        backToMatch();
        assertTrue(last(ImmutableIncidentEvent.class).isSinBin());

        // Advancing the main looper by 2 s lets the countdown tick without real waiting. The face
        // then shows the player's number in brackets and the time left, "(3) 00:" followed by the
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View face = match.findViewById(R.id.watch_faces_fragment);
        assertTrue(((TextView) face.findViewById(R.id.sinbin_timer_holder)).getText().toString().startsWith("(3) 00:"));
        // A downward swipe (y 100 to 190) opens the sin-bin log; each row's second child names
        // team and player number.
        Activity log = swipe(100, 190, SinBinLogActivity.class);
        LinearLayout row = (LinearLayout) ((LinearLayout) log.findViewById(R.id.scroll_view_match_log)).getChildAt(0);
        assertEquals("CHE 3", ((TextView) row.getChildAt(1)).getText().toString());

        // With 62 s elapsed in total, past the 60 s timer, the player's leave time is stamped and
        // an untimed "may return" message is queued. Both the face timer and the log row then go
        // away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(last(ImmutableIncidentEvent.class).getPlayerLeavesSinBinTimestamp() != null);
        FlashMessage end = state().flashMessages.get(state().flashMessages.size() - 1);
        assertEquals("Sin bin over: may return", end.getLine1());
        assertFalse(end.isAutoHide());
        assertEquals(View.GONE, face.findViewById(R.id.sinbin_timer_layout).getVisibility());
        assertEquals(View.VISIBLE, log.findViewById(R.id.no_elements_text).getVisibility());
    }

    @Test
    public void noSinBinQuestionForAPlayerAlreadyInTheSinBin() {
        setData(c -> c.withMisconductCodes(plus(c, SIN_BIN)),
                m -> m.withSinBinSystem(SinBinSystem.SYSTEM_A).withSinBinTimerLength(60000L));
        kickOff();
        card(SelectedTeam.HOME, player(0, 3), SIN_BIN, true);
        Activity book = open(menu(0, R.id.btn_yellow_card_parent), BookPlayerActivity.class);
        tapItem(book, 0);
        tapItem(book, 7);

        // The screen finishes at once, with no confirm dialog.
        assertTrue(book.isFinishing());
        ImmutableIncidentEvent event = last(ImmutableIncidentEvent.class);
        // The second booking is not a new sin bin but is marked as given during one.
        assertFalse(event.isSinBin());
        assertTrue(event.isDuringSinBin());
    }

    @Test
    public void substitutionFromTheListsShowsInTheQuickSummary() {
        kickOff();
        Activity sub = open(menu(0, R.id.btn_sub_parent), SubstitutionActivity.class);
        // Eleven rows: the home players on the pitch.
        assertEquals(11, ((RecyclerView) sub.findViewById(R.id.wearable_list)).getAdapter().getItemCount());
        // The first tap picks player 3 to go off; the list then switches to the bench, where item
        // 0 is Caballero, number 1.
        tapItem(sub, 0);
        assertEquals("CHE - Bench", text(sub, R.id.tv_menu_title));
        assertEquals("1. Caballero ", itemText(sub, 0));
        tapItem(sub, 0);
        backToMatch();

        ImmutableSubstitutionEvent event = last(ImmutableSubstitutionEvent.class);
        assertEquals(3, event.getPlayerOff().getNumber());
        assertEquals(1, event.getPlayerOn().getNumber());
        // An upward swipe (y 190 to 100) opens the quick summary, whose sub counts come from the
        // substitution events.
        Activity summary = swipe(190, 100, QuickSummaryActivity.class);
        assertEquals("1", text(summary, R.id.home_subs));
        assertEquals("0", text(summary, R.id.away_subs));
    }

    @Test
    public void substitutionByNumberRefusesInvalidPlayers() {
        setData(c -> c.withIsPlayerNumberPicker(true), m -> m);
        kickOff();
        card(SelectedTeam.HOME, player(0, 9), reason(ReasonType.RED, 0), false);
        Activity sub = open(menu(0, R.id.btn_sub_parent), SubstitutionActivity.class);

        key(sub, "1000");
        assertEquals("Player is not on the pitch", ShadowToast.getTextOfLatestToast());
        key(sub, "9");
        assertEquals("Player has been sent off", ShadowToast.getTextOfLatestToast());
        key(sub, "");
        assertEquals("Enter a player number", ShadowToast.getTextOfLatestToast());
        key(sub, "10");
        assertEquals("CHE - Bench", text(sub, R.id.tv_menu_title));
        assertTrue(shadowOf(sub.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // Number 50 is not on the bench, so a new player named "Player 50" comes on.
        key(sub, "50");

        ImmutableSubstitutionEvent event = last(ImmutableSubstitutionEvent.class);
        assertEquals(10, event.getPlayerOff().getNumber());
        assertEquals("Player 50", event.getPlayerOn().getName());
    }

    @Test
    public void flashMessagesShowOneByOneUntilTheQueueIsEmpty() throws InterruptedException {
        kickOff();
        card(SelectedTeam.AWAY, player(1, 1), reason(ReasonType.YELLOW, 0), false);
        card(SelectedTeam.AWAY, player(1, 1), reason(ReasonType.YELLOW, 0), false);
        backToMatch();
        Intent intent = shadowOf(match).getNextStartedActivity();
        Activity flash = Robolectric.buildActivity(FlashMessageActivity.class, intent).setup().get();

        assertEquals("1. Alisson", text(flash, R.id.line1));
        assertEquals("C1", text(flash, R.id.image_label));
        assertEquals(flash.getColor(R.color.blue_flash), ((TextView) flash.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.GONE, flash.findViewById(R.id.line2).getVisibility());
        assertEquals(R.mipmap.yellowcard, image(flash));
        // The auto-hide timer is a java.util.Timer on its own thread, so it runs on real time.
        Host.waitFor(10_000, () -> state().flashMessages.size() != 2);
        // Once the first message hides itself, the queue shrinks and the same screen shows the
        // second-yellow message, which vibrates and asks for a tap.
        assertEquals(R.mipmap.secondyellow, image(flash));
        assertEquals("Tap to confirm", text(flash, R.id.line2));
        Vibrator vibrator = flash.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Tapping confirms the last message, so the queue is empty, the screen closes and the
        // vibration stops.
        flash.findViewById(R.id.summary_screen).performClick();
        assertTrue(state().flashMessages.isEmpty());
        assertTrue(flash.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aMessageLeftWithoutATapStopsVibratingWhenItsScreenCloses() {
        // A message with the secondyellow image and no auto-hide is queued straight into the
        // store, and a flash screen built with no intent shows it from the queue and starts
        // vibrating.
        Host.app().getStore().dispatch(Actions.from(FlashMessageAction.class).flashMessage(
                new FlashMessage(null, null, null, null, "secondyellow", null, false, new int[4]), FlashMessageType.ENQUEUE));
        ActivityController<FlashMessageActivity> flash = Robolectric.buildActivity(FlashMessageActivity.class).setup();
        Vibrator vibrator = flash.get().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Vibration must stop when the screen goes away through its lifecycle, even though the
        // message was never tapped.
        flash.pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void matchLogListsEventsAndDeletesOneOnYes() {
        // Opened before kickOff, so the log has no events and shows its empty text.
        Activity emptyLog = openMatchLog();
        assertEquals("No events yet", text(emptyLog, R.id.no_elements_text));
        assertEquals(View.VISIBLE, emptyLog.findViewById(R.id.no_elements_text).getVisibility());
        kickOff();
        card(SelectedTeam.AWAY, player(1, 5), reason(ReasonType.YELLOW, 0), false);
        // The goal is stamped 1 ms after now, so it is strictly later than the card. The log lists
        // newest first: the goal is row 0 and the card row 1.
        Host.app().getStore().dispatch(Actions.from(co.alrotor.store.actions.RecordGoalAction.class)
                .recordGoal(SelectedTeam.HOME, player(0, 10), false, false, false, false, System.currentTimeMillis() + 1));
        Host.idle();

        Activity log = openMatchLog();
        LinearLayout rows = log.findViewById(R.id.scroll_view_match_log);
        assertEquals("1' | Goal | CHE | #10", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("1' | YELLOW | C1 | ROM | #5", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals("Delete this event?", text(log, R.id.flash_text));
        // The home score back at 0 shows that the goal, row 0, is the event removed.
        log.findViewById(R.id.flash_ok).performClick();

        assertEquals(2, rows.getChildCount());
        assertEquals(0, (int) co.alrotor.manager.MatchManager.getInstance().currentScore(state().match).get("home"));
    }

    @Test
    public void sinBinLogAndQuickSummaryShowTheirEmptyTexts() {
        Activity log = swipe(100, 190, SinBinLogActivity.class);
        assertEquals("No one in the sin bin", text(log, R.id.no_elements_text));
        assertEquals(View.VISIBLE, log.findViewById(R.id.no_elements_text).getVisibility());

        Activity summary = swipe(190, 100, QuickSummaryActivity.class);
        assertEquals("CHE", text(summary, R.id.home_team));
        assertEquals("None", text(summary, R.id.home_yellows));
        assertEquals("None", text(summary, R.id.away_reds));
    }

    // --- helpers ---

    private static AppState state() {
        // Read afresh on every call, so checks see the state after the latest dispatch.
        return Host.app().getStore().getState();
    }

    /**
     * Both operators run on the current match and config and go out as one SetDataAction; a test
     * changing only one side passes the identity for the other.
     */
    private void setData(UnaryOperator<ImmutableConfig> config, UnaryOperator<ImmutableMatch> matchChange) {
        Host.app().getStore().dispatch(Actions.from(SetDataAction.class)
                .setData(matchChange.apply(state().match), config.apply(state().config)));
        Host.idle();
    }

    private static List<ImmutableReason> plus(ImmutableConfig config, ImmutableReason reason) {
        // Copied into a new list so the config's own code list is never changed; the new reason
        // goes last.
        List<ImmutableReason> codes = new ArrayList<>(config.getMisconductCodes());
        codes.add(reason);
        return codes;
    }

    private static ImmutableReason reason(ReasonType type, int index) {
        // Picks by position from ConfigManager's codes of one card type; index 0 of YELLOW is C1
        // in these tests.
        return co.alrotor.manager.ConfigManager.getInstance().getMisconductCodes(state().config, type, false).get(index);
    }

    /**
     * Team 0 is home and 1 is away. get() throws when no player has that number, so tests only ask
     * for squad numbers.
     */
    private static ImmutablePlayer player(int team, int number) {
        return state().match.getTeams().get(team).getPlayers().stream()
                .filter(p -> p.getNumber() == number).findFirst().get();
    }

    /**
     * Records a booking straight through the store, stamped now, skipping the booking screens.
     */
    private static void card(SelectedTeam side, ImmutablePlayer player, ImmutableReason reason, boolean sinBin) {
        Host.app().getStore().dispatch(Actions.from(RecordIncidentAction.class)
                .recordIncident(side, player, false, reason, sinBin, System.currentTimeMillis()));
        Host.idle();
    }

    /**
     * Keeps the last event of the type in the events map's iteration order; null when there is
     * none.
     */
    private static <T extends MatchEvent> T last(Class<T> type) {
        T found = null;
        for (MatchEvent event : state().match.getMatchEvents().values()) {
            if (type.isInstance(event)) found = type.cast(event);
        }
        return found;
    }

    /** Taps the home team, then Kick Off on the match page. */
    private void kickOff() {
        match.findViewById(R.id.tv_home_score).performClick();
        // Idling after each click lets the kick-off view be in place before it is tapped.
        Host.idle();
        match.findViewById(R.id.kick_off).performClick();
        Host.idle();
    }

    /** Swipes the pager to a team's menu page and returns one of its buttons. */
    private View menu(int side, int button) {
        ViewPager pager = match.findViewById(R.id.fragment_composite_middle_pager);
        // Page 1 between them is the match page, so side 0 maps to page 0 and any other side to
        // page 2.
        int page = side == 0 ? 0 : 2;
        pager.setCurrentItem(page);
        Host.idle();
        FragmentManager pages = ((MiddleCompositeFragment) match.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getChildFragmentManager();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // the only way to reach the page fragment here.
        Fragment teamMenu = pages.findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        return teamMenu.getView().findViewById(button);
    }

    /** Taps a view of the match screen and runs the activity it starts, with the match screen paused. */
    private <T extends Activity> T open(View view, Class<T> expected) {
        view.performClick();
        Host.idle();
        // Taking the next started intent also clears it, so each call sees only what this tap
        // started.
        Intent intent = shadowOf(match).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // A real app would pause the match screen when the new screen covers it.
        if (!paused) controller.pause();
        paused = true;
        // Built from the recorded intent, so its extras, such as which team, reach the new screen.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Host.idle();
        return activity;
    }

    private void backToMatch() {
        // Resuming lets the match screen react to what changed while it was paused, such as
        // starting the flash screen.
        if (paused) controller.resume();
        paused = false;
        Host.idle();
    }

    private <T extends Activity> T swipe(float fromY, float toY, Class<T> expected) {
        // Gestures go to the resumed match screen, and a second of looper time passes before the
        // gesture starts.
        backToMatch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // Down, two moves and up, 20 ms apart at x 100. From 100 to 190 the middle move is at 145.
        match.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        match.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        match.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, toY, 0));
        match.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
        Host.idle();
        Intent intent = shadowOf(match).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Host.idle();
        return activity;
    }

    /** Long-presses the match screen and picks Match log in the menu. */
    private Activity openMatchLog() {
        backToMatch();
        // The finger stays down for one second of looper time before the up, which makes the touch
        // a long press and opens MenuActivity.
        long t = SystemClock.uptimeMillis();
        match.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        match.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        Host.idle();
        Intent intent = shadowOf(match).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        menu.findViewById(R.id.match_log_parent).performClick();
        // The log is started by the menu screen, so its intent is read from the menu, not from the
        // match screen.
        Intent logIntent = shadowOf(menu).getNextStartedActivity();
        Activity log = Robolectric.buildActivity(MatchLogActivity.class, logIntent).setup().get();
        Host.idle();
        return log;
    }

    private static void key(Activity activity, String number) {
        ((EditText) activity.findViewById(R.id.input_number)).setText(number);
        activity.findViewById(R.id.ok_button).performClick();
        Host.idle();
    }

    private static RecyclerView laidOutList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.wearable_list);
        // A list that has never been laid out binds no rows. Measuring and laying it out at 454 by
        // 20000 px binds the rows these tests read, so findViewHolderForAdapterPosition does not
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(454, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 454, 20000);
        return list;
    }

    private static String itemText(Activity activity, int index) {
        // Each row's item view is a TextView, so its text is the row label.
        return ((TextView) laidOutList(activity).findViewHolderForAdapterPosition(index).itemView).getText().toString();
    }

    private static void tapItem(Activity activity, int index) {
        // A position outside the bound rows gives a null holder and a NullPointerException.
        laidOutList(activity).findViewHolderForAdapterPosition(index).itemView.performClick();
        Host.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity) {
        // Robolectric records which resource a drawable was created from, so the shown image is
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }
}
