/*
 * Routes PENALTIES_END actions to the shoot-out end logic, with the end timestamp as a Long in the
 * first action value; other actions pass through unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

class PenaltiesEndReducerImpl extends PenaltiesEndReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "PENALTIES_END":
                return penaltiesEnd(appState, (long) action.getValue(0));
            default:
                return appState;
        }
    }
}
