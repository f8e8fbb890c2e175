/*
 * Keeps error logs in a local database through one shared instance and schedules their upload.
 * init must run first: it sets the context, database manager and alarm service and installs the
 * CrashHandler, and the other methods depend on these. Crash messages are saved as new crash
 * records, and sendCrashLog uploads them at once. Other errors are merged by their error text,
 * joined with the log-file lines around a trace id, and uploaded by an hourly alarm that starts
 * AlarmService with type other.
 */
package com.huawei.mjet.core.errorlog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ErrorLogManger {

	public static String TAG = ErrorLogManger.class.getSimpleName();
	
	public static ErrorLogManger instance = new ErrorLogManger();
	
	private CrashHandler crashHandler;
	
	public Context mContext;
	
	private static String databaseName = "mjet_log.db";
	
	private MPDbManager dbManager = null;
	
	public static String LOGTYPE_CRASH = "crash";
	
	public static String LOGTYPE_OTHER = "other";
	
	public static String LOGTYPE = "logType";
	
	private AlarmManager alarmMgr;  
    private PendingIntent pendIntent; 
	
	public static ErrorLogManger getInstance(){
		return instance;
	}
	
	public void init(Context ctx){
		this.mContext = ctx;
		// Calling init again keeps the existing database manager but creates a new CrashHandler,
		// which registers itself again.
		if(this.dbManager == null){
			dbManager = this.getDbManager(ctx);
		}
		crashHandler = new CrashHandler(ctx);
		alarmMgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE); 
	}
	
	private MPDbManager getDbManager(Context ctx){
		MPDbManager dbManager = MPDbManager.create(ctx, "", ErrorLogManger.databaseName);
		
		dbManager.configAllowTransaction(true);
		
		// Database debug output is off only when the configured debug mode is 13, and on for any
		// other value.
		if (AppConfiguration.getInstance().getDebugMode() == 13) {
			dbManager.configDebug(false);
		}else{
			dbManager.configDebug(true);
		}
		
		return dbManager;
	}
	
	/**
	 * 属于ErrorLogManger.LOGTYPE_OTHER类型的错误的保存
	 * @param error
	 * @param logFile
	 * @param occurDate
	 * @param traceId
	 * @throws Exception
	 */
	public void saveErrorLog(String error, File logFile, Date occurDate, String traceId) throws Exception{
		// Records are matched on error_type alone, so a repeated error only raises the count of
		// the first record; its log text, date and trace id stay as they were first stored.
		ErrorLog log = dbManager.findFirst(ErrorLog.class, WhereBuilder.b("error_type", "=", error));
		if(log == null){
			final ErrorLog elog = new ErrorLog();
			elog.setErrorType(error);
			String errorLog = this.getLogFromFile(logFile, traceId, error);
			elog.setErrorlog(errorLog);
			elog.setClientId(Commons.getVersionName(mContext));
			elog.setNetworkType(NetworkUtils.getNetworkName(mContext));
			elog.setUserId(Commons.getUserId(mContext));
			elog.setLogType(LOGTYPE_OTHER);
			elog.setErrorCount(1);
			elog.setErrorOccurDate(Commons.getChinaDateStr(occurDate));
			elog.setTraceId(traceId);
			dbManager.save(elog);
		}else{
			log.setErrorCount(log.getErrorCount()+1);
			dbManager.saveOrUpdate(log);
		}
	}
	
	/**
	 * 保存属于ErrorLogManger.LOGTYPE_CRASH类型的错误
	 * @param error
	 * @throws Exception
	 */
	public void saveCrashLog(String error) throws Exception{
		// Null or empty crash text is ignored; each other message becomes its own record and is
		// never merged.
		if(!TextUtils.isEmpty(error)){
			final ErrorLog elog = new ErrorLog();
			elog.setErrorlog(error);
			elog.setClientId(Commons.getVersionName(mContext));
			elog.setNetworkType(NetworkUtils.getNetworkName(mContext));
			elog.setUserId(Commons.getUserId(mContext));
			elog.setLogType(LOGTYPE_CRASH);
			elog.setErrorOccurDate(Commons.getChinaDateStr(new Date()));
			elog.setErrorCount(1);
			dbManager.save(elog);
		}
	}
	
	/**
	 * 从日志文件末尾倒序读取，获取traceId所在行及其之前最多100行的日志信息
	 * @param logFile
	 * @param traceId
	 * @param errorType
	 * @return
	 */
	private String getLogFromFile(File logFile, final String traceId, String errorType){
		
		RandomAccessFile r = null;
		
		String left = null;
		
		List<String> buffers = null;
		try {
			r = new RandomAccessFile(logFile, "r");
			buffers = new ArrayList<String>();
			// Reading starts at the last byte and steps back one byte at a time. At each CR or LF,
			// readLine returns the line that follows it, so lines arrive newest first and lineNo
			// counts them from the end of the file.
			long fileLength = r.length() - 1;
			r.seek(fileLength);
			int startLineNo = -1;
			int lineNo = 0;
			String tmpStr;
			while(fileLength > 0){
				char c = (char)r.read();
				if(c == '\n' || c == (char)0x0D){
					tmpStr = r.readLine();
					if(tmpStr != null){
						// startLineNo is set only when it is still -1, so only the newest matching
						// line starts collection.
						if(tmpStr.contains(traceId) && startLineNo == -1){
							startLineNo = lineNo;
						}
						
						if(startLineNo >= 0){
							if((lineNo - startLineNo) >= 0 && (lineNo - startLineNo) <= 100){
								// readLine maps each byte to one char, so encoding as ISO-8859-1
								// recovers the raw bytes and decoding them as UTF-8 restores
								// multi-byte text.
								buffers.add(new String(tmpStr.getBytes( "ISO-8859-1"), "utf-8"));
							}else if((lineNo - startLineNo) > 100){
								break;
							}
						}
						lineNo++;
					}
				}
				r.seek(--fileLength);
			}
		}catch (Exception e) {
			LogTools.e(TAG, "[method:getLogFromFile]", e);
		}finally{
			if(r != null){
				try{
					r.close();
				}catch (Exception e) {
					LogTools.e(TAG, "[method:getLogFromFile]", e);
				}
			}
		}
		// buffers is null only when opening the file failed; an error during reading still
		// combines the lines read so far. With no matching line, the result is just errorType.
		if(buffers != null){
			left = this.combine(buffers, errorType);
		}else{
			left = errorType;
		}
		return left;
	}
	
	/**
	 * 将String的集合转换成一个字符串
	 * @param buffers
	 * @param errorType
	 * @return
	 */
	private String combine(List<String> buffers, String errorType){
		StringBuilder sb = new StringBuilder();
		// Iterating backwards turns the newest-first list into file order; lines that are blank
		// after trimming are skipped, and errorType is appended last.
		for(int i = buffers.size()-1; i>=0 ; i--){
			String str = buffers.get(i);
			str = str.trim();
			if(!TextUtils.isEmpty(str)){
				sb.append(str).append("\r\n");
			}
		}
		sb.append(errorType);
		return sb.toString();
	}
	
	
	
	/**
	 * 开始启动上报任务
	 */
	public void startSendErrorLog(){
		this.stopSendErrorLog();
		final int SleepTime = 60*60*1000;  
		Intent intent = new Intent(mContext, AlarmService.class);
		intent.putExtra(LOGTYPE, LOGTYPE_OTHER);
		try{
			pendIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
		}catch (Exception e) {
		}
		if(pendIntent != null){
			//从0-60分钟随机数
			long timestamp = SystemClock.elapsedRealtime() + (new Random()).nextInt(60)*60*1000; 
			alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timestamp, SleepTime, pendIntent);  
		}
	}
	
	/**
	 * 停止上报任务
	 */
	public void stopSendErrorLog(){
		if(alarmMgr != null && pendIntent != null){
			alarmMgr.cancel(pendIntent); 
		}
	}
	
	/**
	 * 立即上报
	 */
	public void sendCrashLog(){
		Intent intent = new Intent(mContext, AlarmService.class);
		// Starting the service directly uploads crash records now instead of waiting for the
		// hourly alarm; if the start fails, the failure is ignored and the records stay stored.
		intent.putExtra(LOGTYPE, LOGTYPE_CRASH);
		try{
			mContext.startService(intent);
		}catch (Exception e) {
		}
	}
	
	/**
	 * 获取日志
	 * @param logType ErrorLogManger.LOGTYPE_CRASH或ErrorLogManger.LOGTYPE_OTHER
	 * @return
	 * @throws Exception
	 */
	public List<ErrorLog> getLog(String logType)throws Exception{
		return dbManager.findAll(ErrorLog.class, WhereBuilder.b("log_type", "=", logType));
	}
	
	/**
	 * 回收所有上报错误日志
	 **/
	public void delAllErrorLog() throws Exception{
		dbManager.deleteAll(ErrorLog.class);
	}
	
	/**
	 * 删除已经成功上报的日志
	 * 
	 * @param log
	 * @throws Exception
	 */
	public void delLog(Object log) throws Exception{
		dbManager.delete(log); 
	}
}
