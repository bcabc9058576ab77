/*
 * Drives the main activity's side effects from dispatched match actions, after the reducers have
 * already handled each action. When a half starts or the UI comes up, it starts tracking or a
 * background service. When a half ends or the match is reset, it stops both, and an alarm or the
 * end of a sin-bin triggers a background vibration. Each decision reads the already-reduced store
 * state, so it sees what the reducers made of the same action, such as the half event just added.
 * A reset also empties the shared location and heart-rate storages.
 */
package co.alrotor.store.middleware;

import android.content.ContextWrapper;

import co.alrotor.AppState;
import co.alrotor.Alrotor;
import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.storage.HeartRateDataStorage;
import co.alrotor.storage.LocationDataStorage;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.Dispatcher;
import com.yheriatovych.reductor.Middleware;
import com.yheriatovych.reductor.Store;

public class TrackingMiddleware implements Middleware<AppState> {

    /**
     * Shared singleton storages; only RESET_MATCH touches them here, and it clears both.
     */
    private LocationDataStorage locationDataStorage = LocationDataStorage.getInstance();
    private HeartRateDataStorage heartRateDataStorage = HeartRateDataStorage.getInstance();
    protected MatchManager matchManager = MatchManager.getInstance();

    @Override
    public Dispatcher create(Store<AppState> store, Dispatcher next) {
        // The returned dispatcher wraps the next one in the chain, and every side effect below
        // runs only after next.dispatch has returned.
        return action -> {
            //Let the action reach the reducers first
            next.dispatch(action);

            ((ContextWrapper) Alrotor.getContext()).getBaseContext();
            MatchActivity mainActivity = ((Alrotor) Alrotor.getContext()).getMainActivity();

            // Without an attached main activity the action is still reduced, but no side effect
            // happens.
            if(mainActivity == null) {
                return;
            }

            Action act = (Action) action;
            AppState appState = store.getState();
            ImmutableMatch match = appState.match;

            switch (act.type) {
                case "UI_READY":
                    //NB: Fall through --> should follow same logic as half-start
                case "HALF_START":
                    // A half counts as active only when it has a start event and the match is not
                    // finished. A playing half gets tracking, a half whose isPlaying is false gets
                    // only the background service, and a finished match gets neither.
                    if (match != null && match.getCurrentHalf() != null) {
                        ImmutableHalf currentHalf = match.getHalves().get(match.getCurrentHalf());
                        ImmutableHalfEvent currentHalfEvent = matchManager.currentHalfEvent(match);
                        if (currentHalf.isPlaying() && currentHalfEvent != null && !matchManager.hasFinished(match)) {
                            //Start tracking
                            mainActivity.startTracking();
                        } else if (!currentHalf.isPlaying() && currentHalfEvent != null && !matchManager.hasFinished(match)) {
                            //Start background service
                            mainActivity.startBackgroundService();
                        }
                    }
                    break;

                case "HALF_END":
                    // Runs for every HALF_END, including one that the half-end reducer left
                    // without effect because the half had no start event.
                    mainActivity.stopTracking();
                    mainActivity.stopBackgroundService();
                    break;

                case "RESET_MATCH":
                    mainActivity.stopTracking();
                    mainActivity.stopBackgroundService();
                    locationDataStorage.clear();
                    heartRateDataStorage.clear();
                    break;

                case "HALF_END_ALARM":
                    //NB: Fall through
                case "SIN_BIN_END":
                    mainActivity.startBackgroundVibration();
                    break;
            }
        };
    }
}
