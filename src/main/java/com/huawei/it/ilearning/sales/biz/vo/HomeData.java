/*
 * Converts home-page JSON into lists of Course objects. One overload reads an "items" array and
 * decodes each url string with CourseUrlParseVo.parseUrl to choose a course kind and id. The other
 * reads target fields straight from each element of a given array.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeData {

	public static ArrayList<Course> getFocusList(JSONObject json) {
		// The input must contain an "items" array, because length() is called on the result
		// without a null check.
		JSONArray arr = json.optJSONArray("items");
		ArrayList<Course> list = new ArrayList<Course>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jobj = arr.optJSONObject(i);

			String title = jobj.optString("title");
			String parseInfoUrl = jobj.optString("url");
			String imageId = jobj.optString("imageId");
			CourseUrlParseVo vo = CourseUrlParseVo.parseUrl(parseInfoUrl);

			// If parseUrl returned null or the type is not a number, the exception is caught and
			// category stays -1. That value equals TYPE_TOPIC, so such an entry takes the topic
			// branch.
			int category = -1;
			try {
				category = Integer.valueOf(vo.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			Course c = null;

			// Maps parsed codes to Course kinds: -1 to 2, -2 to 3, 1 to 1, 16 to 16, and every
			// other code, including the photo code 2, to -1.
			if (category == CourseUrlParseVo.TYPE_TOPIC) {// 专题
				c = new Course(2);
			} else if (category == CourseUrlParseVo.TYPE_VIDEO) {// 视频
				c = new Course(3);
			} else if (category == CourseUrlParseVo.TYPE_BOKE) {// 文章
				c = new Course(1);
			} else if (category == 16) {
				c = new Course(16);
			} else {// 图片
				c = new Course(-1);
			}

			try {
				c.setId(Integer.valueOf(vo.getId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			c.setTitle(title);
			c.setImageUrl(imageId);
			c.setUrl(parseInfoUrl);
			list.add(c);
		}
		return list;
	}
	
	public static ArrayList<Course> getFocusList(JSONArray arr) {
		if (arr == null) {
			return null;
		}
		ArrayList<Course> list = new ArrayList<Course>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject jobj = arr.optJSONObject(i);
			
			int category = jobj.optInt("tagetType");
			
			long targetId = jobj.optLong("targetId");
			String title = jobj.optString("targetTitle");
			String swImageId = jobj.optString("swImageId");
            String author = jobj.optString("author");
			int type = jobj.optInt("courseType");
			String courseTime =jobj.optString("courseTime");
			String fileSize = jobj.optString("fileSize");
			int visiCount = jobj.optInt("visitCount");
			int downCount = jobj.optInt("downCount");
			int section = jobj.optInt("courseCount");
            
            String caseState = jobj.optString("caseState");    
            // finishState defaults to 1 when the key is absent, while other missing numbers become
            // 0 and missing strings become empty.
            int finishState = jobj.optInt("finishState", 1);  
            
            int purview = jobj.optInt("purview");
			
            Course c = new Course(category);
			c.setId(targetId);
			c.setTitle(title);
			c.setImageUrl(swImageId);
			c.setType(type);
			c.setViewCount(visiCount);
			c.setDownlaodNums(downCount);
			c.setN_section(section);
			c.setContentSize(fileSize);
			c.setDuration(courseTime);
			c.setCaseState(caseState);
			c.setFinishState(finishState);
			
			c.setAuthor(author);
			c.purview = purview;
			
			list.add(c);
			
		}
		return list;
	}

}
