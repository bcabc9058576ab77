/*
 * Derives new team values instead of changing the given one. addPlayer returns a copy with one
 * more player, and simplifiedTeam returns a copy that keeps only the identifying fields.
 */
package co.alrotor.manager;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;

import java.util.ArrayList;
import java.util.List;

public class TeamManager {

    private static TeamManager instance;

    public static TeamManager getInstance() {
        if (instance == null) {
            instance = new TeamManager();
        }
        return instance;
    }

    public ImmutableTeam addPlayer(ImmutableTeam team, ImmutablePlayer player) {
        // Copies into a new list so the given team's players stay as they were. Duplicates are not
        // checked.
        List<ImmutablePlayer> players = new ArrayList<>(team.getPlayers());
        players.add(player);
        return team.withPlayers(players);
    }

    public ImmutableTeam simplifiedTeam(ImmutableTeam team) {
        return ImmutableTeam.builder()
                .teamName(team.getTeamName())
                .shortName(team.getShortName())
                .side(team.getSide())
                .color(team.getColor())
                .players(null)
                .build();
    }
}
