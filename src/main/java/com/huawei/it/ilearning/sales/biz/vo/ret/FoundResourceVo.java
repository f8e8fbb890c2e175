/*
 * Found-module resource item that extends BaseRequestEntity. When the class loads, its static
 * block registers the HOME_FIND path together with an empty parameter-key array in
 * REQUEST_PARAMS_KEY. The item data itself is held in public fields with no accessors.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

public class FoundResourceVo extends BaseRequestEntity implements Serializable {

	private static final long serialVersionUID = 4392835553848079140L;

	/**
	 * 发现模块
	 */
	public static String HOME_FIND = "mobileinterface/news/phoneNews/listFoundsV2";
	/**
	 * An empty array, so HOME_FIND is registered as a request that needs no parameter keys.
	 */
	public static final String[] QUERY_HOME_FIND_PARAMS_KEY = new String[] {};

	static {
		// Runs once, at class initialization, so this entry exists in REQUEST_PARAMS_KEY only
		// after FoundResourceVo has been loaded. It sees both fields set because static
		// initializers run in text order.
		REQUEST_PARAMS_KEY.put(HOME_FIND, QUERY_HOME_FIND_PARAMS_KEY);
	}

	public int location;
	public int number;
	public String url;

	public String title;

	//资源结束时间
	public String endDate;

	public int courseId;

	public String courseType;

	public int viewCount;

	public String courseOrArea;

	/**
	 * 当前数据的uri
	 */
	public String imageId;

	/**
	 * 当前图片对应的模块
	 */
	public int moduleType;

	/**
	 * 图片对应的资源id
	 */
	public int newsId;
	
	//是否有权限：0-无权限，1-有权限
	public int purview=1;

	/**
	 * Output is labelled HomeItemVo, so log lines for this class appear under that name. All
	 * fields are listed, with purview last.
	 */
	@Override
	public String toString() {
		return "HomeItemVo [location=" + location + ", number=" + number
				+ ", url=" + url + ", title=" + title + ", endDate=" + endDate
				+ ", courseId=" + courseId + ", courseType=" + courseType
				+ ", viewCount=" + viewCount + ", courseOrArea=" + courseOrArea
				+ ", imageId=" + imageId + ", moduleType=" + moduleType
				+ ", newsId=" + newsId + ", purview="+purview+"]";
	}
}
