/*
 * Holds a course category mapped to course_type_entity. Its course field lazily loads the
 * CourseEntity rows whose course_type column holds this category's id. It repeats the course
 * columns and the two request-path registrations of CourseEntity.
 */
package huawei.ilearning.apps.circle.service.entity;

import com.huawei.it.ilearning.engine.db.annotation.Column;
import com.huawei.it.ilearning.engine.db.annotation.Finder;
import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.engine.db.sqlite.FinderLazyLoader;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

@Table(name = "course_type_entity")
public class CourseTypeEntity extends BaseRequestEntity {

	// 获取标签树 或 检索标签
	public static String CLASSIFY_LABEL = "imobile/lableService/labelService/loadLableTree";
	public static final String[] CLASSIFY_LABEL_PARAMS_KEY = new String[] { "username", "password", "isAutoLogin", "isSave"};

	/** 获取课程列表 key */
    public static String COURSE_LIST = "mobileinterface/course/phoneCourse/getList";
    public final static String[] COURSE_LIST_PARAMS_KEY = new String[] { "currentPage", "pageSize", "courseId", "tagType", "tagId", "orderBy", "type"};

    static {
		// These are the same keys and parameter lists that CourseEntity registers; if one copy of
		// a key array is edited, the table keeps whichever class initialises last.
		REQUEST_PARAMS_KEY.put(CLASSIFY_LABEL, CLASSIFY_LABEL_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(COURSE_LIST, COURSE_LIST_PARAMS_KEY);
    }

	public int sort;
	/** 本分类下的课程列表，查询时延迟加载 */
	@Finder(targetColumn = "course_type", valueColumn = "id")
	public FinderLazyLoader<CourseEntity> course;

	@Column(column = "title")
	public String title = null;

	@Column(column = "downlaod_nums")
	public long downlaodNums = 0;

	@Column(column = "image_url")
	public String imageUrl = null;

	/** 课程类型 */
	public int type = 0;

	@Column(column = "type_name")
	public String typeName = "";

	@Column(column = "content_size")
	public String contentSize = "";

	@Column(column = "byte_size")
	public String byteSize = "";

	public String teacher = null;

	public String description = null;

	/** 父课程id */
	public long rootId = 0;

	/** 二级课程 */
	public long secondId = 0;
	public int rating = 0;

    /** videoId 课程和视频关联id */
	public long videoId = 0;

}
