package com.huawei.it.ilearning.engine.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at run time; execAfterTableCreated goes through execSQL, so it must be a single statement.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table
{
    String name();

    /** SQL run once, right after the table is created. */
    String execAfterTableCreated() default "";
}
