/*
 * Declares a Reductor action creator for RECORD_GOAL, whose action carries team, player,
 * addPlayer, ownGoal, penalty, fromFreeKick and time as payload values in that order.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

@ActionCreator
public interface RecordGoalAction {
    String RECORD_GOAL = "RECORD_GOAL";

    @ActionCreator.Action(RECORD_GOAL)
    Action recordGoal(
        SelectedTeam team,
        ImmutablePlayer player,
        boolean addPlayer,
        boolean ownGoal,
        boolean penalty,
        boolean fromFreeKick,
        long time
    );
}
