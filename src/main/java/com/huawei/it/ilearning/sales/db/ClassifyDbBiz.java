/*
 * Stores a category tree in the CLASSIFY table and reads it back one level at a time. Each
 * Classify becomes one row: id, root id and leaf flag are written as strings, plus level, type,
 * language and the sctype value in TXT. getAllRoot returns level-1 rows, and getAllSecond returns
 * level-2 rows under a given root. Both read only the current language index and turn rows back
 * into Classify objects through wrapClassify. Each method opens its own database from DbService
 * and closes it before returning.
 */
package com.huawei.it.ilearning.sales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.ilearning.sales.biz.vo.Classify;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDbBiz {
	/**
	 * Table and column names; TXT holds the sctype value.
	 */
	public static final String TABLE = "CLASSIFY";
	public static final String CID = "CID";
	public static final String CNAME = "CNAME";
	public static final String ISLEAF = "ISLEAF";
	public static final String ROOTID = "ROOTID";
	public static final String LEVEL = "LEVEL";
	public static final String TYPE = "TYPE";
	public static final String LANGUAGE = "LANGUAGE";
	public static final String TXT = "TXT";
	
	
	private Context mContext = null;
	
	public ClassifyDbBiz(Context context) {
		mContext = context;
	}
	
	/**
	 * Inserts one row, taking type and language from the arguments rather than from c; failures
	 * are printed and swallowed, so the caller gets no signal.
	 */
	public void addOne(Classify c,String type,String language) {
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		try {
				ContentValues values = new ContentValues();
				String name = c.getName();
				String id = String.valueOf(c.getId());
				// Booleans and numbers are written as their String.valueOf text, for example true
				// becomes "true" and id 12 becomes "12"; wrapClassify parses them back.
				String isLeaf = String.valueOf(c.isleaf());
				String rootId = String.valueOf(c.getRootId());
				String sctype = String.valueOf(c.getSctype());
				values.put(CID, id);
				values.put(CNAME, name);
				values.put(ISLEAF, isLeaf);
				values.put(ROOTID, rootId);
				values.put(LEVEL, c.getLevel());
				values.put(TYPE, type);
				values.put(LANGUAGE,language);
				values.put(TXT, sctype);
				db.insert(TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Same as the three-argument addOne, but type and language come from c itself.
	 */
	public void addOne(Classify c) {
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		try {
				ContentValues values = new ContentValues();
				String name = c.getName();
				String id = String.valueOf(c.getId());
				String isLeaf = String.valueOf(c.isleaf());
				String rootId = String.valueOf(c.getRootId());
				String sctype = String.valueOf(c.getSctype());
				values.put(CID, id);
				values.put(CNAME, name);
				values.put(ISLEAF, isLeaf);
				values.put(ROOTID, rootId);
				values.put(LEVEL, c.getLevel());
				values.put(TYPE, c.getType());
				values.put(LANGUAGE,c.getLanguage());
				values.put(TXT, sctype);
				db.insert(TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Returns null rather than an empty list when the query or any row's conversion throws,
	 * because clist is only assigned after wrapClassify completes.
	 */
	public List<Classify> getAllRoot() {
		List<Classify> clist = null;
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		String selection = LEVEL + " = ? and "+ LANGUAGE +" = ? ";
		// Level is matched as the string "1", and the language index is bound as a string too.
		String[] selectionArgs = { "1", String.valueOf(LanguageInfo.CURRENT_LANGUAGE_INDEX)};
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE, null, selection, selectionArgs, null,
					null, null);
			clist = wrapClassify(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			return clist;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return clist;
	}

	/**
	 * Same null-on-failure rule as getAllRoot; level-2 rows are further filtered by their stored
	 * root id.
	 */
	public List<Classify> getAllSecond(long rootId) {
		List<Classify> clist = null;
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		String selection = LEVEL + " = ? and " + ROOTID + " = ? and "+ LANGUAGE +" = ?";
		String[] selectionArgs = { "2", String.valueOf(rootId), String.valueOf(LanguageInfo.CURRENT_LANGUAGE_INDEX) };
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE, null, selection, selectionArgs, null,
					null, null);
			clist = wrapClassify(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			return clist;
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return clist;
	}
	
	/**
	 * Reads every remaining cursor row into a new list; the LANGUAGE column is not read back into
	 * the objects.
	 */
	private List<Classify> wrapClassify(Cursor cursor) {
		List<Classify> clist = new ArrayList<Classify>();
		while (cursor.moveToNext()) {
			String cid = cursor.getString(cursor.getColumnIndex(CID));
			String cname = cursor.getString(cursor.getColumnIndex(CNAME));
			String isleaf = cursor.getString(cursor.getColumnIndex(ISLEAF));
			String rootid = cursor.getString(cursor.getColumnIndex(ROOTID));
			String level = cursor.getString(cursor.getColumnIndex(LEVEL));
			//当前节点的分类
			String type = cursor.getString(cursor.getColumnIndex(TYPE));
			String txt = cursor.getString(cursor.getColumnIndex(TXT));
			Classify c = new Classify();
			// Long.valueOf throws NumberFormatException on a non-numeric CID or ROOTID, which
			// aborts the whole list.
			c.setId(Long.valueOf(cid));
			c.setName(cname);
			// Boolean.valueOf yields true only for "true" in any case, so any other text gives a
			// non-leaf.
			c.setLeaf(Boolean.valueOf(isleaf));
			c.setRootId(Long.valueOf(rootid));
			c.setLevel(level);
			c.setType(type);
			c.setSctype(PublicUtil.parseInt(txt));
			clist.add(c);
		}
		return clist;
	}
	
	/**
	 * Empties the table for every language and type, not only the current language.
	 */
	public void deleteAll(){
		SQLiteDatabase db = DbService.getDB(mContext).openDb();
		try {
			db.delete(TABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
}
