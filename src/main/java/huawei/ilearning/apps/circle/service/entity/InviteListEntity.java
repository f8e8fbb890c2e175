/*
 * Holds one circle invitation record and registers the invite-list endpoint with its paging
 * parameters, currentPage and pageSize, which are not fields of this class.
 */
package huawei.ilearning.apps.circle.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

public class InviteListEntity extends BaseRequestEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int circleMemberId;

    public int circleId;

    public int userId;

    public int imageId;

    public String name;

    public String note;

    public int isAdminInvite;

    public int status;

    public static String INVITE_LIST = "mobile/imcircle/imcircle/listInviteNews?";

    public static final String[] INVITE_LIST_PARAMS_KEY = { "currentPage", "pageSize" };

    @Override
    public String toString() {
        // Lists every field for logging or debugging; name and note print as null when unset.
        return "InviteListEntity [circleMemberId=" + circleMemberId + ", circleId=" + circleId + ", userId="
                + userId + ", imageId=" + imageId + ", name=" + name + ", note=" + note + ", isAdminInvite="
                + isAdminInvite + ", status=" + status + "]";
    }

    static {
        // Runs once at class load and keys the parameter names by the endpoint string as it is at
        // that moment.
        REQUEST_PARAMS_KEY.put(INVITE_LIST, INVITE_LIST_PARAMS_KEY);
    }
}
