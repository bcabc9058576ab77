/*
 * Returns a RESET_MATCH action made from its type string alone, with no payload.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class ResetMatchAction_AutoImpl implements ResetMatchAction {
    @Override
    public Action resetMatch() {
        return Action.create(RESET_MATCH);
    }
}
