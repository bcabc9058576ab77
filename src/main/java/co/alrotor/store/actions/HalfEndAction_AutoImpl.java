/*
 * Wraps the time, boxed to Long, as the only HALF_END payload value.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class HalfEndAction_AutoImpl implements HalfEndAction {
    @Override
    public Action halfEnd(long time) {
        return Action.create(HALF_END, time);
    }
}
