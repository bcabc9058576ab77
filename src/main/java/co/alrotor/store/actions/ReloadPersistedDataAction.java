/*
 * Declares a Reductor action creator for RELOAD_PERSISTED_DATA, an action that carries no payload
 * values.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface ReloadPersistedDataAction {
    String RELOAD_PERSISTED_DATA = "RELOAD_PERSISTED_DATA";

    @ActionCreator.Action(RELOAD_PERSISTED_DATA)
    Action reloadPersistedData();
}
