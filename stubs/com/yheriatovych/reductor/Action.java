// Stand-in for the reductor library's Action (not served by the registries): a type and its values.
package com.yheriatovych.reductor;

public class Action {
    public final String type;
    public final Object[] values;

    public Action(String type, Object[] values) {
        this.type = type;
        this.values = values;
    }

    public static Action create(String type, Object... values) {
        return new Action(type, values);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(int index) {
        return (T) values[index];
    }
}
