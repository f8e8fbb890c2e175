/*
 * Describes one chapter entry of a course for the chapter service. It carries the chapter's time
 * window both as text and as boxed longs, node and resource details, a completion percentage, and
 * a nested list of MoocNoteVoEntity summaries. Loading the class registers the chapter path with
 * the keys il_courseId and il_classId.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.List;

/**
 * 
 * 课程章节信息实体
 * 
 * 
 */
public class MoocChapterVOEntity extends BaseRequestEntity {

	public int il_chapterId;

	public String il_chapterName;

	public String il_times;

	public int il_isShow;

	public String il_startTime;

	/**
	 * Boxed Long, so it stays null when no value is set, and unboxing it then throws
	 * NullPointerException. The same holds for il_endTimeLong.
	 */
	public Long il_startTimeLong;

	public String il_endTime;

	public Long il_endTimeLong;

	public int il_nodeId;

	public String il_nodeName;

	/**
	 * Nested chapter summaries, each with its own resource list. The field is null until it is
	 * assigned.
	 */
	public List<MoocNoteVoEntity> listChapter;
	public String il_img;

	public int il_status;

	public int il_resId;

	public int il_resType;

	public String il_docName;

	public String il_resName;

	public int week;

	public int finishPercent;
	public String il_version;
	public String il_resUrl;
	public String il_resContent;

	public static String GETCHAPTER_SERVICES = "mobile/mooc/imccourse/getChapterV3";
	public static final String[] GETCHAPTER_PARAM_KEY = { "il_courseId",
			"il_classId" };
	static {
		REQUEST_PARAMS_KEY.put(GETCHAPTER_SERVICES, GETCHAPTER_PARAM_KEY);
	}
}
