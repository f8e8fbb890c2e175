/*
 * Course-level status for one course in a class: pass flag, credit hours, sort order, hour
 * percentage and circle flag. Loading the class registers two services: course info with
 * il_courseId and il_classId, and video detail with videoId and videoType.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class MoocCourseEntity extends BaseRequestEntity {
	public int il_courseId;
	public String il_courseIsPass;
	public String il_creditHour;
	public String il_sortOrder;
	public String il_hourPercent;
	public int il_hasCircle;

	public static String GETCOURSEINFO_SERVICES = "mobile/mooc/imccourse/getCourseInfoV2";
	public static final String[] GETCOURSEINFO_PARAM_KEY = { "il_courseId",
			"il_classId" };
	static {
		REQUEST_PARAMS_KEY.put(GETCOURSEINFO_SERVICES, GETCOURSEINFO_PARAM_KEY);
	}

	/**
	 * The path ends in "?" and is registered with it, so any lookup must use this exact string.
	 */
	public static String GET_MOOC_VIDEO_DETAIL = "imobile/commonService/commonService/getVideoDetailByIdV2?";
	public static final String[] GET_MOOC_VIDEO_DETAIL_KEY = { "videoId",
			"videoType" };
	static {
		REQUEST_PARAMS_KEY.put(GET_MOOC_VIDEO_DETAIL,
				GET_MOOC_VIDEO_DETAIL_KEY);
	}

	@Override
	public String toString() {
		// il_hasCircle is left out of the text.
		return "MoocCourseEntity [il_courseId=" + il_courseId
				+ ", il_courseIsPass=" + il_courseIsPass + ", il_creditHour="
				+ il_creditHour + ", il_sortOrder=" + il_sortOrder
				+ ", il_hourPercent=" + il_hourPercent + "]";
	}
}
