/*
 * Wraps the time, boxed to Long, as the only payload value of a PENALTIES_START action.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class PenaltiesStartAction_AutoImpl implements PenaltiesStartAction {
    @Override
    public Action penaltiesStart(long time) {
        return Action.create(PENALTIES_START, time);
    }
}
