/*
 * Extends the shared result entity with one extra string field, item.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.ResultEntity;

public class MoocResultEntity extends ResultEntity {

    public String item;
}
