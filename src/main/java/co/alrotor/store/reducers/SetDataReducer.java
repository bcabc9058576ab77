/*
 * Loads a match and config into the app state. When no half is in progress but the match's current
 * half is marked playing, it selects the side opposite the one that kicked off the previous half
 * event.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class SetDataReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    /**
     * Both fields are replaced outright, including with null config. match must be non-null,
     * because getCurrentHalf is called on it without a check.
     */
    AppState setData(AppState appState, ImmutableMatch match, ImmutableConfig config) {
        if (appState == null) {
            appState = new AppState();
        }
        appState.config = config;
        appState.match = match;
        // Between halves of a playing half, select the side opposite the previous kick-off
        Integer currentHalf = appState.match.getCurrentHalf();
        ImmutableHalf h = null;
        if (currentHalf != null) {
            // currentHalf is used as a list index into the halves, so it must be within that
            // list's range.
            h = appState.match.getHalves().get(currentHalf);
        }
        ImmutableHalfEvent curHalfEvent = matchManager.currentHalfEvent(appState.match);
        if (curHalfEvent == null) {
            ImmutableHalfEvent prevHalfEvent = matchManager.previousHalfEvent(appState.match, true);
            // All four conditions must hold, or selectedTeam keeps whatever value the state
            // already had.
            if (prevHalfEvent != null && prevHalfEvent.getKickOffSide() != null && h != null && h.isPlaying()) {
                // Example: the previous half kicked off by HOME_INT selects AWAY. Any other
                // kick-off side selects HOME.
                appState.selectedTeam = (prevHalfEvent.getKickOffSide() == Alrotor.HOME_INT)
                        ? SelectedTeam.AWAY : SelectedTeam.HOME;
            }
        }
        return appState;
    }

    public static SetDataReducer create() {
        return new SetDataReducerImpl();
    }
}
