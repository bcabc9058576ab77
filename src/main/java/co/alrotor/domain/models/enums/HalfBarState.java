/*
 * Two states, hidden and visible; toString and the Gson JSON name both yield the same lowercase
 * word.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum HalfBarState {
    @SerializedName(value = "hidden")
    HIDDEN,

    @SerializedName(value = "visible")
    VISIBLE;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
