/*
 * Builds a TEAM_TAPPED_ACTION action that holds the given SelectedTeam as its only payload value.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

public final class TeamTappedAction_AutoImpl implements TeamTappedAction {
    @Override
    public Action teamTapped(SelectedTeam team) {
        return Action.create(TEAM_TAPPED_ACTION, team);
    }
}
