/*
 * Describes one task row for the task list and the status update. The static block runs once, when
 * the class loads. It registers the parameter key names for each of the two endpoint paths in the
 * inherited REQUEST_PARAMS_KEY map, so every request built from this class finds its keys. Every
 * instance captures the signed-in account when it is constructed. The public fields and their
 * getters and setters read and write the same storage.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import com.huawei.it.ilearning.sales.biz.vo.Session;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

/**
 * A task of the signed-in user (course, video, topic, exam, questionnaire, practice, iStore app,
 * book, case or MOOC class). The public fields carry the names of the server's keys, so the
 * reply's list parses into it and the first page is cached in its table per userAccount.
 */
public class TaskVoNew extends BaseRequestEntity implements Serializable {
	/**
	 * A fixed serial version keeps serialized tasks readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** My tasks: taskType (1 to do, 2 finished), currentPage, pageSize. */
	public static String HOME_TASK = "mobile/mooc/imccourse/listTask";
	/** Marks a played task: taskId, attachementId (the resource id), typeId (the task type). */
	public static String HOME_CHANGE_TASK_STATUS = "imobile/commonService/commonService/updateTaskStatus";

	static {
		// The endpoint path is the map key, and the array lists that request's parameter names in
		// order.
		REQUEST_PARAMS_KEY.put(HOME_TASK, new String[] { "taskType", "currentPage", "pageSize" });
		REQUEST_PARAMS_KEY.put(HOME_CHANGE_TASK_STATUS, new String[] { "taskId", "attachementId", "typeId" });
	}

	/**
	 * Evaluated in every constructor, so the session must already hold user info whenever a
	 * TaskVoNew is created. A null from getSession or getUserInfo makes construction throw
	 * NullPointerException.
	 */
	public String userAccount = Session.getSession().getUserInfo().getW3HuaweiAccount();
	public int taskId;
	public int taskType;
	public int finishState;
	public String taskTitle;
	public String description;
	public String startDate;
	public String endDate;
	public String finishDate;
	public int courseId;
	public int courseType;
	/**
	 * expired is an int here, while QuestionnaireVo keeps its own expired as a String.
	 */
	public int expired;
	public int right;
	public String imageId;
	public int paperId;
	public String courseTitle;
	public String url;
	public String examStartDate;
	public String examEndDate;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getFinishState() {
		return finishState;
	}

	public void setFinishState(int finishState) {
		this.finishState = finishState;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public int getExpired() {
		return expired;
	}

	public void setExpired(int expired) {
		this.expired = expired;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExamStartDate() {
		return examStartDate;
	}

	public void setExamStartDate(String examStartDate) {
		this.examStartDate = examStartDate;
	}

	public String getExamEndDate() {
		return examEndDate;
	}

	public void setExamEndDate(String examEndDate) {
		this.examEndDate = examEndDate;
	}
}
