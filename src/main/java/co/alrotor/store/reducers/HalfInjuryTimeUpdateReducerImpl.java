package co.alrotor.store.reducers;

import co.alrotor.AppState;

import com.yheriatovych.reductor.Action;

/**
 * Handles HALF_INJURY_TIME_UPDATE only and passes every other action through.
 */
class HalfInjuryTimeUpdateReducerImpl extends HalfInjuryTimeUpdateReducer {

    @Override
    public AppState reduce(AppState appState, Action action) {
        switch (action.type) {
            case "HALF_INJURY_TIME_UPDATE":
                // Values are half (Integer), then injury time accumulated, injury time in injury
                // time accumulated and injury time, all as Long.
                return halfInjuryTimeUpdate(appState, (int) action.getValue(0), (long) action.getValue(1), (long) action.getValue(2), (long) action.getValue(3));
            default:
                return appState;
        }
    }
}
