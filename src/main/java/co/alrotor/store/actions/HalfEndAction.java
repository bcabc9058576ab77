/*
 * Declares a Reductor action creator for HALF_END, whose action carries a single long time value.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface HalfEndAction {
    String HALF_END = "HALF_END";

    @ActionCreator.Action(HALF_END)
    Action halfEnd(long time);
}
