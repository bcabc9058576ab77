package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

public final class PenaltyShotAction_AutoImpl implements PenaltyShotAction {
    @Override
    public Action penaltyShot(SelectedTeam team, ImmutablePlayer player, boolean scored, boolean retaken, long time) {
        // scored and retaken sit side by side, so swapping them still compiles without error.
        return Action.create(PENALTY_SHOT, team, player, scored, retaken, time);
    }
}
