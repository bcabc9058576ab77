/*
 * Read-only view of a player's name, number, starting and captain flags, with an optional role.
 */
package co.alrotor.domain.models;

import com.google.gson.annotations.SerializedName;

public abstract class Player {
    public abstract String getName();
    /**
     * Role and the team-official flag default to null, so "not given" stays distinct from false.
     */
    public String getRole() { return null; }
    @SerializedName("teamOfficial")
    public Boolean isTeamOfficial() { return null; }

    public abstract int getNumber();

    @SerializedName("starting")
    public abstract boolean isStarting();

    @SerializedName("captain")
    public abstract boolean isCaptain();
}
