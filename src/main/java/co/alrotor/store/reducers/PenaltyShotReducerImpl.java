/*
 * Routes PENALTY_SHOT actions to the shot logic and passes every other action through unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

class PenaltyShotReducerImpl extends PenaltyShotReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "PENALTY_SHOT":
                // The values are, in order: the side, the player, whether to add the player,
                // whether the kick was a goal, and the timestamp. The flags must arrive boxed as
                // Boolean and the timestamp as Long, or the casts fail.
                return penaltyShot(
                        appState,
                        (SelectedTeam) action.getValue(0),
                        (ImmutablePlayer) action.getValue(1),
                        (boolean) action.getValue(2),
                        (boolean) action.getValue(3),
                        (long) action.getValue(4)
                );
            default:
                return appState;
        }
    }
}
