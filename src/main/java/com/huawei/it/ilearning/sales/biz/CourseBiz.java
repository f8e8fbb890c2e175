/*
 * Declares three course-playback entry points, by site, by asset URL or from downloaded resources,
 * each taking a last position.
 */
package com.huawei.it.ilearning.sales.biz;

import com.huawei.it.ilearning.sales.biz.vo.Course;

import java.util.ArrayList;

public interface CourseBiz {
	public void playCourse(long siteId, int score, String title, String assetUrl, int lastPosition);
	public void playCourse(String assetUrl, String title, int lastPosition);
	public void playCourse4Downloaded(Course mCatalog, String siteId, ArrayList<String> resources, int lastPosition);
}
