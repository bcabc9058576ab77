/*
 * Opens a penalty shoot-out by adding a penalties event at the given timestamp, with half and
 * minute of play both set to 0. A state without a match is returned unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltiesEvent;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class PenaltiesStartReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    public static PenaltiesStartReducer create() {
        return new PenaltiesStartReducerImpl();
    }

    AppState penaltiesStart(AppState oldAppState, long timestamp) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null) {
            return newAppState;
        }

        ImmutablePenaltiesEvent newEvent = ImmutablePenaltiesEvent.builder()
                .timestamp(timestamp)
                .eventName(EventName.PENALTIES)
                .half(0)
                .minuteOfPlay(0)
                .build();

        // The match is marked unfinished again, because ending the last half had set it finished;
        // the penalties end reducer sets the flag back once the shoot-out is over.
        newAppState.match = matchManager.addEvent(match, newEvent, timestamp).withIsMatchFinished(false);
        return newAppState;
    }
}
