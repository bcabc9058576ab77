/*
 * Returns a HALF_END_ALARM action made from its type string alone, with no payload.
 */
package co.alrotor.store.actions;

import com.yheriatovych.reductor.Action;

public final class HalfEndAlarmAction_AutoImpl implements HalfEndAlarmAction {
    @Override
    public Action halfEndAlarm() {
        return Action.create(HALF_END_ALARM);
    }
}
