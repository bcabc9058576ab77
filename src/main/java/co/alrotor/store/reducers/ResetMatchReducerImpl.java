/*
 * Dispatches the RESET_MATCH action, which carries no values, to resetMatch.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

class ResetMatchReducerImpl extends ResetMatchReducer {
    @Override
    public AppState reduce(AppState state, Action action) {
        switch(action.type) {
            case "RESET_MATCH": {
                return resetMatch(state);
            }
            // Other action types leave the state unchanged.
            default: {
                return state;
            }
        }
    }
}
