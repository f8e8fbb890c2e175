/*
 * Gathers one report of answers as plain state: subject and option ids as strings, the activity,
 * finish state, device type, system version, start and end times, and the task id and name. Each
 * setter stores its value and each getter returns it unchanged. Unlike the other answer objects,
 * this class is not Serializable.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;


/**
 * Answers of an exam, practice or questionnaire as they are reported to the server.
 */
public class TaskResportVo {
	/**
	 * The boxed Integer fields start as null rather than zero, so a value that was never set can
	 * be told apart from 0. Unboxing a null one into an int throws NullPointerException.
	 */
	private Integer id;
	private String subjectsId;
	private String optionsId;
	private String activityId;
	private Integer finishState;
	private String phoneType;
	private String sysVer;
	/**
	 * Times are kept as the strings callers give; nothing here parses or checks their format.
	 */
	private String beginDate;
	private String endDate;
	private Integer taskId;
	private String taskName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSubjectsId() {
		return subjectsId;
	}

	public void setSubjectsId(String subjectsId) {
		this.subjectsId = subjectsId;
	}

	public String getOptionsId() {
		return optionsId;
	}

	public void setOptionsId(String optionsId) {
		this.optionsId = optionsId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public Integer getFinishState() {
		return finishState;
	}

	public void setFinishState(Integer finishState) {
		this.finishState = finishState;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getSysVer() {
		return sysVer;
	}

	public void setSysVer(String sysVer) {
		this.sysVer = sysVer;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
