/*
 * Provides one shared DbService whose openDb copies the bundled raw database into the app database
 * folder on first use, opens it, runs the migration through DbUpdateFactory and only then stamps
 * the schema version.
 */
package com.huawei.it.ilearning.sales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.it.ilearning.sales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库操作处理
 */
public class DbService {
	public static final String DB_PATH = "base.db";

	private static DbService db = null;
	private Context mContext = null;
	
	/**
	 * Target schema version; DbUpdateFactory has scripts only for 2, 3 and 4.
	 */
	private int version = 4; 

	private DbService(Context context) {
		mContext = context;
	}

	public static DbService getDB(Context context) {
		// The first caller's context is kept, and later calls ignore their argument.
		if (db == null) {
			db = new DbService(context);
		}
		return db;
	}

	private void onUpgrade(SQLiteDatabase db) {
		int oldVersion = db.getVersion();
		if (oldVersion < version){
			DbUpdateFactory.updateDB(db, version,true);
		}
	}

	/**
	 * 打开数据库，如果数据库不存在，则从资源文件中复制。
	 */
	public synchronized SQLiteDatabase openDb() {
		SQLiteDatabase db = null;

		File path = mContext.getDatabasePath(DB_PATH);

		InputStream is = null;
		FileOutputStream fos = null;

		try {
			if (!path.exists()) {
				is = mContext.getResources().openRawResource(R.raw.base);
				// Writing to a .tmp file and then renaming it means an interrupted copy never
				// leaves a partial base.db that the exists check would accept.
				File tmp = new File(path.getPath() + ".tmp");
				fos = new FileOutputStream(tmp);

				byte[] buffer = new byte[4096];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				fos = null;
				if (!tmp.renameTo(path)) {
					throw new IOException("rename failed: " + tmp);
				}
			}

			db = SQLiteDatabase.openOrCreateDatabase(path.getAbsolutePath(),
					null);
			{
				onUpgrade(db);
				// Set after onUpgrade, because the scripts branch on the old version.
				db.setVersion(version);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Null when the copy fails with IOException, since that error is only printed.
		return db;
	}
}
