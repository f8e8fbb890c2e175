/*
 * Describes one practice set as a serializable bean: id, title, total question count and the list
 * of question categories.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;
import java.util.List;

public class PractiseVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 专项练习id
	 */
	private int practiseId;

	/**
	 * 专项练习标题
	 */
	private String practiseTitle;

	/**
	 * 练习总题数
	 */
	private int sum;

	/**
	 * 练习的所有题目类型集合
	 */
	private List<ExamCategoryVo> lstExamCategoryVo;

	public int getPractiseId() {
		return practiseId;
	}

	public void setPractiseId(int practiseId) {
		this.practiseId = practiseId;
	}

	public String getPractiseTitle() {
		return practiseTitle;
	}

	public void setPractiseTitle(String practiseTitle) {
		this.practiseTitle = practiseTitle;
	}

	/**
	 * Set on its own; nothing derives it from lstExamCategoryVo, so the two can disagree unless
	 * the caller keeps them in step.
	 */
	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public List<ExamCategoryVo> getLstExamCategoryVo() {
		return lstExamCategoryVo;
	}

	/**
	 * Stores the list reference as given, so later changes to the caller's list show here, and
	 * null stays null. Serializing needs the list and every ExamCategoryVo in it to be
	 * serializable.
	 */
	public void setLstExamCategoryVo(List<ExamCategoryVo> lstExamCategoryVo) {
		this.lstExamCategoryVo = lstExamCategoryVo;
	}

	
}
