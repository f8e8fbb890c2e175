package com.huawei.it.hwa.android.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.huawei.it.hwa.android.common.HwaConstants;
import com.huawei.it.hwa.android.objects.SendStrategyEnum;
import com.huawei.it.hwa.android.util.LogUtil;

/**
 * 应用加载后，所有数据采集和处理均在该接口进行控制。<br>
 * all operations of data collection and data processing are controlled by
 * this class .
 * 
 * 
 */
public class StatService {

	/**
	 * 错误日志采集开关。在{@code setOn(Context context, int logcat)}接口中的{@code logcat}参数中使用。
	 * 此参数为采集进程级别的异常日志
	 */
	public static final int EXCEPTION_LOG = 1;

	private static boolean init = false;
	

	/**
	 * 检测调用方法的调用者类名是否于SDK中一致<br>
	 * Detect whether the caller and SDK are the same
	 * @param callerClass : 调用者的类名 caller
	 * @param callName : callerClass中调用此SDK的方法 the function of caller
	 * @return : 匹配结果 result
	 */
	@SuppressWarnings("rawtypes")
	private static boolean checkCallName(Class<?> callerClass,String callName){
		boolean isMatch = false;
		// Frame 0 of this trace is checkCallName itself and frame 1 is the StatService method that
		// called it, so the search below starts at index 2.
		StackTraceElement[] _st = new Throwable().getStackTrace();
		if(_st.length > 1){
			// Example: MainActivity.onResume calls onResume(Context), which calls
			// onResume(Context,String,boolean), which calls checkCallName. Frame 2 is
			// StatService.onResume and does not match, because StatService is not a subclass of
			// Activity. Frame 3 is MainActivity.onResume and does match.
			for(int i=2;i<_st.length;i++){
				StackTraceElement stack = _st[i];
				// Only frames whose method name equals callName exactly are examined. Their order
				// is innermost first.
				boolean isCallMethod = stack.getMethodName().equals(callName);
				if(isCallMethod){
					try {
						// The stack frame names the class that declares the method. An onResume
						// inherited from a base class therefore checks the base class, not the
						// runtime class.
						Class _clazz = Class.forName(stack.getClassName());
						//如果调用方法在调用者类中，则为匹配成功
						if(_clazz == callerClass){
							return true;
						}else{
							//沿调用者的超类链向上查找callerClass
							Class _classP = _clazz;
							// This walks up to the class just below callerClass, or up to Object
							// when callerClass is not an ancestor. Example: MainActivity extends
							// BaseActivity extends Activity stops at BaseActivity.
							while(_classP.getSuperclass() != null && _classP.getSuperclass() != callerClass ){
								_classP = _classP.getSuperclass();
							}
							
							// This is true only when callerClass is a proper ancestor of the
							// frame's class. An unrelated frame leaves isMatch false, and the loop
							// goes on to the next frame.
							isMatch = _classP.getSuperclass() == callerClass;
							if(isMatch){
								break;
							}
						}
					} catch (Exception e) {
						// A frame whose class cannot be loaded is logged and skipped. The search
						// continues with the next frame.
						LogUtil.error("StatService checkCallName:" + e.toString());
					}
				}
			}// end of for
		}
		
		// This is false when no frame with callName belongs to callerClass or to a subclass of it.
		return isMatch;
	}

	/**
	 * 日志采集开启接口。 <br>
	 * log collection mode setting interface
	 * 
	 * @param context
	 *            调用统计短信接口的Context <br>
	 *            The context that statistics interface SMS belong to
	 * @param logcat
	 *            整数型，参数为0时只收集HWA信息，采集Log异常为1
	 */
	public static void setOn(Context context, int logcat) {
		try {
			LogUtil.debug("setOn===============");
			if (context != null) {
				LogUtil.debug("初始化开始");
				// A null context leaves init false, so a later setOn call can still initialize.
				if (!init) {
					// The flag is set before the steps below. A second setOn call does nothing,
					// even if a step here threw and the exception was swallowed.
					init = true;

					//日志采集开关
					CooperService.getInstance().setExceptionLog(
							logcat == EXCEPTION_LOG);

					// 把程序未捕获异常拦截到这里进行处理
					SDKCrashHandler.getInstance().init(
							context.getApplicationContext());
					/*
					 * 启动发送Log的线程对象
					 */
					LogSenderThread.getInstance().start(context.getApplicationContext());

					/*
					 * 检查并发送设备信息
					 */
					LogSenderThread.getInstance().sendDeviceInfo(
							context.getApplicationContext(), null);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 停止收集action。一般在APPlication退出时调用。<br>
	 * Stop the collection action. Generally called when the application exits.
	 */
	public static void onExit(Context context) {
		// This only clears the flag. After it, the pre-setOn setters take effect again, and the
		// next setOn repeats the whole initialization.
		init = false;
	}

	/* ********************************** Activity ******************************* */
	/**
	 * 注入onResume函数，以便开始统计页面。<br>
	 * 其参数要求输入Activity的Context。
	 * 
	 * @param context
	 *            The context to collect onResume functions
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	public static synchronized void onResume(Context context, boolean isReal) {
		onResume(context, null, isReal);
	}

	/**
	 * 注入onResume函数，以便开始统计页面。<br>
	 * 其参数要求输入Activity/Tab的Context。
	 * 
	 * @param context
	 *            The context to collect onResume functions
	 */
	public static synchronized void onResume(Context context) {
		onResume(context, null, false);
	}

	/**
	 * 注入onResume函数，以便开始统计页面。<br>
	 * 其参数要求输入Activity的Context。
	 * 
	 * @param context
	 *            The context to collect onResume functions
	 * @param extendData
	 *            As to activity, you can add "extend data" to analyze <br>
	 *            统计Activity时，有需求可以添加"扩展数据"进行统计分析。 拓展数据反映在后台对应Activity的"扩展"中。
	 *            目前该字段只有天、周、月的统计。
	 *            As to tab,extendData is invalid.
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	@SuppressWarnings("rawtypes")
	public static synchronized void onResume(Context context,
			String extendData, boolean isReal) {
		if (context != null) {
			try {
				// The call is dropped, with only an error log, unless some frame is an onResume
				// declared in Activity or a subclass of it.
				if (!checkCallName(Activity.class, "onResume")) {
					LogUtil.error("onResume(Context context)"
							+ "不在Activity.onResume()中被调用||"
							+ "onResume(Context context)is not called in Activity.onResume().");
				} else {
					SessionAnalysisThread.getInstance().postOnResumeData(
							context, System.currentTimeMillis(), extendData,
							isReal);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 注入onResume函数，以便开始统计页面。<br>
	 * 其参数要求输入support Fragment。
	 * 
	 * @param fragment The Fragment to collect onResume() functions
	 */
	public static synchronized void onResume(Fragment fragment) {
		onResume(fragment, null, false);
	}

	/**
	 * The overload is chosen by the static type. A support Fragment takes these overloads, and an
	 * android.app.Fragment takes the Object overloads.
	 */
	public static synchronized void onResume(Fragment fragment, boolean isReal) {
		onResume(fragment, null, isReal);
	}

	public static synchronized void onResume(Fragment fragment, String extendData,
			boolean isReal) {
		if (fragment != null) {
			try {
				// Here the match is against the support Fragment class, so the call must come from
				// an onResume of a support Fragment subclass.
				if (!checkCallName(Fragment.class, "onResume")) {
					LogUtil.error("onResume(Context context)"
							+ "不在Activity.onResume()中被调用||"
							+ "onResume(Context context)is not called in Activity.onResume().");
				} else {
					SessionAnalysisThread.getInstance().postOnResumeData(
							fragment, System.currentTimeMillis(), extendData,
							isReal);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Support fragment reporting<br>
	 * 支持Fragment上报Activity页面使用
	 * @param context
	 * @param extendData
	 * @param isReal
	 */
	@SuppressWarnings("rawtypes")
	public static synchronized void onResume(Object context, String extendData,
			boolean isReal) {
		if (context != null) {
			try {
				// The match is against the argument's own runtime class or its subclasses. An
				// onResume declared only in a base class of that object does not match.
				if (!checkCallName(context.getClass(), "onResume")) {
					LogUtil.error("onResume(Context context)"
							+ "不在Activity.onResume()中被调用||"
							+ "onResume(Context context)is not called in Activity.onResume().");
				} else {
					Context _context = SessionAnalysisThread
							.getContext(context);
					// An object that SessionAnalysisThread.getContext cannot turn into a Context
					// is silently ignored.
					if (_context != null) {
						SessionAnalysisThread.getInstance().postOnResumeData(
								_context, System.currentTimeMillis(),
								extendData, isReal);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Support Fragment
	 * @param context
	 * @param isReal
	 */
	public static synchronized void onResume(Object context, boolean isReal) {
		onResume(context, null, isReal);
	}

	/**
	 * Support Fragment
	 * @param context
	 */
	public static synchronized void onResume(Object context) {
		onResume(context, null, false);
	}
	
	/**
	 * 统计页面入口
	 * @param context
	 * @param pageName
	 * @param isReal
	 */
	public static synchronized void onPageStart(Context context, String pageName, boolean isReal){
		onPageStart(context, pageName, null, isReal);
	}
	
	/**
	 * 统计页面入口
	 * @param context
	 * @param pageName
	 * @param extendData
	 * @param isReal
	 */
	public static synchronized void onPageStart(Context context, String pageName, String extendData, boolean isReal){
		try {
			// Null or empty page names are dropped. All failures are swallowed.
			if (context != null && pageName != null && !pageName.equals("")) {
				SessionAnalysisThread.getInstance().postPageStartData(context, System.currentTimeMillis(), pageName, extendData, isReal);
			}
		} catch (Exception e) {}
	}

	/**
	 * 统计结束页面
	 * @param context
	 * @param pageName
	 * @param isReal
	 */
	public static synchronized void onPageEnd(Context context, String pageName, boolean isReal){
		onPageEnd(context, pageName, null, isReal);
	}
	
	/**
	 * 统计结束页面
	 * @param context
	 * @param pageName
	 * @param extendData
	 * @param isReal
	 */
	public static synchronized void onPageEnd(Context context, String pageName, String extendData, boolean isReal){
		// Unlike onPageStart, this has no try block, so an exception from posting reaches the
		// caller.
		if (context != null && pageName != null && !pageName.equals("")) {
			SessionAnalysisThread.getInstance().postPageEndData(context, System.currentTimeMillis(), pageName, extendData, isReal);
		}
	}
	
	/**
	 * 注入onPause函数，以便结束统计页面。<br>
	 * 其参数要求输入Activity的Context。
	 * 
	 * @param context
	 *            The context to collect onPause() functions
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	public static synchronized void onPause(Context context, boolean isReal) {
		onPause(context, null, isReal);
	}

	/**
	 * 注入onPause函数，以便结束统计页面。<br>
	 * 其参数要求输入Activity的Context。
	 * 
	 * @param context
	 *            The context to collect onPause() functions
	 */
	public static synchronized void onPause(Context context) {
		onPause(context, null, false);
	}

	/**
	 * 注入onPause函数，以便结束统计页面。<br>
	 * 其参数要求输入Activity的Context。
	 * 
	 * @param context
	 *            The context to collect onPause() functions
	 * @param extendData
	 *            As to activity, you can add "extend data" to analyze <br>
	 *            统计Activity时，有需求可以添加"扩展数据"进行统计分析。拓展数据反映在后台对应Activity的"扩展"
	 *            中。目前该字段只有天、周、月的统计。 As to tab,extendData is invalid.
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	@SuppressWarnings("rawtypes")
	public static synchronized void onPause(Context context,
			String extendData, boolean isReal) {
		if (context != null) {
			try {
				// The same stack check as onResume applies. Calls made outside an Activity.onPause
				// are only logged.
				if (!checkCallName(Activity.class, "onPause")) {
					LogUtil.error("onPause(Context context)"
							+ "不在Activity.onPause()中被调用||"
							+ "onPause(Context context)is not called in Activity.onPause().");
				} else {
					SessionAnalysisThread.getInstance().postOnPauseData(
							context, System.currentTimeMillis(), extendData,
							isReal);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 注入onPause函数，以便结束统计页面。<br>
	 * 其参数要求输入support Fragment。
	 * 
	 * @param object The Fragment to collect onPause() functions
	 */
	public static synchronized void onPause(Fragment object) {
		onPause(object, null, false);
	}

	public static synchronized void onPause(Fragment object, boolean isReal) {
		onPause(object, null, isReal);
	}

	public static synchronized void onPause(Fragment object, String extendData,
			boolean isReal) {
		if (object != null) {
			try {
				if (!checkCallName(Fragment.class, "onPause")) {
					LogUtil.error("onPause(Context context)"
							+ "不在Activity.onPause()中被调用||"
							+ "onPause(Context context)is not called in Activity.onPause().");
				} else {
					SessionAnalysisThread.getInstance().postOnPauseData(
							object, System.currentTimeMillis(), extendData,
							isReal);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 注入onPause函数，以便结束统计页面。<br>
	 * 其参数要求输入android.app.Fragment的Context。
	 * 
	 * @param object The android.app.Fragment to collect onPause() functions
	 */
	public static synchronized void onPause(Object object) {
		onPause(object, null, false);
	}

	public static synchronized void onPause(Object object, boolean isReal) {
		onPause(object, null, isReal);
	}

	public static synchronized void onPause(Object object, String extendData,
			boolean isReal) {
		if (object != null) {
			try {
				// The match is against the object's runtime class, as in onResume(Object).
				if (!checkCallName(object.getClass(), "onPause")) {
					LogUtil.error("android.app.Fragment onPause(Context context)"
							+ "不在android.app.Fragment.onPause()中被调用||"
							+ "onPause(Context context)is not called in android.app.Fragment.onPause().");
				} else {
					SessionAnalysisThread.getInstance().postOnPauseData(
							object, System.currentTimeMillis(), extendData,
							isReal);
				}
			} catch (Exception e) {
			}
		}
	}

	/* ********************************** userid ******************************* */
	/**
	 * 传入业务用户的唯一编号，随设备信息一起发送
	 * 
	 * @param context
	 * @param userid
	 */
	public static void sendUserId(Context context, String userid) {
		try {
			// An empty user id or "0" is rejected, so neither can replace the id sent with the
			// device info.
			if (context != null && userid != null && !"".equals(userid)
					&& !"0".equals(userid)) {
				LogSenderThread.getInstance().sendDeviceInfo(
						context.getApplicationContext(), userid);
			}
		} catch (Exception e) {
		}
	}

	/* ********************************** Event ******************************* */

	/**
	 * Event分析
	 * 
	 * @param context
	 *            上下文对象
	 * @param event_id
	 *            事件标识
	 * @param label
	 *            事件标签，或者称为事件名称
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	public static void onEvent(Context context, String event_id, String label, boolean isReal) {
		// The count defaults to 1 occurrence.
		onEvent(context, event_id, label, 1, isReal);
	}

	/**
	 * Event分析 示例 onEvent(pContext,"VIEW_READ","文章",1) 在"VIEW_READ"事件中，标签为"文章"的分类次数为1次；<br>
	 * 
	 * @param context
	 *            上下文对象
	 * @param event_id
	 *            事件标识
	 * @param label
	 *            事件标签
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	public static void onEvent(Context context, String event_id, String label, int acc, boolean isReal) {
		onEvent(context, event_id, label, acc, null, isReal);
	}

	/**
	 * Event分析 示例 onEvent(pContext,"VIEW_READ","文章",1,"xxx")<br>
	 * 在"VIEW_READ"事件中，标签为"文章"的分类次数为1次,扩展数据为xxx;<br>
	 * 扩展数据反映在后台对应"文章"的扩展中。<br>
	 * 
	 * @param context
	 *            上下文对象
	 * @param event_id
	 *            事件标识
	 * @param label
	 *            事件标签
	 * @param extendData
	 *            扩展数据
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	public static void onEvent(Context context, String event_id, String label, int acc, String extendData, boolean isReal) {
		// The short overloads pass empty strings for type and labelId, not null.
		onEvent(context, event_id, "", label, "", acc, extendData, isReal);
	}

	/**
	 * Event分析
	 * 
	 * @param context
	 *            上下文对象
	 * @param event_id
	 *            事件标识
	 * @param type
	 *            事件类型
	 * @param label
	 *            事件标签
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	public static void onEvent(Context context, String event_id, String type, String label, String labelId, int acc, boolean isReal) {
		onEvent(context, event_id, type, label, labelId, acc, null, isReal);
	}

	/**
	 * Event分析
	 * 
	 * @param context
	 *            上下文对象
	 * @param event_id
	 *            事件标识
	 * @param type
	 *            事件类型
	 * @param label
	 *            事件标签
	 */
	public static void onEvent(Context context, String event_id, String type,
			String label, String labelId, int acc, String extendData) {
		onEvent(context, event_id, type, label, labelId, acc, extendData, false);
	}

	/**
	 * Event分析
	 * 
	 * @param context
	 *            上下文对象
	 * @param event_id
	 *            事件标识
	 * @param type
	 *            事件类型
	 * @param label
	 *            事件标签
	 * @param isReal
	 *            if it is true then the operation of detecting log (from client to server) is ignored
	 */
	public static void onEvent(Context context, String event_id, String type,
			String label, String labelId, int acc, String extendData, boolean isReal) {
		try {
			// Events with a null or empty event_id are dropped. acc is passed on unchecked.
			if (context != null && event_id != null && !event_id.equals("")) {
				EventHandleThread.getInstance().postEventData(context,
						event_id, type, label, labelId,
						System.currentTimeMillis(), acc, extendData, isReal);
			}
		} catch (Exception e) {
		}
	}

	/* ********************************** Event ******************************* */
	/* ********************************** Event Duration Time ******************************* */

	public static void onEventStart(Context context, String event_id,
			String label) {
		onEventStart(context, event_id, label, null);
	}

	public static void onEventStart(Context context, String event_id,
			String label, String extendData) {
		// As with onEvent, type and labelId default to empty strings.
		onEventStart(context, event_id, "", label, "", extendData);
	}

	public static void onEventStart(Context context, String event_id,
			String type, String label, String labelId) {
		onEventStart(context, event_id, type, label, labelId, null);
	}
	
	public static void onEventStart(Context context, String event_id,
			String type, String label, String labelId, String extendData) {
		onEventStart(context, event_id, type, label, labelId, extendData, false);
	}

	public static void onEventStart(Context context, String event_id,
			String type, String label, String labelId, String extendData, boolean isReal) {
		try {
			// The timestamp is taken here at call time, so the gap between start and end comes
			// from when these methods are called.
			if (context != null && event_id != null && !event_id.equals("")) {
				EventHandleThread.getInstance().postEventStartData(context,
						event_id, type, label, labelId,
						System.currentTimeMillis(), extendData, isReal);
			}
		} catch (Exception e) {
		}
	}

	public static void onEventEnd(Context context, String event_id,
			String label) {
		onEventEnd(context, event_id, label, null);
	}

	public static void onEventEnd(Context context, String event_id,
			String label, String extendData) {
		onEventEnd(context, event_id, "", label, "", extendData);
	}

	public static void onEventEnd(Context context, String event_id,
			String type, String label, String labelId) {
		onEventEnd(context, event_id, type, label, labelId, null);
	}
	
	public static void onEventEnd(Context context, String event_id,
			String type, String label, String labelId, String extendData) {
		onEventEnd(context, event_id, type, label, labelId, extendData, false);
	}
	
	public static void onEventEnd(Context context, String event_id,
			String type, String label, String labelId, String extendData, boolean isReal) {
		try {
			if (context != null && event_id != null && !event_id.equals("")) {
				EventHandleThread.getInstance().postEventEndData(context,
						event_id, type, label, labelId,
						System.currentTimeMillis(), extendData, isReal);
			}
		} catch (Exception e) {
		}
	}
	
	public static void onEventDuration(Context context, String event_id, String label, long milliseconds){
		onEventDuration(context, event_id, label, milliseconds, null);
	}
	
	public static void onEventDuration(Context context, String event_id, String label, long milliseconds, String extendData){
		onEventDuration(context, event_id, "", label, "", milliseconds, extendData);
	}

	public static void onEventDuration(Context context, String event_id, String type, String label, String labelId, long milliseconds){
		onEventDuration(context, event_id, type, label, labelId, milliseconds, null);
	}
	
	public static void onEventDuration(Context context, String event_id, String type, String label, String labelId, long milliseconds, String extendData){
		onEventDuration(context, event_id, type, label, labelId, milliseconds, extendData, false);
	}
	
	public static void onEventDuration(Context context, String event_id, String type, String label, String labelId, long milliseconds, String extendData, boolean isReal){
		try {
			// A zero or negative duration is dropped. The timestamp is the report time, not the
			// start of the event.
			if (context != null && event_id != null && !event_id.equals("") && milliseconds > 0) {
				EventHandleThread.getInstance().postEventDurationData(context,
						event_id, type, label, labelId,
						System.currentTimeMillis(), milliseconds, extendData, isReal);
			}
		} catch (Exception e) {
		}
	}

	/* ********************************** application parameter ******************************* */

	/**
	 * 设置Application_Key。<br>
	 * 仅在setOn之前调用有效。
	 * 
	 * @param appkey
	 */
	public static void setAppKey(String appkey) {
		try {
			// Once setOn has run, this and the other setters below are ignored without any log
			// until onExit.
			if (!init) {
				CooperService.getInstance().setAppKey(appkey);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 调试模式设置函数。<br>
	 * 仅在setOn之前调用有效。
	 * 
	 * @param isOn
	 */
	public static void setDebugOn(boolean isOn) {
		try {
			if (!init) {
				// This writes a global static flag read elsewhere in the SDK.
				HwaConstants.DebugMode = isOn;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 设置只有Wi-Fi模式下才发送事件日志。<br>
	 * 仅在setOn之前调用有效。
	 * 
	 * @param isWifiOnly
	 */
	public static void setOnlyWifi(boolean isWifiOnly) {
		try {
			if (!init) {
				CooperService.getInstance().setOnlyWifi(isWifiOnly);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置操作类日志的发送方式<br>
	 * 仅在setOn之前调用有效。
	 * 
	 * @param strategy
	 *            日志发送策略
	 */
	public static void setSendStrategy(SendStrategyEnum strategy) {
		try {
			if (!init) {
				CooperService.getInstance().setSendStrategy(strategy);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置操作类日志的发送方式<br>
	 * 仅在setOn之前调用有效。
	 * 
	 * @param strategy
	 *            日志发送策略
	 * @param min
	 *            发送间隔/检测log数量间隔
	 * @param WifiOnly
	 *            true = 仅WiFi网络发送 false = 任何网络时均可发送
	 */
	public static void setSendLogStrategy(SendStrategyEnum strategy, int min,
			boolean WifiOnly) {
		try {
			if (!init) {
				// min is passed on unchecked. It is read as either a send interval or a log count,
				// depending on strategy.
				CooperService.getInstance().setSendLogStrategy(strategy, min,
						WifiOnly);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置发送延时<br>
	 * 仅在setOn之前调用有效。
	 * 
	 * @param timeOut
	 */
	public static void setLogSenderDelayed(int timeOut) {
		try {
			if (!init) {
				CooperService.getInstance().setLogSenderDelayed(timeOut);
			}
		} catch (Exception e) {
		}
	}
}
