/*
 * Field annotation kept at runtime that pairs a ResType with an int id, the same two inputs
 * ResLoader.loadRes takes.
 */
package com.huawei.it.ilearning.engine.view.annotation;

import com.huawei.it.ilearning.engine.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResInject
{
    ResType type();
    int id();
}
