/*
 * Checks the text PlayerManager builds for home players after cards and sin bins are dispatched on
 * a freshly kicked-off store. Picker entries carry Y, R and SB marks, officials show their role
 * instead of a number, and numberString adds SB when given 1. Every query rereads the match from
 * the store, so it sees all cards dispatched before it.
 */
package co.alrotor;

import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.manager.ConfigManager;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.PlayerManager;
import co.alrotor.store.actions.RecordIncidentAction;
import co.alrotor.store.actions.SinBinEndAction;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The player texts of the pickers, flash messages and summaries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
public class PlayerManagerTest {

    private final PlayerManager manager = PlayerManager.getInstance();
    private Store<AppState> store;
    /**
     * Kick-off time, then bumped by 10 per event so incidents keep their order.
     */
    private long time = 1_000_000L;

    @Before
    public void kickOff() {
        store = Host.kickedOff(time);
    }

    @Test
    public void pickerStringMarksTheCardStatus() {
        // 4 is cautioned; 9 is sin-binned; 10 is sin-binned and then cautioned after the bin ends;
        // 13 is sent off.
        card(4, code(ReasonType.YELLOW), false);
        card(9, Host.SIN_BIN, true);
        card(10, Host.SIN_BIN, true);
        store.dispatch(Actions.from(SinBinEndAction.class).sinBinEnd(player(10), SelectedTeam.HOME, time += 10));
        card(10, code(ReasonType.YELLOW), false);
        card(13, code(ReasonType.RED), false);

        // A player with no card ends in a trailing space where the marks would go; 10 shows both
        // marks, Y first.
        assertEquals("3. Alonso ", picker(3));
        assertEquals("4. Fabregas (Y)", picker(4));
        assertEquals("9. Morata (SB)", picker(9));
        assertEquals("10. Hazard (Y, SB)", picker(10));
        assertEquals("13. Courtois (R)", picker(13));
    }

    @Test
    public void officialsAreNamedByTheirRole() {
        // An official gives the role alone, whatever the second argument; a player gives number,
        // name and a trailing space.
        assertEquals("Manager", manager.playerDetailsString(player(1000), false));
        assertEquals("Assistant Manager", manager.playerDetailsString(player(1001), false));
        assertEquals("Assistant Manager", manager.playerDetailsString(player(1001), true));
        assertEquals("27. Christensen ", manager.playerDetailsString(player(27), true));
        // numberString appends SB for 1 and nothing for 0.
        assertEquals("27SB", manager.numberString(player(27), 1));
        assertEquals("27", manager.numberString(player(27), 0));
    }

    private ImmutableMatch match() {
        return store.getState().match;
    }

    private ImmutableTeam home() {
        return MatchManager.getInstance().teamOfSide(match(), SelectedTeam.HOME);
    }

    private ImmutablePlayer player(int number) {
        return home().getPlayers().stream().filter(p -> p.getNumber() == number).findFirst().get();
    }

    private String picker(int number) {
        return manager.pickerString(match(), home(), player(number));
    }

    private ImmutableReason code(ReasonType type) {
        return ConfigManager.getInstance().getMisconductCodes(store.getState().config, type, false).get(0);
    }

    private void card(int number, ImmutableReason reason, boolean sinBin) {
        store.dispatch(Actions.from(RecordIncidentAction.class)
                .recordIncident(SelectedTeam.HOME, player(number), false, reason, sinBin, time += 10));
    }
}
