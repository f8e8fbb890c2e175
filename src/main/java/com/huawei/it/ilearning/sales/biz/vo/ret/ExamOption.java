/*
 * Describes one exam answer option as a serializable bean: its id, title, whether it is selected,
 * and whether it is correct.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.io.Serializable;

/**
 * 考试选项实体
 * 
 */
public class ExamOption implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Values meant for isRightFlag: ISRIGHT (1) marks a correct option and ISERROR (0) a wrong
	 * one. A new option holds 0 until it is set.
	 */
	public final static int ISRIGHT = 1;
	public final static int ISERROR = 0;
	
	// 选项

	/**
	 * 是否选择
	 */
	private boolean isSelect=false;
	
	/**
	 * 选项标题
	 */
	private String optionTitle;
	
	/**
	 * 是否正确
	 */
	private int isRightFlag;
	
	/**
	 * Defaults to 0 until setOptionId is called.
	 */
	private int optionId;

	
	
	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	/**
	 * Starts false, so a new option reports unselected until setSelect(true) is called.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getOptionTitle() {
		return optionTitle;
	}

	public void setOptionTitle(String optionTitle) {
		this.optionTitle = optionTitle;
	}

	public int getIsRightFlag() {
		return isRightFlag;
	}

	public void setIsRightFlag(int isRightFlag) {
		this.isRightFlag = isRightFlag;
	}

}
