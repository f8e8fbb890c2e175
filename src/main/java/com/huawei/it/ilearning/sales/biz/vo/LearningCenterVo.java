/*
 * Mirrors a learning-center response as public fields: a flag and message, a header colour, and a
 * list of items, each holding sub-items.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.util.List;

public class LearningCenterVo {

	public int flag;
	public String flagMsg;
	public String headBGColor;
	public List<Item> items;

	/**
	 * Item and SubItem are inner, non-static classes, so each instance needs an enclosing instance
	 * to be created.
	 */
	public class Item {
		public String title;
		public String newUpdateFlag;
		public String updateTime;
		public List<SubItem> subItems;

		public class SubItem {
			public int resourceType;
			public String url;
			public String subImage;
			public String startDate;
			public String endDate;
			public int viewCount;
			public String subTitle;
			public int praiseCount;
			public int courseCount;
			public int finishPercent;

		}

	}

}
