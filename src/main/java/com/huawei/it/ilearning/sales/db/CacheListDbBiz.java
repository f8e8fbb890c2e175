/*
 * Keeps a local cache of course lists keyed by a label and the current language index: one
 * metadata row per label in the CACHELIST table, plus the list's items. Course items are kept
 * through CourseCacheDbBiz and history items through HistoryCacheDbBiz. Each read opens a database
 * from DbService, queries it and closes it before returning. The two updateCacheList overloads
 * write a label's metadata row and its items in one transaction and return the write time, or -1
 * on failure. Every CACHELIST query and delete filters on LanguageInfo.CURRENT_LANGUAGE_INDEX, so
 * rows written under one language are not found after the index changes.
 */
package com.huawei.it.ilearning.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.ilearning.sales.biz.vo.CacheList;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CacheListDbBiz {
	
	/**
	 * Context handed to DbService on every open and to the two item stores built in the
	 * constructor.
	 */
	private Context mContext;
	/**
	 * Stores for the list items: course rows go through courseCacheBiz and history rows through
	 * historyCacheDbBiz, and both share this class's context.
	 */
	private CourseCacheDbBiz courseCacheBiz;
	private HistoryCacheDbBiz historyCacheDbBiz;
	
	/**
	 * 热门课程
	 */
	public static final String HOT_LIST = "-1";
	
	/**
	 * 最新课程
	 */
	public static final String LASTST_LIST = "-2";
	
	/**
	 * 别人在学的课程
	 */
	public static final String LOVE_LIST = "-3";
	
	/**
	 * 专题课程
	 */
	public static final String TOPIC_LIST = "1";
	/**
	 * 课程列表
	 */
	public static final String COURSE_LIST = "2";
	/**
	 * 视频课程
	 */
	public static final String VIDEO_LIST = "3";
	/**
	 * 收藏课程
	 */
	public static final String FAVOR_LIST = "4";
	/**
	 * 历史课程
	 */
	public static final String HISTORY_LIST = "5";
	
	/**
	 * 关注课程
	 */
	public static final String FOCUS_LIST = "6";

	/**
	 * Column names of the CACHELIST table; LABEL and LANGUAGE together pick out one cached list's
	 * metadata row.
	 */
	private static final String ROOTID = "rootId";

	private static final String SECONDID = "secondId";
	
	private static final String SORT = "sort";
	
	private static final String REFRESHTIME = "refreshTime";
	
	private static final String CLASSIFYNAME = "classifyName";
	
	private static final String TABLE = "CACHELIST";
	
	private static final String LABEL = "label";
	
	private static final String LANGUAGE = "language";
	
	public CacheListDbBiz(Context context){
		this.mContext = context;
		courseCacheBiz = new CourseCacheDbBiz(mContext);
		historyCacheDbBiz =  new HistoryCacheDbBiz(mContext);
	}
	
	/**
	 * 查询缓存课程-最后刷新时间
	 */
	public long queryRefreshTime(String label){
		// Stays -1 when no row matches this label and language, when reading throws, or when the
		// stored time can't be parsed, since -1 is the fallback passed to parseLong.
		long result = -1;
		SQLiteDatabase sdb = DbService.getDB(mContext).openDb();
		String selection = " label = ? and language = ?";
		// Concatenating with "" turns both values into bind-argument strings, so a null label
		// becomes the text "null".
		String[] selectionArgs = {label+"",LanguageInfo.CURRENT_LANGUAGE_INDEX+""};
		Cursor cursor = sdb.query(TABLE, new String[] { REFRESHTIME }, selection, selectionArgs, null, null, null);
		try {
			// Only the first matching row is read.
			if (cursor.moveToFirst()){
				String reTime = cursor.getString(cursor.getColumnIndex(REFRESHTIME));
				result = PublicUtil.parseLong(reTime, -1L);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			if (sdb != null) {
				sdb.close();
			}
		}
		return result;
	}
	
	/**
	 * 查询缓存课程列表项
	 */
	public CacheList queryCacheItem(String label){
		SQLiteDatabase sdb = DbService.getDB(mContext).openDb();
		String selection = " label = ? and language = ?";
		String[] selectionArgs = {label+"",LanguageInfo.CURRENT_LANGUAGE_INDEX+""};
		Cursor cursor = sdb.query(TABLE, null, selection, selectionArgs, null, null, null);
		CacheList cacheList = null;
		try {
			// The object is created before the loop, so an unmatched label yields an empty
			// CacheList rather than null; null is returned only when reading throws.
			cacheList = new CacheList();
			// If several rows match, each one overwrites the fields, so the last row's values
			// remain.
			while(cursor.moveToNext()){
				String reTime = cursor.getString(cursor.getColumnIndex(REFRESHTIME));
				cacheList.setRefreshTime(reTime);
				String rootId = cursor.getString(cursor.getColumnIndex(ROOTID));
				cacheList.setRootId(rootId);
				String secondId = cursor.getString(cursor.getColumnIndex(SECONDID));
				cacheList.setSecondId(secondId);
				String sort = cursor.getString(cursor.getColumnIndex(SORT));
				cacheList.setSort(sort);
				// The label comes from the argument, not from the row.
				cacheList.setLabel(label);
				String classifyname = cursor.getString(cursor.getColumnIndex(CLASSIFYNAME));
				cacheList.setClassifyName(classifyname);
			}
		} catch(Exception e) {
			e.printStackTrace();
			cacheList = null;
		} finally {
			cursor.close();
			if (sdb != null) {
				sdb.close();
			}
		}
		return cacheList;
	}
	
	/**
	 * 查询缓存课程
	 * 
	 * @param label 根据分类构造
	 */
	public List<Course> queryCourse(String label){
		return courseCacheBiz.queryCourseByLabel(label);
	}
	/**
	 * History lists are read from HistoryCacheDbBiz using the same label as their category.
	 */
	public HistoryRetVo queryHistoryCourse(String label){
		return historyCacheDbBiz.queryHistoryItemVoByCategory(label);
	}
	
	/**
	 * 新增课程缓存
	 */
	public long updateCacheList(CacheList cacheList,List<Course> list){
		long result = -1;
		// A null list returns -1 without touching the database; an empty list still replaces the
		// metadata row and removes the label's old courses.
		if (list == null) {
			return result;
		}
		// The returned value is the current time in milliseconds, taken before the write; it is
		// not stored, because the row's refreshTime comes from cacheList.
		result = new Date().getTime();
		String label = cacheList.getLabel();
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		try {
			db.beginTransaction();
			// Old course rows and the old metadata row are deleted on this same db, so the deletes
			// and the inserts commit or roll back together.
			deleteCacheList(cacheList,db);
			ContentValues values = new ContentValues();
			values.put(LABEL, label);
			values.put(LANGUAGE, LanguageInfo.CURRENT_LANGUAGE_INDEX);
			values.put(REFRESHTIME, cacheList.getRefreshTime());
			values.put(ROOTID, cacheList.getRootId());
			values.put(SECONDID, cacheList.getSecondId());
			values.put(SORT, cacheList.getSort());
			values.put(CLASSIFYNAME, cacheList.getClassifyName());
			db.insert(TABLE, null, values);
			courseCacheBiz.insertCourse(list,label,db);
			// Without this call, endTransaction rolls back everything since beginTransaction; any
			// exception above skips it.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (db != null) {
				// endTransaction comes before close so the transaction is committed or rolled back
				// while the connection is still open.
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Same return contract as the course overload, but the items are a HistoryRetVo written
	 * through historyCacheDbBiz on this method's db.
	 */
	public long updateCacheList(CacheList cacheList,HistoryRetVo list){
		long result = -1;
		if (list == null) {
			return result;
		}
		result = new Date().getTime();
		String label = cacheList.getLabel();
		// Old history items for the label are deleted before this method opens its transaction.
		historyCacheDbBiz.delHistoryItemVoByCategory(label);
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(LABEL, label);
			values.put(LANGUAGE, LanguageInfo.CURRENT_LANGUAGE_INDEX);
			values.put(REFRESHTIME, cacheList.getRefreshTime());
			values.put(ROOTID, cacheList.getRootId());
			values.put(SECONDID, cacheList.getSecondId());
			values.put(SORT, cacheList.getSort());
			values.put(CLASSIFYNAME, cacheList.getClassifyName());
			// The previous CACHELIST row for the label and language is removed first, so only one
			// metadata row remains.
			db.delete(TABLE, LABEL + " = ? and " + LANGUAGE + " = ?", new String[] {label, LanguageInfo.CURRENT_LANGUAGE_INDEX+""});
			db.insert(TABLE, null, values);
			historyCacheDbBiz.insertAllHistoryItemVo(list,label,db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * 删除课程缓存
	 */
	public void deleteCacheList(CacheList cacheList,SQLiteDatabase db){
		String label = cacheList.getLabel();
		courseCacheBiz.delCourseByLabel(label, db);
		String selection = LABEL + " = ? and " + LANGUAGE + " = ?";
		String[] selectionArgs = {label,LanguageInfo.CURRENT_LANGUAGE_INDEX+""};
		db.delete(TABLE, selection, selectionArgs);
	}
	
	public void deleteCacheList(CacheList cacheList){
		String label = cacheList.getLabel();
		// Course rows are removed by the one-argument delCourseByLabel, which opens its own
		// connection; the metadata row is then deleted on a second connection, so the two deletes
		// are not one transaction.
		courseCacheBiz.delCourseByLabel(label);
		String selection = LABEL + " = ? and " + LANGUAGE + " = ?";
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		try {
			String[] selectionArgs = {label,LanguageInfo.CURRENT_LANGUAGE_INDEX+""};
			db.delete(TABLE, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
}
