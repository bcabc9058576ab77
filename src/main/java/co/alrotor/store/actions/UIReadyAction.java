/*
 * Declares a Reductor action creator for UI_READY, an action that carries no payload values.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface UIReadyAction {
    String UI_READY = "UI_READY";

    @ActionCreator.Action(UI_READY)
    Action uiReady();
}
