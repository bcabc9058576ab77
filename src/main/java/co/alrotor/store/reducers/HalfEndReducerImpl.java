/*
 * Routes HALF_END actions to the half-closing logic, with the end timestamp, a Long, as the first
 * action value; other actions are ignored.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

class HalfEndReducerImpl extends HalfEndReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "HALF_END":
                return halfEnd(appState, (long) action.getValue(0));
            default:
                return appState;
        }
    }
}
