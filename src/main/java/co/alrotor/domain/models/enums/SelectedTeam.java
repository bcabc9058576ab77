/*
 * Team choice of none, home or away; toString and the Gson JSON name both yield that lowercase
 * word.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum SelectedTeam {
    @SerializedName(value = "none")
    NONE,

    @SerializedName(value = "home")
    HOME,

    @SerializedName(value = "away")
    AWAY;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
