package com.example.configcenterannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Fills a field from the entry value with key property. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface BssValue {
    /**
     * Same CLASS retention; property names a key of the entry's map.
     */
    String property();
}
