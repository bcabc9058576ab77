// Stand-in for the reductor library's Actions (not served by the registries): gives the X_AutoImpl
// of an @ActionCreator interface X.
package com.yheriatovych.reductor;

public final class Actions {
    private Actions() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T from(Class<T> actionCreator) {
        try {
            return (T) Class.forName(actionCreator.getName() + "_AutoImpl")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No _AutoImpl for " + actionCreator.getName(), e);
        }
    }
}
