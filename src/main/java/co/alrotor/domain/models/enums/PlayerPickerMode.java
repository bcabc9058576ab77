/*
 * Five modes that Gson writes in camel case, such as yellowCard and penaltyShot; toString instead
 * lowercases the constant, so YELLOW_CARD prints yellow_card and PENALTY_SHOT prints penalty_shot.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PlayerPickerMode {
    @SerializedName(value = "yellowCard")
    YELLOW_CARD,

    @SerializedName(value = "redCard")
    RED_CARD,

    @SerializedName(value = "goal")
    GOAL,

    @SerializedName(value = "penaltyShot")
    PENALTY_SHOT,

    @SerializedName(value = "substitute")
    SUBSTITUTE;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
