/*
 * Applies every reducer registered on the application object, in list order, feeding each one the
 * state returned by the previous one. Later reducers therefore see what earlier reducers changed
 * for the same action.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.Alrotor;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.Reducer;

import java.util.List;

public class CombinedReducer implements Reducer<AppState> {

    @Override
    public AppState reduce(AppState appState, Action action) {
        List<Reducer<AppState>> reducers = ((Alrotor) Alrotor.getContext()).getReducers();
        for (int i = 0; i < reducers.size(); i++) {
            Reducer<AppState> subReducer = reducers.get(i);
            appState = subReducer.reduce(appState, action);
        }
        return appState;
    }
}
