/*
 * Declares a Reductor action creator for PENALTIES_END, whose action carries a single long time
 * value.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface PenaltiesEndAction {
    String PENALTIES_END = "PENALTIES_END";

    @ActionCreator.Action(PENALTIES_END)
    Action penaltiesEnd(long time);
}
