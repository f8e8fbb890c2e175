/*
 * Builds the app's cache and download directory paths, creating each directory on first use, and
 * keeps a few settings in shared preferences through SharedPreferencesUtil. Most cache folders sit
 * under the external cache directory in a subfolder named by PublicUtil.md5 of a fixed word. Web
 * cache uses the internal cache directory instead. The settings cover the chosen language index, a
 * notification flag, two timestamps that each expire after one day, and a flag recording that a
 * login has happened.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.os.Environment;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.biz.vo.UserInfo;

import java.io.File;
import java.util.Date;

public class Common {
	
	public static final  String FIRST_INSTALL = "ilearningInstall";
	
	public static final  String CLIENT_VER 		= "clientVer";
	
	public static final  String CLIENT_VER_VALUE  = "15";//当前版本号
	
	public static final int    VERCODE_ENCRPT     = 10; // 版本号的加密系数
	
	public static final String UPGRADE_TIME = "upgrade_time";
	
	public static final String REFRESH_CLASSIFY_TIME = "refresh_classify_time";
	
	public static final String NOTIFICATION_COUNT = "notification_count";
	
	public static final String FIRST_LOGIN = "first_login";
	
	/**
	 * 项目名称
	 */
	public static final String projectName = "salse";
	
	/*
	 * 课程卡片缓存图片地址
	 */
	public static String getPicCacheDir(Context context){
		
		// The path ends with a separator so callers can append a file name directly.
		String cache_pic_path = context.getExternalCacheDir() + File.separator + PublicUtil.md5("pic") + File.separator;

		File picCache = new File(cache_pic_path);
		if (!picCache.exists()) {
			// mkdirs also creates any missing parents; the path string is returned whether or not
			// creation succeeded.
			picCache.mkdirs();
		}
		return cache_pic_path;
	}
	
	/*
	 * web缓存地址
	 */
	public static String getWebCacheDir(Context context){
		
		// This one uses the app's internal cache directory, not the external one the other cache
		// getters use.
		String cache_web_path = context.getCacheDir() + File.separator + PublicUtil.md5("web") + File.separator;

		return getFilePath(cache_web_path);
	}
	
	/*
	 * 轻应用下载存储根目录
	 */
	public static String getLightAppDir(){
		// Built on the external storage root under a hidden ".salse" folder rather than inside an
		// app cache directory.
		String lightAppDir=Environment.getExternalStorageDirectory()+File.separator+".salse"+File.separator+"lightApp"+File.separator;
		return getFilePath(lightAppDir);
	}
	
	/**
	 * @Description 不存在时创建
	 * @param path 文件路径
	 */
	private static String getFilePath(String path){
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		return path;
	}
	
	/*
	 * 书籍缓存地址
	 */
	public static String getBookCacheDir(Context context){
		
		String cache_book_path = context.getExternalCacheDir() + File.separator + PublicUtil.md5("books") + File.separator;

		File bookCache = new File(cache_book_path);
		if(!bookCache.exists()){
			bookCache.mkdirs();
		}
		return cache_book_path;
	}
	
	/*
	 * 指南缓存地址
	 */
	public static String getGuideCacheDir(Context context){
		
		String cache_guide_path = context.getExternalCacheDir() + File.separator + PublicUtil.md5("guides") + File.separator;

		File guideCache = new File(cache_guide_path);
		if(!guideCache.exists()){
			guideCache.mkdirs();
		}
		return cache_guide_path;
	}
	
	/*
	 * 视频缓存地址
	 */
	public static String getVideosCacheDir(Context context){
		
		String cache_video_path = context.getExternalCacheDir() + File.separator + PublicUtil.md5("videos") + File.separator;

		File videoCache = new File(cache_video_path);
		if(!videoCache.exists()){
			videoCache.mkdirs();
		}
		return cache_video_path;
	}
	
	/**
	 * 下载和缓存文件
	 */
	public static String getDownloadDir(Context context){
		// Fallback used when no SD card is reported; no directory is created for this path.
		String download_path = "/mnt/sdcard"+ projectName +"/download/";
		// Only with an SD card is the path rebuilt under the storage root as "salse" plus a hashed
		// folder, and created.
		if(PublicUtil.isExistSd()){
			String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			 download_path =  sdDir + 
					File.separator +"salse"+
					File.separator + 
					PublicUtil.md5("download")  +
					File.separator;

		    File videoCache = new File(download_path);
			if(!videoCache.exists()){
				videoCache.mkdirs();
			}
		}
	
		return download_path;
	}
	
	/**
	 * 图片文件地址
	 */
	public static String getImgsDir(Context context){
		
		// Unlike the other cache folders, this subfolder name is not hashed.
		String img_path = context.getExternalCacheDir() + File.separator + "imgs" + File.separator;
		
		File f = new File(img_path);
		if(!f.exists()){
			f.mkdirs();
		}
		
		return img_path;
	}
	/**
	 * 获取当前登陆人名称
	 */
	public static String getCurrentUserName(Context context){
		// Returns the session user's account name, or an empty string when there is no session or
		// it holds no user info.
		if(Session.exist()){
			UserInfo userInfo = Session.getSession().getUserInfo();
			if(userInfo != null){
				return userInfo.getW3HuaweiAccount();
			}
		}
		return "";
	}
	
	/**
	 * 获取当前登陆人名称
	 */
	public static String getCurrentUserName(){
		if(Session.exist()){
			UserInfo userInfo = Session.getSession().getUserInfo();
			if(userInfo != null){
				return userInfo.getW3HuaweiAccount();
			}
		}
		return "";
	}
	
	/**
	 * 保存语言到缓存
	 */
	public static void saveLanguage(Context context,int languageIndex)
	{
		// The guard skips everything when the index is unchanged, so re-selecting the current
		// language neither rewrites preferences nor fires onLanguageChange. The static index is
		// updated first so the update and the listener see the new value.
		if (LanguageInfo.CURRENT_LANGUAGE_INDEX != languageIndex)
		{
			LanguageInfo.CURRENT_LANGUAGE_INDEX = languageIndex;
			SharedPreferencesUtil.putInt(context, "language", LanguageInfo.CURRENT_LANGUAGE_INDEX);
			PublicUtil.updateLanguage(context, LanguageInfo.CURRENT_LANGUAGE_INDEX);
			CSApplication.getInstance().onLanguageChange();
		}
	}
	
	/**
	 * 设置语言到app
	 */
	public static void setLanguageToApp(Context context)
	{
		// A value of -1 means no language was ever saved, so the current locale is left as it is.
		int appLng = getLanguage(context);
		if (appLng != -1)
		{
			PublicUtil.updateLanguage(context, appLng);
		}
	}
	
	/**
	 * 获取设置的语言，未设置过则返回-1
	 */
	public static int getLanguage(Context context)
	{
		int lng = SharedPreferencesUtil.getInt(context, "language", -1);
		return lng;
	}
	
	/**
	 * The flag is stored under the key "UpdateInfo", which getNotifySetting reads back.
	 */
	public static void saveNotifySetting(Context context,int receiveIFlag)
	{
		SharedPreferencesUtil.putInt(context, "UpdateInfo", receiveIFlag);
	}
	
	public static int getNotifySetting(Context context)
	{
		return SharedPreferencesUtil.getInt(context, "UpdateInfo");
	}
	
	/**
	 * 保存更新时间
	 */
	public static void saveUpgradeDate(Context context){
		// Wall-clock milliseconds; isUpgradeAwake measures elapsed time against this value.
		long time = new Date().getTime();
		
		SharedPreferencesUtil.putLong(context, UPGRADE_TIME, time);
	}
	
	public static boolean isUpgradeAwake(Context context){
		long old = SharedPreferencesUtil.getLong(context,UPGRADE_TIME);
		long now = new Date().getTime();
		
		// One day is 24*3600*1000 = 86,400,000 ms. With a save at time t, a check at exactly
		// t+86,400,000 returns false, and one millisecond later it returns true.
		long time = now - old;
		// 超过一天
		if(time > 24*3600*1000L){
			return true;
		}
		return false;
	}
	
	/**
	 * 保存刷新分类时间
	 */
	public static void saveRefreshClassifyDate(Context context){
		long time = new Date().getTime();
		
		SharedPreferencesUtil.putLong(context, REFRESH_CLASSIFY_TIME, time);
	}
	
	/**
	 * Same one-day rule as isUpgradeAwake, but it uses its own key, so the two timers run
	 * independently.
	 */
	public static boolean isRefreshClassify(Context context){
		long old = SharedPreferencesUtil.getLong(context,REFRESH_CLASSIFY_TIME);
		long now = new Date().getTime();
		
		long time = now - old;
		// 超过一天
		if(time > 24*3600*1000L){
			return true;
		}
		return false;
	}
	
	/**
	 * 检查是否曾经登陆过
	 */
	public static boolean isNotFirstLogin(Context context){
		// A stored true means setNotFirstLogin has run, even though the key is named FIRST_LOGIN.
		return SharedPreferencesUtil.getBoolean(context, FIRST_LOGIN);
	}
	
	/**
	 * 登陆过
	 */
	public static void setNotFirstLogin(Context context){
		SharedPreferencesUtil.putBoolean(context, FIRST_LOGIN, true);
	}
}
