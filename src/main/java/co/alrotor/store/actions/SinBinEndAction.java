/*
 * Declares a Reductor action creator for SIN_BIN_END, whose action carries player, team and time
 * in that order, putting player before team unlike the other team-based actions here.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface SinBinEndAction {
    String SIN_BIN_END = "SIN_BIN_END";

    @ActionCreator.Action(SIN_BIN_END)
    Action sinBinEnd(
        ImmutablePlayer player,
        SelectedTeam team,
        long time
    );
}
