/*
 * Dispatches the RECORD_GOAL action to recordGoal, unpacking its seven positional values. Every
 * other action type passes the state through unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

class RecordGoalReducerImpl extends RecordGoalReducer {
    @Override
    public AppState reduce(AppState state, Action action) {
        switch(action.type) {
            case "RECORD_GOAL": {
                // Payload order is fixed: side, player, addPlayer, ownGoal, penalty, freeKick,
                // timestamp. A null or wrongly typed value at the boolean or long positions fails
                // on cast or unboxing.
                SelectedTeam side = action.getValue(0);
                ImmutablePlayer player = action.getValue(1);
                boolean addPlayer = action.getValue(2);
                boolean ownGoal = action.getValue(3);
                boolean penalty = action.getValue(4);
                boolean freeKick = action.getValue(5);
                long timestamp = action.getValue(6);
                return recordGoal(state, side, player, addPlayer, ownGoal, penalty, freeKick, timestamp);
            }
            // Unmatched action types return the same state object untouched.
            default: {
                return state;
            }
        }
    }
}
