/*
 * Checks MatchManager's card statuses, player lists, substitution counts, scores, card summaries
 * and player lookup against matches the app's reducers build. Each test starts from
 * Host.kickedOff, dispatches incident, sin-bin-end, substitution and goal actions on the store,
 * then asks the manager about the resulting state. The helpers reread the match from the store on
 * every call, so each query sees every action dispatched before it. Cards and substitutions always
 * go to the home side. Each dispatch advances the shared clock, so events keep a strict order.
 */
package co.alrotor;

import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.PlayerCardStatus;
import co.alrotor.domain.models.enums.PlayerPickerMode;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.SinBinSystem;
import co.alrotor.manager.ConfigManager;
import co.alrotor.manager.MatchManager;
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

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The card, field and score rules the event screens rest on, on matches built by the app's reducers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
public class MatchManagerTest {

    /**
     * Kick-off time handed to Host.kickedOff; every event time counts up from it, so all incidents
     * fall after kick-off.
     */
    private static final long KICK_OFF = 1_000_000L;
    private final MatchManager manager = MatchManager.getInstance();
    private Store<AppState> store;
    /**
     * Advanced by 10 before each card, sin-bin end and goal, and by 1 for a substitution. For
     * example, the first card of a test is stamped 1_000_010.
     */
    private long time = KICK_OFF;

    @Before
    public void kickOff() {
        // A fresh store per test keeps one test's cards out of the next.
        store = Host.kickedOff(KICK_OFF);
    }

    @Test
    public void cardStatusFoldsAPlayersCardsInOrder() {
        // Two yellows on the same player fold into a red: after the first, the status is a
        // caution, and after the second, its type is RED.
        card(3, yellow(), false);
        assertEquals(PlayerCardStatus.YELLOW, status(3).type);
        assertTrue(status(3).hasCaution());
        card(3, yellow(), false);
        assertEquals(PlayerCardStatus.RED, status(3).type);

        // A sin bin alone is current, but neither a caution nor permanent. Under system A, a
        // yellow on top of it makes it permanent and blocks a substitute, while the type reads
        // YELLOW.
        card(4, Host.SIN_BIN, true);
        assertTrue(status(4).isCurrentlySinBinned());
        assertFalse(status(4).hasCaution());
        assertFalse(status(4).isPermanentlySinBinned(SinBinSystem.SYSTEM_A));
        card(4, yellow(), false);
        assertTrue(status(4).isPermanentlySinBinned(SinBinSystem.SYSTEM_A));
        assertTrue(status(4).isBlockSubstitution(SinBinSystem.SYSTEM_A));
        assertEquals(PlayerCardStatus.YELLOW, status(4).type);

        // Under system A, two completed sin bins make the player permanent only once the second
        // one ends. Unlike the yellow case, they do not block a substitute.
        card(9, Host.SIN_BIN, true);
        endSinBin(9);
        assertFalse(status(9).isCurrentlySinBinned());
        assertFalse(status(9).isPermanentlySinBinned(SinBinSystem.SYSTEM_A));
        card(9, Host.SIN_BIN, true);
        assertFalse(status(9).isPermanentlySinBinned(SinBinSystem.SYSTEM_A));
        endSinBin(9);
        assertTrue(status(9).isPermanentlySinBinned(SinBinSystem.SYSTEM_A));
        assertFalse(status(9).isBlockSubstitution(SinBinSystem.SYSTEM_A));
    }

    @Test
    public void systemBMakesACautionAfterTwoSinBinsPermanent() {
        // Sin bin, yellow, then a second sin bin. System B calls this permanent with substitution
        // blocked, while system A calls it permanent without the block, so the same history
        // answers differently per system.
        card(10, Host.SIN_BIN, true);
        endSinBin(10);
        card(10, yellow(), false);
        card(10, Host.SIN_BIN, true);
        endSinBin(10);

        assertTrue(status(10).isPermanentlySinBinned(SinBinSystem.SYSTEM_B));
        assertTrue(status(10).isBlockSubstitution(SinBinSystem.SYSTEM_B));
        assertTrue(status(10).isPermanentlySinBinned(SinBinSystem.SYSTEM_A));
        assertFalse(status(10).isBlockSubstitution(SinBinSystem.SYSTEM_A));
    }

    @Test
    public void playerListsFilterByModeAndCardStatus() {
        // Player 3 is sent off, 4 is sin-binned, and 9 is sin-binned and cautioned; 1000 is listed
        // among the officials below.
        card(3, red(), false);
        card(4, Host.SIN_BIN, true);
        card(9, Host.SIN_BIN, true);
        card(9, yellow(), false);

        // GOAL mode leaves out the sent-off and sin-binned players and the official.
        List<Integer> goal = numbers(manager.allInPlayPlayers(match(), home(), PlayerPickerMode.GOAL));
        assertFalse(goal.contains(3));
        assertFalse(goal.contains(4));
        assertFalse(goal.contains(9));
        assertFalse(goal.contains(1000));
        // YELLOW_CARD mode still offers a sin-binned player and an official, but not a player sent
        // off or one already sin-binned with a caution.
        List<Integer> yellow = numbers(manager.allInPlayPlayers(match(), home(), PlayerPickerMode.YELLOW_CARD));
        assertFalse(yellow.contains(3));
        assertTrue(yellow.contains(4));
        assertFalse(yellow.contains(9));
        assertTrue(yellow.contains(1000));
        // The expected field list for a substitution excludes 3, 4 and 9, which carry the red card
        // and the sin bins, and keeps the team's list order.
        List<Integer> off = numbers(manager.fieldPlayers(match(), home(), PlayerPickerMode.SUBSTITUTE, true));
        assertEquals(List.of(10, 13, 14, 21, 24, 27, 28, 30), off);
        // Officials are listed apart, in number order from 1000 to 1003.
        assertEquals(List.of(1000, 1001, 1002, 1003),
                numbers(manager.allTeamOfficials(match(), home(), PlayerPickerMode.YELLOW_CARD)));
    }

    @Test
    public void aPlayerMarkedAsNoOfficialIsListedAsAPlayer() {
        // Rebuilds the home team with player 10's official flag cleared, then swaps it into the
        // match through SetDataAction while keeping the config.
        ImmutableTeam home = home().withPlayers(home().getPlayers().stream()
                .map(p -> p.getNumber() == 10 ? p.withIsTeamOfficial(false) : p).collect(Collectors.toList()));
        store.dispatch(Actions.from(SetDataAction.class).setData(match().withTeams(match().getTeams().stream()
                .map(t -> t.getSide() == SelectedTeam.HOME ? home : t).collect(Collectors.toList())), store.getState().config));
        // With the flag cleared, 10 appears in the goal and field lists and in the yellow summary
        // as a plain number.
        card(10, yellow(), false);

        assertTrue(numbers(manager.allInPlayPlayers(match(), home(), PlayerPickerMode.GOAL)).contains(10));
        assertTrue(numbers(manager.fieldPlayers(match(), home(), PlayerPickerMode.SUBSTITUTE, true)).contains(10));
        assertEquals("10", manager.playerYellowCardSummary(match(), home()));
    }

    @Test
    public void substitutionsMovePlayersBetweenFieldAndBench() {
        // Player 3 leaves the field and player 1 takes his place, as the field and bench lists
        // then show; ++time stamps it one millisecond after kick-off.
        store.dispatch(Actions.from(RecordSubstitutionAction.class).recordSubstitution(SelectedTeam.HOME,
                player(3), false, player(1), false, ++time));

        List<Integer> onField = numbers(manager.fieldPlayers(match(), home(), PlayerPickerMode.SUBSTITUTE, true));
        List<Integer> bench = numbers(manager.fieldPlayers(match(), home(), PlayerPickerMode.SUBSTITUTE, false));
        assertTrue(onField.contains(1));
        assertFalse(onField.contains(3));
        assertTrue(bench.contains(3));
        assertFalse(bench.contains(1));
        // subCount returns text; the away side, with no substitutions, reads "0".
        assertEquals("1", manager.subCount(match(), home()));
        assertEquals("0", manager.subCount(match(), manager.teamOfSide(match(), SelectedTeam.AWAY)));
    }

    @Test
    public void scoreCountsGoalsForTheSideTheyAreRecordedFor() {
        // The first away player scores an own goal that is recorded for HOME.
        ImmutablePlayer awayPlayer = manager.teamOfSide(match(), SelectedTeam.AWAY).getPlayers().get(0);
        // The result is home 2, away 1, so goals count for the side passed, whoever scored. A null
        // scorer still counts.
        goal(SelectedTeam.HOME, player(9), false);
        goal(SelectedTeam.HOME, awayPlayer, true);
        goal(SelectedTeam.AWAY, null, false);

        assertEquals(2, (int) manager.currentScore(match()).get("home"));
        assertEquals(1, (int) manager.currentScore(match()).get("away"));
    }

    @Test
    public void cardSummariesListNumbersWithSinBinMarks() {
        // With no cards, the summary is the literal "None".
        assertEquals("None", manager.playerYellowCardSummary(match(), home()));
        // 28 yellow, 13 sin-binned, 27 red and official 1000 yellow. The yellow summary lists 13SB
        // before 28, ordered by number rather than by card time, and leaves out the red and the
        // official.
        card(28, yellow(), false);
        card(13, Host.SIN_BIN, true);
        card(27, red(), false);
        card(1000, yellow(), false);

        assertEquals("13SB, 28", manager.playerYellowCardSummary(match(), home()));
        assertEquals("27", manager.playerRedCardSummary(match(), home()));
    }

    @Test
    public void getOrCreatePlayerFindsByNumberOrBuildsANewOne() {
        // Number 9 exists, so its stored name comes back and the pair's second value is false; the
        // default name passed in goes unused.
        assertEquals("Morata", manager.getOrCreatePlayer(home(), 9, "Player 9", true).first.getName());
        assertFalse(manager.getOrCreatePlayer(home(), 9, "Player 9", true).second);
        // 77 is not on the team, so a new player is built with the given name and starting flag,
        // and second is true. The team is not changed: the next call builds afresh and again
        // reports true.
        ImmutablePlayer created = manager.getOrCreatePlayer(home(), 77, "Player 77", false).first;
        assertEquals("Player 77", created.getName());
        assertFalse(created.isStarting());
        assertTrue(manager.getOrCreatePlayer(home(), 77, "Player 77", false).second);
    }

    private ImmutableMatch match() {
        return store.getState().match;
    }

    private ImmutableTeam home() {
        return manager.teamOfSide(match(), SelectedTeam.HOME);
    }

    /**
     * Throws NoSuchElementException if the home team has no player with that number.
     */
    private ImmutablePlayer player(int number) {
        return home().getPlayers().stream().filter(p -> p.getNumber() == number).findFirst().get();
    }

    private CardStatus status(int number) {
        return manager.cardStatus(match(), player(number), home());
    }

    private ImmutableReason yellow() {
        // First yellow misconduct code in the current config, the reason used for every yellow in
        // these tests.
        return ConfigManager.getInstance().getMisconductCodes(store.getState().config, ReasonType.YELLOW, false).get(0);
    }

    private ImmutableReason red() {
        return ConfigManager.getInstance().getMisconductCodes(store.getState().config, ReasonType.RED, false).get(0);
    }

    /**
     * Records an incident for a home player; sinBin marks it as a sin bin rather than a plain
     * card.
     */
    private void card(int number, ImmutableReason reason, boolean sinBin) {
        store.dispatch(Actions.from(RecordIncidentAction.class)
                .recordIncident(SelectedTeam.HOME, player(number), false, reason, sinBin, time += 10));
    }

    private void endSinBin(int number) {
        // Ends that player's current sin bin, 10 ms after the previous event.
        store.dispatch(Actions.from(SinBinEndAction.class).sinBinEnd(player(number), SelectedTeam.HOME, time += 10));
    }

    private void goal(SelectedTeam side, ImmutablePlayer scorer, boolean ownGoal) {
        store.dispatch(Actions.from(RecordGoalAction.class)
                .recordGoal(side, scorer, false, ownGoal, false, false, time += 10));
    }

    /**
     * Maps players to shirt numbers, keeping order, for list comparisons.
     */
    private static List<Integer> numbers(List<ImmutablePlayer> players) {
        return players.stream().map(ImmutablePlayer::getNumber).collect(Collectors.toList());
    }
}
