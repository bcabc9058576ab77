/*
 * Builds a SET_DATA action with matchState at payload position zero and config at position one,
 * the order readers of the payload expect.
 */
package co.alrotor.store.actions;

import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;

import com.yheriatovych.reductor.Action;

public final class SetDataAction_AutoImpl implements SetDataAction {
    @Override
    public Action setData(ImmutableMatch matchState, ImmutableConfig config) {
        return Action.create(SET_DATA, matchState, config);
    }
}
