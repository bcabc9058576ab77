/*
 * Kinds of goal. Gson uses the camel-case names, but toString lowercases the constant, so OWN_GOAL
 * prints own_goal yet serializes as ownGoal.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum GoalType {
    @SerializedName(value = "normal")
    NORMAL,

    @SerializedName(value = "ownGoal")
    OWN_GOAL,

    @SerializedName(value = "freeKick")
    FREE_KICK,

    @SerializedName(value = "penalty")
    PENALTY;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
