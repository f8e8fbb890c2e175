/*
 * Caches history items in the SQLite table HISTORYCACHE, one row per item, tagged with a column
 * label and the current language index so each label and language pair can be replaced or read as
 * a group. The insert method writes through a database handle the caller supplies and leaves it
 * open, while the delete and query methods each open their own handle from DbService and close it
 * before returning. Each row also repeats the parent HistoryRetVo's today and yesterday strings,
 * which the query takes back from the rows it reads. Two overloaded private helpers copy the item
 * fields to and from a row using the same column-name constants, so both must change together.
 */
package com.huawei.it.ilearning.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryItemVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryCacheDbBiz {
		private final String TAG = "HistoryCacheDbBiz";
		/**
		 * Column names shared by the writer and reader helpers; a renamed key stops rows written
		 * under the old name from being read back.
		 */
		private final String TABLE = "HISTORYCACHE";
		private final String TODAY = "today";
		private final String YESTERDAY = "yesterday";
		private final String LABEL = "label";
		private final String LANGUAGE = "language";
		private final String TYPE = "type";
		private final String DATESTRING = "dateString";
		private final String TITLE = "title";
		private final String VISTTIME = "visttime";
		private final String COURSETYPE = "coursetype";
		/**
		 * Holds the item's own yesterday value, kept apart from the YESTERDAY column that stores
		 * the parent HistoryRetVo's value.
		 */
		private final String YESTERDAY1 = "yesterday1";
		private final String RN = "rn";
		private final String FILESIZE = "filesize";
		private final String COURSETIME = "coursetime";
		private final String COURSEID = "courseid";
		private final String VISTDATE = "vistdate";
		private final String SWIMAGEID = "swimageid";
		private final String PXDATE = "pxdate";
		private final String FILESIZE1 = "filesize1";
		private final String MTYPE = "mtype";
		private static final String FINISHSTATE = "finishState";
		private static final String ACCLAIMNUMBER = "acclaimNumber";
		private Context mContext = null;

		public HistoryCacheDbBiz(Context context) {
			this.mContext = context;
		}
		/**
		 * 保存所有的HistoryRetVo
		 * @param columnlabel
		 * @param sqlDB
		 */
		public void insertAllHistoryItemVo(HistoryRetVo oHistoryRetVo,String columnlabel,SQLiteDatabase sqlDB) {
			List<HistoryItemVo> itemVos = oHistoryRetVo.getItemVos();
			// The list is iterated inside the try, so a null list or a failing put is logged and
			// the remaining items are skipped, while rows already inserted stay in sqlDB;
			// SQLiteDatabase.insert reports its own failures by returning -1 rather than throwing.
			try {
				for (HistoryItemVo o : itemVos) {
					ContentValues cv = new ContentValues();// 初始化
						getHistoryItemVoToBean(cv, o);
						cv.put(TODAY, oHistoryRetVo.getToday());
						cv.put(YESTERDAY, oHistoryRetVo.getYesterday());
						cv.put(LABEL, columnlabel);
						// Storing the language index lets the delete and query methods match only
						// rows written under the current language.
						cv.put(LANGUAGE, LanguageInfo.CURRENT_LANGUAGE_INDEX);
						sqlDB.insert(TABLE, null, cv);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		
		/** 按照模块删除所有的模块的数据 */
		public int delHistoryItemVoByCategory(String columnLabel) {
			SQLiteDatabase sdb = null;
			try {
				// Removes only the rows for this label in the current language; rows for other
				// languages are kept.
				String where = LABEL + " = ? and " + LANGUAGE + " = ?";
				String[] whereValues = {columnLabel,LanguageInfo.CURRENT_LANGUAGE_INDEX+""};
				sdb = DbService.getDB(mContext).openDb();
				int delLine = sdb.delete(TABLE, where, whereValues);
				// Returns the number of deleted rows; the finally block still closes the handle
				// after this return, and -1 is returned only when an exception was caught.
				return delLine;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				if (null != sdb) {
					sdb.close();
				}
			}
			return -1;
		}

		/** 存储内容Content的查询 */
		public HistoryRetVo queryHistoryItemVoByCategory(String columlabel) {
			String where = LABEL + " = ? and "+LANGUAGE+" = ? ";
			String[] whereValues = {columlabel,String.valueOf(LanguageInfo.CURRENT_LANGUAGE_INDEX)};
			// Opening the database and running the query happen outside the try, so exceptions
			// from them reach the caller instead of being logged.
			SQLiteDatabase db2 = DbService.getDB(mContext).openDb();
			Cursor cur = db2.query(TABLE, null, where, whereValues, null, null, null);
			try {
				List<HistoryItemVo> lstHistoryItemVo = new ArrayList<HistoryItemVo>();
				String today="";
				String yesterday="";
				while (cur.moveToNext()) {
					HistoryItemVo h = new HistoryItemVo();
					getHistoryItemVoToBean(cur, h);
					// Overwritten on every row, so the last row read supplies today and yesterday;
					// with no matching rows the result holds an empty list and two empty strings.
					today=cur.getString(cur.getColumnIndex(TODAY));
					yesterday=cur.getString(cur.getColumnIndex(YESTERDAY));
					lstHistoryItemVo.add(h);
				}
				HistoryRetVo oHistoryRetVo=new HistoryRetVo();
				oHistoryRetVo.setToday(today);
				oHistoryRetVo.setYesterday(yesterday);
				oHistoryRetVo.setItemVos(lstHistoryItemVo);
				return oHistoryRetVo;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				cur.close();
				if (db2 != null) {
					db2.close();
				}
			}
			// Reached only when reading the rows threw; the cursor and database were already
			// closed in the finally block.
			return null;
		}

		/**
		 * Writes each item field under its column key; the Cursor overload below must read the
		 * same keys.
		 */
		private void getHistoryItemVoToBean(ContentValues cv, HistoryItemVo h) {
			cv.put(COURSEID, h.getCOURSEID());
			cv.put(COURSETIME, h.getCOURSETIME());
			cv.put(COURSETYPE, h.getCOURSETYPE());
			cv.put(DATESTRING, h.getDateString());
			cv.put(FILESIZE, h.getFILESIZE());
			cv.put(FILESIZE1, h.getFILESIZE1());
			cv.put(MTYPE, h.getMTYPE());
			cv.put(PXDATE, h.getPXDATE());
			cv.put(RN, h.getRN());
			cv.put(SWIMAGEID, h.getSWIMAGEID());
			cv.put(TITLE, h.getTITLE());
			cv.put(TYPE, h.getType());
			cv.put(VISTDATE, h.getVISTDATE());
			cv.put(VISTTIME, h.getVISTTIME());
			cv.put(YESTERDAY1, h.getYESTERDAY());
			cv.put(FINISHSTATE, h.getFinishState());
			cv.put(ACCLAIMNUMBER, h.getAcclaimNumber());
		}

		private void getHistoryItemVoToBean(Cursor cv, HistoryItemVo h) {
			h.setCOURSEID(cv.getString(cv.getColumnIndex(COURSEID)));
			h.setCOURSETIME(cv.getString(cv.getColumnIndex(COURSETIME)));
			h.setCOURSETYPE(cv.getString(cv.getColumnIndex(COURSETYPE)));
			h.setDateString(cv.getString(cv.getColumnIndex(DATESTRING)));
			h.setFILESIZE(cv.getString(cv.getColumnIndex(FILESIZE)));
			h.setFILESIZE1(cv.getString(cv.getColumnIndex(FILESIZE1)));
			h.setMTYPE(cv.getString(cv.getColumnIndex(MTYPE)));
			h.setPXDATE(cv.getString(cv.getColumnIndex(PXDATE)));
			h.setRN(cv.getString(cv.getColumnIndex(RN)));
			h.setSWIMAGEID(cv.getString(cv.getColumnIndex(SWIMAGEID)));
			h.setTITLE(cv.getString(cv.getColumnIndex(TITLE)));
			// The type column is read back as text and passed through PublicUtil.valueOf before
			// being set on the item.
			h.setType(PublicUtil.valueOf(cv.getString(cv.getColumnIndex(TYPE))));
			h.setVISTDATE(cv.getString(cv.getColumnIndex(VISTDATE)));
			h.setVISTTIME(cv.getString(cv.getColumnIndex(VISTTIME)));
			h.setYESTERDAY(cv.getString(cv.getColumnIndex(YESTERDAY1)));
			// The two counters are read as ints, unlike the text columns above.
			h.setFinishState(cv.getInt(cv.getColumnIndex(FINISHSTATE)));
			h.setAcclaimNumber(cv.getInt(cv.getColumnIndex(ACCLAIMNUMBER)));
		}

}
