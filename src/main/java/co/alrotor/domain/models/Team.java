/*
 * Team identity (short name, full name, side, color) with an optional player list.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.SelectedTeam;

import java.util.ArrayList;
import java.util.List;

public abstract class Team {
    public abstract String getShortName();
    public abstract String getTeamName();
    public abstract SelectedTeam getSide();
    public abstract String getColor();
    /**
     * Returns a new empty list on each call unless overridden, so the result is never null.
     */
    public List<ImmutablePlayer> getPlayers() { return new ArrayList<>(); }
}
