/*
 * Declares a Reductor action creator whose one method builds a DELETE_MATCH_EVENT action carrying
 * a single long index.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface DeleteMatchEventAction {
    String DELETE_MATCH_EVENT = "DELETE_MATCH_EVENT";

    @ActionCreator.Action(DELETE_MATCH_EVENT)
    Action deleteMatchEvent(long index);
}
