/*
 * Result entity that adds a position and an operation code, both plain ints, and prints them in
 * toString.
 */
package huawei.ilearning.apps.circle.service.entity;

import huawei.ilearning.service.app.entity.ResultEntity;

public class ManageCircleEntity extends ResultEntity {

    public int position;
    public int operation;

    @Override
    public String toString() {
        return "ManageCircleEntity [position=" + position + ", operation=" + operation + "]";
    }
}
