package com.huawei.it.ilearning.sales.biz.vo.ret;


/**
 * New or updated count of one left-menu area as JSONParserUtil fills it through its setters.
 */
public class UpdateListNum {
	private String type;
	private String courseOrArea;
	/**
	 * num stays text and is null until setNum is called. Convert it where it is counted.
	 */
	private String num;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCourseOrArea() {
		return courseOrArea;
	}

	public void setCourseOrArea(String courseOrArea) {
		this.courseOrArea = courseOrArea;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
