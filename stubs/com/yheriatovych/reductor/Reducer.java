// Stand-in for the reductor library's Reducer (not served by the registries).
package com.yheriatovych.reductor;

public interface Reducer<State> {
    State reduce(State state, Action action);
}
