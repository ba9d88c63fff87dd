package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a bus handler; the $$EventBinder of its class subscribes it. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface BusEvent {
    /**
     * CLASS retention hides these values from run-time reflection, so only build-time processing
     * can read them.
     */
    int scheduler() default 0;

    int busType() default 0;

    String busName() default "";
}
