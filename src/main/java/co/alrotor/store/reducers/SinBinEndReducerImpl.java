/*
 * Dispatches the SIN_BIN_END action to sinBinEnd, unpacking three positional values.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

class SinBinEndReducerImpl extends SinBinEndReducer {
    @Override
    public AppState reduce(AppState state, Action action) {
        switch(action.type) {
            case "SIN_BIN_END": {
                // Here the player comes before the side, the reverse of the record actions.
                // Positions are player, side, timestamp, and a null timestamp fails on unboxing.
                ImmutablePlayer player = action.getValue(0);
                SelectedTeam team = action.getValue(1);
                long timestamp = action.getValue(2);
                return sinBinEnd(state, player, team, timestamp);
            }
            // Any other action type returns the same state object untouched.
            default: {
                return state;
            }
        }
    }
}
