/*
 * Goal event built on MatchEvent: implementations supply the scoring team and the own-goal,
 * free-kick and penalty flags.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;

import com.google.gson.annotations.SerializedName;

public abstract class GoalEvent extends MatchEvent {
    public abstract ImmutableTeam getTeam();

    /**
     * Returns null unless overridden; the Gson adapter then drops the player key or writes null,
     * depending on serializeNulls.
     */
    public ImmutablePlayer getPlayer() { return null; }
    
    @SerializedName(value = "ownGoal")
    public abstract boolean isOwnGoal();

    @SerializedName(value = "freeKick")
    public abstract boolean isFreeKick();

    @SerializedName(value = "penalty")
    public abstract boolean isPenalty();
}
