/*
 * Declares server endpoint paths, each with the ordered parameter names it expects, and registers
 * four of the five in the inherited REQUEST_PARAMS_KEY map when the class loads. parseTopicResult
 * merges courses that share a topic title and counts them by category for each topic. It also
 * builds comma-separated id and category strings and returns everything in a four-slot array
 * addressed by the INDEX_ constants.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取界面部分参数对象
 */
public class CourseRequestEntity extends BaseRequestEntity {

	/**
	 * The static block below does not put COURSE_LIST into REQUEST_PARAMS_KEY.
	 */
	public static String COURSE_LIST = "mobileinterface/course/phoneCourse/getList";
	public static final String[] COURSE_LIST_PARAM_KEY = { "currentPage",
			"pageSize", "courseId", "tagType", "tagId", "orderBy", "type" };

	/**
	 * These paths are not final, and the static block stores their values when the class loads, so
	 * reassigning one later leaves the map keyed by the old path.
	 */
	public static String GET_TOPIC_LIST_OPT = "mobileinterface/area/phoneArea/getTopicListOpt";
	public static final String[] GET_TOPIC_LIST_PARAM_KEY = { "areaId",
			"currentPage", "pageSize", "hasGroup" };

	public static String GET_TOPIC_LIST_OPT_V2 = "mobileinterface/area/phoneArea/getTopicListV2";
	public static final String[] GET_TOPIC_LIST_V2_PARAM_KEY = { "areaId",
			"currentPage", "pageSize", "hasGroup" };

	public static String FIND_RATING_AND_STATE = "mobileinterface/area/phoneArea/findRatingAndState";
	public static final String[] FIND_RATING_AND_STATE_PARAM_KEY = {
			"courseIds", "courseTypes" };

	public static String GET_LIST_OPT = "mobileinterface/area/phoneArea/getListOpt";
	public static final String[] GET_LIST_OPT_PARAM_KEY = { "currentPage",
			"pageSize", "tagType", "tagId" };
	/**
	 * Slot positions in the array returned by parseTopicResult.
	 */
	public static final int INDEX_LIST = 0;
	public static final int INDEX_IDS = 1;
	public static final int INDEX_RES_TYPES = 2;
	public static final int INDEX_RES_COUNT = 3;

	static {
		REQUEST_PARAMS_KEY.put(GET_TOPIC_LIST_OPT, GET_TOPIC_LIST_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(FIND_RATING_AND_STATE,
				FIND_RATING_AND_STATE_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(GET_LIST_OPT, GET_LIST_OPT_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(GET_TOPIC_LIST_OPT_V2,
				GET_TOPIC_LIST_V2_PARAM_KEY);
	}

	/**
	 * 解析主题列表数据
	 * 
	 * @param jsonResult
	 * @return
	 * @throws Exception
	 */
	public static Object[] parseTopicResult(String jsonResult) throws Exception {
		Object[] objs = new Object[4];

		// 按主题标题合并课程
		List<TopicParent> tList = new ArrayList<TopicParent>();
		// For each parsed entry, a linear search of tList looks for an earlier topic with an equal
		// title. If one is found, only the entry's first course is appended to it; otherwise the
		// entry itself is kept. Titles A, B, A give [A, B], where A holds its own courses plus the
		// third entry's first course.
		List<TopicParent> list = Course.wrapTopic2(new JSONObject(jsonResult)
				.getJSONArray("items"));
		for (int i = 0; i < list.size(); i++) {
			boolean flag = false;
			for (int j = 0; j < tList.size(); j++) {
				if (list.get(i).topicTitle
						.equals(tList.get(j).topicTitle)) {
					flag = true;
					tList.get(j).cList.add(list.get(i).cList.get(0));
					break;
				}
			}
			if (!flag) {
				tList.add(list.get(i));
			}
		}
		int resCount = 0;
		StringBuffer ids = new StringBuffer();
		StringBuffer resTypes = new StringBuffer();
		for (int i = 0; i < tList.size(); i++) {
			TopicParent tParent = tList.get(i);
			List<Course> cList = tParent.cList;
			for (int j = 0; j < cList.size(); j++) {
				Course c = cList.get(j);
				boolean isTask = false;
				// Categories 5, 6 and 7 count as tasks and are listed by paper id rather than
				// course id. Categories 1, 3, 15 and 16 only bump their own counter, and any other
				// category is counted in resCount and listed but tallied under no counter.
				switch (c.getCategory()) {
				case 1:
					tParent.courseCount++;
					break;
				case 3:
					tParent.videoCount++;
					break;
				case 5:
					isTask = true;
					tParent.examCount++;
					break;
				case 6:
					isTask = true;
					tParent.questionCount++;
					break;
				case 7:
					isTask = true;
					tParent.practiseCount++;
					break;
				case 15:
					tParent.bookCount++;
					break;
				case 16:
					tParent.caseCount++;
					break;
				default:
					break;
				}
				// Courses with id 10 (category 1) and id 20 (category 5, paper id 7) give ids
				// "10,7," and types "1,5," before the trailing commas are removed.
				resCount++;
				if (isTask) {
					ids.append(c.getPaperId() + ",");
				} else {
					ids.append(c.getId() + ",");
				}
				resTypes.append(c.getCategory() + ",");
			}

		}
		objs[INDEX_LIST] = tList;
		// With no courses both buffers are empty, so deleteCharAt(-1) throws and the catch leaves
		// slots 1 to 3 null while slot 0 holds the empty list. Otherwise slots 1 and 2 hold
		// StringBuffer objects, not Strings.
		try {
			objs[INDEX_IDS] = ids.deleteCharAt(ids.length() - 1);// 删除最后一个,
			objs[INDEX_RES_TYPES] = resTypes.deleteCharAt(resTypes.length() - 1);// 删除最后一个,
			objs[INDEX_RES_COUNT] = resCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objs;
	}

}
