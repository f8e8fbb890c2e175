/*
 * Request entity carrying one topic's fields, mapped to the "TopicRequestEntity" table through the
 * annotations. Its field names match the JSON keys that Topic.wrapContent reads.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import com.huawei.it.ilearning.engine.db.annotation.Column;
import com.huawei.it.ilearning.engine.db.annotation.Table;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

@Table(name = "TopicRequestEntity")
public class TopicRequestEntity extends BaseRequestEntity {

	public long areaId;

	public String pic;
	public String title;
	public int viewCount;
	public int downloadCount;
	/**
	 * Stored in the column named "cStar" rather than under the field name.
	 */
	@Column(column = "cStar")
	public double star;

	/**
	 * Raw string; Topic maps "0" and "2" to its new and updated feature values.
	 */
	public String isNew;

	public int acclaimNumber;
	public int trampleNumber;
	public int userAcclaim;
	public int userTrample;

	public int addCourseCount;

	@Override
	public String toString() {
		return "TopicRequestEntity [areaId=" + areaId + ", pic=" + pic + ", title=" + title + ", " +
				"viewCount=" + viewCount + ", downloadCount=" + downloadCount + ", star=" + star + ", " +
						"isNew=" + isNew + ", acclaimNumber=" + acclaimNumber + ", trampleNumber=" + trampleNumber + ", " +
								"userAcclaim=" + userAcclaim + ", userTrample=" + userTrample + ", addCourseCount=" + addCourseCount + "]";
	}

	
	
	
}
