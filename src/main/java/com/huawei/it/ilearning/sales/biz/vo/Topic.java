/*
 * Converts topic JSON arrays into Course objects created with Course(2). wrapContent maps every
 * element to a list entry, while wrapDetail reads only the first element and adds description,
 * file path and group fields. Both map the "isNew" string to the feature constants below and round
 * the "star" value to a whole rating.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic implements Serializable {

	private static final long serialVersionUID = -2003097873982432091L;

	/**
	 * Feature values derived from "isNew": "0" gives IS_NEW, "2" gives IS_UPDATE, and anything
	 * else, including an empty or missing value, gives IS_COMMON.
	 */
	public static final int IS_NEW = 0;
	public static final int IS_COMMON = 1;
	public static final int IS_UPDATE = 2;

	/**
	 * Returns null for a null array, otherwise one Course per element; each element must be a JSON
	 * object.
	 */
	public static ArrayList<Course> wrapContent(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		ArrayList<Course> list = new ArrayList<Course>();
		JSONObject obj = null;
		Course t = null;
		long id;
		String pic;
		String title;
		long viewCount;
		long download;
		double star;
		String isNew;
		int acclaimNumber;
		int trampleNumber;
		int userAcclaim;
		int userTrample;
		int courseCount;
		for (int i = 0; i < arr.length(); i++) {
			obj = arr.optJSONObject(i);
			t = new Course(2);
			id = obj.optLong("areaId");
			pic = obj.optString("pic");
			title = obj.optString("title");
			// The "addCourseCount" value is stored as the course's section count.
			courseCount = obj.optInt("addCourseCount");
			viewCount = obj.optLong("viewCount");
			download = obj.optLong("downloadCount");
			star = obj.optDouble("star");
			isNew = obj.optString("isNew");

			acclaimNumber = obj.optInt("acclaimNumber");
			trampleNumber = obj.optInt("trampleNumber");
			userAcclaim = obj.optInt("userAcclaim");
			userTrample = obj.optInt("userTrample");

			t.setId(id);
			int feature = IS_COMMON;
			if (!TextUtils.isEmpty(isNew)) {
				if ("0".equals(isNew)) {
					feature = IS_NEW;
				} else if ("2".equals(isNew)) {
					feature = IS_UPDATE;
				}
			}
			t.setTitle(title);
			t.setFeature(feature);
			t.setViewCount(viewCount);
			t.setDownlaodNums(download);
			t.setN_section(courseCount);
			t.setAcclaimNumber(acclaimNumber);
			t.setTrampleNumber(trampleNumber);
			t.setUserAcclaim(userAcclaim);
			t.setUserTrample(userTrample);
			t.setImageUrl(pic);
			// Rounds half up: star 3.5 gives floor(4.0) = 4 and 3.4 gives 3. A missing star makes
			// optDouble return NaN, and the int cast turns that into 0.
			t.setRating((int) Math.floor(star + 0.5));
			list.add(t);
		}
		return list;
	}

	/**
	 * Returns null when the array is null or its first element is not an object; later elements
	 * are ignored. Unlike wrapContent it sets description, filePath and hasGroup but not the
	 * trample or user vote fields.
	 */
	public static Course wrapDetail(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		JSONObject obj = arr.optJSONObject(0);
		if (obj == null) {
			return null;
		}
		Course t = new Course(2);
		long id = obj.optLong("areaId");
		String pic = obj.optString("pic");
		String title = obj.optString("title");
		int courseCount = obj.optInt("addCourseCount");
		long viewCount = obj.optLong("viewCount");
		long download = obj.optLong("downloadCount");
		String isNew = obj.optString("isNew");
		double star = obj.optDouble("star");
		String description = obj.optString("description");
		String filePath = obj.optString("filePath");
		int acclaimNumber = obj.optInt("acclaimNumber");
		int hasGroup = obj.optInt("hasGroup");
		
		t.setId(id);
		int feature = IS_COMMON;
		if (!TextUtils.isEmpty(isNew)) {
			if ("0".equals(isNew)) {
				feature = IS_NEW;
			} else if ("2".equals(isNew)) {
				feature = IS_UPDATE;
			}
		}
		t.setFeature(feature);
		t.setTitle(title);
		t.setDownlaodNums(download);
		t.setViewCount(viewCount);
		t.setN_section(courseCount);
		t.setImageUrl(pic);
		t.setRating((int) Math.floor(star + 0.5));
		t.setDescription(description);
		t.setFilePath(filePath);
		t.setAcclaimNumber(acclaimNumber);
		t.setHasGroup(hasGroup);
		return t;
	}

}
