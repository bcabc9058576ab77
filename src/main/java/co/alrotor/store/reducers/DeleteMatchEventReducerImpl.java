/*
 * Routes DELETE_MATCH_EVENT actions to the delete logic, passing the event timestamp, a Long, from
 * the first action value; every other action leaves the state as it is.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

class DeleteMatchEventReducerImpl extends DeleteMatchEventReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "DELETE_MATCH_EVENT":
                return deleteMatchEvent(appState, (long) action.getValue(0));
            default:
                return appState;
        }
    }
}
