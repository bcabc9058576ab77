/*
 * Lists the kinds of match event, each holding a display string equal to its Gson JSON name, so
 * toString and the serialized form agree; PENALTY_SHOT both prints and serializes as PenaltyShot.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum EventName {
    @SerializedName(value = "Goal")
    GOAL("Goal"),

    @SerializedName(value = "PenaltyShot")
    PENALTY_SHOT("PenaltyShot"),

    @SerializedName(value = "Half")
    HALF("Half"),

    @SerializedName(value = "Penalties")
    PENALTIES("Penalties"),

    @SerializedName(value = "Incident")
    INCIDENT("Incident"),

    @SerializedName(value = "Substitution")
    SUBSTITUTION("Substitution");

    private String eventName;

    EventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
