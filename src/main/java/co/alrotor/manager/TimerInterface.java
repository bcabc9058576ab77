/*
 * Contract for a timer display: it sets timers, updates the half bar, starts and stops refreshing,
 * vibrates and switches layout.
 */
package co.alrotor.manager;

import co.alrotor.domain.models.enums.HalfBarState;
import co.alrotor.domain.models.enums.TimerDisplayMode;
import co.alrotor.domain.models.enums.TimerType;

public interface TimerInterface {
    void setTimer(TimerType type, long millis);
    void setTimer(TimerType type, TimerDisplayMode mode);
    void updateHalfBar(HalfBarState state, double value);
    void updateTimers();
    void stopTimersUpdate();
    void vibrateWatch();
    void setTimersLayout(boolean isPlayingHalf);
}
