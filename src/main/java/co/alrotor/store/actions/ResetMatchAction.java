/*
 * Declares a Reductor action creator for RESET_MATCH, an action that carries no payload values.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface ResetMatchAction {
    String RESET_MATCH = "RESET_MATCH";

    @ActionCreator.Action(RESET_MATCH)
    Action resetMatch();
}
