/*
 * Turns a course's online URL or a downloaded file into an Activity launch. The URL path parses
 * the URL into a CourseUrlParseVo. If parsing fails, it falls back to a type "3" record when a
 * usable URL, course id and category are present. It then picks a screen by type: -2 opens the
 * video detail, 1 plays fullscreen, 2 opens the picture viewer, and any other value loads the web
 * view under CSApplication.HEAD_URL. The downloaded path chooses a screen by category and type,
 * and it casts the stored Context to Activity.
 */
package com.huawei.it.ilearning.sales.biz.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.activity.WebViewActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.activity.video.VideoFullscreenActivity;
import com.huawei.it.ilearning.sales.biz.CourseBiz;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.CourseUrlParseVo;
import com.huawei.it.ilearning.sales.picplay.PicplayActivity;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import java.util.ArrayList;

public class CourseBizImpl implements CourseBiz {

	/**
	 * Used for every Intent, toast and launch here. playCourse4Downloaded casts it to Activity, so
	 * it must be an Activity whenever that method is called.
	 */
	private Context context;
	public CourseBizImpl(Context context) {
		this.context = context;
	}
	@Override
	public void playCourse(String onlinePlayUrl, String courseTitle, int practiseId) {
		// Passes zero course and category ids, so the fallback below can never apply and an
		// unparsable URL always ends in the invalid-course toast.
		playCourse(0, 0, onlinePlayUrl, courseTitle,practiseId);
	}

	@Override
	public void playCourse(final long course, final int categoryId, final String onlinePlayUrl, final String courseTitle, int practiseId) {
		
		Intent intent = null;
		
		CourseUrlParseVo courseUrlVo = CourseUrlParseVo.parseUrl(onlinePlayUrl);
		if (courseUrlVo == null) {
			// The fallback needs a non-empty URL with a '/' after its first character (indexOf >
			// 0) and positive ids. For example, "a/b.html" with course 12 and category 5 becomes
			// type "3" with id "12", which then reaches the web-view branch.
			if (!StringUtils.isEmptyOrNull(onlinePlayUrl) && onlinePlayUrl.indexOf("/") > 0 && course > 0 && categoryId > 0){
				courseUrlVo = new CourseUrlParseVo();
				courseUrlVo.setId(course + "");
				courseUrlVo.setType("3");
				courseUrlVo.setOnlineUrl(onlinePlayUrl);
			} else {
				String[] toastTip = {"Invalid Course", "课程内容有误"};
				// LanguageInfo.CURRENT_LANGUAGE_INDEX selects one of the two strings in toastTip,
				// so it must be 0 or 1.
				PublicUtil.squareToast(context, toastTip[LanguageInfo.CURRENT_LANGUAGE_INDEX], null, Toast.LENGTH_SHORT).show();
				return ;
			}
		}
		int type = PublicUtil.parseInt(courseUrlVo.getType());
		// Long.parseLong throws NumberFormatException when the id is not a plain integer, and
		// nothing here catches it.
		long targetId = Long.parseLong(courseUrlVo.getId());
		
		if(type == -2){
			// Wraps the id in a Course built with 3 so VideoDetail receives it under the "course"
			// extra.
			Course coursetemp = new Course(3);
			coursetemp.setId(targetId);
			
			intent = new Intent(context, VideoDetail.class);
			intent.putExtra("course", coursetemp);
		}else if(type == 1){
			// Type 1 starts the fullscreen player at once and returns. It sends targetId as a
			// String, while the picture and web branches send it as a long.
			intent = new Intent(context, VideoFullscreenActivity.class);
			intent.putExtra("playUrl", onlinePlayUrl);
			intent.putExtra("targetId", targetId+"");
			intent.putExtra("isBoke", true);
			
			context.startActivity(intent);
			return ;
		}else if(type == 2){
			intent = new Intent(context, PicplayActivity.class);
			
			intent.putExtra("title", courseTitle);
			// The picture URLs come from the parsed URL object, not from onlinePlayUrl itself.
			intent.putExtra("picUrls", courseUrlVo.getPicUrls());
			intent.putExtra("targetId", targetId);
			intent.putExtra("practiceId", practiseId);
		}else{
			// Reached by type 3 from the fallback and by any other type not matched above. It
			// prefixes the parsed online URL with HEAD_URL.
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("title", courseTitle);
			intent.putExtra("url", CSApplication.HEAD_URL + courseUrlVo.getOnlineUrl());
			intent.putExtra("targetId", targetId);
			intent.putExtra("practiceId", practiseId);
		}
		
		context.startActivity(intent);
	}
	
	@Override
	public void playCourse4Downloaded(Course course, String localFilePath, ArrayList<String> picUrls, int position) {
		
		// A null course only shows a toast; nothing is started.
		if(course == null){
			String[] toastTip = {"Download file is wrong", "下载内容有误"};
			PublicUtil.squareToast(context, toastTip[LanguageInfo.CURRENT_LANGUAGE_INDEX], null, Toast.LENGTH_SHORT).show();
		}else{
			Activity context2 = (Activity)context;
			//下载完成后的播放逻辑
			if(course.getCategory() == 1){
				
				Intent intent = null;
				if(course.getType() == 1){//视频
					intent = new Intent(context, VideoFullscreenActivity.class);
					intent.putExtra("playUrl", localFilePath);
					intent.putExtra("title", course.getTitle());
					context2.startActivity(intent);
				}else if(course.getType() == 2){//图片
					intent = new Intent(context, PicplayActivity.class);
					intent.putExtra("title", course.getTitle());
					intent.putExtra("localFilePath", localFilePath);
					intent.putExtra("intent_task_pos", position);
					// Request code REQ_CODE lets the caller match the result and get back
					// intent_task_pos to know which item was shown.
					context2.startActivityForResult(intent, PublicConst.REQ_CODE);
				}else{//url
					intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("localFilePath", localFilePath);
					intent.putExtra("title", course.getTitle());
					context2.startActivity(intent);
				}
				
			}else if(course.getCategory() == 4){
				// Unlike the category-1 video branch, this one also passes the Course object under
				// "course".
				Intent intent = new Intent(context, VideoFullscreenActivity.class);
				intent.putExtra("playUrl", localFilePath);
				intent.putExtra("title", course.getTitle());
				intent.putExtra("course", course);
				context2.startActivity(intent);
			}
		}
	}
}
