/*
 * One class offering of a course, with its status, start, enrollment-end and end dates, and head
 * counts. Unlike most entities here it registers no service path.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class MoocEnrollEntity extends BaseRequestEntity {
	public int clazzId;
	/**
	 * 班级名称
	 */
	public String className;
	/**
	 * 1:进行中 2：未开始 3:首页列表无此数据
	 */
	public int clazzStatus;
	/**
	 * 开课时间
	 */
	public String classBeginDate;
	/**
	 * 报名结束时间
	 */
	public String enrollEndDate;
	/**
	 * 课程结束时间
	 */
	public String classEndDate;
	/**
	 * 课程ID
	 */
	public int courseId;
	/**
	 * Plain ints that read 0 when the server sends no value.
	 */
	public int peopleCount;
	public int clazzMaxStudent;
}
