package com.huawei.it.ilearning.engine.converter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * methodRule = true makes JSONUtils read and write the getter and setter pairs instead of the public
 * fields.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MoonEntity
{
    /**
     * False by default, so the public fields are read and written.
     */
    boolean methodRule() default false;
}
