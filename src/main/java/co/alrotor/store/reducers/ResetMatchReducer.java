/*
 * Returns the match in the app state to its pre-kick-off form. It drops extra-time halves if extra
 * time was played, clears the current half and kick-off time, empties the event log and marks the
 * match unfinished. Config and the selected team are left as they were.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class ResetMatchReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    /**
     * With no match in the state, the state is returned as it was.
     */
    AppState resetMatch(AppState appState) {
        if (appState == null) {
            appState = new AppState();
        }

        ImmutableMatch match = appState.match;
        if (match == null) {
            return appState;
        }

        // Remove ET halves, if played
        List<ImmutableHalf> halves = new ArrayList<>();
        boolean hasETPlayed = matchManager.hasPlayedExtraTime(match);
        // Example: halves [first, second, ET1, ET2] with extra time played become [first, second].
        if (hasETPlayed) {
            for (ImmutableHalf h : match.getHalves()) {
                if (!h.isExtraTime()) {
                    halves.add(h);
                }
            }
        }
        // The original list is kept when no extra time was played, and also when every half is
        // extra time, since filtering would then leave nothing.
        if (halves.size() == 0) {
            halves = match.getHalves();
        }

        // Reset the match to original and clear all events
        match = match.withCurrentHalf(null)
                     .withKickOffTime(null)
                     .withHalves(halves)
                     .withMatchEvents(new TreeMap<>())
                     .withIsMatchFinished(false);

        appState.match = match;
        return appState;
    }

    public static ResetMatchReducer create() {
		return new ResetMatchReducerImpl();
	}
}
