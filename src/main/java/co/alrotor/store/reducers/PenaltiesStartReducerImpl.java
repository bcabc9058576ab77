/*
 * Routes PENALTIES_START actions to the shoot-out start logic, with the start timestamp as a Long
 * in the first action value; other actions pass through unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

class PenaltiesStartReducerImpl extends PenaltiesStartReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "PENALTIES_START":
                return penaltiesStart(appState, (long) action.getValue(0));
            default:
                return appState;
        }
    }
}
