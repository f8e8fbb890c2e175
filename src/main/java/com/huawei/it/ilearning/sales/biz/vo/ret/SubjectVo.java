/*
 * Carries one question as serializable state: its id, title, numeric type, order key, explanation
 * text, score, result text, the flag for showing the explanation, and its options. Every accessor
 * only stores or returns a field, so any checks on the values belong to the callers.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;
import java.util.List;

/**
 * One question of an exam, practice or questionnaire with its options; parse and result hold what
 * the screens show after answering.
 */
public class SubjectVo implements Serializable {
	/**
	 * A fixed serial version keeps serialized questions readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private int type;
	private String sequenceId;
	private String subjectParse;
	private int subjectScore;
	private String result;
	private boolean parse;
	private List<ExamOption> lstOption;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(String sequenceId) {
		this.sequenceId = sequenceId;
	}

	public String getSubjectParse() {
		return subjectParse;
	}

	public void setSubjectParse(String subjectParse) {
		this.subjectParse = subjectParse;
	}

	public void setSubjectScore(int subjectScore) {
		this.subjectScore = subjectScore;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * The boolean getter follows the is-prefix, so bean-style readers see the property as parse.
	 */
	public boolean isParse() {
		return parse;
	}

	public void setParse(boolean parse) {
		this.parse = parse;
	}

	/**
	 * Returns the stored option list itself, not a copy; null until setLstOption has been called.
	 */
	public List<ExamOption> getLstOption() {
		return lstOption;
	}

	public void setLstOption(List<ExamOption> lstOption) {
		this.lstOption = lstOption;
	}
}
