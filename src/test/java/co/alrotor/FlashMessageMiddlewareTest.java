/*
 * Builds a store through Host.kickedOff with only FlashMessageMiddleware added, then dispatches
 * goal, card, sin-bin end, substitution and reset actions and checks the newest entry in the
 * state's flashMessages queue. The helpers look players up by shirt number in the home team and
 * take the first misconduct code of a type from the config, so every event acts on the same
 * kicked-off match. The time field starts at kick-off and each helper adds 10 ms before it
 * dispatches, so events carry strictly increasing timestamps in dispatch order.
 */
package co.alrotor;

import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.manager.ConfigManager;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.RecordGoalAction;
import co.alrotor.store.actions.RecordIncidentAction;
import co.alrotor.store.actions.RecordSubstitutionAction;
import co.alrotor.store.actions.ResetMatchAction;
import co.alrotor.store.actions.SinBinEndAction;
import co.alrotor.store.middleware.FlashMessageMiddleware;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The flash message FlashMessageMiddleware queues for each recorded event. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
public class FlashMessageMiddlewareTest {

    /**
     * Kick-off time in ms. Event times are written as offsets from it so minutes can be traced:
     * KICK_OFF + 125_000 is 2 min 5 s into the half.
     */
    private static final long KICK_OFF = 1_000_000L;
    private Store<AppState> store;
    private long time = KICK_OFF;

    @Before
    public void kickOff() {
        store = Host.kickedOff(KICK_OFF, new FlashMessageMiddleware());
    }

    @Test
    public void goalMessageNamesTheTeamMinuteAndScorerWhenThereIsOne() {
        store.dispatch(Actions.from(RecordGoalAction.class)
                .recordGoal(SelectedTeam.AWAY, null, false, false, false, false, KICK_OFF + 125_000));
        // 125 s after kick-off is two whole minutes and into the third, hence "3' min". With no
        // scorer, line2 stays null.
        FlashMessage goal = last();
        assertEquals("3' min", goal.getTitle());
        assertEquals("ROM GOAL", goal.getLine1());
        assertNull(goal.getLine2());
        assertEquals("soccer", goal.getImg());
        assertTrue(goal.isAutoHide());

        // A scorer, looked up by number in the home team, fills line2.
        store.dispatch(Actions.from(RecordGoalAction.class)
                .recordGoal(SelectedTeam.HOME, player(9), false, false, false, false, KICK_OFF + 130_000));
        assertEquals("9. Morata", last().getLine2());
    }

    @Test
    public void cardMessagesFollowTheCardAndTheStatusItLeaves() {
        // The first yellow to a player gets an auto-hidden message with the card's code as image
        // label.
        card(4, code(ReasonType.YELLOW), false);
        assertMessage("yellowcard", "C1", true, "4. Fabregas", null);
        card(13, code(ReasonType.RED), false);
        assertMessage("redcard", "R1", true, "13. Courtois", null);
        // The same player's second yellow is not auto-hidden and asks for a tap to confirm instead
        // of showing a label.
        card(4, code(ReasonType.YELLOW), false);
        assertMessage("secondyellow", null, false, "4. Fabregas", "Tap to confirm");
        // For a sin bin the title names the player rather than a minute.
        card(9, Host.SIN_BIN, true);
        assertMessage("yellowcard", "SB", true, "Sin bin", "Must leave the pitch");
        assertEquals("9. Morata", last().getTitle());
        // A yellow to a player still in the sin bin is not auto-hidden, puts the confirm prompt in
        // line3 and colours four text lines.
        card(9, code(ReasonType.YELLOW), false);
        assertMessage("yellowcard", "SB", false, "May not return", "Cannot be replaced");
        assertEquals("Tap to confirm", last().getLine3());
        assertArrayEquals(new int[]{R.color.white_flash, R.color.red_flash, R.color.red_flash, R.color.white_flash},
                last().getTextColours());
    }

    @Test
    public void sinBinEndMessageSaysWhetherThePlayerMayReturn() {
        // Host.kickedOff sets sin-bin system A. Under it the first sin bin's end lets the player
        // return, shown in green; the same player's second sin bin ends with "May not return".
        card(9, Host.SIN_BIN, true);
        endSinBin(9);
        assertMessage("yellowcard", "SB", false, "Sin bin over: may return", null);
        assertEquals(R.color.green_flash, last().getTextColours()[1]);

        card(9, Host.SIN_BIN, true);
        endSinBin(9);
        assertMessage("yellowcard", "SB", false, "May not return", "May be replaced");
    }

    @Test
    public void substitutionMessageShowsThePlayerOffAndOnAndResetClearsTheQueue() {
        // Player 3 goes off and player 1 comes on. The expected lines end in a space, matching how
        // the middleware writes them.
        store.dispatch(Actions.from(RecordSubstitutionAction.class)
                .recordSubstitution(SelectedTeam.HOME, player(3), false, player(1), false, time += 10));
        FlashMessage substitution = last();
        assertEquals("Substitution", substitution.getTitle());
        assertEquals("3. Alonso ", substitution.getLine1());
        assertEquals("1. Caballero ", substitution.getLine2());
        assertEquals("subs", substitution.getImg());

        // A reset must leave no queued messages behind.
        store.dispatch(Actions.from(ResetMatchAction.class).resetMatch());
        assertTrue(store.getState().flashMessages.isEmpty());
    }

    private FlashMessage last() {
        List<FlashMessage> queue = store.getState().flashMessages;
        // Throws IndexOutOfBoundsException on an empty queue, so it is only read after a dispatch
        // that queues a message.
        return queue.get(queue.size() - 1);
    }

    private void assertMessage(String image, String imageLabel, boolean autoHide, String line1, String line2) {
        FlashMessage message = last();
        assertEquals(image, message.getImg());
        assertEquals(imageLabel, message.getImgLabel());
        assertEquals(autoHide, message.isAutoHide());
        assertEquals(line1, message.getLine1());
        assertEquals(line2, message.getLine2());
        // The title is only checked for auto-hidden messages; those waiting for a tap may carry
        // other titles.
        if (autoHide) assertFalse(message.getTitle().isEmpty());
    }

    private ImmutablePlayer player(int number) {
        // Searches the home team only. get() throws NoSuchElementException if no player has that
        // number.
        return MatchManager.getInstance().teamOfSide(store.getState().match, SelectedTeam.HOME).getPlayers().stream()
                .filter(p -> p.getNumber() == number).findFirst().get();
    }

    private ImmutableReason code(ReasonType type) {
        // Takes the first code of the given type, with false passed as is.
        return ConfigManager.getInstance().getMisconductCodes(store.getState().config, type, false).get(0);
    }

    private void card(int number, ImmutableReason reason, boolean sinBin) {
        // Every incident goes to the home team, 10 ms after the previous event.
        store.dispatch(Actions.from(RecordIncidentAction.class)
                .recordIncident(SelectedTeam.HOME, player(number), false, reason, sinBin, time += 10));
    }

    private void endSinBin(int number) {
        store.dispatch(Actions.from(SinBinEndAction.class).sinBinEnd(player(number), SelectedTeam.HOME, time += 10));
    }
}
