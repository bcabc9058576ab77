/*
 * Closes the current half. It finds the half's start event, records the end time and the minute
 * reached, and then either advances to the next half or, when none is left, marks the match
 * finished. When the next half is a playing half, it preselects the kicking-off team as the side
 * that did not kick off the previous playing half. The start event is replaced under its original
 * timestamp rather than adding a separate end event.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.HalfEventManager;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class HalfEndReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();
    protected HalfEventManager halfEventManager = HalfEventManager.getInstance();

    public static HalfEndReducer create() {
        return new HalfEndReducerImpl();
    }

    AppState halfEnd(AppState oldAppState, long endTimestamp) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null || match.getCurrentHalf() == null) {
            return newAppState;
        }
        int currentHalf = match.getCurrentHalf();
        Long startTimestamp = null;
        ImmutableHalfEvent startEvent = null;
        // If several half events carry the current half index, the last one the iteration yields
        // is the one used.
        for (MatchEvent event : match.getMatchEvents().values()) {
            if (event instanceof ImmutableHalfEvent) {
                if (event.getHalf() == currentHalf) {
                    startEvent = (ImmutableHalfEvent) event;
                    startTimestamp = startEvent.getTimestamp();
                }
            }
        }
        // A current half with no start event never began, so nothing changes.
        if (startTimestamp == null) {
            System.out.println("Attempted to end a half which was not started");
            return newAppState;
        }
        int endMinute = halfEventManager.minuteInHalf(startEvent, endTimestamp);
        ImmutableHalfEvent endEvent = startEvent.withEndTime(endTimestamp)
                .withEndMinute(endMinute);
        ImmutableMatch newMatch = matchManager.replaceEventAt(match, startTimestamp, endEvent);
        int nextHalf = currentHalf + 1;

        // Example: with three halves and current half 1, half 2 becomes current. With current half
        // 2, nextHalf 3 is out of range, so the match is finished instead and the current half
        // stays at 2.
        if (nextHalf < newMatch.getHalves().size()) {
            newMatch = newMatch.withCurrentHalf(nextHalf);
            ImmutableHalf nextHalfObject = newMatch.getHalves().get(nextHalf);
            if (nextHalfObject.isPlaying()) {
                ImmutableHalfEvent previousHalfEvent = matchManager.previousHalfEvent(newMatch, true);
                if (previousHalfEvent != null) {
                    Integer kickOffSide = previousHalfEvent.getKickOffSide();
                    // A null or away kick-off on the previous playing half preselects HOME, and a
                    // home kick-off preselects AWAY. With no previous playing half, selectedTeam
                    // is left as it was.
                    if (kickOffSide == null || kickOffSide != Alrotor.HOME_INT) {
                        newAppState.selectedTeam = SelectedTeam.HOME;
                    } else {
                        newAppState.selectedTeam = SelectedTeam.AWAY;
                    }
                }
            }
        } else {
            newMatch = newMatch.withIsMatchFinished(true);
        }

        newAppState.match = newMatch;

        return newAppState;
    }
}
