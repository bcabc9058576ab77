/*
 * Declares a Reductor action creator for PENALTIES_START, whose action carries one long time value
 * as its payload.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface PenaltiesStartAction {
    String PENALTIES_START = "PENALTIES_START";

    @ActionCreator.Action(PENALTIES_START)
    Action penaltiesStart(long time);
}
