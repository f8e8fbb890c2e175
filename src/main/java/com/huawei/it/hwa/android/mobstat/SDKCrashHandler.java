/*
 * Captures uncaught exceptions for the SDK: init installs the single instance as the process
 * default handler and remembers the previous default. When exception logging is on, each crash's
 * stack trace, short type name, time, user id and device id are appended to a JSON array in a
 * private file, and the last session is written. The crash is then passed on to the previous
 * handler. readException returns the stored array and deletes the file, so it acts as
 * read-and-clear and as the load step of each append.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.common.CommonUtil;
import com.huawei.it.hwa.android.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

class SDKCrashHandler implements Thread.UncaughtExceptionHandler{

	private static SDKCrashHandler handler =new SDKCrashHandler();

	public static SDKCrashHandler getInstance(){
		return handler;
	}

	/* 原先的UncaughtException处理器 */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null; 
	private Context context = null;



	/**
	 * The previous default is captured before this instance is installed, and the application
	 * context is kept from the first call only.
	 */
	public void init(Context context) {
		/* 获取系统默认的UncaughtException处理器*/
		if(uncaughtExceptionHandler == null){
			uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler(); 
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		if(this.context == null){
			this.context = context.getApplicationContext();
		}
	}

	/* 捕获没有处理到的异常信息 */
	public void uncaughtException(Thread thread, Throwable ex) { 
		if(CooperService.getInstance().getExceptionLog(context)){
			// nameSplit is the text before the first colon of ex.toString(); e.g.
			// "java.lang.IllegalStateException: bad" gives "java.lang.IllegalStateException", and
			// an empty result falls back to the whole string.
			String name = ex.toString();
			String nameSplit = "";
			if(name!=null&&!name.equals("")){		
				try{
					String[] names = name.split(":");
					if(name.length()>1){
						nameSplit = names[0];
					}else{
						nameSplit = name;
					}		
				}catch(Exception e){
					nameSplit = "";
					LogUtil.error("SDKCrashHandler uncaughtException:"+e.toString());
				}				
			}
			if(nameSplit==null||nameSplit.equals("")){
				nameSplit = name;
			}

			/* 获得ex的执行栈信息*/ 
			StringWriter writer = new StringWriter(); 
			PrintWriter stringWriter = new PrintWriter(writer);
			ex.printStackTrace(stringWriter);
			stringWriter.close();
			String exceptionInfo = writer.toString(); 
			long t = System.currentTimeMillis();
			// Both writes happen before delegation, since the previous handler may end the
			// process.
			saveException(t, exceptionInfo, nameSplit);
			DataCore.getInstance().writeLastSession(this.context );
		}

		/* 交给原先的UncaughtException处理器继续处理*/ 

		if(!uncaughtExceptionHandler.equals(this)){
			uncaughtExceptionHandler.uncaughtException(thread, ex);
		} 
	}


	/**
	 * Rewrites the whole cache file: readException returns and deletes the old entries, the new
	 * entry is appended, and the full array is written back; a blank name drops the entry.
	 */
	private void saveException(long time,String exceptionInfo,String nameSplit){
		if(this.context == null || exceptionInfo == null  || nameSplit.trim().equals("")){
			return ;
		}
		try{
			JSONObject obj = new JSONObject();
			obj.put("t", time);
			obj.put("c", exceptionInfo);
			obj.put("y", nameSplit);
			obj.put("uid", BasicStoreTools.getInstance().loadUserId(this.context));
			obj.put("d_id", CommonUtil.getDeviceId(this.context));
			JSONArray javav = this.readException(this.context);
			if(javav==null){
				javav = new JSONArray();
			}
			javav.put(obj);
			FileOutputStream outStream = this.context.openFileOutput("__local_except_cache.json",Context.MODE_PRIVATE);
			byte[] buf = javav.toString().getBytes("UTF-8");
			outStream.write(buf);
			outStream.flush();
			outStream.close();
		}catch(Exception e){
			LogUtil.error("SDKCrashHandler saveException:"+e.toString());
		}


	}


	/**
	 * Returns null for a null context or a missing, empty or unparseable file; whenever the file
	 * existed it is deleted afterwards, even if parsing failed.
	 */
	protected JSONArray readException(Context context) {
		if (context == null) {
			return null;
		}
		File file = new File(context.getFilesDir(),"__local_except_cache.json");
		JSONArray json = null;
		try{
			if (!file.exists()) {
				return json;
			}

			FileInputStream inStream = context.openFileInput("__local_except_cache.json");
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int bytesRead;
			// Reads 1 KB chunks into memory and decodes them as UTF-8, matching the encoding
			// saveException writes.
			while ((bytesRead = inStream.read(buf)) != -1) {
				buffer.write(buf, 0, bytesRead);
			}
			inStream.close();
			if(buffer.size()!=0){
				json = new JSONArray(buffer.toString("UTF-8"));
			}			
		}catch(Exception e){
			LogUtil.error("SDKCrashHandler readException:"+e.toString());
		}
		try{
			file.delete();
		}catch(Exception e){
			LogUtil.error("SDKCrashHandler readException:"+e.toString());
		}
		return json;
	}
}
