/*
 * Declares a Reductor action creator for RECORD_INCIDENT, whose action carries team, player,
 * addPlayer, reason, isSinBin and time in that order, so the two booleans sit apart with reason
 * between them.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface RecordIncidentAction {
    String RECORD_INCIDENT = "RECORD_INCIDENT";

    @ActionCreator.Action(RECORD_INCIDENT)
    Action recordIncident(
        SelectedTeam team,
        ImmutablePlayer player,
        boolean addPlayer,
        ImmutableReason reason,
        boolean isSinBin,
        long time
    );
}
