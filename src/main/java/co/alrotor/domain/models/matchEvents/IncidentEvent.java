/*
 * Describes a card incident in a match on top of MatchEvent: subclasses supply the team, player,
 * card type, reason text and two sin-bin flags.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.ReasonType;

import com.google.gson.annotations.SerializedName;

public abstract class IncidentEvent extends MatchEvent {

  public abstract ImmutableTeam getTeam();

  public abstract ReasonType getCard();

  public abstract ImmutablePlayer getPlayer();

  public abstract String getReason();

  @SerializedName("sinBin")
  public abstract boolean isSinBin();

  @SerializedName("duringSinBin")
  public abstract boolean isDuringSinBin();

  /**
   * The three sin-bin getters return null by default, so a subclass overrides only those it can
   * supply.
   */
  public Long getPlayerEntersSinBinTimestamp() {
    return null;
  }

  public Long getPlayerLeavesSinBinTimestamp() {
    return null;
  }

  public Long getSinBinInjuryTimeAccumulated() { return null;}
}
