/*
 * Declares a Reductor action creator for TOGGLE_ADDITIONAL_TIME, an action that carries no
 * payload, so each dispatch looks the same.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface ToggleAdditionalTimeAction {
    String TOGGLE_ADDITIONAL_TIME = "TOGGLE_ADDITIONAL_TIME";

    @ActionCreator.Action(TOGGLE_ADDITIONAL_TIME)
    Action toggleAdditionalTime();
}
