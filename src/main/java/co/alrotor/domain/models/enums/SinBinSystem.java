/*
 * Gson names the values none, systemA and systemB, while toString lowercases the constant, so
 * SYSTEM_A prints system_a.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum SinBinSystem {
    @SerializedName(value = "none")
    NONE,

    @SerializedName(value = "systemA")
    SYSTEM_A,

    @SerializedName(value = "systemB")
    SYSTEM_B;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
