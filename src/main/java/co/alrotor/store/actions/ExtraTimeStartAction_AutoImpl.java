/*
 * Returns an EXTRA_TIME_START action built from its type string alone, with an empty payload.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class ExtraTimeStartAction_AutoImpl implements ExtraTimeStartAction {
    @Override
    public Action extraTimeStart() {
        return Action.create(EXTRA_TIME_START);
    }
}
