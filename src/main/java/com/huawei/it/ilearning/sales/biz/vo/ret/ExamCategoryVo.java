/*
 * One section of an exam, serialized together with its questions when passed in an intent. Number
 * and score are plain ints that the class does not check against the list.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;
import java.util.List;

/**
 * One section of an exam or practice: title, number of questions, score per question, type and its
 * questions.
 */
public class ExamCategoryVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private int number;
	private int score;
	private int type;
	/**
	 * Java serialization also writes this list and its elements, so they must be serializable for
	 * the section to travel.
	 */
	private List<SubjectVo> lstSubjectVo;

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

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<SubjectVo> getLstSubjectVo() {
		return lstSubjectVo;
	}

	public void setLstSubjectVo(List<SubjectVo> lstSubjectVo) {
		this.lstSubjectVo = lstSubjectVo;
	}
}
