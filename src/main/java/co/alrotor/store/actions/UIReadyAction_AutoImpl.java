/*
 * Returns a UI_READY action made from its type string alone, with no payload.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class UIReadyAction_AutoImpl implements UIReadyAction {
    @Override
    public Action uiReady() {
        return Action.create(UI_READY);
    }
}
