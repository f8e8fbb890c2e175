/*
 * Registers the add-comment request for a course review, with its seven parameter keys, in the
 * inherited parameter table when the class loads.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

//课程点评
public class MoocReplyEntity extends BaseRequestEntity implements Serializable  {

    /**
     * Fixed version id for Java serialization of this request entity.
     */
    private static final long serialVersionUID = 6359681088000093171L;
    public static String MOOC_REPLY = "mobile/mooc/imccourse/addComment";
    public static final String[] MOOC_REPLY_PARAMS = { "il_classId","il_courseId", "il_rattingId", "il_post_id", "il_isType","il_rattingContent","w3HuaweiAccount"};
    static {
        REQUEST_PARAMS_KEY.put(MOOC_REPLY, MOOC_REPLY_PARAMS);
    }
    public int flag;
}
