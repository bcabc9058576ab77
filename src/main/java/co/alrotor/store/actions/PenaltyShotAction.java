package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.annotations.ActionCreator;

/**
 * Five values in this order: team, player, addPlayer, scored, time; reducers depend on it.
 */
@ActionCreator
public interface PenaltyShotAction {
    String PENALTY_SHOT = "PENALTY_SHOT";

    @ActionCreator.Action(PENALTY_SHOT)
    Action penaltyShot(
        SelectedTeam team,
        ImmutablePlayer player,
        boolean addPlayer,
        boolean scored,
        long time
    );
}
