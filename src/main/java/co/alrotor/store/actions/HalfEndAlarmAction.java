/*
 * Declares a Reductor action creator for HALF_END_ALARM, an action that carries no payload values.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface HalfEndAlarmAction {
    String HALF_END_ALARM = "HALF_END_ALARM";

    @ActionCreator.Action(HALF_END_ALARM)
    Action halfEndAlarm();
}
