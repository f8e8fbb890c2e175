package huawei.ilearning.apps.mooc.service.entity;

import com.huawei.it.ilearning.sales.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree list, read from an entity whose id, parent id and payload fields carry
 * @TreeNodeId, @TreeNodePid and @TreeNodeData.
 */
public class Node {

    private String id;

    private String pId;

    private Object date;

    private List<Node> children = new ArrayList<Node>();

    private boolean expand;

    public Node(Object entity) throws IllegalAccessException {
        // getDeclaredFields sees only fields declared by the entity's own class, not inherited
        // ones.
        for (Field field : entity.getClass().getDeclaredFields()) {
            // Needed to read private fields.
            field.setAccessible(true);
            // If a field carries several of the annotations, the id annotation takes precedence,
            // then the parent id.
            if (field.isAnnotationPresent(TreeNodeId.class)) {
                // Ids are compared as text, so an Integer 7 and a Long 7 both give "7". A null
                // field gives the text "null".
                id = String.valueOf(field.get(entity));
            } else if (field.isAnnotationPresent(TreeNodePid.class)) {
                pId = String.valueOf(field.get(entity));
            } else if (field.isAnnotationPresent(TreeNodeData.class)) {
                date = field.get(entity);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    /** The payload of the entity. */
    public Object getDate() {
        return date;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * The open or closed mark of a node with children, 0 (no picture) for a leaf.
     */
    public int getIcon() {
        if (children.isEmpty()) {
            return 0;
        }
        return expand ? R.drawable.mooc_tree_ex : R.drawable.mooc_tree_ec;
    }
}
