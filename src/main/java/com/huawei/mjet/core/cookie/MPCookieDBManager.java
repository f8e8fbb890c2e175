/*
 * Stores cookies in one private SQLite table behind a process-wide singleton. Construction opens
 * the database, deleting and reopening the file once if opening fails, and rebuilds the table
 * whenever the stored schema version differs from DATABASE_VERSION. Every read and write on the
 * manager takes the same lock object. Cookie fields map one-to-one onto columns, except that an
 * expiry of -1 is stored as SQL NULL and read back as -1; clearSessionCookies removes exactly
 * those NULL-expiry rows.
 */
package com.huawei.mjet.core.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class MPCookieDBManager {

	protected static final String TAG = "CookieDBManager";
	/**
	 * Created lazily by getInstance; mDatabase is static and is assigned only by init.
	 */
	private static MPCookieDBManager instance;
	private static SQLiteDatabase mDatabase;
	private static final String DB_NAME = "mp_cookie.db";
	private static final String TABLE_NAME = "mp_cookie";
	private static final int DATABASE_VERSION = 1;

	private static final String ID_COL = "_id";
	private static final String COOKIES_NAME_COL = "name";
	private static final String COOKIES_VALUE_COL = "value";
	private static final String COOKIES_DOMAIN_COL = "domain";
	private static final String COOKIES_PATH_COL = "path";
	private static final String COOKIES_EXPIRES_COL = "expires";
	private static final String COOKIES_SECURE_COL = "secure";

	/**
	 * hasCookies only needs to know whether any row exists, so one column is enough.
	 */
	private static final String[] ID_PROJECTION = new String[] { ID_COL };

	/**
	 * Serializes access because init turns the database's own locking off.
	 */
	private final Object mCookieLock = new Object();

	/**
	 * Synchronized so concurrent first calls cannot build two managers; the context is used only
	 * on the first call.
	 */
	public static synchronized MPCookieDBManager getInstance(Context context) {
		if (instance == null) {
			instance = new MPCookieDBManager(context);
		}
		return instance;
	}

	private MPCookieDBManager(Context context) {
		init(context);
	}

	/**
	 * Destroys all stored cookies: drops the table, sets the version, then recreates the table and
	 * an index on path. Version 0 means a newly created file, so only a real upgrade is logged.
	 */
	private static void upgradeDatabase() {
		int oldVersion = mDatabase.getVersion();
		if (oldVersion != 0) {
			Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
					+ DATABASE_VERSION + ", which will destroy old data");
		}

		mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		mDatabase.setVersion(DATABASE_VERSION);
		mDatabase
				.execSQL("CREATE TABLE "
						+ TABLE_NAME
						+ " ("
						+ ID_COL
						+ " INTEGER PRIMARY KEY, "
						+ COOKIES_NAME_COL
						+ " TEXT, "
						+ COOKIES_VALUE_COL
						+ " TEXT, "
						+ COOKIES_DOMAIN_COL
						+ " TEXT, "
						+ COOKIES_PATH_COL
						+ " TEXT, "
						+ COOKIES_EXPIRES_COL
						+ " INTEGER, "
						+ COOKIES_SECURE_COL + " INTEGER);");
		mDatabase.execSQL("CREATE INDEX cookiesIndex ON " + TABLE_NAME + " ("
				+ COOKIES_PATH_COL + ")");
	}

	private static void init(Context context) {
		// Open the database
		try {
			// On SQLiteException the file is deleted and opened once more; if the delete fails,
			// mDatabase is left unset.
			mDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		} catch (SQLiteException e) {
			if (context.deleteDatabase(DB_NAME)) {
				mDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			}
		}

		// Create the tables and indices
		if (mDatabase != null
				&& mDatabase.getVersion() != DATABASE_VERSION) {
			// endTransaction commits only if setTransactionSuccessful was reached, so an exception
			// inside upgradeDatabase rolls back the drop and create together.
			mDatabase.beginTransaction();
			try {
				upgradeDatabase();
				mDatabase.setTransactionSuccessful();
			} finally {
				mDatabase.endTransaction();
			}
		}

		if (mDatabase != null)
			mDatabase.setLockingEnabled(false);
	}

	ArrayList<MPCookieManager.Cookie> getCookiesForDomain(String domain) {
		
		ArrayList<MPCookieManager.Cookie> cookieList = new ArrayList<MPCookieManager.Cookie>();
		if (domain == null) {
			return cookieList;
		}
		synchronized (mCookieLock) {
			Cursor cursor = null;
			try {
				String[] columns = new String[] { ID_COL, COOKIES_DOMAIN_COL,
						COOKIES_PATH_COL, COOKIES_NAME_COL, COOKIES_VALUE_COL,
						COOKIES_EXPIRES_COL, COOKIES_SECURE_COL };
				String selection = "(" + COOKIES_DOMAIN_COL + " GLOB '*' || ?)";
				cursor = mDatabase.query(TABLE_NAME, columns, selection,
						new String[] { domain }, null, null, null);

				if (cursor.moveToFirst()) {
					// Column indexes are resolved once, before the row loop.
					int domainCol = cursor
							.getColumnIndex(COOKIES_DOMAIN_COL);
					int pathCol = cursor.getColumnIndex(COOKIES_PATH_COL);
					int nameCol = cursor.getColumnIndex(COOKIES_NAME_COL);
					int valueCol = cursor.getColumnIndex(COOKIES_VALUE_COL);
					int expiresCol = cursor.getColumnIndex(COOKIES_EXPIRES_COL);
					int secureCol = cursor.getColumnIndex(COOKIES_SECURE_COL);
					do {
						MPCookieManager.Cookie cookie = new MPCookieManager.Cookie();
						cookie.domain = cursor.getString(domainCol);
						cookie.path = cursor.getString(pathCol);
						cookie.name = cursor.getString(nameCol);
						cookie.value = cursor.getString(valueCol);
						// NULL expiry becomes -1, the inverse of addCookie, which omits the column
						// when expires is -1.
						if (cursor.isNull(expiresCol)) {
							cookie.expires = -1;
						} else {
							cookie.expires = cursor.getLong(expiresCol);
						}
						cookie.secure = cursor.getShort(secureCol) != 0;
						cookie.mode = 1;

						cookieList.add(cookie);
					} while (cursor.moveToNext());
				}
			} catch (IllegalStateException e) {
				Log.e(TAG, "getCookiesForDomain", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return cookieList;

	}

	/**
	 * Deletes only rows that match domain, path and name exactly; a null domain does nothing.
	 */
	void deleteCookies(String domain, String path, String name) {
		if (domain == null) {
			return;
		}
		synchronized (mCookieLock) {
			String whereClause = "(" + COOKIES_DOMAIN_COL + " == ?" + ") AND ("
					+ COOKIES_PATH_COL + " == ?" + ") AND ("
					+ COOKIES_NAME_COL + " == ?" + ")";
			String[] whereArgs = { domain, path, name };
			mDatabase.delete(TABLE_NAME, whereClause, whereArgs);
		}

	}

	/**
	 * Inserts a new row and never replaces one, so adding the same domain/path/name twice leaves
	 * two rows unless deleteCookies runs first. Cookies missing a domain, path or name are dropped
	 * silently.
	 */
	void addCookie(MPCookieManager.Cookie cookie) {
		if ((cookie.domain == null) || (cookie.path == null)
				|| (cookie.name == null)) {
			return;
		}
		synchronized (mCookieLock) {
			ContentValues cookieVal = new ContentValues();

			cookieVal.put(COOKIES_DOMAIN_COL, cookie.domain);
			cookieVal.put(COOKIES_PATH_COL, cookie.path);
			cookieVal.put(COOKIES_NAME_COL, cookie.name);
			cookieVal.put(COOKIES_VALUE_COL, cookie.value);
			// Leaving the column out stores NULL, which marks a session cookie.
			if (cookie.expires != -1) {
				cookieVal.put(COOKIES_EXPIRES_COL, cookie.expires);
			}

			// The boolean is stored as 1 or 0 in the INTEGER column.
			cookieVal.put(COOKIES_SECURE_COL, cookie.secure);

			mDatabase.insert(TABLE_NAME, null, cookieVal);
		}

	}

	boolean hasCookies() {
		boolean ret = false;
		synchronized (mCookieLock) {
			Cursor cursor = null;
			try {
				cursor = mDatabase.query(TABLE_NAME, ID_PROJECTION, null, null,
						null, null, null);
				ret = cursor.moveToFirst();
			} catch (IllegalStateException e) {
				Log.e(TAG, "hasEntries", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return ret;
	}

	void clearCookies() {
		synchronized (mCookieLock) {
			mDatabase.delete(TABLE_NAME, null, null);
		}

	}

	/**
	 * Session cookies are the rows whose expires is NULL.
	 */
	void clearSessionCookies() {
		synchronized (mCookieLock) {
			mDatabase.delete(TABLE_NAME,
					COOKIES_EXPIRES_COL + " ISNULL", null);
		}

	}

	/**
	 * The bound string is compared numerically against the INTEGER column. With now=1000, rows
	 * expiring at 999 or 1000 are deleted and 1001 is kept; NULL-expiry rows never match.
	 */
	void clearExpiredCookies(long now) {
		synchronized (mCookieLock) {
			mDatabase.delete(TABLE_NAME, COOKIES_EXPIRES_COL + " <= ?",
					new String[] { Long.toString(now) });
		}

	}
}
