/*
 * Sin-bin timer state: length, accumulated time, side and player, with an optional start time and
 * Android CountDownTimer.
 */
package co.alrotor.domain.models;

import android.os.CountDownTimer;

import co.alrotor.domain.models.enums.SelectedTeam;

public abstract class SinBinTimer {
    public abstract long getSinBinLength();
    public abstract long getAccumulatedTime();
    public abstract SelectedTeam getPlayerSide();
    public abstract ImmutablePlayer getPlayer();

    /**
     * Both optional getters return null unless a subclass overrides them.
     */
    public Long getStartedAt() {return null;}
    public CountDownTimer getTimer() { return null;}
}
