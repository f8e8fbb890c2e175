/*
 * Marks the field holding a tree node's payload; it is kept at runtime so reflection can find it.
 */
package huawei.ilearning.apps.mooc.service.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TreeNodeData {
}
