/*
 * Turns a "##"-separated string into a value object. The object holds an id and a type code kept
 * as text. For any type other than the two negative codes, it also holds attachment fields and an
 * online URL. parseUrl is the only method here that fills the object from text. For the photo
 * type, it also expands the URL field into full picture addresses.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.util.PublicUtil;

public class CourseUrlParseVo {

	// id
	private String id;
	// type
	private String type;
	public static final int TYPE_TOPIC = -1;// 专题
	public static final int TYPE_VIDEO = -2;// 视频
	public static final int TYPE_BOKE = 1;// 博客 文章
	public static final int TYPE_PHOTO = 2;// 图片

	// attaid
	private String attaid;
	// clientType
	private String clientType;
	// fileSize
	private String fileSize;
	// onlineUrl
	private String onlineUrl;

	/**
	 * Set only by parseUrl for TYPE_PHOTO and null for every other type.
	 */
	private String[] picUrls;

	public String[] getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(String[] picUrls) {
		this.picUrls = picUrls;
	}

	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            要设置的 id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return attaid
	 */
	public String getAttaid() {
		return attaid;
	}

	/**
	 * @param attaid
	 *            要设置的 attaid
	 */
	public void setAttaid(String attaid) {
		this.attaid = attaid;
	}

	/**
	 * @return clientType
	 */
	public String getClientType() {
		return clientType;
	}

	/**
	 * @param clientType
	 *            要设置的 clientType
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	/**
	 * @return fileSize
	 */
	public String getFileSize() {
		return fileSize;
	}

	/**
	 * @param fileSize
	 *            要设置的 fileSize
	 */
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * @return onlineUrl
	 */
	public String getOnlineUrl() {
		return onlineUrl;
	}

	/**
	 * @param onlineUrl
	 *            要设置的 onlineUrl
	 */
	public void setOnlineUrl(String onlineUrl) {
		this.onlineUrl = onlineUrl;
	}

	/**
	 * Returns null for null input, for input without "##", or when any step throws, such as too
	 * few segments for a non-topic, non-video type. Example: "12##-2" fills id and type and stops,
	 * while "7##2##a##b##c##p;q" also fills the attachment fields and two picture URLs.
	 */
	public static CourseUrlParseVo parseUrl(String str) {

		if (str == null || !str.contains("##"))
			return null;

		CourseUrlParseVo obj = null;
		try {
			obj = new CourseUrlParseVo();

			// String.split drops trailing empty segments, so "12##" yields one element and strs[1]
			// throws, which the catch turns into null.
			String[] strs = str.split("##");
			obj.setId(strs[0]);
			obj.setType(strs[1]);

			int i = PublicUtil.parseInt(strs[1]);

			if (TYPE_TOPIC == i || TYPE_VIDEO == i) {
				return obj;
			} else {
				obj.setAttaid(strs[2]);
				obj.setClientType(strs[3]);
				obj.setFileSize(strs[4]);
				obj.setOnlineUrl(strs[5]);
				if (TYPE_PHOTO == PublicUtil.parseInt(strs[1])) {

					// Each ";"-separated piece of the sixth field becomes one entry prefixed by
					// CSApplication.HEAD_URL and "httpHtml". A field without ";" gives a
					// one-element array.
					String[] picUrls = new String[strs[5].split(";").length];
					for (int j = 0; j < strs[5].split(";").length; j++) {
						picUrls[j] = CSApplication.HEAD_URL + "httpHtml"
								+ strs[5].split(";")[j];
					}
					obj.setPicUrls(picUrls);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}

		return obj;
	}

}
