/*
 * Routes HALF_START actions to the half-start logic, with the start timestamp, a Long, as the
 * first value; any other action leaves the state unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

class HalfStartReducerImpl extends HalfStartReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "HALF_START":
                return halfStart(appState, (long) action.getValue(0));
            default:
                return appState;
        }
    }
}
