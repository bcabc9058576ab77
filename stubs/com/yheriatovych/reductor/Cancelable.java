// Stand-in for the reductor library's Cancelable (not served by the registries).
package com.yheriatovych.reductor;

public interface Cancelable {
    void cancel();
}
