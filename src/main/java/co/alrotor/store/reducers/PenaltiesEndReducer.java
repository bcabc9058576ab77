/*
 * Finishes a penalty shoot-out. It finds the penalties event, stamps it with the end time, marks
 * the match finished and clears the team selection. Nothing changes when there is no match, no
 * current half or no penalties event.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltiesEvent;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class PenaltiesEndReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    public static PenaltiesEndReducer create() {
        return new PenaltiesEndReducerImpl();
    }

    AppState penaltiesEnd(AppState oldAppState, long endTimestamp) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null || match.getCurrentHalf() == null) {
            return newAppState;
        }
        Long startTimestamp = null;
        ImmutablePenaltiesEvent startEvent = null;
        // If more than one penalties event exists, the last one the iteration yields is the one
        // that gets ended.
        for (MatchEvent event : match.getMatchEvents().values()) {
            if (event instanceof ImmutablePenaltiesEvent) {
                startEvent = (ImmutablePenaltiesEvent) event;
                startTimestamp = startEvent.getTimestamp();
            }
        }
        if (startTimestamp == null) {
            System.out.println("Attempted to end penalties which were not started");
            return newAppState;
        }
        ImmutablePenaltiesEvent endEvent = startEvent.withEndTime(endTimestamp);
        // The event is replaced under its start timestamp, which is the timestamp the penalties
        // start reducer passed to addEvent.
        ImmutableMatch newMatch = matchManager.replaceEventAt(match, startTimestamp, endEvent);

        newMatch = newMatch.withIsMatchFinished(true);
        newAppState.selectedTeam = SelectedTeam.NONE;

        newAppState.match = newMatch;

        return newAppState;
    }
}
