/*
 * Launches the real MatchActivity through Host.launch, drives it with taps, long presses and
 * confirmation views, and moves Robolectric's main-looper clock forward with play. The tests then
 * read both the views and the application store. Activities the match screen starts, such as the
 * menu and penalty recording, are found among the started intents and built separately by
 * Robolectric. The activity field is set only by launch() and every view helper reads it, so each
 * test must launch first.
 */
package co.alrotor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.alrotor.activity.FlashMessageActivity;
import co.alrotor.activity.MatchActivity;
import co.alrotor.activity.MenuActivity;
import co.alrotor.activity.RecordPenaltyActivity;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.TimerType;
import co.alrotor.domain.models.enums.WatchFace;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TimerManager;
import co.alrotor.storage.MatchDataStorage;
import co.alrotor.store.actions.SetDataAction;

import com.yheriatovych.reductor.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The match clock jobs, driven from MatchActivity as a referee would: taps, the long press that
 * opens the menu, and the app's own confirmation views. The app reads the wall clock with
 * System.currentTimeMillis; the classes that do so are instrumented so that it follows
 * Robolectric's clock (MatchActivity is left out: Otto refuses its instrumented @Subscribe method).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round", instrumentedPackages = {"co.alrotor.manager",
        "co.alrotor.store", "co.alrotor.fragment", "co.alrotor.activity.MenuActivity",
        "co.alrotor.activity.RecordPenaltyActivity"})
public class MatchClockTest {

    // Set by launch() and null until then. A relaunch replaces it.
    private MatchActivity activity;

    @Test
    public void launchDrawsTheStoredMatchInTheTeamColours() {
        // The stored match is edited before launch so the screen draws it. Team 0 is the home
        // side.
        ImmutableMatch stored = MatchDataStorage.getInstance().current();
        stored = stored.withTeams(stored.getTeams().get(0).withShortName("ARS").withColor("#00FF00"),
                stored.getTeams().get(1));
        MatchDataStorage.getInstance().update(stored);

        launch();

        assertEquals("ARS", text(R.id.tv_home_score));
        assertEquals("ROM", text(R.id.tv_away_score));
        assertEquals("0", text(R.id.home_score));
        // Border colours are the stroke of the layout_box layer. Away keeps the stored match's
        // colour.
        assertEquals(0xFF00FF00, borderColour(R.id.layout_box_home));
        assertEquals(0xFFFF0000, borderColour(R.id.layout_box_away));
        assertEquals(string(R.string.match_kick_off), text(R.id.half_message));
        assertTrue(shown(R.id.kick_off));
    }

    @Test
    public void kickOffNeedsASideThenStartsTheFirstHalf() {
        launch();

        // Kick Off with no side picked only shows a toast and starts no half.
        tap(R.id.kick_off);
        assertEquals(string(R.string.select_kick_off_side), ShadowToast.getTextOfLatestToast());
        assertNull(state().match.getCurrentHalf());

        // The picked side's name turns black and the other stays white.
        tap(R.id.tv_home_score);
        assertEquals(activity.getColor(R.color.black), textColour(R.id.tv_home_score));
        assertEquals(activity.getColor(R.color.white), textColour(R.id.tv_away_score));

        tap(R.id.kick_off);
        assertEquals(string(R.string.match_first_half), text(R.id.half_message));
        assertFalse(shown(R.id.kick_off));
        assertTrue(shown(R.id.main_timer_holder));
        assertTrue(shown(R.id.progress_bar));
        // The home team kicked off, so the half records side 0.
        assertEquals(Integer.valueOf(0), currentHalfEvent().getKickOffSide());

        play(Duration.ofMinutes(10));
        // Ten minutes of looper time read as 600 s, allowing one second either way. No additional
        // time has been played, so the secondary timer shows 00:00.
        assertEquals(600, seconds(R.id.main_timer_holder), 1);
        assertEquals("00:00", text(R.id.secondary_timer_holder));
    }

    @Test
    public void timersFollowTheConfiguredLayout() {
        launch();
        ImmutableConfig config = state().config;
        // The config is swapped through setData, as the phone sync would, before kick-off.
        setData(state().match, config.withLayoutPreferences(config.getLayoutPreferences()
                .withMain(TimerType.COUNTDOWN).withSecondary(TimerType.COUNTUP)
                .withLeft(TimerType.ELAPSED).withRight(TimerType.ADDITIONAL)));
        kickOff(R.id.tv_away_score);

        play(Duration.ofMinutes(10));
        // The countdown starts from 45:00, so 10 minutes played leaves 35 * 60 s.
        assertEquals(35 * 60, seconds(R.id.main_timer_holder), 1);
        assertEquals(10 * 60, seconds(R.id.secondary_timer_holder), 1);
        assertEquals(10 * 60, seconds(R.id.left_timer_holder), 1);
        assertEquals("00:00", text(R.id.right_timer_holder));

        // Stopwatch on for one minute, then off, then one more second of play.
        tapStopwatch();
        play(Duration.ofMinutes(1));
        tapStopwatch();
        play(Duration.ofSeconds(1));
        // At 11:01 the countdown is put back by the minute of additional time, the count-up held
        // back by it.
        assertEquals(34 * 60 + 59, seconds(R.id.main_timer_holder), 1);
        // Worked through: 45:00 − 11:01 + 1:00 gives 34:59 on the countdown, and 11:01 − 1:00
        // gives 10:01 on the count-up.
        assertEquals(10 * 60 + 1, seconds(R.id.secondary_timer_holder), 1);
        assertEquals(11 * 60 + 1, seconds(R.id.left_timer_holder), 1);
        assertEquals("01:00", text(R.id.right_timer_holder));
    }

    @Test
    public void aRightTimerAloneShowsItsRow() {
        launch();
        ImmutableConfig config = state().config;
        setData(state().match, config.withLayoutPreferences(config.getLayoutPreferences()
                .withRight(TimerType.ELAPSED)));
        // Only the right slot is configured here, and its row must still be shown.
        kickOff(R.id.tv_home_score);

        play(Duration.ofMinutes(1));
        assertTrue(shown(R.id.right_timer_holder));
        assertEquals(60, seconds(R.id.right_timer_holder), 1);
    }

    @Test
    public void tappingTheStopwatchTogglesAdditionalTime() {
        launch();
        kickOff(R.id.tv_home_score);
        play(Duration.ofMinutes(10));

        // While additional time runs, the secondary timer counts it in black and the main timer is
        // dimmed to half alpha.
        tapStopwatch();
        play(Duration.ofMinutes(1));
        assertEquals(60, seconds(R.id.secondary_timer_holder), 1);
        assertEquals(activity.getColor(R.color.black), textColour(R.id.secondary_timer_holder));
        assertEquals(0.5f, activity.findViewById(R.id.main_timer_holder).getAlpha(), 0f);

        tapStopwatch();
        // The second tap adds the minute to the half's injury time, within 100 ms.
        assertEquals(60_000, currentHalfEvent().getInjuryTimeAccumulated(), 100);
        assertEquals(activity.getColor(R.color.white), textColour(R.id.secondary_timer_holder));
        play(Duration.ofMinutes(1));
        // With the stopwatch off, the secondary timer holds the accumulated 01:00 rather than
        // counting on.
        assertEquals("01:00", text(R.id.secondary_timer_holder));
    }

    @Test
    public void halfEndAlarmVibratesAndFlashes() throws InterruptedException {
        launch();
        kickOff(R.id.tv_home_score);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // The alarm waits until the full 45 minutes: no vibration after 44, the pattern after 45.
        play(Duration.ofMinutes(44));
        assertNull(shadowOf(vibrator).getPattern());
        play(Duration.ofMinutes(1));
        assertArrayEquals(new long[]{0, 100, 100, 100}, shadowOf(vibrator).getPattern());

        // The alarm's repeat runs on TimerManager's own java.util.Timer, in real time.
        Host.waitFor(10_000, () -> !state().flashMessages.isEmpty());
        // The alarm starts a FlashMessageActivity whose intent is built here. Tapping its summary
        // screen empties the queue and finishes it.
        Intent flash = nextStarted(FlashMessageActivity.class);
        assertNotNull(flash);
        FlashMessageActivity flashActivity = Robolectric.buildActivity(FlashMessageActivity.class, flash).setup().get();
        Host.idle();
        assertEquals(string(R.string.flash_end_of_period_title), ((TextView) flashActivity.findViewById(R.id.title)).getText().toString());

        flashActivity.findViewById(R.id.summary_screen).performClick();
        Host.idle();
        assertTrue(state().flashMessages.isEmpty());
        assertTrue(flashActivity.isFinishing());
    }

    @Test
    public void endHalfRecordsInjuryTimeThenHalfTimeAndTheOtherSideKickOff() {
        launch();
        kickOff(R.id.tv_home_score);
        // Injury time starts at 44:00 and runs for two minutes before the menu's long press.
        play(Duration.ofMinutes(44));
        tapStopwatch();
        play(Duration.ofMinutes(2));

        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        ImmutableHalfEvent firstHalf = halfEvent(0);
        assertNotNull(firstHalf.getEndTime());
        // Two minutes and the one-second long press, of which all past 45:00 is injury time too.
        assertEquals(121_000, firstHalf.getInjuryTimeAccumulated(), 100);
        assertEquals(61_000, firstHalf.getInjuryTimeInInjuryTimeAccumulated(), 100);
        assertEquals(string(R.string.match_half_time), text(R.id.half_message));
        assertNotNull(halfEvent(1));
        assertTrue(shown(R.id.main_timer_holder));

        // Ending half time starts the second half. The kick-off side passes to the team that did
        // not kick off the first half.
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        assertEquals(string(R.string.match_second_half), text(R.id.half_message));
        assertEquals(SelectedTeam.AWAY, state().selectedTeam);
        assertEquals(activity.getColor(R.color.black), textColour(R.id.tv_away_score));

        tap(R.id.kick_off);
        assertEquals(Integer.valueOf(1), currentHalfEvent().getKickOffSide());
        // The second half's main timer starts from 45:00.
        assertEquals("45:00", text(R.id.main_timer_holder));

        // Ending the second half ends the match.
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        assertEquals(string(R.string.match_full_time), text(R.id.half_message));
        assertTrue(state().match.isMatchFinished());
    }

    @Test
    public void extraTimeIsConfirmedAndPlayedInTwoHalves() {
        launch();
        playToFullTime();
        assertEquals(string(R.string.start_extra_time_button), text(R.id.start_extra_time));

        // Extra time must be confirmed in the app's own flash view before it starts.
        tap(R.id.start_extra_time);
        assertEquals(string(R.string.are_you_sure_extra_time), text(R.id.flash_text));
        tap(R.id.flash_ok);
        assertEquals(string(R.string.match_first_extra_time_title), text(R.id.half_message));

        // Away kicks off the first extra-time half, so home gets the second. Its main timer starts
        // from 90:00.
        kickOff(R.id.tv_away_score);
        assertEquals("90:00", text(R.id.main_timer_holder));
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        assertEquals(string(R.string.match_second_extra_time_title), text(R.id.half_message));
        assertEquals(SelectedTeam.HOME, state().selectedTeam);

        tap(R.id.kick_off);
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        assertEquals(string(R.string.match_full_time), text(R.id.half_message));
        assertFalse(shown(R.id.start_extra_time));
        // Five half events: first half, half time, second half and the two extra-time halves. Half
        // time counts as a half event, as halfEvent(1) showed above.
        assertEquals(5, state().match.getHalves().size());
    }

    @Test
    public void penaltiesRecordShotsUntilTheMenuEndsThem() {
        launch();
        // No extra time and penalties allowed, so the button after full time leads to penalties.
        setData(state().match.withIsExtraTimeAvailable(false).withIsPenaltiesAvailable(true), state().config);
        playToFullTime();

        tap(R.id.start_extra_time);
        assertEquals(string(R.string.are_you_sure_penalties), text(R.id.flash_text));
        tap(R.id.flash_ok);
        assertEquals(string(R.string.match_penalties), text(R.id.half_message));
        assertEquals(string(R.string.penalties_button), text(R.id.start_extra_time));
        // A penalty needs a taking team first; with none picked only a toast appears.
        tap(R.id.start_extra_time);
        assertEquals(string(R.string.select_team), ShadowToast.getTextOfLatestToast());

        // Home's taker from the list, scored.
        tap(R.id.tv_home_score);
        tap(R.id.start_extra_time);
        RecordPenaltyActivity record = recordPenalty();
        RecyclerView list = record.findViewById(R.id.wearable_list);
        // The list is measured and laid out by hand so it has child views; the first child is the
        // first taker.
        list.measure(0, 0);
        list.layout(0, 0, 227, 2000);
        list.getChildAt(0).performClick();
        assertEquals(string(R.string.confirm_penalty), ((TextView) record.findViewById(R.id.flash_text)).getText().toString());
        // Confirming scores it: 1 goal out of 1 taken.
        record.findViewById(R.id.flash_ok).performClick();
        Host.idle();
        assertEquals("1", text(R.id.home_score));
        assertEquals("/1", text(R.id.home_total));

        // Away's taker by number, missed.
        setData(state().match, state().config.withIsPlayerNumberPicker(true));
        tap(R.id.tv_away_score);
        tap(R.id.start_extra_time);
        record = recordPenalty();
        ((EditText) record.findViewById(R.id.input_number)).setText("9");
        record.findViewById(R.id.ok_button).performClick();
        // Cancelling the confirmation records a miss: 0 out of 1 taken.
        record.findViewById(R.id.flash_cancel).performClick();
        Host.idle();
        assertEquals("0", text(R.id.away_score));
        assertEquals("/1", text(R.id.away_total));

        // The menu's end-half action ends the shoot-out and the match, and the button goes away.
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        assertTrue(state().match.isMatchFinished());
        assertTrue(MatchManager.getInstance().hasPlayedPenalties(state().match));
        assertFalse(shown(R.id.start_extra_time));
    }

    @Test
    public void endOfMatchShowsTheLabelOrAsksToEnd() {
        launch();
        playToFullTime();
        // Without a match id only the end-of-match label shows, not the button.
        assertTrue(shown(R.id.end_match));
        assertFalse(shown(R.id.end_match_button));

        // A match synced from the phone may be ended by the referee.
        setData(state().match.withMatchId("match-42"), state().config);
        assertFalse(shown(R.id.end_match));
        tap(R.id.end_match_button);
        assertEquals(string(R.string.are_you_sure_end_match), text(R.id.flash_text));
        tap(R.id.flash_ok);
        assertTrue(shown(R.id.end_match));
        assertFalse(shown(R.id.end_match_button));
        assertFalse(shown(R.id.start_extra_time));
    }

    @Test
    public void restartAsksThenResetsTheMatch() {
        launch();
        kickOff(R.id.tv_home_score);

        MenuActivity menu = menu();
        menu.findViewById(R.id.restart_parent).performClick();
        // Restart asks first. Cancelling finishes the menu and keeps the first half running (half
        // 0).
        assertEquals(string(R.string.reset_match_title), ((TextView) menu.findViewById(R.id.flash_text)).getText().toString());
        menu.findViewById(R.id.flash_cancel).performClick();
        Host.idle();
        assertTrue(menu.isFinishing());
        assertEquals(Integer.valueOf(0), state().match.getCurrentHalf());

        menu = menu();
        menu.findViewById(R.id.restart_parent).performClick();
        // Confirming clears the current half and every event, so the screen is ready to kick off
        // again.
        menu.findViewById(R.id.flash_ok).performClick();
        Host.idle();
        assertNull(state().match.getCurrentHalf());
        assertTrue(state().match.getMatchEvents().isEmpty());
        assertEquals(string(R.string.match_kick_off), text(R.id.half_message));
        assertTrue(shown(R.id.kick_off));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theConfiguredWatchFacePlacesTheTimers() {
        launch();
        kickOff(R.id.tv_home_score);
        // The default face puts the main timer in the bottom placeholder, with the progress bar.
        assertNotNull(activity.findViewById(R.id.bottom_placeholder).findViewById(R.id.main_timer_holder));
        assertTrue(shown(R.id.progress_bar));

        ImmutableConfig config = state().config;
        setData(state().match, config.withWatchFace(WatchFace.BIG_TIMERS).withLayoutPreferences(config
                .getLayoutPreferences().withMain(TimerType.COUNTDOWN).withSecondary(TimerType.ELAPSED)
                .withLeft(TimerType.ADDITIONAL).withRight(TimerType.COUNTUP)));
        // BIG_TIMERS moves the main timer to the top placeholder in green and drops the progress
        // bar, which shown() reads as null.
        TextView main = activity.findViewById(R.id.top_placeholder).findViewById(R.id.main_timer_holder);
        assertNotNull(main);
        assertEquals(activity.getColor(R.color.alrotor_green), main.getCurrentTextColor());
        assertNull(activity.findViewById(R.id.progress_bar));
        assertTrue(shown(R.id.secondary_timer_holder) && shown(R.id.right_timer_holder) && shown(R.id.sinbin_timer_layout));

        // Below all four timers and the empty sin-bin row, the score still fits on the round screen.
        TextView score = activity.findViewById(R.id.bottom_placeholder).findViewById(R.id.home_score);
        int[] at = new int[2];
        score.getLocationInWindow(at);
        assertTrue(score.getHeight() >= score.getLineHeight());
        // The score must be at least one line high and lie fully inside the window's height.
        assertTrue(at[1] >= 0 && at[1] + score.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void timeOfDayShowsWhileNoHalfIsPlayed() {
        launch();
        View clock = activity.findViewById(R.id.text_clock);
        assertTrue(clock instanceof TextClock);
        assertTrue(clock.isShown());

        // The clock is hidden while a half is being played.
        kickOff(R.id.tv_home_score);
        assertFalse(clock.isShown());

        // Two end-half presses end the first half and then half time, leaving the second half
        // waiting for kick-off, so the clock shows again.
        menu().findViewById(R.id.end_half_parent).performClick();
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        assertTrue(clock.isShown());
    }

    @Test
    public void aMatchInProgressSurvivesReopeningTheApp() throws InterruptedException {
        ActivityController<MatchActivity> controller = launch();
        kickOff(R.id.tv_away_score);
        play(Duration.ofMinutes(9));
        ImmutableMatch played = state().match;

        // The activity is taken down fully before the application is created again.
        controller.pause().stop().destroy();
        // A new process: the application builds an empty store again.
        Host.app().onCreate();
        assertNull(state().match);
        // The new launch must restore the match from storage: the same events, and the clock still
        // at 9 minutes played.
        launch();

        assertEquals(played.getMatchEvents(), state().match.getMatchEvents());
        assertEquals(string(R.string.match_first_half), text(R.id.half_message));
        assertEquals(9 * 60, seconds(R.id.main_timer_holder), 1);
        // The half bar is drawn by TimerManager's java.util.Timer, in real time.
        ProgressBar bar = activity.findViewById(R.id.progress_bar);
        // The bar is expected to reach 20 after 9 minutes played, within ten seconds of real time.
        Host.waitFor(10_000, () -> bar.getProgress() == 20);
        play(Duration.ofMinutes(1));
        assertEquals(10 * 60, seconds(R.id.main_timer_holder), 1);
    }

    // The referee's gestures

    private ActivityController<MatchActivity> launch() {
        // Keeps the activity for the helpers below.
        ActivityController<MatchActivity> controller = Host.launch();
        activity = controller.get();
        return controller;
    }

    private void tap(int id) {
        // The idle after each click lets posted work and store updates run before the caller
        // asserts.
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private void kickOff(int teamId) {
        // A side has to be picked before Kick Off, or only the toast appears.
        tap(teamId);
        tap(R.id.kick_off);
    }

    /** Taps the stopwatch face itself; its timer texts are not clickable. */
    private void tapStopwatch() {
        ((View) activity.findViewById(R.id.main_timer_holder).getParent()).performClick();
        // The idle applies the toggle before the next read.
        Host.idle();
    }

    private void play(Duration duration) {
        // idleFor moves Robolectric's clock forward and runs every task due in that span. The
        // instrumented classes read this clock as wall time, so this is match time passing.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Long-presses the match screen, as the referee opens the menu, and opens what it started. */
    private MenuActivity menu() {
        // Down and up share one down time and are a second apart, making a long press. That second
        // also counts as played time.
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        play(Duration.ofSeconds(1));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle();
        // nextStarted consumes the started intents, so the menu intent must be found before
        // anything else reads the queue.
        Intent intent = nextStarted(MenuActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    private RecordPenaltyActivity recordPenalty() {
        // The started intent is null if no penalty screen was opened, which fails the assertion.
        Intent intent = nextStarted(RecordPenaltyActivity.class);
        assertNotNull(intent);
        RecordPenaltyActivity record = Robolectric.buildActivity(RecordPenaltyActivity.class, intent).setup().get();
        Host.idle();
        return record;
    }

    private void playToFullTime() {
        // Kick off, end the first half and half time, kick off the second half, then end it.
        // menu() idles on its own, so two menu calls may follow each other directly.
        kickOff(R.id.tv_home_score);
        menu().findViewById(R.id.end_half_parent).performClick();
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        tap(R.id.kick_off);
        menu().findViewById(R.id.end_half_parent).performClick();
        Host.idle();
        assertEquals(string(R.string.match_full_time), text(R.id.half_message));
    }

    /** What the phone sync does with a new match or config. */
    private void setData(ImmutableMatch match, ImmutableConfig config) {
        // Goes straight to the application store, bypassing the screen. The idle lets the activity
        // redraw from the new state.
        Host.app().getStore().dispatch(Actions.from(SetDataAction.class).setData(match, config));
        Host.idle();
    }

    // What the screen and the store show

    private Intent nextStarted(Class<? extends Activity> type) {
        // Drains started intents until one names the given class. Intents for other activities
        // before it are consumed and lost. Returns null when none matches.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }


    private static AppState state() {
        // Always the application's store, so it still works after Host.app().onCreate() replaces
        // the store.
        return Host.app().getStore().getState();
    }

    private static ImmutableHalfEvent halfEvent(int index) {
        return MatchManager.getInstance().halfEvent(state().match, index);
    }

    private static ImmutableHalfEvent currentHalfEvent() {
        return MatchManager.getInstance().currentHalfEvent(state().match);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A timer's "mm:ss" in seconds. */
    private int seconds(int id) {
        // "01:00" gives 1 * 60 + 0 = 60 and "90:00" gives 5400. Text without a colon throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = text(id).split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        // False for a view the layout no longer has, not only for a hidden one.
        return view != null && view.isShown();
    }

    private int borderColour(int boxId) {
        // Assumes the box background is a LayerDrawable whose layout_box layer is a
        // GradientDrawable. Any other background throws ClassCastException.
        LayerDrawable box = (LayerDrawable) activity.findViewById(boxId).getBackground();
        return shadowOf((GradientDrawable) box.findDrawableByLayerId(R.id.layout_box)).getStrokeColor();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private int textColour(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }
}
