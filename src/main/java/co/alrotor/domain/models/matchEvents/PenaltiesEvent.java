/*
 * Penalties-phase match event whose end time is null unless overridden.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.MatchEvent;

public abstract class PenaltiesEvent extends MatchEvent {

  public Long getEndTime() {
    return null;
  }

}
