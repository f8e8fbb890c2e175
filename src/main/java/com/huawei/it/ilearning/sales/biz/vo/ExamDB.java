/*
 * A plain record of public fields for one exam task of a user, with no behaviour; fields default
 * to zero or null.
 */
package com.huawei.it.ilearning.sales.biz.vo;

public class ExamDB {
	public int fid;

	public String userId;
	public String activityId;
	public String taskName;
	public int taskID;
	public String startTime;
	public String examTitle;
	public String examSubject;
	public String examOption;
	public String examTime;
	public String temp1;
	public String temp2;
	
	public int language;
	public int finishState;
	public int acclaimNumber;
	public int taskType;
	
}
