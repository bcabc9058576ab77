/*
 * Four timer slots, each null by default; ImmutableTimerLayout's builder falls back to these
 * getters for unset slots.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.TimerType;

public abstract class TimerLayout {
    public TimerType getMain() { return null; }
    public TimerType getSecondary() { return null; }
    public TimerType getLeft() { return null; }
    public TimerType getRight() { return null; }
}
