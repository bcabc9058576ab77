// Stand-in for the reductor library's Middleware (not served by the registries): wraps the next
// dispatcher of the chain.
package com.yheriatovych.reductor;

public interface Middleware<State> {
    Dispatcher create(Store<State> store, Dispatcher nextDispatcher);
}
