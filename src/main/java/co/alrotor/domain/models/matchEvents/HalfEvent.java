/*
 * Abstract shape of a half of play. Subclasses supply injury-time totals, the length, a name, an
 * index, and the extra-time and playing flags.
 */
package co.alrotor.domain.models.matchEvents;

import co.alrotor.domain.models.MatchEvent;

import com.google.gson.annotations.SerializedName;

public abstract class HalfEvent extends MatchEvent {

    public abstract long getInjuryTimeAccumulated();

    public abstract long getInjuryTimeInInjuryTimeAccumulated();

    public abstract long getLength();

    /**
     * Kick-off side, end time and end minute default to null here, and subclasses may override
     * them.
     */
    public Integer getKickOffSide() {
        return null;
    }

    public Long getEndTime() {
        return null;
    }

    public Integer getEndMinute() {
        return null;
    }

    public abstract String getName();

    public abstract int getIndex();

    public abstract boolean isExtraTime();

    @SerializedName("playing")
    public abstract boolean isPlaying();
}
