/*
 * Drives the app's shared store through kick-off choice, half starts and ends, breaks, extra time,
 * penalties and reset, and checks the match MatchManager reports. It also checks the timer values
 * TimerManager hands to a recording TimerInterface. Every action goes through dispatch(), which
 * idles the main looper, so middleware reactions such as the automatic half time have run before
 * state() is read. Each test starts from the stored match and config through SetDataAction, and
 * times come from at() as minutes after t0. The regular match runs as three halves: first half at
 * index 0, break at 1 and second half at 2.
 */
package co.alrotor.manager;

import co.alrotor.AppState;
import co.alrotor.Host;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.PenaltiesScore;
import co.alrotor.domain.models.enums.HalfBarState;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.TimerDisplayMode;
import co.alrotor.domain.models.enums.TimerType;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.storage.ConfigDataStorage;
import co.alrotor.storage.MatchDataStorage;
import co.alrotor.store.actions.ExtraTimeStartAction;
import co.alrotor.store.actions.HalfEndAction;
import co.alrotor.store.actions.HalfStartAction;
import co.alrotor.store.actions.PenaltiesEndAction;
import co.alrotor.store.actions.PenaltiesStartAction;
import co.alrotor.store.actions.PenaltyShotAction;
import co.alrotor.store.actions.ResetMatchAction;
import co.alrotor.store.actions.SetDataAction;
import co.alrotor.store.actions.TeamTappedAction;

import com.yheriatovych.reductor.Actions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the match clock rests on: the half reducers and middlewares through the app's store,
 * and MatchManager's and TimerManager's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60_000L;

    private final MatchManager matchManager = MatchManager.getInstance();

    /** The kick-off time the tests count from (the automatic half time starts at the real now). */
    private final long t0 = System.currentTimeMillis();

    @Before
    public void startFromTheBuiltInMatch() {
        // Reloads the stored match and config into the shared store so one test's halves do not
        // carry into the next.
        setData(MatchDataStorage.getInstance().current(), ConfigDataStorage.getInstance().current());
    }

    @Test
    public void eachPlayingHalfPreselectsTheSideThatDidNotKickOffBefore() {
        // Away kicks off, so the first half event records side 1, and the selection clears once
        // the half starts.
        tapTeam(SelectedTeam.AWAY);
        startHalf(at(0));
        assertEquals(Integer.valueOf(1), halfEvent(0).getKickOffSide());
        assertEquals(SelectedTeam.NONE, state().selectedTeam);

        endHalf(at(45));   // half time starts by itself
        assertNotNull(halfEvent(1));
        assertEquals(SelectedTeam.NONE, state().selectedTeam);
        // Ending the break selects HOME, the side that did not kick off the first half.
        endHalf(at(60));
        assertEquals(SelectedTeam.HOME, state().selectedTeam);

        // A sync from the phone at the break picks the same side.
        state().selectedTeam = SelectedTeam.NONE;
        // The selection was cleared by hand first, so HOME can only come from SetDataAction
        // working it out from the match.
        setData(state().match, state().config);
        assertEquals(SelectedTeam.HOME, state().selectedTeam);
    }

    @Test
    public void withoutAutomaticHalfTimeTheBreakWaitsAndCannotBeEndedUnstarted() {
        // With automatic half time off, ending the first half moves currentHalf to 1 but records
        // no event for the break yet.
        setData(state().match, state().config.withIsAutomaticallyBeginHalfTime(false));
        tapTeam(SelectedTeam.HOME);
        startHalf(at(0));
        endHalf(at(45));
        assertEquals(Integer.valueOf(1), state().match.getCurrentHalf());
        assertNull(halfEvent(1));

        ImmutableMatch before = state().match;
        // Ending a break that never started returns the very same match object, so nothing
        // changes.
        endHalf(at(46));
        assertSame(before, state().match);

        startHalf(at(47));
        startHalf(at(48));   // a second start of the same half is ignored
        // The break keeps its first start time and records no kick-off side.
        assertEquals(at(47), halfEvent(1).getTimestamp());
        assertNull(halfEvent(1).getKickOffSide());
    }

    @Test
    public void theLastHalfFinishesTheMatch() {
        tapTeam(SelectedTeam.HOME);
        startHalf(at(0));
        endHalf(at(45));
        // hasFinished stays false through the break and the second half.
        assertFalse(matchManager.hasFinished(state().match));
        endHalf(at(60));
        startHalf(at(61));
        assertFalse(matchManager.hasFinished(state().match));
        // Ending the last half finishes the match, and currentHalf stays on index 2.
        endHalf(at(106));
        assertTrue(state().match.isMatchFinished());
        assertTrue(matchManager.hasFinished(state().match));
        assertEquals(Integer.valueOf(2), state().match.getCurrentHalf());
    }

    @Test
    public void aKickOffSideCanOnlyBeChosenBeforeAHalfIsUnderway() {
        tapTeam(SelectedTeam.HOME);
        startHalf(at(0));
        // A tap during play is ignored, and the selection stays cleared.
        tapTeam(SelectedTeam.AWAY);
        assertEquals(SelectedTeam.NONE, state().selectedTeam);
        endHalf(at(45));
        endHalf(at(60));
        // After the break, the preselected AWAY holds: tapping HOME does not replace it.
        tapTeam(SelectedTeam.HOME);
        assertEquals(SelectedTeam.AWAY, state().selectedTeam);
        startHalf(at(61));
        endHalf(at(106));

        // Extra time is kicked off afresh.
        dispatch(Actions.from(ExtraTimeStartAction.class).extraTimeStart());
        // Before extra time's first half, a tap does choose the side; once that half starts, a tap
        // is ignored again.
        tapTeam(SelectedTeam.AWAY);
        assertEquals(SelectedTeam.AWAY, state().selectedTeam);
        startHalf(at(110));
        tapTeam(SelectedTeam.HOME);
        assertEquals(SelectedTeam.NONE, state().selectedTeam);
    }

    @Test
    public void extraTimeAddsTwoHalvesAndRestartRemovesThem() {
        // Without an extra-time half length, ExtraTimeStartAction adds no halves, and the count
        // stays at 3.
        ImmutableMatch noLength = state().match.withExtraTimeHalfLength(null);
        setData(noLength, state().config);
        playToFullTime();
        dispatch(Actions.from(ExtraTimeStartAction.class).extraTimeStart());
        assertEquals(3, state().match.getHalves().size());

        setData(state().match.withExtraTimeHalfLength(15 * MIN), state().config);
        // With 15 minutes set, two halves are added, both flagged playing and extra time, and the
        // current half moves to index 3.
        dispatch(Actions.from(ExtraTimeStartAction.class).extraTimeStart());
        assertEquals(5, state().match.getHalves().size());
        assertEquals(Integer.valueOf(3), state().match.getCurrentHalf());
        assertFalse(state().match.isMatchFinished());
        ImmutableHalf et1 = state().match.getHalves().get(3);
        assertTrue(et1.isPlaying() && et1.isExtraTime());
        assertEquals(15 * MIN, et1.getLength());
        // Before ET1, 90 minutes of play; the break adds none.
        assertEquals(90 * MIN, matchManager.playingTimeBeforeHalf(state().match, 3));

        // Reset goes back to the three regular halves and clears the current half, kick-off time
        // and events.
        dispatch(Actions.from(ResetMatchAction.class).resetMatch());
        assertEquals(3, state().match.getHalves().size());
        assertNull(state().match.getCurrentHalf());
        assertNull(state().match.getKickOffTime());
        assertTrue(state().match.getMatchEvents().isEmpty());
    }

    @Test
    public void penaltiesCountEachSidesShotsAndEndTheMatch() {
        playToFullTime();
        // Starting penalties does not finish the match.
        dispatch(Actions.from(PenaltiesStartAction.class).penaltiesStart(at(200)));
        assertFalse(state().match.isMatchFinished());
        assertTrue(matchManager.isPlayingPenalties(state().match));

        // Home scores 2 of 2 and away misses its one shot; the pair holds home first and away
        // second.
        shot(SelectedTeam.HOME, 0, true, at(201));
        shot(SelectedTeam.AWAY, 0, false, at(202));
        shot(SelectedTeam.HOME, 1, true, at(203));
        PenaltiesScore home = matchManager.currentPenaltiesScores(state().match).first;
        PenaltiesScore away = matchManager.currentPenaltiesScores(state().match).second;
        assertEquals(2, home.scored);
        assertEquals(2, home.outOf);
        assertEquals(0, away.scored);
        assertEquals(1, away.outOf);

        // A tap made during penalties is cleared when penalties end, which also finishes the
        // match.
        tapTeam(SelectedTeam.AWAY);
        dispatch(Actions.from(PenaltiesEndAction.class).penaltiesEnd(at(204)));
        assertTrue(state().match.isMatchFinished());
        assertTrue(matchManager.hasPlayedPenalties(state().match));
        assertFalse(matchManager.isPlayingPenalties(state().match));
        assertEquals(SelectedTeam.NONE, state().selectedTeam);
    }

    @Test
    public void timerValuesFollowTheHalfAndItsInjuryTime() {
        // TimerManager is a singleton; init points it at this test's Laps and the app store.
        Laps laps = new Laps();
        TimerManager timerManager = TimerManager.getInstance();
        timerManager.init(laps, Host.app().getStore());
        tapTeam(SelectedTeam.HOME);
        startHalf(at(0));
        ImmutableHalfEvent first = halfEvent(0);
        ImmutableHalf half = state().match.getHalves().get(0);
        // Starts the timers for half 0 with one minute of injury time already accumulated.
        timerManager.startHalf(half, 0, first.withInjuryTimeAccumulated(MIN), at(0), false);

        long now = at(10);
        // At 10 minutes: elapsed 10; countdown 45 + 1 - 10 = 36; count-up 10 - 1 = 9, so the
        // injury minute is taken off; additional shows the 1 minute.
        assertEquals(Long.valueOf(10 * MIN), timerManager.getTimerValue(now, laps.get(TimerType.ELAPSED), TimerType.ELAPSED));
        assertEquals(Long.valueOf(36 * MIN), timerManager.getTimerValue(now, laps.get(TimerType.COUNTDOWN), TimerType.COUNTDOWN));
        assertEquals(Long.valueOf(9 * MIN), timerManager.getTimerValue(now, laps.get(TimerType.COUNTUP), TimerType.COUNTUP));
        assertEquals(Long.valueOf(MIN), timerManager.getTimerValue(now, laps.get(TimerType.ADDITIONAL), TimerType.ADDITIONAL));
        // Past the half and its injury time the countdown stops at zero and the count-up at 45.
        long late = at(50);
        // At 50 minutes, the countdown 46 - 50 holds at 0 and the count-up 49 holds at 45.
        assertEquals(Long.valueOf(0), timerManager.getTimerValue(late, laps.get(TimerType.COUNTDOWN), TimerType.COUNTDOWN));
        assertEquals(Long.valueOf(45 * MIN), timerManager.getTimerValue(late, laps.get(TimerType.COUNTUP), TimerType.COUNTUP));

        // With additional time toggled on, countdown and count-up give null, and ADDITIONAL
        // reports now minus the lap passed in, here now - 500.
        timerManager.toggleAdditionalTime(first, 0, state().match, false);
        assertNull(timerManager.getTimerValue(now, laps.get(TimerType.COUNTDOWN), TimerType.COUNTDOWN));
        assertNull(timerManager.getTimerValue(now, laps.get(TimerType.COUNTUP), TimerType.COUNTUP));
        assertEquals(Long.valueOf(now - 500), timerManager.getTimerValue(now, 500, TimerType.ADDITIONAL));
    }

    @Test
    public void theSecondHalfElapsedTimerStartsAfterTheFirstUnlessConfiguredFromZero() {
        Laps laps = new Laps();
        TimerManager timerManager = TimerManager.getInstance();
        timerManager.init(laps, Host.app().getStore());
        tapTeam(SelectedTeam.HOME);
        startHalf(at(0));
        endHalf(at(45));
        endHalf(at(60));
        startHalf(at(61));
        ImmutableHalf second = state().match.getHalves().get(2);

        // For the second half, the elapsed timer starts from the first half's 45 minutes; with the
        // last argument true, it starts from 0.
        timerManager.startHalf(second, 2, halfEvent(2), at(61), false);
        assertEquals(Long.valueOf(45 * MIN), laps.get(TimerType.ELAPSED));
        timerManager.startHalf(second, 2, halfEvent(2), at(61), true);
        assertEquals(Long.valueOf(0), laps.get(TimerType.ELAPSED));
        // The break at index 1 starts its elapsed timer at 0.
        timerManager.startHalf(state().match.getHalves().get(1), 1, halfEvent(1), at(45), false);
        assertEquals(Long.valueOf(0), laps.get(TimerType.ELAPSED));
    }

    /** Records the timer values TimerManager hands to the watch face. */
    private static class Laps implements TimerInterface {
        /**
         * Keeps only the latest millisecond value per timer type; the display-mode and other
         * callbacks are ignored.
         */
        private final Map<TimerType, Long> laps = new EnumMap<>(TimerType.class);

        Long get(TimerType type) {
            return laps.get(type);
        }

        @Override
        public void setTimer(TimerType type, long millis) {
            laps.put(type, millis);
        }

        @Override
        public void setTimer(TimerType type, TimerDisplayMode mode) {
        }

        @Override
        public void updateHalfBar(HalfBarState state, double value) {
        }

        @Override
        public void updateTimers() {
        }

        @Override
        public void stopTimersUpdate() {
        }

        @Override
        public void vibrateWatch() {
        }

        @Override
        public void setTimersLayout(boolean indoor) {
        }
    }

    /**
     * Minutes after t0 as epoch millis, for example at(45) = t0 + 2_700_000.
     */
    private long at(long minutes) {
        return t0 + minutes * MIN;
    }

    /**
     * First half from 0 to 45, break to 60, second half from 61 to 106, leaving the match
     * finished.
     */
    private void playToFullTime() {
        tapTeam(SelectedTeam.HOME);
        startHalf(at(0));
        endHalf(at(45));
        endHalf(at(60));
        startHalf(at(61));
        endHalf(at(106));
    }

    /**
     * The shooter is the side's player at that list index, and the time keeps the shots in order.
     */
    private void shot(SelectedTeam side, int player, boolean scored, long time) {
        ImmutableMatch match = state().match;
        dispatch(Actions.from(PenaltyShotAction.class).penaltyShot(side,
                MatchManager.getInstance().teamOfSide(match, side).getPlayers().get(player), false, scored, time));
    }

    private static void tapTeam(SelectedTeam side) {
        dispatch(Actions.from(TeamTappedAction.class).teamTapped(side));
    }

    private static void startHalf(long time) {
        dispatch(Actions.from(HalfStartAction.class).halfStart(time));
    }

    private static void endHalf(long time) {
        dispatch(Actions.from(HalfEndAction.class).halfEnd(time));
    }

    private static void setData(ImmutableMatch match, ImmutableConfig config) {
        dispatch(Actions.from(SetDataAction.class).setData(match, config));
    }

    /**
     * Idling after every dispatch lets middleware follow-ups, such as starting the break, land
     * before the next assertion.
     */
    private static void dispatch(Object action) {
        Host.app().getStore().dispatch(action);
        Host.idle();
    }

    private static AppState state() {
        return Host.app().getStore().getState();
    }

    private static ImmutableHalfEvent halfEvent(int index) {
        // The recorded event for the half at that index, or null while that half has not started.
        return MatchManager.getInstance().halfEvent(state().match, index);
    }
}
