/*
 * Becomes the default handler for uncaught exceptions. On a crash it logs a timestamped message
 * with the stack trace, and a separate thread saves that message as a crash record and shows a
 * toast. It then waits two seconds and ends the process with status 1.
 */
package com.huawei.mjet.core.errorlog;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = CrashHandler.class.getSimpleName();

	private SimpleDateFormat LogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private Thread.UncaughtExceptionHandler exceptionHandler;

	private Context mContext;

	public CrashHandler(Context ctx) {
		mContext = ctx;
		// The constructor registers the handler, so creating an instance is enough to catch
		// uncaught exceptions on threads that have no handler of their own.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && exceptionHandler != null) {
			// 默认接可
			exceptionHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The two-second pause gives the background thread time to write the crash record
				// and show the toast before System.exit ends the process.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			System.exit(1);
		}

	}

	/**
	 * 用户在此可进行编写错误日志上传
	 * 
	 * @param ex
	 * @return true:是否处理该异常信息,如果是则返回true
	 */
	private boolean handleException(Throwable ex) {
		if (ex != null) {
			final Date nowtime = new Date();
			final String msg = "[" + LogSdf.format(nowtime) + "]--------------"
					+ ex.getLocalizedMessage() + "----------------"
					+ ex.getMessage() + "---------------" + Log.getStackTraceString(ex);
			
			LogTools.e(TAG, msg);

			new Thread() {
				@Override
				public void run() {
					// Toast needs a thread with a Looper, so one is prepared here, and loop()
					// keeps this thread alive while the toast is displayed.
					Looper.prepare();
					
					try {
						ErrorLogManger.getInstance().saveCrashLog(msg);
					} catch (Exception e) {
						LogTools.e(TAG, "[saveCrashLog]", e);
					}
					
					Toast.makeText(mContext, mContext.getString(CR.getStringsId(mContext, "mjet_program_error")
							),Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();

		}
		return true;
	}
}
