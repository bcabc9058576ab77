package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

public final class PenaltyShotAction_AutoImpl implements PenaltyShotAction {
    @Override
    public Action penaltyShot(SelectedTeam team, ImmutablePlayer player, boolean addPlayer, boolean scored, long time) {
        // addPlayer and scored sit side by side, so swapping them still compiles without error.
        return Action.create(PENALTY_SHOT, team, player, addPlayer, scored, time);
    }
}
