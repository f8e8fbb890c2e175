/*
 * Stores exam and practice sessions per user in the EXAM table, and every lookup, update and
 * delete matches on the exam_id and user_id columns. setExamVoToDB turns an ExamDBVo into
 * ContentValues for insertExam, and getExamVoToBean copies a cursor row into a new ExamDBVo for
 * the query methods. Each method opens a database through DbService and closes it, with any
 * cursor, in finally. Each method reports failure in its own way: false from insertExam, null from
 * the queries, 0 from the updates and -1 from delExamById.
 */
package com.huawei.it.ilearning.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.it.ilearning.sales.biz.vo.ret.ExamDBVo;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 考试数据库操作 <br>
 * 
 */
public class ExamDbBiz {
	/**
	 * 定义一个TAG
	 */
	private final String TAG = "ExamDbBiz";
	// 考试表名
	private final String TABLE = "EXAM";
	// 考试ID
	private final String EXAM_ID = "exam_id";
	// 考试标题
	private final String EXAM_TITLE = "exam_title";
	// 用户编号
	private final String USER_ID = "user_id";
	// 考试题目
	private final String EXAM_SUBJECT = "exam_subject";
	// 用户选择的题目答案
	private final String EXAM_OPTION = "exam_option";
	// 考试持续时间
	private final String EXAM_TIME = "exam_time";
	// 考试开始时间
	private final String START_TIME = "start_time";
	// 考试语言
	private final String LANGUAGE = "language";
	// 完成状态
	private final String FINISH_STATE = "finish_state";
	// 掌声数
	private final String ACCLAIM_NUMBER = "acclaim_number";
	// 区分是考试(exam)还是练习(practise)
	private final String TASK_TYPE = "task_type";
	// 保留字段
	private final String SPAREFIELD = "spare_field";
	private Context mContext = null;

	/**
	 * constructor <br>
	 */
	public ExamDbBiz(Context context) {
		mContext = context;
	}

	/**
	 * 插入考试或练习 <br>
	 * 
	 * @param oExamDBVo
	 * @return
	 */
	public boolean insertExam(ExamDBVo oExamDBVo) {
		/**获得数据库实例并打开数据库*/
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		// An exception while building or inserting the row is logged and reported as false, and
		// finally still closes the database.
		try {
			ContentValues sContentValues = new ContentValues();
			setExamVoToDB(oExamDBVo, sContentValues);
			// insert returns -1 when no row was written, which is reported as false.
			if (db.insert(TABLE, null, sContentValues) == -1) {
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}

	/**
	 * 根据用户ID获得过期考试列表 <br>
	 * 
	 * @param userID
	 * @return
	 */
	public ArrayList<ExamDBVo> queryOverdueExamByID(String userID) {
		/**获得数据库实例并打开数据库*/
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		// The cursor is opened before the try, so an exception from the query itself reaches the
		// caller and is not turned into null.
		Cursor cursor = db.query(TABLE, null, USER_ID + " = ? ",
				new String[] { userID }, null, null, null);
		ArrayList<ExamDBVo> list = null;
		try {
			list = new ArrayList<ExamDBVo>();
			// One timestamp is taken for the whole loop, so every row is judged against the same
			// moment.
			long currentTime = new Date().getTime();
			while (cursor.moveToNext()) {
				ExamDBVo oExamDBVo = new ExamDBVo();
				getExamVoToBean(cursor, oExamDBVo);
				long startTime = PublicUtil.parseLong(oExamDBVo.getStartTime(), currentTime);
				// Elapsed seconds since the stored start time, which is read as epoch milliseconds
				// because it is subtracted from Date.getTime(). Example: a start 600,000 ms ago
				// gives overTime 600; with examTime "5" the limit is 5 × 60 = 300 seconds, so the
				// exam is listed. An exam exactly at its limit is also listed, because the test is
				// >=.
				long overTime = (currentTime - startTime) / 1000;

				int examTime = PublicUtil.parseInt(oExamDBVo.getExamTime(), 0);
				if (overTime >= examTime * 60) {
					list.add(oExamDBVo);
				}
			}
		} catch (Exception e) {
			// A failure partway through drops the rows gathered so far and returns null rather
			// than a partial list.
			list = null;
			Log.e(TAG, e.toString());
		} finally {
			cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 根据考试ID和用户ID更新考试 <br>
	 * 
	 * @param oExam
	 * @return
	 */
	public int updateExamByID(ExamDBVo oExam) {
		// Rewrites only exam_subject and exam_option of the row that matches the user and activity
		// id; the other columns keep their values. Returns the rows changed: 0 when none matched
		// or after an exception.
		SQLiteDatabase sdb = null;
		int updateCount = 0;
		try {
			sdb = DbService.getDB(mContext).openDb();
			ContentValues sContentValues = new ContentValues();
			sContentValues.put(EXAM_SUBJECT, oExam.getExamSubject());
			sContentValues.put(EXAM_OPTION, oExam.getExamOption());
			updateCount = sdb.update(TABLE, sContentValues, USER_ID
					+ " = ? and " + EXAM_ID + " = ? ", new String[] {
					oExam.getUserId(), oExam.getActivityId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null)
				sdb.close();
		}
		return updateCount;
	}

	/**
	 * 更新练习信息 <br>
	 * 
	 * @param oExam
	 * @return
	 */
	public int updatePractiseByID(ExamDBVo oExam) {
		/**获得数据库实例并打开数据库*/
		SQLiteDatabase sdb = null;
		// Same as updateExamByID, except that exam_time is written as well.
		int updateCount = 0;
		try {
			sdb = DbService.getDB(mContext).openDb();
			ContentValues sContentValues = new ContentValues();
			sContentValues.put(EXAM_SUBJECT, oExam.getExamSubject());
			sContentValues.put(EXAM_OPTION, oExam.getExamOption());
			sContentValues.put(EXAM_TIME, oExam.getExamTime());
			updateCount = sdb.update(TABLE, sContentValues, USER_ID
					+ " = ? and " + EXAM_ID + " = ? ", new String[] {
					oExam.getUserId(), oExam.getActivityId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null)
				sdb.close();
		}
		return updateCount;
	}

	/**
	 * 根据考试ID和用户ID查询考试 <br>
	 * 
	 * @param activityID
	 * @param userId
	 * @return
	 */
	public ExamDBVo queryQueByID(String activityID, String userId) {
		// Reads at most one row: the loop breaks after mapping the first match, so any further
		// matching rows are ignored. Returns null when there is no match or the mapping throws.
		ExamDBVo oExamDBVo = null;
		/**获得数据库实例并打开数据库*/
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		Cursor cursor = db.query(TABLE, null, EXAM_ID + " = ? and " + USER_ID
				+ " = ?", new String[] { activityID, userId }, null, null,
				null);
		try {
			while (cursor.moveToNext()) {
				oExamDBVo = new ExamDBVo();
				getExamVoToBean(cursor, oExamDBVo);
				break;
			}
		} catch (Exception e) {
			oExamDBVo = null;
		} finally {
			cursor.close();
			if (db != null)
				db.close();
		}
		return oExamDBVo;
	}

	/**
	 * 根据id获得考试持续时间 <br>
	 * 
	 * @param oExam
	 * @return
	 */
	public ExamDBVo queryExamTimeByID(ExamDBVo oExam) {
		/**获得数据库实例并打开数据库*/
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		// Returns the whole first matching row, not only the time. The activity id is joined with
		// "", so a null id is sent as the text null.
		Cursor cursor = db.query(TABLE, null, EXAM_ID + " = ? and " + USER_ID
				+ " = ?", new String[] { oExam.getActivityId() + "",
				oExam.getUserId() }, null, null, null);
		ExamDBVo oExamDBVo = null;
		try {
			while (cursor.moveToNext()) {
				oExamDBVo = new ExamDBVo();
				getExamVoToBean(cursor, oExamDBVo);
				return oExamDBVo;
			}
		} catch (Exception e) {
			oExamDBVo = null;
			Log.e(TAG, e.toString());
		} finally {
			cursor.close();
			if (db != null)
				db.close();
		}
		return oExamDBVo;
	}

	/**
	 * 根据id删除考试 <br>
	 * 
	 * @param oExamDBVo
	 * @return
	 */
	public int delExamById(ExamDBVo oExamDBVo) {
		SQLiteDatabase sdb = null;
		// Starts at -1, so a caller can tell an exception (-1) from a delete that matched nothing
		// (0).
		int deleteCount = -1;
		try {
			sdb = DbService.getDB(mContext).openDb();
			/**删除考试数据*/
			deleteCount = sdb.delete(TABLE, EXAM_ID + " = ? and " + USER_ID
					+ " = ?", new String[] { oExamDBVo.getActivityId() + "",
					oExamDBVo.getUserId() });
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (sdb != null)
				sdb.close();
		}
		return deleteCount;
	}

	/**
	 * 读取答案封装成对象 <br>
	 * 
	 * @param cursor
	 * @param oExamDBVo
	 */
	private void getExamVoToBean(Cursor cursor, ExamDBVo oExamDBVo) {
		// Text columns are read with getString, and language, task type, finish state and acclaim
		// number with getInt, so those four come back as numbers.
		oExamDBVo.setActivityId(cursor.getString(cursor
				.getColumnIndex(EXAM_ID)));
		oExamDBVo.setExamTitle(cursor.getString(cursor
				.getColumnIndex(EXAM_TITLE)));
		oExamDBVo.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
		oExamDBVo.setExamSubject(cursor.getString(cursor
				.getColumnIndex(EXAM_SUBJECT)));
		oExamDBVo.setExamOption(cursor.getString(cursor
				.getColumnIndex(EXAM_OPTION)));
		oExamDBVo.setExamTime(cursor.getString(cursor.getColumnIndex(EXAM_TIME)));
		oExamDBVo.setStartTime(cursor.getString(cursor
				.getColumnIndex(START_TIME)));
		oExamDBVo.setLanguage(cursor.getInt(cursor.getColumnIndex(LANGUAGE)));
		oExamDBVo.setTaskType(cursor.getInt(cursor.getColumnIndex(TASK_TYPE)));
		oExamDBVo.setFinishState(cursor.getInt(cursor.getColumnIndex(FINISH_STATE)));
		oExamDBVo.setAcclaimNumber(cursor.getInt(cursor.getColumnIndex(ACCLAIM_NUMBER)));
	}

	/**
	 * 将答案bean 封装成 键值对儿 <br>
	 * 
	 * @param oExamDBVo
	 * @param sContentValues
	 */
	private void setExamVoToDB(ExamDBVo oExamDBVo,
			ContentValues sContentValues) {
		// exam_id takes getActivityId, the value the query and delete methods later match against
		// EXAM_ID.
		sContentValues.put(EXAM_ID, oExamDBVo.getActivityId());
		sContentValues.put(EXAM_TITLE, oExamDBVo.getExamTitle());
		sContentValues.put(USER_ID, oExamDBVo.getUserId());
		sContentValues.put(EXAM_SUBJECT, oExamDBVo.getExamSubject());
		sContentValues.put(EXAM_OPTION, oExamDBVo.getExamOption());
		sContentValues.put(EXAM_TIME, oExamDBVo.getExamTime());
		sContentValues.put(START_TIME, oExamDBVo.getStartTime());
		// LANGUAGE is filled from LanguageInfo.CURRENT_LANGUAGE_INDEX when the row is written, not
		// from the vo, so the stored language is the one active at insert time.
		sContentValues.put(LANGUAGE,LanguageInfo.CURRENT_LANGUAGE_INDEX);
		sContentValues.put(TASK_TYPE, oExamDBVo.getTaskType());
		sContentValues.put(FINISH_STATE, oExamDBVo.getFinishState());
		sContentValues.put(ACCLAIM_NUMBER, oExamDBVo.getAcclaimNumber());
	}
}
