/*
 * Field annotation kept at runtime with an int value and a parentId that is 0 when omitted.
 */
package com.huawei.it.ilearning.engine.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject
{
    int value();
    int parentId() default 0;
}
