package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class HalfInjuryTimeUpdateAction_AutoImpl implements HalfInjuryTimeUpdateAction {
    @Override
    public Action halfInjuryTimeUpdate(int halfIndex, long injuryTimeAccumulated, long injuryTimeInInjuryTimeAccumulated, long injuryTime) {
        // halfIndex is boxed to Integer and the other three to Long, in declared order.
        return Action.create(HALF_INJURY_TIME_UPDATE, halfIndex, injuryTimeAccumulated, injuryTimeInInjuryTimeAccumulated, injuryTime);
    }
}
