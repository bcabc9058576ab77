package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

public final class RecordGoalAction_AutoImpl implements RecordGoalAction {
    @Override
    public Action recordGoal(SelectedTeam team, ImmutablePlayer player, boolean addPlayer, boolean ownGoal, boolean penalty, boolean fromFreeKick, long time) {
        // The payload order mirrors the interface: team, player, addPlayer, ownGoal, penalty,
        // fromFreeKick, time.
        return Action.create(RECORD_GOAL, team, player, addPlayer, ownGoal, penalty, fromFreeKick, time);
    }
}
