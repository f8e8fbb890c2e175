/*
 * A fragment base that runs data requests on its own thread pool through reflection. invokeRequest
 * creates the request class with its (Context) constructor and calls getOrUpdateList. The result
 * goes back through fragmentHandler as a Message whose what is 1 on success or a negative code per
 * exception type. On success the handler calls dealResult; other codes are only logged. onDestroy
 * cancels the latest task, marks the fragment destroyed, shuts the pool down and clears queued
 * messages, so late results are ignored.
 */
package com.huawei.it.ilearning.sales.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.it.ilearning.sales.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 带有异步请求功能的Fragment的基类
 */
public abstract class BaseFragmentWithRequest extends BaseFragment {

	public BaseFragmentWithRequest() {
		super();
	}

	
	/**
	 * Each fragment instance creates its own 8-thread pool, which is shut down in onDestroy.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(8);
	/**
	 * Keeps only the latest submission; earlier tasks are interrupted by the pool shutdown in onDestroy.
	 */
	private Future<?> task;

	/**
	 * Checked first in handleMessage; set before shutdown so any message that is still delivered
	 * is dropped.
	 */
	private boolean destroyed = false;

	 @Override
	 public void onDestroy() {
	
	 // cancel(true) interrupts the worker; results arriving after destroy are dropped by the handler.
	 if (task!=null && !task.isCancelled()) {
	 task.cancel(true);
	 }
	 destroyed = true;
	 executorService.shutdownNow();
	 // Passing null removes every pending message and callback on this handler.
	 fragmentHandler.removeCallbacksAndMessages(null);
	
	 super.onDestroy();
	 }
	/**
	 * Negative message codes, one per caught exception type, so they cannot collide with the
	 * success code 1.
	 */
	private final int ERRORCODE10 = -10;
	private final int ERRORCODE20 = -20;
	private final int ERRORCODE30 = -30;
	private final int ERRORCODE40 = -40;
	private final int ERRORCODE50 = -50;
	@SuppressLint("HandlerLeak")
	protected Handler fragmentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case 1:
				Object resultObj = msg.obj;
				dealResult(resultObj);
				break;
			case ERRORCODE10:
				LogUtil.d("Request Message Error Code", String.valueOf(ERRORCODE10));
				break;
			case ERRORCODE20:
				LogUtil.d("Request Message Error Code", String.valueOf(ERRORCODE20));
				break;
			case ERRORCODE30:
				LogUtil.d("Request Message Error Code", String.valueOf(ERRORCODE30));
				break;
			case ERRORCODE40:
				LogUtil.d("Request Message Error Code", String.valueOf(ERRORCODE40));
				break;
			case ERRORCODE50:
				LogUtil.d("Request Message Error Code", String.valueOf(ERRORCODE50));
				break;
			// Any unknown code is logged with the value of ERRORCODE50, not the code actually
			// received.
			default:
				LogUtil.d("Request Message Error Code", String.valueOf(ERRORCODE50));
				break;

			}
		};
	};

	/**
	 * 利用反射机制异步调用请求类实例的getOrUpdateList方法获取数据。
	 * 
	 * @param requestClass
	 *            请求的类信息
	 * @param methodName
	 *            方法名（未使用）
	 * @param args
	 *            请求所需参数列表
	 */
	@SuppressLint("HandlerLeak")
	protected void invokeRequest(final Class<?> requestClass, final String methodName, final Object[] args) {
		task = executorService.submit(new Runnable() {
			@SuppressWarnings("static-access")
			@SuppressLint("UseSparseArrays")
			@Override
			public void run() {
				Class<?> clz = requestClass;

				Message message = new Message();
				Object objResult;
				try {
					if (args != null && args.length > 0) {
						// Parameter types come from the runtime classes of the arguments, and
						// getDeclaredMethod needs an exact match. An argument 5 becomes
						// Integer.class, so a getOrUpdateList(int) is not found and the result is
						// -10. A null argument throws at getClass and ends up as -50.
						Class[] argsType = new Class[args.length];
						for (int i = 0; i < args.length; i++) {
							argsType[i] = args[i].getClass();
						}
						// getDeclaredMethod finds only methods declared in requestClass itself,
						// not inherited ones.
						Method method = clz.getDeclaredMethod("getOrUpdateList", argsType);
						// Each call creates a fresh request object through a public constructor
						// taking a Context, using the fragment's host activity.
						objResult = method.invoke(clz.getConstructor(Context.class).newInstance(BaseFragmentWithRequest.this.mContext), args);
					} else {
						Method method = clz.getDeclaredMethod("getOrUpdateList");
						objResult = method.invoke(clz.getConstructor(Context.class).newInstance(BaseFragmentWithRequest.this.mContext));
					}
					message.what = 1;
					message.obj = objResult;
				} catch (NoSuchMethodException e) {
					message.what = ERRORCODE10;
					LogUtil.d(e.getMessage());
				} catch (IllegalArgumentException e) {
					message.what = ERRORCODE20;
					LogUtil.d(e.getMessage());
				} catch (IllegalAccessException e) {
					message.what = ERRORCODE30;
					LogUtil.d(e.getMessage());
				} catch (InvocationTargetException e) {
					// Reached when getOrUpdateList itself throws; the reflective call wraps that
					// exception.
					message.what = ERRORCODE40;
					LogUtil.d(e.getMessage());
				} catch (Exception e) {
					message.what = ERRORCODE50;
					LogUtil.d(e.getMessage());
				}
				// A message is sent on failure as well, so the handler always receives exactly one
				// code per run.
				if (fragmentHandler != null) {
					fragmentHandler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * 需要子类重写此方法.
	 * 
	 * @param resultObj
	 *            异步请求返回的数据
	 */
	protected void dealResult(Object resultObj) {
		// The default only logs a non-null result; subclasses override it to use the data.
		if (resultObj != null) {
			LogUtil.d("Request result detail: ", resultObj.toString());
		}
	}

}
