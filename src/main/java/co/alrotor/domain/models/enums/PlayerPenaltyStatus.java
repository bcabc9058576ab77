/*
 * Gson uses the names goal, noGoal and none, but toString lowercases the constant, giving no_goal
 * for NO_GOAL.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PlayerPenaltyStatus {
    @SerializedName(value = "goal")
    GOAL,

    @SerializedName(value = "noGoal")
    NO_GOAL,

    @SerializedName(value = "none")
    NONE;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
