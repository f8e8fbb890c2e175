/*
 * Catches uncaught exceptions and ends the process. The constructor installs the handler as the
 * default for all threads. On a crash, a timestamped message with the stack trace is passed to the
 * listener for storage and a toast is shown, both on a new looper thread, while the crashing
 * thread waits two seconds and exits. sendMsg starts LogsendService when the auto_logosend
 * preference is on and the listener reports stored messages.
 */
package com.huawei.mjet.core.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final boolean DEBUG = true;
	public static final String TAG = CrashHandler.class.getName();

	private Thread.UncaughtExceptionHandler exceptionHandler;
	private ICrashHandlerListener crashHandlerListener;
	private Context mContext;
	/**
	 * English locale keeps the timestamp format independent of the device locale.
	 */
	private SimpleDateFormat LogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.ENGLISH);


	CrashHandler(Context context, ICrashHandlerListener crashHandlerListener) {
		mContext = context;
		this.crashHandlerListener = crashHandlerListener;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always returns true, so every crash takes the sleep-and-exit branch.
		if (!handleException(ex) && exceptionHandler != null) {
			exceptionHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The two-second pause gives the background thread time to save the message and
				// show the toast before System.exit ends the process.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}

			System.exit(1);
		}
	}

	/**
	 * Logs and saves the crash message and shows a toast on a background thread.
	 *
	 * @param ex
	 * @return always true
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable saves nothing, but the caller still exits.
		if (ex == null)
			return true;

		Date nowtime = new Date();

		final String msg = "[" + LogSdf.format(nowtime) + "]--------------"
				+ ex.getLocalizedMessage() + "----------------" + ex.getMessage() + "---------------"
				+ Log.getStackTraceString(ex);

		new Thread() {
			@Override
			public void run() {
				// Toast needs a thread with a Looper; loop() keeps the thread running so the toast
				// can display, and it does not return before the process exits.
				Looper.prepare();

				LogTools.e(TAG, msg);
				// The listener must be non-null; it is the one given at construction or set later.
				crashHandlerListener.onSaveMsg(msg);
				Toast.makeText(mContext, mContext.getString(CR.getStringsId(mContext, "mjet_program_error")),
						Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		return true;
	}

	public void setCrashHandlerListener(
                                        ICrashHandlerListener crashHandlerListener) {
		this.crashHandlerListener = crashHandlerListener;
	}

	public void sendMsg() {
		if (CrashManager.getInstance().isSendCrash(mContext,
				"auto_logosend")) {
			// Starts the service only when at least one stored message exists.
			if (crashHandlerListener.onCountMsg() > 0) {
				Intent intent = new Intent(mContext, LogsendService.class);
				mContext.startService(intent);
			}
		}

	}
}
