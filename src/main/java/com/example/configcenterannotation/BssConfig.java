package com.example.configcenterannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a data class to the config-center entry (name, bssCode). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface BssConfig {
    /**
     * CLASS retention: kept in class files, unreadable by reflection at run time.
     */
    String name();

    String bssCode();
}
