/*
 * Declares a Reductor action creator for HALF_START, whose action carries a single long time
 * value.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface HalfStartAction {
    String HALF_START = "HALF_START";

    @ActionCreator.Action(HALF_START)
    Action halfStart(long time);
}
