/*
 * Abstract match event naming the team and the players going off and coming on;
 * ImmutableSubstitutionEvent is one concrete implementation.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;

public abstract class SubstitutionEvent extends MatchEvent {

  public abstract ImmutableTeam getTeam();

  public abstract ImmutablePlayer getPlayerOff();

  public abstract ImmutablePlayer getPlayerOn();
}
