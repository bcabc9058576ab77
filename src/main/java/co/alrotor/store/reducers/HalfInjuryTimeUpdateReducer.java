/*
 * Stores injury time figures on the match: first the accumulated injury time values for a given
 * half, then the injury time applied to sin-bins. The second update runs on the match returned by
 * the first. A missing match leaves the state unchanged, and a null state is replaced by a fresh
 * one.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class HalfInjuryTimeUpdateReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    public static HalfInjuryTimeUpdateReducer create() {
        return new HalfInjuryTimeUpdateReducerImpl();
    }

    AppState halfInjuryTimeUpdate(AppState oldAppState, int half, long injuryTimeAccumulated, long injuryTimeInInjuryTimeAccumulated, long injuryTime) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null) {
            return newAppState;
        }
        match = matchManager.updateHalfInjuryTime(match, half, injuryTimeAccumulated, injuryTimeInInjuryTimeAccumulated);
        match = matchManager.updateSinBinInjuryTime(match, injuryTime);
        newAppState.match = match;
        return newAppState;
    }
}
