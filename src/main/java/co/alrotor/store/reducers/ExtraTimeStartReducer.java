/*
 * Extends a match into extra time by appending two extra-time halves, each of the match's
 * configured extra-time length, and moving the current half to the first of them. The match is
 * also marked unfinished again, which undoes the finished flag set when the last regular half
 * ended.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

import java.util.ArrayList;
import java.util.List;

public abstract class ExtraTimeStartReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    public static ExtraTimeStartReducer create() {
        return new ExtraTimeStartReducerImpl();
    }

    AppState extraTimeStart(AppState oldAppState) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null) {
            return newAppState;
        }
        Long extraTimeHalfLength = match.getExtraTimeHalfLength();
        Integer currentHalf = match.getCurrentHalf();
        // Both values are required: without an extra-time length or a current half, the state is
        // returned unchanged.
        if (extraTimeHalfLength == null || currentHalf == null) {
            System.out.println("Attempted to start extra time with no ET half length");
            return newAppState;
        }
        List<ImmutableHalf> halves = new ArrayList<>();
        // Copied so that the new halves go into a fresh list handed to withHalves, rather than
        // into the match's own list.
        List<ImmutableHalf> previousHalves = new ArrayList<>(match.getHalves());
        halves.add(ImmutableHalf.builder()
                .name("ET1")
                .isPlaying(true)
                .length(extraTimeHalfLength)
                .isExtraTime(true)
                .build());
        halves.add(ImmutableHalf.builder()
                .name("ET2")
                .isPlaying(true)
                .length(extraTimeHalfLength)
                .isExtraTime(true)
                .build());
        previousHalves.addAll(halves);
        // Example: two regular halves with current half 1 become four halves with current half 2,
        // which is ET1. Both added halves are playing halves, so starting them assigns a kick-off
        // side.
        newAppState.match = match.withHalves(previousHalves)
                .withCurrentHalf(currentHalf + 1)
                .withIsMatchFinished(false);
        return newAppState;
    }
}
