/*
 * Holds one practice or questionnaire record for the local exam table. Its user, activity, title,
 * answers and times are strings, and its language, task type, finish state and acclaim count are
 * ints. Unlike the other VOs here it is not Serializable, so it cannot be put into an intent as it
 * is.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;


/**
 * Answers of a practice or questionnaire as the local exam table keeps them.
 */
public class ExamDBVo {
	private String activityId;
	private String userId;
	private String examTitle;
	private String examSubject;
	/**
	 * The chosen answers are kept as one string, so how they are joined and split is up to the
	 * code that writes and reads the table.
	 */
	private String examOption;
	private String examTime;
	private String startTime;
	/**
	 * Language has a setter but no getter, so it can be stored on the record but not read back
	 * from it.
	 */
	private int language;
	private int taskType;
	/**
	 * The finish state is a bare int; the class gives no fixed set of values.
	 */
	private int finishState;
	private int acclaimNumber;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExamTitle() {
		return examTitle;
	}

	public void setExamTitle(String examTitle) {
		this.examTitle = examTitle;
	}

	public String getExamSubject() {
		return examSubject;
	}

	public void setExamSubject(String examSubject) {
		this.examSubject = examSubject;
	}

	public String getExamOption() {
		return examOption;
	}

	public void setExamOption(String examOption) {
		this.examOption = examOption;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setLanguage(int language) {
		this.language = language;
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

	public int getAcclaimNumber() {
		return acclaimNumber;
	}

	public void setAcclaimNumber(int acclaimNumber) {
		this.acclaimNumber = acclaimNumber;
	}
}
