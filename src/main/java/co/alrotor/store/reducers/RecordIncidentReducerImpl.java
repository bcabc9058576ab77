package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

/**
 * Dispatches the RECORD_INCIDENT action to recordIncident, unpacking its six positional values.
 * Other action types leave the state unchanged.
 */
class RecordIncidentReducerImpl extends RecordIncidentReducer {
    @Override
    public AppState reduce(AppState state, Action action) {
        switch(action.type) {
            case "RECORD_INCIDENT": {
                // Payload order is fixed: side, player, addPlayer, reason, sinBin, timestamp. A
                // null or wrongly typed value at positions 2, 4 or 5 fails on cast or unboxing.
                SelectedTeam team = action.getValue(0);
                ImmutablePlayer player = action.getValue(1);
                boolean addPlayer = action.getValue(2);
                ImmutableReason reason = action.getValue(3);
                boolean sinBin = action.getValue(4);
                long timestamp = action.getValue(5);
                return recordIncident(state, team, player, addPlayer, reason, sinBin, timestamp);
            }
            // Any other action type returns the same state object untouched.
            default: {
                return state;
            }
        }
    }
}
