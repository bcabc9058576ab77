/*
 * Builds a SIN_BIN_END action with player at payload position zero, team at position one, and
 * time, boxed to Long, at two.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

public final class SinBinEndAction_AutoImpl implements SinBinEndAction {
    @Override
    public Action sinBinEnd(ImmutablePlayer player, SelectedTeam team, long time) {
        return Action.create(SIN_BIN_END, player, team, time);
    }
}
