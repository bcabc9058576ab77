/*
 * Wraps the time, boxed to Long, as the only payload value of a HALF_START action.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class HalfStartAction_AutoImpl implements HalfStartAction {
    @Override
    public Action halfStart(long time) {
        return Action.create(HALF_START, time);
    }
}
