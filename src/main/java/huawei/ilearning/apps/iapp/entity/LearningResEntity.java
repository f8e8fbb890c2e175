/*
 * Holds one learning resource, with its counts, progress, dates, image and URL, and orders
 * resources by subtitle so that a list of them can be sorted. It is Serializable with a fixed
 * serialVersionUID, so serialized objects keep the same stream identity as long as the fields stay
 * compatible.
 */
package huawei.ilearning.apps.iapp.entity;

import java.io.Serializable;

public class LearningResEntity implements Serializable,Comparable<LearningResEntity> {
	private static final long serialVersionUID = 2316330844162218214L;

	public int id;

	public int subId;

	public int praiseCount;

	public int courseCount;

	public String resourceType;

	public int finishcount;

	public int finishPercent;

	public String subTitle;

	public String subImage;

	public String updateTime;

	public String url;

	public String startDate;

	public String endDate;

	public int viewCount;
	
	public int downloadCount;

	public int userId;

	public LearningResEntity() {
	}

	/**
	 * Parameter order differs from field order: subTitle comes third and downloadCount comes last.
	 * Callers must follow this signature, not the field list.
	 */
	public LearningResEntity(int id, int subId, String subTitle,
			String resourceType, int praiseCount, int courseCount,
			int finishPercent, String subImage, String updateTime, String url,
			String startDate, String endDate, int viewCount, int finishcount,
			int userId, int downloadCount) {
		this.id = id;
		this.subId = subId;
		this.resourceType = resourceType;
		this.praiseCount = praiseCount;
		this.courseCount = courseCount;
		this.subTitle = subTitle;
		this.finishPercent = finishPercent;
		this.subImage = subImage;
		this.updateTime = updateTime;
		this.url = url;
		this.startDate = startDate;
		this.endDate = endDate;
		this.viewCount = viewCount;
		this.finishcount = finishcount;
		this.userId = userId;
		this.downloadCount = downloadCount;
	}

	/**
	 * Orders resources by subTitle in natural string order, returning 0 when the subtitles match.
	 * A null subTitle on this object throws NullPointerException.
	 */
	@Override
	public int compareTo(LearningResEntity another) {
		// The equals check returns the same 0 that compareTo would give. With subtitles "A" and
		// "B" the result is negative, so "A" sorts first. A null another.subTitle makes equals
		// false and then compareTo throws.
		if (subTitle.equals(another.subTitle)) {
			return 0;
		}
		return subTitle.compareTo(another.subTitle);
	}
}
