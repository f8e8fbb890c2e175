/*
 * Singleton that captures crashes and uploads them. init stores the context, opens a log database
 * and creates a CrashHandler, which becomes the default uncaught handler. init must run first
 * because the other instance methods use mContext, dbManager or crashHandler. The default listener
 * saves, reads, deletes and counts CrashInfo rows through MPDbManager. sendMsgAfterLogin checks
 * the auto-send preference, which defaults to true, and the stored count, then uploads on a new
 * thread; a row is removed only after all its fragments post successfully.
 */
package com.huawei.mjet.core.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.ServiceUrl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CrashManager {
	public static final String LOG_TAG = CrashManager.class.getName();

	private Context mContext;
	private static CrashManager instance = null;

	private CrashHandler crashHandler = null;

	/**
	 * Backed by dbManager; replaced through setCrashHandlerListener.
	 */
	private ICrashHandlerListener crashHandlerListener = new DefaultCrashHandlerListener();

	private static String database_name = "mjet_log.db";
	private MPDbManager dbManager = null;

	private List<CrashInfo> crashLogs = null;

	public static synchronized CrashManager getInstance() {
		if (instance == null) {
			instance = new CrashManager();
		}
		return instance;
	}

	/**
	 * private construct
	 */
	private CrashManager() {

	}

	/**
	 * Repeated calls update the context but keep the first database manager and handler.
	 */
	public void init(Context context) {
		mContext = context;
		if (dbManager == null) {
			dbManager = getDB(mContext);
		}

		if (crashHandler == null) {
			crashHandler = new CrashHandler(context, crashHandlerListener);
		}
	}

	public void setCrashHandlerListener(ICrashHandlerListener crashHandlerListener) {
		this.crashHandlerListener = crashHandlerListener;
		// crashHandler is dereferenced here, so init must have run.
		crashHandler.setCrashHandlerListener(crashHandlerListener);
	}

	public void sendMsgAfterLogin() {
		if (isSendCrash(mContext, "auto_logosend")) {
			if (crashHandlerListener.onCountMsg() > 0) {
				new Thread() {
					@Override
					public void run() {
						sendMsgToServer();
					}
				}.start();
			}
		}
	}

	/**
	 * Each message is sent in fragments of up to 1500 characters. A 3200-character message goes
	 * out as 1500, 1500 and 200. The first failed fragment stops that message and keeps its row,
	 * so on the next run the whole message is sent again, including fragments already delivered. A
	 * null or empty list sends nothing, and an exception stops the remaining messages.
	 */
	public void sendMsgToServer() {
		crashLogs = crashHandlerListener.onGetMsg();
		if (crashLogs != null && crashLogs.size() > 0) {
			int fragmentLength = 1500;
			try {
				for (int i = 0; i < crashLogs.size(); i++) {
					boolean sendSuccess = true;
					String crashLog = crashLogs.get(i).getMsg();
					// An empty message sends no fragment and keeps sendSuccess true, so its row is
					// deleted.
					while (crashLog.length() > 0) {
						String fragment = null;
						if (crashLog.length() > fragmentLength) {
							fragment = crashLog.substring(0, fragmentLength);
							crashLog = crashLog.substring(fragmentLength);
						} else {
							fragment = crashLog;
							crashLog = "";
						}

						if (!sendFragment(fragment)) {
							sendSuccess = false;
							break;
						}

					}
					if (sendSuccess) {
						crashHandlerListener.onDelMsg(crashLogs.get(i).getId());
					}

				}

			} catch (Exception e) {
				Log.e(LOG_TAG, Log.getStackTraceString(e));
			}
		}
	}

	private boolean sendFragment(String fragment) {
		boolean success = false;
		Map<String, String> paraMap = new HashMap<String, String>();

		paraMap.put("errorLog", fragment);
		// Uses the stored URL, or ServiceUrl's crash-log URL when none has been set.
		String requestUrl =getSendCrashLogUrl(mContext, "auto_logosend_url");

		Log.i(LOG_TAG, "URL:" + requestUrl);
		if (paraMap.size() != 0) {
			MPHttpResult resulHttpResult = MPHttpRequest
					.requestPost(mContext, requestUrl, paraMap, null);
			// A fragment counts as sent when MPHttpErrorHandler reports no HTTP error for the
			// result.
			if (!MPHttpErrorHandler.hasHttpError(resulHttpResult)) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * save switch in android sharedPrefernence
	 */
	public void setIsSend(boolean isSend) {
		SharedPreferences setting = mContext.getSharedPreferences(
				"mjet_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean("auto_logosend", isSend);
		// commit writes synchronously; isSendCrash reads the same key.
		editor.commit();
	}

	/**
	 * save sending Url in android sharedPrefernence
	 */
	public void setSendUrl(String url) {
		SharedPreferences setting = mContext.getSharedPreferences(
				"mjet_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("auto_logosend_url", url);
		editor.commit();
	}

	/**
	 * Acquire switch from android sharedPrefernence
	 * 
	 * @return boolean value for sending switch
	 */
	public boolean isSendCrash(Context context, String fileName) {
		SharedPreferences setting = context.getSharedPreferences(
				"mjet_preferences", Context.MODE_PRIVATE);
		Boolean isSend = setting.getBoolean(fileName, true);
		return isSend;
	}

	/**
	 * Acquire sending Url from android sharedPrefernence
	 * 
	 * @return sending Url for sending crashLog
	 */
	public String getSendCrashLogUrl(Context context, String fileName) {
		SharedPreferences setting = context.getSharedPreferences(
				"mjet_preferences", Context.MODE_PRIVATE);
		String requestUrl = ServiceUrl.getCrashLogUrl(context);
		return setting.getString(fileName, requestUrl);
	}

	/**
	 * Belongs to the android system log information storage
	 * 
	 * @return
	 */
	public MPDbManager getDB(Context context) {
		// The database file lives in the app's databases directory under the data dir.
		MPDbManager manager = MPDbManager.create(context,
				context.getApplicationInfo().dataDir + File.separator + "databases",
				database_name);
		manager.configAllowTransaction(true);
		manager.configDebug(true);

		return manager;
	}

	/* storage exceptions information to DB */
	private void saveErrorMsgToDB(String msg) throws DbException {
		CrashInfo crashInfo = new CrashInfo();
		// A random UUID id lets delSendMsg remove just this row after upload.
		crashInfo.setId(UUID.randomUUID().toString());
		crashInfo.setMsg(msg);
		dbManager.save(crashInfo);
	}

	/* loads all exceptions information from DB */
	private List<CrashInfo> getErrorMsgFromDB() throws DbException {
		List<CrashInfo> crashInfos = dbManager.findAll(CrashInfo.class);
		return crashInfos;
	}

	/* deleting success message from DB */
	private void delSendMsg(String id) throws DbException {
		dbManager.delete(CrashInfo.class, WhereBuilder.b("id", "=", id));
	}

	/* count all exception information from DB */
	private long countMsg() throws DbException {
		return dbManager.count(CrashInfo.class);
	}

	/**
	 * Class to handle DB operations
	 * 
	 */
	class DefaultCrashHandlerListener implements ICrashHandlerListener {
		@Override
		public void onSaveMsg(String msg) {
			try {
				saveErrorMsgToDB(msg);
			} catch (DbException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}

		@Override
		public List<CrashInfo> onGetMsg() {
			List<CrashInfo> res = null;
			try {
				res = getErrorMsgFromDB();
			} catch (DbException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
			return res;
		}

		@Override
		public void onDelMsg(String id) {
			try {
				delSendMsg(id);
			} catch (DbException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}

		@Override
		public long onCountMsg() {
			long res = 0;
			try {
				res = countMsg();
			} catch (DbException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
			return res;
		}
	}
}
