/*
 * Wraps the time, boxed to Long, as the only PENALTIES_END payload value.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class PenaltiesEndAction_AutoImpl implements PenaltiesEndAction {
    @Override
    public Action penaltiesEnd(long time) {
        return Action.create(PENALTIES_END, time);
    }
}
