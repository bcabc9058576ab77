/*
 * Declares a Reductor action creator for EXTRA_TIME_START, an action that carries no payload
 * values.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface ExtraTimeStartAction {
    String EXTRA_TIME_START = "EXTRA_TIME_START";

    @ActionCreator.Action(EXTRA_TIME_START)
    Action extraTimeStart();
}
