/*
 * Removes one match event from the current match, identifying it by its timestamp. The concrete
 * subclass picks the action type and calls deleteMatchEvent.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class DeleteMatchEventReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    public static DeleteMatchEventReducer create() {
        return new DeleteMatchEventReducerImpl();
    }

    /**
     * A null state becomes a fresh AppState, and a state without a match is returned unchanged.
     * Otherwise the passed-in state object itself receives the new match and is returned.
     */
    AppState deleteMatchEvent(AppState oldAppState, long eventTimestamp) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null) {
            return newAppState;
        }
        newAppState.match = matchManager.removeEventAt(match, eventTimestamp);
        return newAppState;
    }
}
