/*
 * Tests the match reducers by dispatching actions to a store that Host.kickedOff starts at a fixed
 * kick-off, then reading the resulting match. Events are keyed by timestamp, so event(t) returns
 * what a dispatch at t produced, and derived events appear one millisecond later. Helpers find
 * teams by side, home players by shirt number and the first misconduct code of a type; card
 * dispatches one recorded incident. Minute-of-play values follow from each event's offset from
 * KICK_OFF, counting whole elapsed minutes from 1.
 */
package co.alrotor;

import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.FlashMessageType;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.SinBinSystem;
import co.alrotor.domain.models.matchEvents.ImmutableGoalEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent;
import co.alrotor.manager.ConfigManager;
import co.alrotor.manager.MatchManager;
import co.alrotor.storage.ConfigDataStorage;
import co.alrotor.store.actions.DeleteMatchEventAction;
import co.alrotor.store.actions.FlashMessageAction;
import co.alrotor.store.actions.HalfEndAction;
import co.alrotor.store.actions.RecordGoalAction;
import co.alrotor.store.actions.RecordIncidentAction;
import co.alrotor.store.actions.RecordSubstitutionAction;
import co.alrotor.store.actions.SetDataAction;
import co.alrotor.store.actions.SinBinEndAction;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reducers of goals, cards, sin-bin ends, substitutions, deletions and the flash queue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
public class EventReducersTest {

    /**
     * A fixed kick-off makes minutes predictable: KICK_OFF + 125,000 ms is 2 min 5 s in, which is
     * minute 3.
     */
    private static final long KICK_OFF = 1_000_000L;
    private Store<AppState> store;

    @Before
    public void kickOff() {
        // Each test starts from a freshly kicked-off store, so no events carry over between tests.
        store = Host.kickedOff(KICK_OFF);
    }

    @Test
    public void secondCautionAddsTheSecondYellowRedOneMillisecondLater() {
        // Home player 3 is cautioned at 60 s and again at 125 s; the second caution must add a red
        // 1 ms later.
        card(SelectedTeam.HOME, player(3), code(ReasonType.YELLOW, false), false, KICK_OFF + 60_000);
        card(SelectedTeam.HOME, player(3), code(ReasonType.YELLOW, false), false, KICK_OFF + 125_000);
        // Player 1000 is cautioned twice with the official code, which leads to a different
        // second-yellow reason, checked below.
        card(SelectedTeam.HOME, player(1000), code(ReasonType.YELLOW, true), false, KICK_OFF + 130_000);
        card(SelectedTeam.HOME, player(1000), code(ReasonType.YELLOW, true), false, KICK_OFF + 140_000);

        // The derived red sits 1 ms after the second caution, so it never collides with that
        // caution's key.
        ImmutableIncidentEvent red = (ImmutableIncidentEvent) event(KICK_OFF + 125_001);
        assertEquals(ReasonType.RED, red.getCard());
        assertEquals("R7", red.getReason());
        // 125,001 ms is two whole minutes, so minute 3.
        assertEquals(3, red.getMinuteOfPlay());
        assertEquals("T23", ((ImmutableIncidentEvent) event(KICK_OFF + 140_001)).getReason());
    }

    @Test
    public void aSinBinAfterACautionIsNoSecondYellow() {
        card(SelectedTeam.HOME, player(3), code(ReasonType.YELLOW, false), false, KICK_OFF + 10);
        // A sin-bin following a caution for the same player must not count as a second yellow.
        card(SelectedTeam.HOME, player(3), Host.SIN_BIN, true, KICK_OFF + 20);

        ImmutableIncidentEvent sinBin = (ImmutableIncidentEvent) event(KICK_OFF + 20);
        assertTrue(sinBin.isSinBin());
        // The player enters the sin-bin at the incident's own time.
        assertEquals(KICK_OFF + 20, (long) sinBin.getPlayerEntersSinBinTimestamp());
        // Nothing is derived at +1 ms.
        assertNull(event(KICK_OFF + 21));
    }

    @Test
    public void withoutASecondYellowCodeTheCautionIsKeptWithNoRed() {
        List<ImmutableReason> codes = new ArrayList<>();
        // Keeps only codes not marked second yellow, treating null as not marked.
        for (ImmutableReason code : store.getState().config.getMisconductCodes()) {
            if (code.isSecondYellow() == null || !code.isSecondYellow()) codes.add(code);
        }
        // Reloads the current match with the reduced config.
        store.dispatch(Actions.from(SetDataAction.class).setData(match(), store.getState().config.withMisconductCodes(codes)));
        card(SelectedTeam.HOME, player(3), code(ReasonType.YELLOW, false), false, KICK_OFF + 10);
        card(SelectedTeam.HOME, player(3), code(ReasonType.YELLOW, false), false, KICK_OFF + 20);

        // With no second-yellow code, the second caution stays yellow and no red follows.
        assertEquals(ReasonType.YELLOW, ((ImmutableIncidentEvent) event(KICK_OFF + 20)).getCard());
        assertNull(event(KICK_OFF + 21));
    }

    @Test
    public void systemBGivesNoSinBinTimeToAThirdCardAfterASinBin() {
        // Only the sin-bin system changes; the config is taken from ConfigDataStorage.
        setData(match().withSinBinSystem(SinBinSystem.SYSTEM_B));
        // Sin-bin, release at +20, a caution at +30, then another sin-bin at +40; under this
        // system the last card gets no sin-bin time.
        card(SelectedTeam.HOME, player(3), Host.SIN_BIN, true, KICK_OFF + 10);
        store.dispatch(Actions.from(SinBinEndAction.class).sinBinEnd(player(3), SelectedTeam.HOME, KICK_OFF + 20));
        card(SelectedTeam.HOME, player(3), code(ReasonType.YELLOW, false), false, KICK_OFF + 30);
        card(SelectedTeam.HOME, player(3), Host.SIN_BIN, true, KICK_OFF + 40);

        assertEquals(KICK_OFF + 20, (long) ((ImmutableIncidentEvent) event(KICK_OFF + 10)).getPlayerLeavesSinBinTimestamp());
        // A null entry time means this sin-bin never started.
        assertNull(((ImmutableIncidentEvent) event(KICK_OFF + 40)).getPlayerEntersSinBinTimestamp());
    }

    @Test
    public void sinBinEndClosesOnlyTheOpenSinBinOfThatPlayerAndSide() {
        // An away player with the same shirt number shows that a sin-bin end is matched by side as
        // well as by player.
        ImmutablePlayer away3 = MatchManager.getInstance().getOrCreatePlayer(team(SelectedTeam.AWAY), 3, "Player 3", true).first;
        card(SelectedTeam.HOME, player(3), Host.SIN_BIN, true, KICK_OFF + 10);
        card(SelectedTeam.AWAY, away3, Host.SIN_BIN, true, KICK_OFF + 20);
        store.dispatch(Actions.from(SinBinEndAction.class).sinBinEnd(player(3), SelectedTeam.HOME, KICK_OFF + 30));
        ImmutableMatch ended = match();
        // Ending a sin-bin for a player who has none open must leave the match exactly as it was.
        store.dispatch(Actions.from(SinBinEndAction.class).sinBinEnd(player(4), SelectedTeam.HOME, KICK_OFF + 40));

        assertEquals(KICK_OFF + 30, (long) ((ImmutableIncidentEvent) event(KICK_OFF + 10)).getPlayerLeavesSinBinTimestamp());
        assertNull(((ImmutableIncidentEvent) event(KICK_OFF + 20)).getPlayerLeavesSinBinTimestamp());
        // Equality with the snapshot proves that the second end changed nothing.
        assertEquals(ended, match());
    }

    @Test
    public void goalsAreStampedWithTheHalfAndAnOwnGoalScorerJoinsTheOtherTeam() {
        // The scorer is created in the away squad while the goal is recorded for home, which makes
        // it an own goal.
        ImmutablePlayer scorer = MatchManager.getInstance().getOrCreatePlayer(team(SelectedTeam.AWAY), 77, "Player 77", true).first;
        store.dispatch(Actions.from(RecordGoalAction.class)
                .recordGoal(SelectedTeam.HOME, scorer, true, true, false, false, KICK_OFF + 185_000));

        ImmutableGoalEvent goal = (ImmutableGoalEvent) event(KICK_OFF + 185_000);
        // 185,000 ms is three whole minutes, so minute 4.
        assertEquals(4, goal.getMinuteOfPlay());
        assertEquals(SelectedTeam.HOME, goal.getTeam().getSide());
        // The own-goal scorer is placed in the away squad, never the home one.
        assertTrue(team(SelectedTeam.AWAY).getPlayers().contains(scorer));
        assertFalse(team(SelectedTeam.HOME).getPlayers().contains(scorer));
    }

    @Test
    public void aSubstitutionAtTheBreakTakesTheHalfBeforeAndAddsNewPlayers() {
        // Ends the first half at 45 minutes, leaving the break in progress.
        store.dispatch(Actions.from(HalfEndAction.class).halfEnd(KICK_OFF + 2_700_000));
        ImmutablePlayer newcomer = MatchManager.getInstance().getOrCreatePlayer(team(SelectedTeam.HOME), 50, "Player 50", false).first;
        store.dispatch(Actions.from(RecordSubstitutionAction.class)
                .recordSubstitution(SelectedTeam.HOME, player(3), false, newcomer, true, KICK_OFF + 2_760_000));

        ImmutableSubstitutionEvent substitution = (ImmutableSubstitutionEvent) event(KICK_OFF + 2_760_000);
        // At the break, the substitution belongs to half 0, the half just ended.
        assertEquals(0, substitution.getHalf());
        // 2,760,000 ms is 46 whole minutes from kick-off, not from the half-time whistle, so
        // minute 47.
        assertEquals(47, substitution.getMinuteOfPlay());
        assertEquals(3, substitution.getPlayerOff().getNumber());
        // The substitution itself must put the newcomer into the home squad.
        assertTrue(team(SelectedTeam.HOME).getPlayers().contains(newcomer));
    }

    @Test
    public void deletingAnEventRemovesItByItsTimestamp() {
        // The red card is the only event added, so after its deletion only the one event the
        // kicked-off store held remains.
        card(SelectedTeam.HOME, player(3), code(ReasonType.RED, false), false, KICK_OFF + 10);
        store.dispatch(Actions.from(DeleteMatchEventAction.class).deleteMatchEvent(KICK_OFF + 10));

        assertNull(event(KICK_OFF + 10));
        assertEquals(1, match().getMatchEvents().size());
    }

    @Test
    public void flashQueueAppendsDropsTheHeadAndClears() {
        FlashMessageAction flash = Actions.from(FlashMessageAction.class);
        // Two messages that differ only in their first argument.
        FlashMessage first = new FlashMessage("1", null, null, null, "soccer", null, true, new int[4]);
        FlashMessage second = new FlashMessage("2", null, null, null, "soccer", null, true, new int[4]);
        store.dispatch(flash.flashMessage(first, FlashMessageType.ENQUEUE));
        store.dispatch(flash.flashMessage(second, FlashMessageType.ENQUEUE));
        // NEXT drops the head of the queue, leaving only the second message.
        store.dispatch(flash.flashMessage(null, FlashMessageType.NEXT));
        assertEquals(List.of(second), store.getState().flashMessages);

        store.dispatch(flash.flashMessage(first, FlashMessageType.ENQUEUE));
        // CLEAR empties the queue, and NEXT on an empty queue leaves it empty without failing.
        store.dispatch(flash.flashMessage(null, FlashMessageType.CLEAR));
        assertTrue(store.getState().flashMessages.isEmpty());
        store.dispatch(flash.flashMessage(null, FlashMessageType.NEXT));
        assertTrue(store.getState().flashMessages.isEmpty());
    }

    private void setData(ImmutableMatch match) {
        // Replaces the match but keeps the stored config.
        store.dispatch(Actions.from(SetDataAction.class).setData(match, ConfigDataStorage.getInstance().current()));
    }

    private ImmutableMatch match() {
        return store.getState().match;
    }

    private MatchEvent event(long timestamp) {
        // Returns null when no event has exactly that timestamp.
        return match().getMatchEvents().get(timestamp);
    }

    private ImmutableTeam team(SelectedTeam side) {
        return MatchManager.getInstance().teamOfSide(match(), side);
    }

    private ImmutablePlayer player(int number) {
        // Searches home players only; get throws NoSuchElementException if no player has that
        // number.
        return team(SelectedTeam.HOME).getPlayers().stream().filter(p -> p.getNumber() == number).findFirst().get();
    }

    private ImmutableReason code(ReasonType type, boolean official) {
        // Returns the first code of that type and official flag from the current config.
        return ConfigManager.getInstance().getMisconductCodes(store.getState().config, type, official).get(0);
    }

    private void card(SelectedTeam side, ImmutablePlayer player, ImmutableReason reason, boolean sinBin, long time) {
        // The time passed becomes the event's key, which event(time) then reads.
        store.dispatch(Actions.from(RecordIncidentAction.class).recordIncident(side, player, false, reason, sinBin, time));
    }
}
