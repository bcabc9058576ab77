/*
 * Three flash message commands; Gson reads and writes them as enqueue, next and clear, and
 * toString gives the same words.
 */
package co.alrotor.domain.models.enums;

import com.google.gson.annotations.SerializedName;

public enum FlashMessageType {
    @SerializedName(value = "enqueue")
    ENQUEUE,

    @SerializedName(value = "next")
    NEXT,

    @SerializedName(value = "clear")
    CLEAR;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
