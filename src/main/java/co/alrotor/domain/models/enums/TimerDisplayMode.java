/*
 * Display styles normal, faded and highlight; the Gson JSON name and toString give the same
 * lowercase word for each.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum TimerDisplayMode {
    @SerializedName(value = "normal")
    NORMAL,

    @SerializedName(value = "faded")
    FADED,

    @SerializedName(value = "highlight")
    HIGHLIGHT;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
