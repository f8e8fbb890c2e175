/*
 * Holds a course row mapped to the course_entity table through the annotation ORM, and registers
 * the label-tree and course-list request paths in the inherited REQUEST_PARAMS_KEY table. Each
 * course points to its CourseTypeEntity through the course_type foreign column, the same column
 * that CourseTypeEntity's lazy course list searches on.
 */
package huawei.ilearning.apps.circle.service.entity;

import com.huawei.it.ilearning.engine.db.annotation.Column;
import com.huawei.it.ilearning.engine.db.annotation.Foreign;
import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.engine.db.annotation.Transient;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * After the table is created, a unique index on (title, teacher) is built, so SQLite rejects a
 * second row with the same title and teacher pair; SQLite does not treat rows where either value
 * is null as duplicates.
 */
@Table(name = "course_entity",
		execAfterTableCreated ="CREATE UNIQUE INDEX index_name ON course_entity(title,teacher)")
public class CourseEntity extends BaseRequestEntity {
	
	// 获取标签树 或 检索标签
	public static String CLASSIFY_LABEL = "imobile/lableService/labelService/loadLableTree";
	public static final String[] CLASSIFY_LABEL_PARAMS_KEY = new String[] { "username", "password", "isAutoLogin", "isSave"};
	
    /** 获取课程列表 key */
    public static String COURSE_LIST = "mobileinterface/course/phoneCourse/getList";
    public final static String[] COURSE_LIST_PARAMS_KEY = new String[] { "currentPage", "pageSize", "courseId", "tagType", "tagId", "orderBy", "type"};

    static {
		// CourseTypeEntity registers the same two paths with equal key arrays, so the table
		// content does not depend on which class initialises first.
		REQUEST_PARAMS_KEY.put(CLASSIFY_LABEL, CLASSIFY_LABEL_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(COURSE_LIST, COURSE_LIST_PARAMS_KEY);
    }

    /** 不存入数据库 */
	@Transient
	public String willIgnore;

    /** 课程名 */
	@Column(column = "title")
	public String title = null;

    /** 下载量 */
	@Column(column = "downlaod_nums")
	public long downlaodNums = 0;

    /** 图片资源id */
	@Column(column = "image_url")
	public String imageUrl = null;

    /** 课程类型 */
	public int type = 0;

    /** 课程类型名称 */
	@Column(column = "type_name")
	public String typeName = "";

    /** 课程大小 */
	@Column(column = "content_size")
	public String contentSize = "";

    /** 文件大小字节byte */
	@Column(column = "byte_size")
	public String byteSize = "";

    /** 导师姓名 */
	public String teacher = null;

    /** 简介 */
	public String description = null;

    /** 父课程id */
	public long rootId = 0;

    /** 二级课程 */
	public long secondId = 0;

    /** 评分 */
	public int rating = 0;

    /** videoId 课程和视频关联id */
	public long videoId = 0;

    public int sort;

    /** 课程分类  自定义对象 */
	@Foreign(column = "course_type", foreign = "id")
	public CourseTypeEntity courseType;


}
