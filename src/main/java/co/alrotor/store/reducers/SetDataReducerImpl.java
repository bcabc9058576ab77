/*
 * Dispatches the SET_DATA action to setData, passing the match at position 0 and the config at
 * position 1.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;

import com.yheriatovych.reductor.Action;

class SetDataReducerImpl extends SetDataReducer {
    @Override
    public AppState reduce(AppState state, Action action) {
        switch(action.type) {
            case "SET_DATA": {
                // A value of the wrong type at either position fails with a cast error on
                // assignment.
                ImmutableMatch match = action.getValue(0);
                ImmutableConfig config = action.getValue(1);
                return setData(state, match, config);
            }
            // Any other action type returns the same state object untouched.
            default: {
                return state;
            }
        }
    }
}
