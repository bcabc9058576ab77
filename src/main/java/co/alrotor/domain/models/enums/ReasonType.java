/*
 * Two values, red and yellow; Gson and toString both use those lowercase words.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum ReasonType {
    @SerializedName(value = "red")
    RED,

    @SerializedName(value = "yellow")
    YELLOW;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
