package com.huawei.mjet.utility;

import android.content.Context;
import android.util.Log;

import com.huawei.mjet.core.errorlog.ErrorLogManger;
import com.huawei.mjet.system.AppConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MJet log: every line goes to logcat and, once switchLog has run, to a file under the app's files
 * directory. In release mode only warnings and errors reach the file.
 */
public final class LogTools {
    private static final String DEFAULT_TAG = "MJet";
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized writeToFile.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    private static String appLogFileDir = "MEAP";
    private static File logFile;
    /**
     * Nothing reaches a file before switchLog, because logFile stays null until then.
     */
    private static int fileLevel = Log.VERBOSE;

    private LogTools() {
    }

    /**
     * @param relDir directory of the log file, relative to the app's files directory
     */
    public static void setAppLogFileDir(String relDir) {
        appLogFileDir = relDir;
    }

    /**
     * Opens the log file of this app and starts the error log store, which copies the lines around
     * a failed request's traceId out of this file.
     */
    public static void switchLog(Context context) {
        // Release mode keeps only WARN and ERROR in the file; logcat still gets every level.
        fileLevel = AppConfiguration.getInstance().getDebugMode() == AppConfiguration.DEBUG_MODE_RELEASE
                ? Log.WARN : Log.VERBOSE;
        // With the default dir the file is files/MEAP/mjet.log; setAppLogFileDir must run before
        // this to take effect.
        logFile = new File(new File(context.getFilesDir(), appLogFileDir), "mjet.log");
        // The application context is passed so that the store never holds an activity.
        ErrorLogManger.getInstance().init(context.getApplicationContext());
    }

    /** Prints a trace line of the framework's own flow. */
    public static void p(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null, null);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null, null);
    }

    public static void d(String msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg, null, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null, null);
    }

    public static void i(String tag, Throwable t) {
        log(Log.INFO, tag, "", t, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null, null);
    }

    public static void e(Throwable t) {
        log(Log.ERROR, DEFAULT_TAG, "", t, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null, null);
    }

    public static void e(String tag, Throwable t) {
        log(Log.ERROR, tag, "", t, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t, null);
    }

    /**
     * Logs a failed request under its traceId and records it in the error log store, keyed by the
     * exception's class.
     */
    public static void e(String tag, String msg, Throwable t, String traceId) {
        log(Log.ERROR, tag, msg, t, traceId);
        ErrorLogManger errorLogs = ErrorLogManger.getInstance();
        // A null mContext means switchLog has not run yet; without a throwable there is no class
        // to key the entry by.
        if (errorLogs.mContext != null && t != null) {
            try {
                errorLogs.saveErrorLog(t.getClass().getName(), logFile, new Date(), traceId);
            } catch (Exception e) {
                // A failing store must not break the caller; its failure goes to logcat only, not
                // back through log.
                Log.e(DEFAULT_TAG, "[Method:e] error log not saved", e);
            }
        }
    }

    private static void log(int level, String tag, String msg, Throwable t, String traceId) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        String text = String.valueOf(msg);
        if (traceId != null) {
            text += " traceId=" + traceId;
        }
        if (t != null) {
            text += '\n' + Log.getStackTraceString(t);
        }
        // Log.println needs a tag, so a null one falls back to the default.
        Log.println(level, tag == null ? DEFAULT_TAG : tag, text);
        if (logFile != null && level >= fileLevel) {
            // File line format is "tag: text", with the time added in writeToFile.
            writeToFile(tag + ": " + text);
        }
    }

    /**
     * Synchronized so lines from several threads do not interleave and the shared formatter is
     * used by one thread at a time.
     */
    private static synchronized void writeToFile(String line) {
        FileWriter writer = null;
        try {
            // Recreates the directory if it was removed since switchLog; if that fails, FileWriter
            // throws and the line is lost.
            logFile.getParentFile().mkdirs();
            // Appends; the file is opened and closed for each line, so every line written is on
            // disk.
            writer = new FileWriter(logFile, true);
            writer.write(TIME_FORMAT.format(new Date()) + ' ' + line + '\n');
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, "[Method:writeToFile]", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(DEFAULT_TAG, "[Method:writeToFile]", e);
                }
            }
        }
    }
}
