/*
 * Match event for a single penalty shot: subclasses supply the team, the player, and whether the
 * shot was a goal.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;

import com.google.gson.annotations.SerializedName;

public abstract class PenaltyShotEvent extends MatchEvent {

  public abstract ImmutableTeam getTeam();

  public abstract ImmutablePlayer getPlayer();

  @SerializedName("goal")
  public abstract boolean isGoal();
}
