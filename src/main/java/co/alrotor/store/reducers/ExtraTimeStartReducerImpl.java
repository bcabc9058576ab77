/*
 * Routes EXTRA_TIME_START actions, which carry no values, to the extra-time logic, and returns the
 * state untouched for any other action.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

class ExtraTimeStartReducerImpl extends ExtraTimeStartReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "EXTRA_TIME_START":
                return extraTimeStart(appState);
            default:
                return appState;
        }
    }
}
