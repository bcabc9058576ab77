/*
 * Declares a Reductor action creator for RECORD_SUBSTITUTION, whose action carries the team, then
 * each player followed by its add flag, outgoing before incoming, then the time.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface RecordSubstitutionAction {
    String RECORD_SUBSTITUTION = "RECORD_SUBSTITUTION";

    @ActionCreator.Action(RECORD_SUBSTITUTION)
    Action recordSubstitution(
        SelectedTeam team,
        ImmutablePlayer outgoingPlayer,
        boolean addOutgoingPlayer,
        ImmutablePlayer incomingPlayer,
        boolean addIncomingPlayer,
        long time
    );
}
