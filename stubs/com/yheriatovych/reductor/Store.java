// Stand-in for the reductor library's Store (not served by the registries): each dispatch goes
// through the middlewares in the order given, then the reducer; every listener is told after it.
package com.yheriatovych.reductor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store<State> {
    private final Reducer<State> reducer;
    private final List<StateChangeListener<State>> listeners = new CopyOnWriteArrayList<>();
    private final Dispatcher dispatcher;
    private State state;

    public interface StateChangeListener<S> {
        void onStateChanged(S state);
    }

    @SafeVarargs
    private Store(Reducer<State> reducer, State initialState, Middleware<State>... middlewares) {
        this.reducer = reducer;
        this.state = initialState;
        Dispatcher next = this::reduce;
        for (int i = middlewares.length - 1; i >= 0; i--) {
            next = middlewares[i].create(this, next);
        }
        this.dispatcher = next;
    }

    @SafeVarargs
    public static <S> Store<S> create(Reducer<S> reducer, S initialState, Middleware<S>... middlewares) {
        return new Store<>(reducer, initialState, middlewares);
    }

    private void reduce(Object action) {
        state = reducer.reduce(state, (Action) action);
        for (StateChangeListener<State> listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    public void dispatch(Object action) {
        dispatcher.dispatch(action);
    }

    public State getState() {
        return state;
    }

    public Cancelable subscribe(StateChangeListener<State> listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }
}
