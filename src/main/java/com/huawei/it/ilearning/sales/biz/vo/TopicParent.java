/*
 * Serializable holder for one topic's id, title, per-kind item counts, completion percentage and
 * Course list.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.io.Serializable;
import java.util.List;

public class TopicParent implements Serializable{

	private static final long serialVersionUID = 1L;
	public String areaId;
	public String topicTitle;
	
	public int courseCount;
	public int videoCount;
	public int examCount;
	public int caseCount;
	/** 问卷 */
	public int questionCount;
	
	/**训练*/
	public int practiseCount;
	/**专著*/
	public int bookCount;
	
	
	/**
	 * Completion percentage kept as a string, not a number.
	 */
	public String finishPercent;
	public List<Course> cList;
	
	@Override
	public String toString() {
		// Leaves out practiseCount and bookCount.
		return "TopicParent [areaId=" + areaId + ", topicTitle=" + topicTitle + ", " +
				"courseCount=" + courseCount + ", videoCount=" + videoCount + ", examCount=" + examCount + ", caseCount=" + caseCount + ", " +
						"questionCount=" + questionCount 
						+ ", finishPercent=" + finishPercent + ", cList=" + cList + "]";
	}
	
	
	
}
