/*
 * Returns a RELOAD_PERSISTED_DATA action built from its type string alone, with an empty payload.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class ReloadPersistedDataAction_AutoImpl implements ReloadPersistedDataAction {
    @Override
    public Action reloadPersistedData() {
        return Action.create(RELOAD_PERSISTED_DATA);
    }
}
