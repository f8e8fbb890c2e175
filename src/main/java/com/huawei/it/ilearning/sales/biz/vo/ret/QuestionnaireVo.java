/*
 * Holds one questionnaire's header (id, title, number, expiry, task state, start date) and its
 * list of questions as plain serializable state. Each setter stores its value and each getter
 * returns it unchanged, with no checks or conversion.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;
import java.util.List;

/**
 * Questionnaire header with its questions.
 */
public class QuestionnaireVo implements Serializable {
	/**
	 * A fixed serial version lets stored questionnaires be read back while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int queId;
	private String title;
	private int number;
	private String expired;
	private String taskState;
	private String beginDate;
	private List<SubjectVo> lstSubjectVo;

	public void setQueId(int queId) {
		this.queId = queId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * Returns the very list that was set, not a copy, so changes made through it show in this
	 * object.
	 */
	public List<SubjectVo> getLstSubjectVo() {
		return lstSubjectVo;
	}

	public void setLstSubjectVo(List<SubjectVo> lstSubjectVo) {
		this.lstSubjectVo = lstSubjectVo;
	}
}
