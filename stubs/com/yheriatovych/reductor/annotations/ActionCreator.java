// Stand-in for the reductor library's @ActionCreator (not served by the registries); the
// X_AutoImpl classes it would generate are in the project's sources.
package com.yheriatovych.reductor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ActionCreator {

    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface Action {
        String value();
    }
}
