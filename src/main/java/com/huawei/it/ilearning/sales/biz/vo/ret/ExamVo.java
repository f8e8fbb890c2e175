/*
 * An exam header holding marks, duration, dates, attempt counts, contact details and its list of
 * sections, serialized whole when passed to the next screen. Marks and counts are ints; dates,
 * duration and type are strings whose format the class leaves open. Purview, mark, link man and
 * phone have setters only.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;
import java.util.List;

/**
 * Exam header (marks, time, dates, attempts) with its sections.
 */
public class ExamVo implements Serializable {
	/**
	 * The reader's serialVersionUID must equal the writer's, or reading the object from an intent
	 * fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int examId;
	private String title;
	private int maxMark;
	private int fullMark;
	/**
	 * The class does not enforce any order among maxMark, fullMark and passMark.
	 */
	private int passMark;
	private String examTime;
	private int allExamCount;
	private int attend;
	private String beginDate;
	private String endDate;
	private int purview;
	private String mark;
	private String examType;
	private String linkMan;
	private String phone;
	/**
	 * The stored section count is set on its own and is not derived from the size of
	 * lstExamCategoryVo.
	 */
	private int categorysum;
	/**
	 * Each section and its questions are serialized with the exam, so the whole tree is copied
	 * when sent.
	 */
	private List<ExamCategoryVo> lstExamCategoryVo;

	public int getExamId() {
		return examId;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMaxMark() {
		return maxMark;
	}

	public void setMaxMark(int maxMark) {
		this.maxMark = maxMark;
	}

	public int getFullMark() {
		return fullMark;
	}

	public void setFullMark(int fullMark) {
		this.fullMark = fullMark;
	}

	public int getPassMark() {
		return passMark;
	}

	public void setPassMark(int passMark) {
		this.passMark = passMark;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public int getAllExamCount() {
		return allExamCount;
	}

	public void setAllExamCount(int allExamCount) {
		this.allExamCount = allExamCount;
	}

	public int getAttend() {
		return attend;
	}

	public void setAttend(int attend) {
		this.attend = attend;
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

	public void setPurview(int purview) {
		this.purview = purview;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getCategorysum() {
		return categorysum;
	}

	public void setCategorysum(int categorysum) {
		this.categorysum = categorysum;
	}

	public List<ExamCategoryVo> getLstExamCategoryVo() {
		return lstExamCategoryVo;
	}

	public void setLstExamCategoryVo(List<ExamCategoryVo> lstExamCategoryVo) {
		this.lstExamCategoryVo = lstExamCategoryVo;
	}
}
