/*
 * Converts video JSON arrays into Course objects. wrapContent builds a Course(3) for each video
 * folder, and wrapChildVideoDetail builds a Course(4) for each video inside a folder. The keys
 * differ from the topic parser's, e.g. "videoFolderId", "visitCount" and "downCount".
 */
package com.huawei.it.ilearning.sales.biz.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoData implements Serializable {

	private static final long serialVersionUID = -5964603850716596514L;

	/**
	 * Has no null check, so arr must be non-null, and each element must be an object. The feature
	 * mapping uses the same literals as Topic: "0" gives 0, "2" gives 2, anything else 1.
	 */
	public static ArrayList<Course> wrapContent(JSONArray arr) {
		Course data = null;
		ArrayList<Course> list = new ArrayList<Course>();
		JSONObject obj = null;
		long id;
		String title;
		String pic;
		long viewCount;
		long download;
		int rating;
		int n_count;
		String isNew;
		int acclaimNumber;
		int trampleNumber;
		int userAcclaim;
		int userTrample;
		int finishState;
		for (int i = 0; i < arr.length(); i++) {
			obj = arr.optJSONObject(i);
			id = obj.optLong("videoFolderId");
			pic = obj.optString("swImageId");
			title = obj.optString("videoFolderTitle");
			viewCount = obj.optLong("visitCount");
			download = obj.optLong("downCount");
			rating = obj.optInt("rating");
			n_count = obj.optInt("totalVideoSize");
			isNew = obj.optString("isNew");
			acclaimNumber = obj.optInt("acclaimNumber");
			trampleNumber = obj.optInt("trampleNumber");
			userAcclaim = obj.optInt("userAcclaim");
			userTrample = obj.optInt("userTrample");
			// A missing finishState defaults to 1.
			finishState = obj.optInt("finishState", 1);

			data = new Course(3);
			int feature = 1;
			if (!TextUtils.isEmpty(isNew)) {
				if ("0".equals(isNew)) {
					feature = 0;
				} else if ("2".equals(isNew)) {
					feature = 2;
				}
			}
			data.setFeature(feature);
			data.setId(id);
			data.setImageUrl(pic);
			data.setTitle(title);
			data.setN_section(n_count);
			data.setViewCount(viewCount);
			data.setDownlaodNums(download);
			data.setRating(rating);
			data.setAcclaimNumber(acclaimNumber);
			data.setTrampleNumber(trampleNumber);
			data.setUserAcclaim(userAcclaim);
			data.setUserTrample(userTrample);
			data.setFinishState(finishState);
			list.add(data);
		}
		return list;
	}

	/**
	 * Returns null for a null array, otherwise one Course per element.
	 */
	public static ArrayList<Course> wrapChildVideoDetail(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		ArrayList<Course> courses = new ArrayList<Course>();
		JSONObject obj = null;
		Course mCourse;
		for (int i = 0; i < arr.length(); i++) {
			obj = arr.optJSONObject(i);

			String lerningInfoId = obj.optString("lerningInfoId");
			String videoTitle = obj.optString("videoTitle");
			int visitCount = obj.optInt("visitCount");
			int downCount = obj.optInt("downCount");
			String afterSize = obj.optString("afterSize");
			String timeLength = obj.optString("timeLength");
			String allVideoDesc = obj.optString("allVideoDesc");
			String imageId = obj.optString("imageId");
			String playUrl = obj.optString("playUrl");
			// A missing paperId becomes -1 and a missing maxMark 0.
			int paperId = obj.optInt("paperId", -1);
			int maxMark = obj.optInt("maxMark", 0);
			int finishState = obj.optInt("finishState", 1);

			mCourse = new Course(4);

			mCourse.setDuration(timeLength);
			// Long.parseLong throws on a missing ("" from optString) or non-numeric
			// "lerningInfoId", which aborts the whole list.
			mCourse.setId(Long.parseLong(lerningInfoId));
			mCourse.setDownloadUrl(playUrl);
			mCourse.setDescription(allVideoDesc);
			mCourse.setTitle(videoTitle);
			mCourse.setContentSize(afterSize);
			mCourse.setDownlaodNums(downCount);
			mCourse.setViewCount(visitCount);
			mCourse.setImageUrl(imageId);
			mCourse.setPaperId(paperId);
			mCourse.setMaxMark(maxMark);
			mCourse.setFinishState(finishState);

			// The byte size is afterSize times 1024 * 1000, kept as a string: "2.5" gives
			// 2560000.0. It is skipped when afterSize is empty or the literal "null".
			if (!TextUtils.isEmpty(afterSize)
					&& !"null".equals(afterSize.trim())) {
				mCourse.setByteSize(Float.parseFloat(afterSize) * 1024 * 1000
						+ "");
			}
			courses.add(mCourse);
		}
		return courses;
	}

}
