/*
 * Migration steps for the local SQLite database, each a static method that runs raw SQL on the
 * handle it is given. updateVersionFour first runs updateVersionThree and then extends
 * DOWNLOAD_INFO, and the later steps drop old cache tables before recreating them. Several steps
 * read db.getVersion(), so they must run before the caller stores the new version number. The
 * first three steps can also wipe downloaded content: the DOWNLOAD_INFO rows and the files under
 * salse/download on external storage.
 */
package com.huawei.it.ilearning.sales.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.io.File;

public class DbScript {

	/**
	 * Uses plain create table, so it throws SQLException if any of these tables already exist;
	 * every column is VARCHAR, so numbers and flags are kept as text.
	 */
	public static void updateVersionOne(SQLiteDatabase db) {
		db.execSQL("create table COURSECACHE (id VARCHAR, title VARCHAR, viewCount VARCHAR, "
				+ "downloadCount VARCHAR, pic VARCHAR, star VARCHAR, isHotCourse VARCHAR, "
				+ "typeName VARCHAR, contentSize VARCHAR, byteSize VARCHAR, teacher VARCHAR, "
				+ "description VARCHAR, rootId VARCHAR, secondId VARCHAR, videoId VARCHAR, "
				+ "sort VARCHAR, n_section VARCHAR, feature VARCHAR, duration VARCHAR, "
				+ "parentId VARCHAR, parentCategory VARCHAR, attachmentId VARCHAR, "
				+ "onlinePlayPath VARCHAR, filePath VARCHAR, playUrl VARCHAR, "
				+ "category VARCHAR, totalCount VARCHAR, totalPage VARCHAR, "
				+ "type VARCHAR, label VARCHAR, language VARCHAR,  refreshTime VARCHAR)");

		db.execSQL("create table HISTORYCACHE (today VARCHAR,yesterday VARCHAR,category VARCHAR,"
				+ "language VARCHAR,refreshtime VARCHAR,type VARCHAR,dateString VARCHAR," +
				"title VARCHAR,visttime VARCHAR,coursetype VARCHAR,yesterday1 VARCHAR,rn VARCHAR," +
				"filesize VARCHAR,coursetime VARCHAR,courseid VARCHAR,vistdate VARCHAR,swimageid" +
				" VARCHAR,pxdate VARCHAR,filesize1 VARCHAR,mtype VARCHAR)");
		db.execSQL("create table FOCUSCOURSECACHE (newsId VARCHAR, title VARCHAR, "
						+ "description VARCHAR, url VARCHAR, imageId VARCHAR, totalCount VARCHAR, "
						+ "totalPage VARCHAR, language VARCHAR, refreshTime VARCHAR)");
		
		// DOWNLOAD_INFO is never created in this class, so it must already exist; here its rows
		// are cleared unconditionally along with the files below.
		db.execSQL("delete from DOWNLOAD_INFO");
		
		// The same external path is built again in updateVersionTwo and updateVersionThree, so a
		// change to it must be made in all three places.
		String filePath = Environment.getExternalStorageDirectory()
				+ File.separator + "salse" + File.separator + "download";
		File file = new File(filePath);
		if(file.exists()){
			PublicUtil.deleteFileNoDir(file);
		}
	}

	/**
	 * 数据库升级
	 */
	public static void updateVersionTwo(SQLiteDatabase db){
		//1.删除表
		db.execSQL("drop table IF EXISTS FOCUSCOURSECACHE");
		// Only the three version-one tables are dropped; CACHELIST, COURSERECORD and EXAM are
		// created without a drop, so this step expects a database that does not have them yet.
		db.execSQL("drop table IF EXISTS COURSECACHE");
		db.execSQL("drop table IF EXISTS HISTORYCACHE");
		
		//2.建表 
		db.execSQL("create table CACHELIST (rootId VARCHAR, secondId VARCHAR, "
				+ "sort VARCHAR, classifyName VARCHAR, label VARCHAR, language VARCHAR, "
				+ "refreshTime VARCHAR)");

		db.execSQL("create table COURSERECORD (id VARCHAR, title VARCHAR, viewCount VARCHAR, "
				+ "downloadCount VARCHAR, pic VARCHAR, star VARCHAR, typeIndex VARCHAR, "
				+ "contentSize VARCHAR,n_section VARCHAR, duration VARCHAR, category VARCHAR," +
						"label VARCHAR, language VARCHAR)");
		
		// HISTORYCACHE comes back with label in place of category and without refreshtime, and its
		// old rows are lost with the drop.
		db.execSQL("create table HISTORYCACHE (today VARCHAR,yesterday VARCHAR,"
				+ "label VARCHAR,language VARCHAR,type VARCHAR,dateString VARCHAR," +
				"title VARCHAR,visttime VARCHAR,coursetype VARCHAR,yesterday1 VARCHAR,rn VARCHAR," +
				"filesize VARCHAR,coursetime VARCHAR,courseid VARCHAR,vistdate VARCHAR,swimageid" +
				" VARCHAR,pxdate VARCHAR,filesize1 VARCHAR,mtype VARCHAR)");

		db.execSQL("create table EXAM (exam_id VARCHAR, exam_title VARCHAR, user_id VARCHAR,"
				+ "exam_subject VARCHAR, exam_option VARCHAR,exam_time VARCHAR,"
				+ "start_time VARCHAR, language VARCHAR)");

		// The stored version is still the old one because the caller sets the new number
		// afterwards; for example, 0 to 2 wipes downloads while 1 to 2 keeps them.
		if (db.getVersion() == 0) {
			db.execSQL("delete from DOWNLOAD_INFO");
			String filePath = Environment.getExternalStorageDirectory()
					+ File.separator + "salse" + File.separator + "download";
			File file = new File(filePath);
			if (file.exists()) {
				PublicUtil.deleteFileNoDir(file);
			}
		}
	}
	
	/**
	 * 数据库升级
	 */
	public static void updateVersionThree(SQLiteDatabase db){
		//1.删除表
		db.execSQL("drop table IF EXISTS FOCUSCOURSECACHE");
		db.execSQL("drop table IF EXISTS COURSECACHE");
		db.execSQL("drop table IF EXISTS HISTORYCACHE");
		// All six earlier tables are dropped with IF EXISTS, so this step works from any earlier
		// version and always leaves the same schema, losing all cached rows.
		db.execSQL("drop table IF EXISTS CACHELIST");
		db.execSQL("drop table IF EXISTS COURSERECORD");
		db.execSQL("drop table IF EXISTS EXAM");
		
		//2.建表 
		db.execSQL("create table CACHELIST (rootId VARCHAR, secondId VARCHAR, "
				+ "sort VARCHAR, classifyName VARCHAR, label VARCHAR, language VARCHAR, "
				+ "refreshTime VARCHAR)");

		db.execSQL("create table COURSERECORD (id VARCHAR, title VARCHAR, viewCount VARCHAR, "
				+ "downloadCount VARCHAR, pic VARCHAR, star VARCHAR, typeIndex VARCHAR, "
				+ "contentSize VARCHAR,n_section VARCHAR, duration VARCHAR, category VARCHAR," +
						"label VARCHAR, language VARCHAR, finishState VARCHAR," +
										"acclaimNumber VARCHAR, spareField VARCHAR)");
		
		db.execSQL("create table HISTORYCACHE (today VARCHAR,yesterday VARCHAR,"
				+ "label VARCHAR,language VARCHAR,type VARCHAR,dateString VARCHAR," +
				"title VARCHAR,visttime VARCHAR,coursetype VARCHAR,yesterday1 VARCHAR,rn VARCHAR," +
				"filesize VARCHAR,coursetime VARCHAR,courseid VARCHAR,vistdate VARCHAR,swimageid" +
				" VARCHAR,pxdate VARCHAR,filesize1 VARCHAR,mtype VARCHAR,finishState VARCHAR, " +
						"acclaimNumber VARCHAR, spareField VARCHAR)");

		// EXAM gets the same three extra fields as COURSERECORD and HISTORYCACHE, but in
		// snake_case, plus task_type, so code reading EXAM must use the underscore names.
		db.execSQL("create table EXAM (exam_id VARCHAR, exam_title VARCHAR, user_id VARCHAR,"
				+ "exam_subject VARCHAR, exam_option VARCHAR, exam_time VARCHAR,"
				+ "start_time VARCHAR, language VARCHAR,task_type VARCHAR, finish_state VARCHAR, "
				+ "acclaim_number VARCHAR, spare_field VARCHAR)");

		// Same rule as in updateVersionTwo: only a database still at version 0 loses its
		// downloads.
		if (db.getVersion() == 0) {
			db.execSQL("delete from DOWNLOAD_INFO");
			String filePath = Environment.getExternalStorageDirectory()
					+ File.separator + "salse" + File.separator + "download";
			File file = new File(filePath);
			if (file.exists()) {
				PublicUtil.deleteFileNoDir(file);
			}
		}
	}
	
	
	/**
	 * SQLite rejects adding a column that already exists, and the caller stores version 4 after
	 * this returns, so the check keeps the ALTER from running twice; stored version 3 rebuilds the
	 * caches and adds SYSVIDEOID, while stored version 0 also clears the downloads first.
	 */
	public static void updateVersionFour(SQLiteDatabase db) {
		updateVersionThree(db);
		if (db.getVersion() < 4) { 
			String sql = "ALTER TABLE DOWNLOAD_INFO ADD COLUMN SYSVIDEOID text;";

			db.execSQL(sql);
		}
	}

	
}
