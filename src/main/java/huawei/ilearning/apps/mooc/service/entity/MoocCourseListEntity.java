/*
 * One course in the course list, with cover media, teacher, class timing, enrollment limits,
 * favorite and new flags, and the list of classes offered. Constants name the cover types and
 * update flags. Loading the class registers five services: the paged course list, course detail,
 * course status, enrollment and favorite toggling.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.List;

/**
 * 课程列表server封装实体类
 * 
 */
public class MoocCourseListEntity extends BaseRequestEntity {
	// 课程封面类型 图片
	public static final int COVER_TYPE_PIC = 1;
	// 课程封面类型 视频
	public static final int COVER_TYPE_VIDEO = 2;
	/**
	 * Here 0 means yes and 1 means no, the reverse of isFavorite and isNew, where 1 means yes.
	 */
	public static final int UPDATEFLAG_YES = 0;
	public static final int UPDATEFLAG_NO = 1;
	public int resourceId;
	public String courseName;
	public String teacherName;
	public int clazzStatus;
	public int peopleCount;
	public int weekCount;
	public String clazzBeginTime;
	public int isAttention;
	public int hasCircle;
	public String videoUrl;
	public String imgUrl;
	public int courseId;

	public int courseCoverType;
	public String attachmentType;
	public String attachmentId;

	public String clazzEnrollBeginTime;
	public int clazzId;
	public String className;
	public int clazzMaxStudent;
	public String clazzName;
	/**
	 * 班级列表
	 */
	public List<MoocEnrollEntity> clazzList;
	public String courseLanguage;
	public String courseSummarize;
	public int clazzMinStudent;
	public String courseStandardLength;
	/**
	 * 是否关注 1：关注 0：未关注
	 */
	public int isFavorite;
	/**
	 * 是否是最新发布的课程：0:否 1：是
	 */
	public int isNew;
	
	public static final int MOOC_COURSE_CONTACT = 17;

	public static String MOOC_COURSE_LIST = "mobile/mooc/imccourse/findCourseList";
	public static final String[] MOOC_COURSE_LIST_PARAMS = { "currentPage",
			"pageSize" };
	public static String GET_MOOC_COURSE_DETAIL = "mobile/mooc/imccourse/getCourseDetail";
	public static final String[] GET_MOOC_COURSE_DETAIL_KEY = { "il_courseId",
			"il_classId" };
	public static String GET_MOOC_COURSE_STATUS = "mobile/mooc/imccourse/getCourseStatusList";
	public static final String[] GET_MOOC_COURSE_STATUS_KEY = { "il_courseId",
			"il_classId", "il_isType" };
	public static String ENROLL_MOOC_COURSE = "mobile/mooc/imccourse/registStudent";
	public static final String[] ENROLL_MOOC_COURSE_KEY = { "il_courseId",
			"il_classId" };
	public static String ATTENTION_MOOC_COURSE = "mobile/mooc/imccourse/favoriteCourse";
	/**
	 * Uses "CourseId" with a capital C and no il_ prefix, unlike the other course requests
	 * registered here.
	 */
	public static final String[] ATTENTION_MOOC_COURSE_KEY = { "CourseId",
			"isFavorite" };
	static {
		// Runs once when the class is initialized. None of these paths is registered until
		// something first touches this class.
		REQUEST_PARAMS_KEY.put(MOOC_COURSE_LIST, MOOC_COURSE_LIST_PARAMS);
		REQUEST_PARAMS_KEY.put(GET_MOOC_COURSE_STATUS,
				GET_MOOC_COURSE_STATUS_KEY);
		REQUEST_PARAMS_KEY.put(GET_MOOC_COURSE_DETAIL,
				GET_MOOC_COURSE_DETAIL_KEY);
		REQUEST_PARAMS_KEY.put(ENROLL_MOOC_COURSE, ENROLL_MOOC_COURSE_KEY);
		REQUEST_PARAMS_KEY.put(ATTENTION_MOOC_COURSE,
				ATTENTION_MOOC_COURSE_KEY);
	}

	/**
	 * Required because declaring the four-argument constructor removes the implicit no-argument
	 * one. All fields keep their defaults.
	 */
	public MoocCourseListEntity() {
	}

	/**
	 * Fills only resourceId, courseName, teacherName and clazzStatus, in that order of arguments.
	 * All other fields stay at 0 or null.
	 */
	public MoocCourseListEntity(int imapgePath, String title, String teacher,
			int imageState) {
		this.resourceId = imapgePath;
		this.courseName = title;
		this.teacherName = teacher;
		this.clazzStatus = imageState;
	}

	@Override
	public String toString() {
		// isNew is left out of the text.
		return "MoocCourseListEntity [resourceId=" + resourceId
				+ ", courseName=" + courseName + ", teacherName=" + teacherName
				+ ", clazzStatus=" + clazzStatus + ", peopleCount="
				+ peopleCount + ", weekCount=" + weekCount
				+ ", clazzBeginTime=" + clazzBeginTime + ", isAttention="
				+ isAttention + ", hasCircle=" + hasCircle + ", videoUrl="
				+ videoUrl + ", imgUrl=" + imgUrl + ", courseId=" + courseId
				+ ", courseCoverType=" + courseCoverType + ", attachmentType="
				+ attachmentType + ", attachmentId=" + attachmentId
				+ ", clazzMinStudent=" + clazzMinStudent + ", courseLanguage="
				+ courseLanguage + ", courseSummarize=" + courseSummarize
				+ ", clazzEnrollBeginTime=" + clazzEnrollBeginTime
				+ ", clazzMaxStudent=" + clazzMaxStudent + ", clazzId="
				+ clazzId + ", clazzName=" + clazzName + ", className="
				+ className + ", courseStandardLength="
				+ courseStandardLength + ", clazzList=" + clazzList
				+ ", isFavorite=" + isFavorite + "]";
	}

}
