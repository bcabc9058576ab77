/*
 * Builds the text shown for a player in match pickers. pickerString and penaltyPickerString ask
 * MatchManager for the player's card or penalty-shot status, pick a localized suffix from app
 * resources, and append it to the label from playerDetailsString. Officials are labelled by role
 * and regular players by shirt number. The shared MatchManager is set only by getInstance, so
 * instances must be obtained through it.
 */
package co.alrotor.manager;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.PlayerPenaltyStatus;

public class PlayerManager {

    private static PlayerManager instance;
    /**
     * Assigned only on the first getInstance call, together with instance.
     */
    private static MatchManager matchManager;

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
            matchManager = MatchManager.getInstance();
        }
        return instance;
    }

    public String pickerString(ImmutableMatch match, ImmutableTeam team, ImmutablePlayer player) {
        String postString = "";

        CardStatus cardStatus = matchManager.cardStatus(match, player, team);
        // Card types other than YELLOW and RED leave the suffix empty.
        switch(cardStatus.type) {
            case YELLOW:
                // A yellow with a caution and at least one sin bin gets the combined suffix, a
                // caution alone gets the yellow-card suffix, and a yellow with no caution gets the
                // sin-bin suffix.
                if (cardStatus.hasCaution() && cardStatus.getSinBinCount() > 0) {
                    postString = Alrotor.getContext().getString(R.string.player_picker_sin_bin_caution_suffix);
                } else if (cardStatus.hasCaution()) {
                    postString = Alrotor.getContext().getString(R.string.player_picker_yellow_card_suffix);
                } else {
                    postString = Alrotor.getContext().getString(R.string.player_picker_sin_bin_suffix);
                }
                break;
            case RED:
                postString = Alrotor.getContext().getString(R.string.player_picker_red_card_suffix);
                break;
        }

        return playerDetailsString(player, false) + postString;
    }

    public String penaltyPickerString(ImmutableMatch match, ImmutableTeam team, ImmutablePlayer player) {
        String postString = "";

        PlayerPenaltyStatus playerPenaltyStatus= matchManager.penaltyShotStatus(match, player, team);
        // Any status other than GOAL or NO_GOAL leaves the suffix empty.
        switch(playerPenaltyStatus) {
            case GOAL:
                postString = Alrotor.getContext().getString(R.string.player_picker_penalties_goal_suffix);
                break;
            case NO_GOAL:
                postString = Alrotor.getContext().getString(R.string.player_picker_penalties_no_goal_suffix);
                break;
        }

        return playerDetailsString(player, false) + postString;
    }

    public String playerDetailsString(ImmutablePlayer player, boolean shortForm) {
        // A non-null role marks an official, whose label comes from a resource named by appending
        // the role to "match_team_official_".
        if (player.getRole() != null) {
            // Official
            int stringResourceId = Alrotor.getStringResourceId("match_team_official_" + player.getRole());
            String output = Alrotor.getContext().getString(stringResourceId);
            // Showing the name alone avoids a repeated label when the role text equals the name.
            // Otherwise the result is "role. name".
            if (shortForm || output.equals(player.getName())) {
                output = player.getName();
            } else {
                output = output + ". " + player.getName();
            }
            return output;
        }
        else {
            // Regular player
            return numberString(player, 0) + ". " + player.getName();
        }
    }

    /**
     * With a count above zero, the sin-bin marker follows the number, so number 7 with count 2
     * gives "7" plus that marker. playerDetailsString passes 0, so its labels never carry the
     * marker.
     */
    public String numberString(ImmutablePlayer player, int sinBinCount) {
        String sinBinSuffix = "";
        if (sinBinCount > 0) {
            sinBinSuffix = Alrotor.getContext().getString(R.string.player_picker_sin_bin);
        }
        return player.getNumber() + sinBinSuffix;
    }

}
