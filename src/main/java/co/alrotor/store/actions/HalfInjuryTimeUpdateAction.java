package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

/**
 * Four values in fixed order: half number, remaining half time, injury time, recorder.
 */
@ActionCreator
public interface HalfInjuryTimeUpdateAction {
    String HALF_INJURY_TIME_UPDATE = "HALF_INJURY_TIME_UPDATE";

    @ActionCreator.Action(HALF_INJURY_TIME_UPDATE)
    Action halfInjuryTimeUpdate(
        int halfNumber,
        long remainingTimeInHalf,
        long remainingInjuryTime,
        long halfTimeRecorder
    );
}
