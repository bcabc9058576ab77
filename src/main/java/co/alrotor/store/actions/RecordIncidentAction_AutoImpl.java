package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

public final class RecordIncidentAction_AutoImpl implements RecordIncidentAction {
    @Override
    public Action recordIncident(SelectedTeam team, ImmutablePlayer player, boolean addPlayer, ImmutableReason reason, boolean isSinBin, long time) {
        // addPlayer is values[2] and isSinBin is values[4], both boxed to Boolean; time
        // lands last at values[5].
        return Action.create(RECORD_INCIDENT, team, player, addPlayer, reason, isSinBin, time);
    }
}
