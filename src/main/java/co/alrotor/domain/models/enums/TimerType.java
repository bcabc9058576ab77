/*
 * Four timer kinds; no constant has an underscore, so toString and the Gson JSON name always
 * match, e.g. COUNTDOWN is countdown both ways.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum TimerType {
    @SerializedName(value = "elapsed")
    ELAPSED,

    @SerializedName(value = "additional")
    ADDITIONAL,

    @SerializedName(value = "countup")
    COUNTUP,

    @SerializedName(value = "countdown")
    COUNTDOWN;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
