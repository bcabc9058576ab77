/*
 * Pairs a match with its stats as one Serializable value, with a no-argument constructor and
 * setters so both parts can also be set one at a time.
 */
package co.alrotor.domain.models;

import java.io.Serializable;

public class CompleteMatchWrapper implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization treat the stored form as compatible across
     * builds while the fields stay compatible.
     */
    private static final long serialVersionUID = -905895302877274234L;

    private ImmutableMatch match;
    private Stats stats;

    public CompleteMatchWrapper(){}

    public CompleteMatchWrapper(ImmutableMatch match, Stats stats){
        this.match = match;
        this.stats = stats;
    }

    public ImmutableMatch getMatch() {
        return match;
    }

    public void setMatch(ImmutableMatch match) {
        this.match = match;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }
}
