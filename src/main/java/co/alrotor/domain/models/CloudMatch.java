/*
 * Read-only holder of one cloud match's id, home and away team names and date string; no
 * constructor or setter here assigns these fields.
 */
package co.alrotor.domain.models;

/**
 * One entry of the cloud's match list; date is a UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" string.
 */
public class CloudMatch {
    private String id;
    private String homeTeam;
    private String awayTeam;
    private String date;

    public String getId() {
        return id;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getDate() {
        return date;
    }
}
