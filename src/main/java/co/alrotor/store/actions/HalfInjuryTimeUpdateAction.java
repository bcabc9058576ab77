package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

/**
 * Four values in fixed order: half index, injury time accumulated, injury time in injury time
 * accumulated, injury time.
 */
@ActionCreator
public interface HalfInjuryTimeUpdateAction {
    String HALF_INJURY_TIME_UPDATE = "HALF_INJURY_TIME_UPDATE";

    @ActionCreator.Action(HALF_INJURY_TIME_UPDATE)
    Action halfInjuryTimeUpdate(
        int halfIndex,
        long injuryTimeAccumulated,
        long injuryTimeInInjuryTimeAccumulated,
        long injuryTime
    );
}
