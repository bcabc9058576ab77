/*
 * Serializable holder for a single ImmutableMatch.
 */
package co.alrotor.domain.models;

import java.io.Serializable;

public class MatchWrapper implements Serializable {

    private ImmutableMatch match;

    /**
     * The no-argument form leaves the match null until setMatch is called.
     */
    public MatchWrapper() {
    }

    public MatchWrapper(ImmutableMatch match) {
        this.match = match;
    }

    public ImmutableMatch getMatch() {
        return match;
    }

    public void setMatch(ImmutableMatch match) {
        this.match = match;
    }
}
