/*
 * Reductor middleware that keeps the store and stored data in step. A RELOAD_PERSISTED_DATA action
 * loads the stored match and config and dispatches them as set-data. Every other action writes the
 * post-action match and config back to storage.
 */
package co.alrotor.store.middleware;

import co.alrotor.AppState;
import co.alrotor.domain.models.Device;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.OperatingSystem;
import co.alrotor.storage.ConfigDataStorage;
import co.alrotor.storage.MatchDataStorage;
import co.alrotor.store.actions.SetDataAction;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Dispatcher;
import com.yheriatovych.reductor.Middleware;
import com.yheriatovych.reductor.Store;

public class PersistMiddleware implements Middleware<AppState> {
    @Override
    public Dispatcher create(Store<AppState> store, Dispatcher next) {
        return o -> {
            // Forwarding first means the values written below are the ones the reducers just
            // produced.
            next.dispatch(o);
            Action action = (Action) o;

            MatchDataStorage matchStorage = MatchDataStorage.getInstance();
            ConfigDataStorage configStorage = ConfigDataStorage.getInstance();

            if (action.type.equals("RELOAD_PERSISTED_DATA")) {
                ImmutableMatch match = matchStorage.current();
                ImmutableConfig config = configStorage.current();

                // The reloaded match gets a fresh Device with a new OperatingSystem before it is
                // put back into the store.
                match = match.withDevice(new Device(new OperatingSystem()));

                store.dispatch(Actions.from(SetDataAction.class).setData(match, config));
            } else {
                matchStorage.update(store.getState().match);
                configStorage.update(store.getState().config);
            }
        };
    }
}
