/*
 * Caches course rows in the COURSERECORD table under a label and the current language index.
 * insertCourse and the two-argument delCourseByLabel work on a database the caller opened, so
 * CacheListDbBiz can run them inside its transaction. The one-argument delete and
 * queryCourseByLabel open and close their own connection. setCourseToDB and getCourseToBean map
 * Course fields to columns and back; category is read separately because Course takes it in its
 * constructor.
 */
package com.huawei.it.ilearning.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseCacheDbBiz {
	private Context mContext;
	private static final String TAB_NAME = "COURSERECORD";
	private static final String TAG = "CourseCacheDbBiz";
	
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String VIEWCOUNT = "viewCount";
	private static final String DOWNLOADCOUNT = "downloadCount";
	private static final String PIC = "pic";
	private static final String STAR = "star";
	private static final String TYPEINDEX = "typeIndex";
	private static final String CONTENTSIZE = "contentSize";
	private static final String N_SECTION = "n_section";
	private static final String DURATION = "duration";
	private static final String CATEGORY = "category";
	private static final String LABEL = "label";
	private static final String LANGUAGE = "language";
	private static final String ACCLAIMNUMBER = "acclaimNumber";
	private static final String FINISHSTATE = "finishState";
	
	public CourseCacheDbBiz(Context context){
		this.mContext = context;
	}
	
	/**
	 * Adds one row per course without removing existing rows for the label, which CacheListDbBiz
	 * deletes first; the caller owns sqlDB and its transaction. A null list throws, and
	 * updateCacheList checks for null before calling.
	 */
	public void insertCourse(List<Course> lstcourse,String label,SQLiteDatabase sqlDB) {
		for (Course course : lstcourse) {
			ContentValues values = new ContentValues();
			setCourseToDB(course, values);
			values.put(LABEL, label);
			values.put(LANGUAGE, LanguageInfo.CURRENT_LANGUAGE_INDEX);
			sqlDB.insert(TAB_NAME,null,values);
		}
	}

	/**
	 * Returns the number of deleted rows, or -1 if opening or deleting throws; the error is only
	 * logged.
	 */
	public int delCourseByLabel(String label){
		SQLiteDatabase sdb = null;
		try {
			sdb = DbService.getDB(mContext).openDb();
			String selection = " label = ? and language = ?";
			String[] selectionArgs = { label,LanguageInfo.CURRENT_LANGUAGE_INDEX+"" };
			return sdb.delete(TAB_NAME, selection, selectionArgs);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (sdb != null) {
				sdb.close();
			}
		}
		return -1;
	}
	
	/**
	 * Has no try/catch, so exceptions reach the caller and can roll back its transaction; the
	 * connection is left open for the caller.
	 */
	public int delCourseByLabel(String label,SQLiteDatabase sdb){
		String selection = " label = ? and language = ?";
		String[] selectionArgs = { label,LanguageInfo.CURRENT_LANGUAGE_INDEX+"" };
		return sdb.delete(TAB_NAME, selection, selectionArgs);
	}
	
	/**
	 * Returns an empty list when nothing matches and null when reading throws.
	 */
	public ArrayList<Course> queryCourseByLabel(String label){
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		String selection = " label = ? and language = ? ";
		String[] selectionArgs = {label,String.valueOf(LanguageInfo.CURRENT_LANGUAGE_INDEX)};
		Cursor cursor = db.query(TAB_NAME, null, selection, selectionArgs, null, null, null);
		ArrayList<Course> list = null;
		try {
			list = new ArrayList<Course>();
			while(cursor.moveToNext()){
				// Category is read before building the Course because it is a constructor argument
				// and getCourseToBean does not set it.
				int category = cursor.getInt(cursor.getColumnIndex(CATEGORY));
				Course course = new Course(category);
				getCourseToBean(cursor, course);
				list.add(course);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			list = null;
		} finally {
			cursor.close();
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	
	

	/**
	 * Mirrors setCourseToDB, except for category, label and language, which this method does not
	 * set.
	 */
	private void getCourseToBean(Cursor cr, Course course) {
		// 根据查询条件获取相应课程信息
		course.setId(cr.getLong(cr.getColumnIndex(ID)));
		course.setTitle(cr.getString(cr.getColumnIndex(TITLE)));
		course.setViewCount(cr.getInt(cr.getColumnIndex(VIEWCOUNT)));
		course.setDownlaodNums(cr.getInt(cr.getColumnIndex(DOWNLOADCOUNT)));
		course.setImageUrl(cr.getString(cr.getColumnIndex(PIC)));
		course.setRating(cr.getInt(cr.getColumnIndex(STAR)));
		course.setType(cr.getInt(cr.getColumnIndex(TYPEINDEX)));
		course.setContentSize(cr.getString(cr.getColumnIndex(CONTENTSIZE)));
		course.setDuration(cr.getString(cr.getColumnIndex(DURATION)));
		course.setN_section(cr.getInt(cr.getColumnIndex(N_SECTION)));
		course.setAcclaimNumber(cr.getInt(cr.getColumnIndex(ACCLAIMNUMBER)));
		course.setFinishState(cr.getInt(cr.getColumnIndex(FINISHSTATE)));
		return;
	}
	
	/**
	 * Fills every course column except label and language, which insertCourse adds for each row.
	 */
	private void setCourseToDB(Course course, ContentValues cv) {
		// 需插入的课程信息
		cv.put(ID, course.getId());
		cv.put(TITLE, course.getTitle());
		cv.put(VIEWCOUNT, course.getViewCount());
		cv.put(DOWNLOADCOUNT, course.getDownlaodNums());
		cv.put(PIC, course.getImageUrl());
		cv.put(STAR, course.getRating());
		cv.put(TYPEINDEX, course.getType());
		cv.put(CONTENTSIZE, course.getContentSize());
		cv.put(N_SECTION, course.getN_section());
		cv.put(DURATION, course.getDuration());
		cv.put(CATEGORY, course.getCategory());
		cv.put(ACCLAIMNUMBER, course.getAcclaimNumber());
		cv.put(FINISHSTATE, course.getFinishState());
		return;
	}
}
