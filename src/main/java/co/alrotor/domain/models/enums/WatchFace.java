/*
 * Gson writes BIG_TIMERS as bigTimers, but toString lowercases it to big_timers; CLASSIC is
 * classic both ways.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum WatchFace {
    @SerializedName(value = "classic")
    CLASSIC,

    @SerializedName(value = "bigTimers")
    BIG_TIMERS;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
