/*
 * Sets the selected side in the app state when a team is tapped, but only if there is a match and
 * the match manager allows a team to be selected.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class TeamTappedReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    AppState teamTapped(AppState appState, SelectedTeam selectedTeam) {
        if (appState == null) {
            appState = new AppState();
        }

        ImmutableMatch match = appState.match;
        if (match == null) {
            return appState;
        }

        // When selection is not allowed, the tap is ignored and the previous selectedTeam stays.
        if (!matchManager.canSelectTeam(match)) {
            return appState;
        }

        appState.selectedTeam = selectedTeam;
        return appState;
    }

    public static TeamTappedReducer create() {
		return new TeamTappedReducerImpl();
	}
}
