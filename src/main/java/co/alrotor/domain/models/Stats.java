/*
 * Serializable record of a match id with its geo points and heart-rate values, both carried as
 * plain strings.
 */
package co.alrotor.domain.models;

import java.io.Serializable;

public class Stats implements Serializable {
    private String matchId;
    private String geoPoints;
    private String heartRateValues;

    /**
     * The no-argument form leaves every field null.
     */
    public Stats() {
    }

    public Stats(String matchId, String geoPoints, String heartRateValues) {
        this.matchId = matchId;
        this.geoPoints = geoPoints;
        this.heartRateValues = heartRateValues;
    }

    public String getMatchId() {
        return matchId;
    }

    /**
     * matchId is the only field with a setter, so the other two keep whatever the constructor gave
     * them.
     */
    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getGeoPoints() {
        return geoPoints;
    }

    public String getHeartRateValues() {
        return heartRateValues;
    }
}
