/*
 * Starts the current half by adding a half event built from that half's definition, taking the
 * kick-off side from the team the user selected. Starting the first half also sets the match
 * kick-off time and sets the current half to 0. A half that already has an event is not started
 * twice, so a repeated start leaves the state unchanged.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class HalfStartReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    public static HalfStartReducer create() {
        return new HalfStartReducerImpl();
    }

    AppState halfStart(AppState oldAppState, long timestamp) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null) {
            return newAppState;
        }

        // A match with no current half yet is starting its first half, at index 0.
        int newHalf = match.getCurrentHalf() != null ? match.getCurrentHalf() : 0;
        if (matchManager.halfEvent(match, newHalf) != null) {
            return newAppState;
        }
        if (newHalf == 0) { //first half start
            match = match.withCurrentHalf(newHalf)
                    .withKickOffTime(timestamp);
        }
        ImmutableHalf currentHalf = match.getHalves().get(newHalf);
        // Only playing halves get a kick-off side. HOME maps to HOME_INT, and any other selection,
        // NONE included, maps to AWAY_INT.
        Integer kickOffSide = currentHalf.isPlaying() ? (newAppState.selectedTeam == SelectedTeam.HOME ? Alrotor.HOME_INT : Alrotor.AWAY_INT) : null;
        ImmutableHalfEvent newHalfEvent = ImmutableHalfEvent.builder()
                .timestamp(timestamp)
                .eventName(EventName.HALF)
                .index(newHalf)
                .half(newHalf)
                .minuteOfPlay(0)
                .name(currentHalf.getName())
                .isPlaying(currentHalf.isPlaying())
                .length(currentHalf.getLength())
                .kickOffSide(kickOffSide)
                .injuryTimeAccumulated(0L)
                .injuryTimeInInjuryTimeAccumulated(0L)
                .isExtraTime(currentHalf.isExtraTime())
                .build();

        newAppState.match = matchManager.addEvent(match, newHalfEvent, timestamp);
        // The selection is cleared once it has been used, so the half-end preselection or a new
        // user choice applies to the next half.
        newAppState.selectedTeam = SelectedTeam.NONE;
        return newAppState;
    }
}
