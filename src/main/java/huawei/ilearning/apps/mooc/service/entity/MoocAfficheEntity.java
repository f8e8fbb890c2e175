/*
 * Holds one course notice from the notice-list service. When the class is first initialized, the
 * static block registers that service path in the inherited REQUEST_PARAMS_KEY table with the
 * single key "il_classId".
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class MoocAfficheEntity extends BaseRequestEntity {
	public int clazzId;
	public String courseId;
	public String creationDateStr;
	public int noticeId;
	public String noteContent;
	public String noticeName;
	public String lastUpdateDate;
	public String courseSectionName;
	public String creationDate;
	public static String GET_AFFICHES_SERVICES = "mobile/mooc/imccourse/findNotice";
	public static final String[] GET_AFFICHES_PARAM_KEY = { "il_classId" };
	static {
		// Runs once at class initialization, so the registration uses whatever
		// GET_AFFICHES_SERVICES holds at that moment. Later reassignment of that non-final field
		// does not register a new path.
		REQUEST_PARAMS_KEY.put(GET_AFFICHES_SERVICES, GET_AFFICHES_PARAM_KEY);
	}

	@Override
	public String toString() {
		return "MoocAfficheEntity [clazzId=" + clazzId + ", courseId="
				+ courseId + ", creationDateStr=" + creationDateStr
				+ ", noticeId=" + noticeId + ", noteContent=" + noteContent
				+ ", noticeName=" + noticeName + ", lastUpdateDate="
				+ lastUpdateDate + ", courseSectionName=" + courseSectionName
				+ ", creationDate=" + creationDate + "]";
	}
}
