/*
 * Reports browse, play and download activity to the history service. Each method reads the current
 * date through PublicUtil on the calling thread and splits it into a date-time string and a zone.
 * It then starts a new thread that builds a parameter map and sends it with
 * PhoneMPHttpRequest.requestGet. The calls return at once, and the caller gets no result or error
 * back. Every request carries visitEmp "5" and the device string from getMobileInfo.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.it.ilearning.sales.biz.CourseUrl;

import java.util.HashMap;
import java.util.Map;

public class HistoryReportUtil {
	/**
	 * These values go into the targetType and visitType request parameters.
	 */
	public static final int TARGET_TYPE_COURSE=1;
	public static final int TARGET_TYPE_TOPIC=2;
	public static final int TARGET_TYPE_VIDEO_FLODER=3;
	public static final int TRAGET_TYPE_VIDEO_SINGER=4;
	public static final int VISIT_TYPE_BROWSE=1;
	public static final int VISIT_TYPE_PLAY=2;
	public static final int VISIT_TYPE_DOWNLOAD=3;
	
	/**
	 * Passes a null finishState, which leaves that parameter out of the request.
	 */
	public static void addHistory(final Context context,final int targetType,final int visitType,final String targetId){
		addHistory(context,targetType,visitType,targetId,null);
	}
	public static void addHistory(final Context context,final  int targetType,final int visitType,final String targetId,final String finishState){
		String sTime=PublicUtil.queryDate();
		String[] times=PublicUtil.converArray(sTime);
		final String zone=PublicUtil.spintTimeZone(times[2]);
		// The converted date must have at least three parts. Parts 0 and 1 joined by a space
		// become the time parameter, and part 2 gives the zone.
		final String date=times[0]+" "+times[1];
		Log.d("time", "Date="+sTime)	;	
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> requestMap = new HashMap<String,String>();
				requestMap.put("targetType", targetType+"");
				requestMap.put("visitType", visitType+"");
				// Joining with "" turns a null id into the text "null" instead of failing.
				requestMap.put("targetId", targetId+"");
				requestMap.put("visitEmp", "5");
				requestMap.put("timeZone",zone);
				requestMap.put("time", date );
				requestMap.put("optversionNum", getMobileInfo() );
				if(!TextUtils.isEmpty(finishState)){
					requestMap.put("finishState", finishState );
				}
				
				PhoneMPHttpRequest.requestGet(context,CourseUrl.URL_REPORTBIZ4HISTORY, requestMap);  
			}
		}).start();
	}

	/**
	 * visitType is fixed to play. finishState is always sent, even when null or empty.
	 */
	public static void coursePlayRecord(final Context context,final String targetType,final String targetId, final String duration,final String finishState) {
		String sTime=PublicUtil.queryDate();
		String[] times=PublicUtil.converArray(sTime);
		final String zone=PublicUtil.spintTimeZone(times[2]);
		final String date=times[0]+" "+times[1];
		Log.d("time", "Date="+sTime)	;	
		Log.d("time", "Duration="+duration)	;	
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> requestMap = new HashMap<String,String>();
				requestMap.put("targetType", targetType+"");
				requestMap.put("visitType", VISIT_TYPE_PLAY+"");
				requestMap.put("targetId", targetId+"");
				requestMap.put("visitEmp", "5");
				requestMap.put("timeZone",zone);
				requestMap.put("time", date );
				requestMap.put("duration", duration );
				requestMap .put("optversionNum", getMobileInfo());
				requestMap.put("finishState", finishState );
				
				PhoneMPHttpRequest.requestGet(context,CourseUrl.URL_REPORTBIZ4HISTORY, requestMap);
			}
		}).start();
		
	}
	
	/**
	 * The batch string is sent as batchZoneCounts to the multi-report URL, with no targetType,
	 * visitType or targetId.
	 */
	public static void addMultiHistory(final Context context, final int visitType, final String targetStr) {
		String sTime=PublicUtil.queryDate();
		String[] times=PublicUtil.converArray(sTime);
		final String zone=PublicUtil.spintTimeZone(times[2]);
		final String date=times[0]+" "+times[1];
		Log.d("time", "Date="+sTime)	;	
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> requestMap = new HashMap<String,String>();
				requestMap.put("batchZoneCounts", targetStr );
				requestMap.put("visitEmp", "5");
				requestMap.put("timeZone",zone);
				requestMap.put("time", date );
				requestMap.put("optversionNum", getMobileInfo() );
				
				PhoneMPHttpRequest.requestGet(context,CourseUrl.URL_REPORTBIZ4HISTORY_MUITL, requestMap);
			}
		}).start();
		
	}
	// 获得手机型号+版本号
	public static String getMobileInfo() {
		// The result has the form MODEL_RELEASE, the device model and the Android release joined
		// by '_'.
		String model = Build.MODEL;
		String version = Build.VERSION.RELEASE;
		Log.d("mobileInfo", model +"_" +version);
		return model +"_" +version;
	}

}
