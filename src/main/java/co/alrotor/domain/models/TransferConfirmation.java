/*
 * Three string values (match id, confirmation and app version), all set by the constructor.
 */
package co.alrotor.domain.models;

public class TransferConfirmation {

    private String matchId;
    private String confirmation;
    private String appVersion;

    /**
     * The fields are private and have no setters, so an instance keeps these values for its whole
     * life.
     */
    public TransferConfirmation(String matchId, String confirmation, String appVersion) {
        this.matchId = matchId;
        this.confirmation = confirmation;
        this.appVersion = appVersion;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getAppVersion() {return appVersion;}
}
