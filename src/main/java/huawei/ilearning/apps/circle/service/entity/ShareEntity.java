/*
 * Request entity for sharing content or a course to circles: it registers the upload endpoint,
 * with ulType already fixed in its query string, under the ordered keys a share request sends.
 */
package huawei.ilearning.apps.circle.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class ShareEntity extends BaseRequestEntity {

    public static final String ULTYPE = "mobileCircleUploadFileshareToCircle";

    public String ulType;
    public String content;
    public String circleIds;
    public String circleMemberIds;
    public long courseId;
    public int courseType;
    public String courseName;
    public int operType;

    /**
     * Built from DEFAULT_URL_HEADER when the class loads, so the registered key reflects that
     * header's value at that moment.
     */
    public static String PUBLISH_TOPIC = DEFAULT_URL_HEADER + "servlet/mobileupload?ulType=" + ULTYPE;

    public static final String[] SHARE_PUBLISH_PARAM_KEYS = { "circleIds", "circleMemberIds", "content", "courseId",
            "courseName", "courseType", "operType", "fileNames", "fileSizes", "il_moocClazzWeek" };

    // 分享好课
    public static final int OPERTYPE_PUBLISH = 1;

    // 分享他人课程
    public static final int OPERTYPE_SHARE = 2;

    static {
        REQUEST_PARAMS_KEY.put(PUBLISH_TOPIC, SHARE_PUBLISH_PARAM_KEYS);
    }
}
