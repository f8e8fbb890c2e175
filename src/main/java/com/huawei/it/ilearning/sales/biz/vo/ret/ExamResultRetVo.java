/*
 * Carries one exam result on top of BaseRetVo. Every score, rate and count is held as a String and
 * passed through without parsing, so any arithmetic or comparison is left to the caller.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

public class ExamResultRetVo extends BaseRetVo {

	private static final long serialVersionUID = 1L;
	private String course; //课程
	/**
	 * Kept as text. Compared as strings, "9" sorts after "10", so parse both to numbers before
	 * comparing with passMark or passScore.
	 */
	private String maxMark; //最高分
	private String fullMark; //最后得分
	private String passMark; //及格分
	private String exactitude; //正确率
	private String error; //错误题目数
	private String unknown; //无效题目
	/**
	 * A separate field from passMark with its own getter and setter; setting one never copies into
	 * the other.
	 */
	private String passScore; //及格分数
	
	
	
	
	public String getPassScore() {
		return passScore;
	}
	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}
	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public String getMaxMark() {
		return maxMark;
	}
	public void setMaxMark(String maxMark) {
		this.maxMark = maxMark;
	}
	public String getFullMark() {
		return fullMark;
	}
	public void setFullMark(String fullMark) {
		this.fullMark = fullMark;
	}
	public String getPassMark() {
		return passMark;
	}
	public void setPassMark(String passMark) {
		this.passMark = passMark;
	}
	public String getExactitude() {
		return exactitude;
	}
	public void setExactitude(String exactitude) {
		this.exactitude = exactitude;
	}
	public String getError() {
		return error;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	
	public String getUnknown() {
		return unknown;
	}
	public void setUnknown(String unknown) {
		this.unknown = unknown;
	}
	/**
	 * Lists only the eight fields declared here. State inherited from BaseRetVo is not printed,
	 * since super.toString is not called.
	 */
	@Override
	public String toString() {
		return "ExamResultRetVo [course=" + course + ", maxMark=" + maxMark
				+ ", fullMark=" + fullMark + ", passMark=" + passMark
				+ ", exactitude=" + exactitude + ", error=" + error
				+ ", unknown=" + unknown + ", passScore=" + passScore + "]";
	}
	
	
	
}
