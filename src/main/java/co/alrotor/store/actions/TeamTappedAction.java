/*
 * Declares a Reductor action creator whose action type string is TEAM_TAPPED_ACTION and which
 * carries the given SelectedTeam as its one payload value.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface TeamTappedAction {
    String TEAM_TAPPED_ACTION = "TEAM_TAPPED_ACTION";

    @ActionCreator.Action(TEAM_TAPPED_ACTION)
    Action teamTapped(SelectedTeam team);
}
