/*
 * Dispatches the TEAM_TAPPED_ACTION action to teamTapped, passing the side at position 0.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

class TeamTappedReducerImpl extends TeamTappedReducer {
    @Override
    public AppState reduce(AppState state, Action action) {
        switch(action.type) {
            case "TEAM_TAPPED_ACTION": {
                SelectedTeam team = action.getValue(0);
                return teamTapped(state, team);
            }
            // Any other action type returns the same state object untouched.
            default: {
                return state;
            }
        }
    }
}
