/*
 * Dispatches the RECORD_SUBSTITUTION action to recordSubstitution, unpacking its six positional
 * values. Other action types leave the state unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

class RecordSubstitutionReducerImpl extends RecordSubstitutionReducer {
    @Override
    public AppState reduce(AppState state, Action action) {
        switch(action.type) {
            case "RECORD_SUBSTITUTION": {
                // Payload order is fixed: side, playerOff, addPlayerOff, playerOn, addPlayerOn,
                // timestamp. A null or wrongly typed value at the boolean or long positions fails
                // on cast or unboxing.
                SelectedTeam side = action.getValue(0);
                ImmutablePlayer playerOff = action.getValue(1);
                boolean addPlayerOff = action.getValue(2);
                ImmutablePlayer playerOn = action.getValue(3);
                boolean addPlayerOn = action.getValue(4);
                long timestamp = action.getValue(5);
                return recordSubstitution(state, side, playerOff, addPlayerOff, playerOn, addPlayerOn, timestamp);
            }
            // Any other action type returns the same state object untouched.
            default: {
                return state;
            }
        }
    }
}
