/*
 * Wraps any object as a tree node whose id, parent id and payload fields carry runtime-readable
 * marker annotations.
 */
package huawei.ilearning.apps.mooc.service.entity;

public class TreeEntity {

    @TreeNodeId
    private String _id;

    @TreeNodePid
    private String parentId;

    @TreeNodeData
    private Object obj;

    public TreeEntity(String id, String parentId, Object obj) {
        this._id = id;
        this.parentId = parentId;
        this.obj = obj;
    }
}
