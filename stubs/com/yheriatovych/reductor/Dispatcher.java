// Stand-in for the reductor library's Dispatcher (not served by the registries).
package com.yheriatovych.reductor;

public interface Dispatcher {
    void dispatch(Object action);
}
