/*
 * Shared base for the picker activities: it checks a chosen player against the match and builds
 * the text rows for their pickers. isValidAction asks MatchManager for card status and list
 * filtering, and shows a toast explaining any rejection. The text builders turn MatchManager's
 * player lists into PlayerManager display strings in the same order, so a row index maps back to
 * the same list position.
 */
package co.alrotor.activity;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.R;
import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.PlayerCardStatus;
import co.alrotor.domain.models.enums.PlayerPickerMode;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.PlayerManager;
import co.alrotor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordEventActivity extends FragmentActivity {

    private PlayerManager playerManager = PlayerManager.getInstance();
    private MatchManager matchManager = MatchManager.getInstance();

    protected boolean isValidAction(ImmutableMatch match, ImmutablePlayer player, ImmutableTeam team, PlayerPickerMode mode, boolean existingPlayer) {
        CardStatus cardStatus = matchManager.cardStatus(match, player, team);
        boolean validPlayerSelection = matchManager.filterPlayersForList(match, player, team, mode, existingPlayer);

        // A red-carded player is rejected with its own message before the filter result is
        // considered.
        if (PlayerCardStatus.RED == cardStatus.type) {
            ToastUtil.generateToast(this, getResources().getString(R.string.alert_player_red_card));
            return false;
        }

        // When the filter rejects the player, the message tells a current sin-bin apart from other
        // off-field states. The filter result is returned either way, so true means no toast was
        // shown.
        if (!validPlayerSelection) {
            if (cardStatus.isCurrentlySinBinned()) {
                ToastUtil.generateToast(this, getResources().getString(R.string.alert_player_dismissed));
            } else {
                ToastUtil.generateToast(this, getResources().getString(R.string.alert_player_off));
            }
        }
        return validPlayerSelection;
    }

    protected List<String> getAllPlayersText(ImmutableMatch match, ImmutableTeam team, PlayerPickerMode mode, boolean staffSelection) {
        List<String> playerList = new ArrayList<>();
        // A staff selection lists team officials; otherwise the list holds the players in play for
        // this mode. Order is kept, so subclasses can index the same MatchManager query by row.
        List<ImmutablePlayer> players = staffSelection ? matchManager.allTeamOfficials(match, team, mode) :
                matchManager.allInPlayPlayers(match, team, mode);
        for (ImmutablePlayer player : players) {
            // Penalty mode uses a separate display string from PlayerManager.
            if (mode == PlayerPickerMode.PENALTY_SHOT) {
                playerList.add(playerManager.penaltyPickerString(match, team, player));
            } else {
                playerList.add(playerManager.pickerString(match, team, player));
            }
        }
        return playerList;
    }

    protected List<String> getPlayersOnOrOffText(ImmutableMatch match, ImmutableTeam team, PlayerPickerMode mode, boolean staffSelection) {
        List<String> playerList = new ArrayList<>();
        List<ImmutablePlayer> players = matchManager.fieldPlayers(match, team, mode, staffSelection);
        for (ImmutablePlayer player : players) {
            playerList.add(playerManager.pickerString(match, team, player));
        }
        return playerList;
    }

}
