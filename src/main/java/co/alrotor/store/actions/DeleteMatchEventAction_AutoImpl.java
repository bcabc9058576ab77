/*
 * Builds the DELETE_MATCH_EVENT action, with the index boxed to Long as its only payload value.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class DeleteMatchEventAction_AutoImpl implements DeleteMatchEventAction {
    @Override
    public Action deleteMatchEvent(long index) {
        return Action.create(DELETE_MATCH_EVENT, index);
    }
}
