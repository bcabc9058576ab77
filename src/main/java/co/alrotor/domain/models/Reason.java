/*
 * Misconduct code with its text, type, optional flags and a list of sub-codes, each itself an
 * ImmutableReason.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.ReasonType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Represents misconducts
public abstract class Reason {
    public abstract String getCode();
    public abstract String getReason();

    /**
     * The sin-bin and second-yellow flags default to a null Boolean, while the team-official flag
     * defaults to a plain false.
     */
    @SerializedName("sinBin")
    public Boolean isSinBin() { return null; }
    @SerializedName("teamOfficial")
    public boolean isTeamOfficial() { return false; }
    @SerializedName("secondYellow")
    public Boolean isSecondYellow() { return null; }
    public abstract ReasonType getType();
    public abstract List<ImmutableReason> getSubCodes();
}
