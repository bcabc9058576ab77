/*
 * Read-only view of a match: its id, sin-bin system, halves, events keyed by a Long, teams, custom
 * misconduct codes and three finished/available flags. Subclasses must supply the abstract
 * getters, while the optional values below may be left to their defaults.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.SinBinSystem;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public abstract class Match {
    public abstract String getMatchId();
    public abstract SinBinSystem getSinBinSystem();
    public abstract List<ImmutableHalf> getHalves();
    public abstract Map<Long, MatchEvent> getMatchEvents();
    public abstract List<ImmutableTeam> getTeams();
    public abstract List<ImmutableReason> getCustomMisconductCodes();
    /**
     * Each optional getter returns null unless a subclass overrides it, so callers must check for
     * null before unboxing.
     */
    public Device getDevice() { return null; }
    public String getAppVersion() { return null; }
    public Integer getCurrentHalf() { return null; }
    public Long getSinBinTimerLength() { return null; }
    public String getMisconductCodeId() { return null; }
    public Long getKickOffTime() { return null; }
    public Long getExtraTimeHalfLength() { return null; }

    /**
     * The annotation gives the serialized name without the "is" prefix the boolean getter carries.
     */
    @SerializedName("extraTimeAvailable")
    public abstract boolean isExtraTimeAvailable();
    @SerializedName("penaltiesAvailable")
    public abstract boolean isPenaltiesAvailable();
    @SerializedName("matchFinished")
    public abstract boolean isMatchFinished();
}
