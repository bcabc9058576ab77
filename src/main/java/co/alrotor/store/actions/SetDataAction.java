/*
 * Declares a Reductor action creator for SET_DATA, whose action carries an ImmutableMatch and then
 * an ImmutableConfig as its two payload values.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface SetDataAction {
    String SET_DATA = "SET_DATA";

    @ActionCreator.Action(SET_DATA)
    Action setData(ImmutableMatch matchState, ImmutableConfig config);
}
