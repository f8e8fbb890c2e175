/*
 * Holds rating and state figures for one course as public fields on top of BaseRequestEntity. star
 * is a float, and the other counters and states are ints defaulting to zero.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 为服务器返回的数据做的封装实体
 * 
 */
public class FindRatingAndStateEntity extends BaseRequestEntity {

    public String courseId;
    public String courseType;
    public float star;
    public int acclaimNumber, trampleNumber, finishState, isNew, taskState,attr;
    
    /**
     * attr is left out of this text.
     */
    @Override
    public String toString() {
		return "FindRatingAndStateEntity [courseId=" + courseId
				+ ", courseType=" + courseType + ", star=" + star
				+ ", acclaimNumber=" + acclaimNumber + ", trampleNumber="
				+ trampleNumber + ", finishState=" + finishState + ", isNew="
				+ isNew + ", taskState=" + taskState + "]";
	}

}
