/*
 * Reductor middleware that starts the next period on its own after a HALF_END action has been
 * handled by the rest of the chain, by dispatching a half-start action stamped with the current
 * time. It acts only when the state holds both a match and a config, automatic half-time start is
 * enabled in the config, a current half index is set, and the half at that index is not a playing
 * one.
 */
package co.alrotor.store.middleware;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.store.actions.HalfStartAction;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Dispatcher;
import com.yheriatovych.reductor.Middleware;
import com.yheriatovych.reductor.Store;

public class AutomaticallyStartHalfTimeMiddleware implements Middleware<AppState> {
    @Override
    public Dispatcher create(Store<AppState> store, Dispatcher next) {
        return o -> {
            // Forwarding first means the state read below already reflects the ended half.
            next.dispatch(o);
            Action action = (Action) o;

            if (!action.type.equals("HALF_END")) {
                return;
            }

            AppState state = store.getState();
                ImmutableMatch match = state.match;
                ImmutableConfig config = state.config;

                if (match == null || config == null || !config.isAutomaticallyBeginHalfTime() || match.getCurrentHalf() == null)
                    return;

                // For the case just before half time before extra time
                // when were playing a half, it ended, but haven't started the next bit.
                ImmutableHalf currentHalf = match.getHalves().get(match.getCurrentHalf());
                if (currentHalf.isPlaying()) {
                    return;
                }

                store.dispatch(Actions.from(HalfStartAction.class).halfStart(System.currentTimeMillis()));
        };
    }
}
