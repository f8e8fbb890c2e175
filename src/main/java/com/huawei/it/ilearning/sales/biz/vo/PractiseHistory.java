/*
 * Plain record of fid, practice id, course id and type as public fields.
 */
package com.huawei.it.ilearning.sales.biz.vo;

public class PractiseHistory {
	
	public int fid;
	public String practiseID;
	public String courseId;
	public int type;
}
