package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.enums.SelectedTeam;

import com.yheriatovych.reductor.Action;

public final class RecordSubstitutionAction_AutoImpl implements RecordSubstitutionAction {
    @Override
    public Action recordSubstitution(SelectedTeam team, ImmutablePlayer outgoingPlayer, boolean addOutgoingPlayer, ImmutablePlayer incomingPlayer, boolean addIncomingPlayer, long time) {
        // outgoingPlayer is values[1] and incomingPlayer is values[3]; addOutgoingPlayer sits between
        // them at values[2], and time is values[5].
        return Action.create(RECORD_SUBSTITUTION, team, outgoingPlayer, addOutgoingPlayer, incomingPlayer, addIncomingPlayer, time);
    }
}
