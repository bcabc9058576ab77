/*
 * Returns a TOGGLE_ADDITIONAL_TIME action built from its type string alone, with an empty payload.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class ToggleAdditionalTimeAction_AutoImpl implements ToggleAdditionalTimeAction {
    @Override
    public Action toggleAdditionalTime() {
        return Action.create(TOGGLE_ADDITIONAL_TIME);
    }
}
