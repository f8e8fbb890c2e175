package com.huawei.it.ilearning.engine.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime for IOCUtils; the method gets the listener's (CompoundButton, boolean)
 * arguments.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange
{
    /** Ids of the views whose listener calls the annotated method. */
    int[] value();
}
