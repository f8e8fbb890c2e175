/*
 * Keeps an ordered queue of download tasks, each wrapping a Loader from NetWorkFunc, and runs at
 * most MAX_RUNNING_TASK_COUNT of them at once through a single shared instance. Tasks carry an
 * integer state, and after each start, stop or completion doAction promotes the first waiting task
 * once the running count is below the limit. A started task's loader runs getFile on its own
 * TaskThread. The queue is serialized to an info file under SaveDirectory; init must run first to
 * set that file and reload the unfinished tasks, because the read and save methods do nothing
 * until it is set. Static helpers encrypt and decrypt downloaded files through MDMHelper.
 */
package com.huawei.it.ilearning.sales.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bm.api.network.Loader;
import com.bm.api.network.NetWorkFunc;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理所有的下载任务
 *
 */
public class DownloadManager {
	/**
	 * doAction compares the running count against this limit; loadImmediate starts its own thread
	 * and bypasses it.
	 */
	public static final int MAX_RUNNING_TASK_COUNT = 1;

	/**
	 * Created in the constructor; the serialized info file lives in a subfolder of it.
	 */
	public static final File SaveDirectory = new File(
			Environment.getExternalStorageDirectory(),
			".salse/Download");

	public static final String HEAD_URL = BaseRequestEntity.DEFAULT_URL_HEADER + "servlet/";
	/**
	 * addTasks appends a BookEntity attachmentId to this prefix to form each task URL.
	 */
	public static String BOOK_DOWNLOAD_URL =HEAD_URL+"attachementBreakPointDownloadServlet?hookType=LAPPDOWNLOAD&id=";
	public static final String DIRECTORY = Environment.getExternalStorageDirectory()
			+ File.separator +  "salse"
			+ File.separator + "download" + File.separator;
	/**
	 * Stays null until init, so saveInfo and readInfo return early if called before it.
	 */
	private File mInfoFile;
	/**
	 * List order is queue order: findWaiteTask picks the first task in state 2.
	 */
	public LinkedList<Task> mTask = new LinkedList<Task>();

	private static DownloadManager mManager;
	private boolean hasTaskChanged;
	private StopListener stopListener;
	private CompleteListener listener;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// readInfo replaces the whole in-memory queue with the saved one, so tasks added before
		// init are discarded.
		mInfoFile = new File(SaveDirectory, ".info/info");
		mInfoFile.getParentFile().mkdirs();
		readInfo();

		NetWorkFunc.initialize(context);
	}

	private DownloadManager() {
		SaveDirectory.mkdirs();
	}

	public static DownloadManager getInstance() {
		if (mManager == null) {
			mManager = new DownloadManager();
		}
		return mManager;
	}

	/**
	 * 正在下载的任务数目
	 * @return
	 */
	public int getRunningTaskCount() {
		// Only state 1 counts as running; waiting, stopped, finished and unqueued tasks are
		// ignored.
		int count = 0;
		for (Task task : mTask) {
			// 状态 1: 下载中
			if (task.mState == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 增加一个后台下载任务
	 * 
	 * @param url
	 */
	public void load(String url) {
		Task task = new Task();
		task.mUrl = url;
		// 状态 2: 等待
		task.mState = 2;
		// The task is both the progress and the stop listener of its own loader.
		task.mLoader = NetWorkFunc.useGetRequest(url, SaveDirectory, null, task,
				task, task.needEncrypt);
		task.mLoader.reLoad();
		mTask.addLast(task);

		// With an empty queue, the count is 0, which is below 1, so this new task is found as
		// waiting and started at once; otherwise it waits at the tail.
		doAction();
	}
	
	/**
	 * 增加一个后台下载任务,并返回下载任务
	 * @param url
	 * @return
	 */
	public Task loadWithEncrypt(String url)
	{
		Task task = new Task();
		// Set before the loader is built because the flag is passed to useGetRequest.
		task.needEncrypt = true;
		task.mUrl = url;
		task.mState = 2;
		task.mLoader = NetWorkFunc.useGetRequest(url, SaveDirectory, null, task,
				task, task.needEncrypt);
		task.mLoader.reLoad();
		mTask.addLast(task);

		doAction();
		
		return task;
	}

	/**
	 * 以最高优先级立即下载
	 * 
	 * @param url
	 */
	public void loadImmediate(String url) {
		Task task = new Task();
		task.mUrl = url;
		task.mState = 2;
		task.mLoader = NetWorkFunc.useGetRequest(url, SaveDirectory, null, task,
				task, task.needEncrypt);
		task.mLoader.reLoad();
		// The task is never added to mTask, so it is not counted against the limit, not saved, and
		// cannot be bound or found by URL; its state stays 2.
		new TaskThread(task).start();
	}

	private Task findWaiteTask() {
		Task ret = null;
		for (Task task : mTask) {
			if (task.mState == 2) {
				ret = task;
				break;
			}
		}
		return ret;
	}

	/**
	 * 请求某一个任务由后台开始执行
	 * 
	 * @param task
	 */
	public void requestStart(Task task) {
		LogUtil.d("info", "DownloadManager requestStart");
		// The state is set before the thread starts so a concurrent doAction already counts this
		// task as running.
		task.mState = 1;
		task.onStateChange();
		new TaskThread(task).start();
	}

	/**
	 * 请求某一个任务继续由后台开始执行
	 * 
	 * @param task
	 */
	public boolean requestResume(Task task) {
		boolean ret = false;

		// 状态 0: 停止
		if (task.mState == 0 && task.mLoader.isStopOk) {
			requestStart(task);
			ret = true;
		}

		return ret;
	}

	/**
	 * 请求停止后台执行
	 * 
	 * @param task
	 */
	public void requestStop(Task task) {
		LogUtil.d("info", "DownlaodManager  requestStop");
		// State 0 is set before doAction so this task no longer counts as running and the next
		// waiting task can take its slot.
		task.mState = 0;
		task.mLoader.stop();
		task.onStateChange();

		// 自己的task停止后，才开始下一个
		doAction();
		if (stopListener != null) {
			stopListener.onStopListener();
		}
	} 
	
	public void requestStopAndRemove(String downloadUrl){
		LogUtil.d("info", "DownlaodManager  requestStopAndRemove");
		Task currTask=getCurrentTask(downloadUrl);
		if(currTask!=null){
		currTask.mLoader.stop();
		// 状态 4: 等待删除
		currTask.mState = 4;
		currTask.onStateChange();
		// Once removed, the task is neither saved nor found by URL lookups.
		mTask.remove(currTask);
		// 自己的task停止后，才开始下一个
		doAction();
		if (stopListener != null) {
			stopListener.onStopListener();
		}
		}
	}

	/**
	 * 由后台退出标志
	 * 
	 * @param task
	 */
	protected void requestOk(Task task) {
		// 状态 3: 完成
		task.mState = 3;
		// The task is finished before doAction so its slot is freed for the next waiting task.
		doAction();
		if (listener != null) {
			listener.onCompleteListener(false);
		}
	}

	public interface StopListener {
		public void onStopListener();
	}

	public interface CompleteListener {
		public void onCompleteListener(boolean isOk);
	}

	public void setStopListener(StopListener listener) {
		stopListener = listener;
	}

	/**
	 * 设置任务完成时候做的事件
	 * 
	 * @param listener
	 */
	public void setListener(CompleteListener listener) {
		this.listener = listener;
	}

	private void doAction() {
		if (getRunningTaskCount() < MAX_RUNNING_TASK_COUNT) {
			Task task = findWaiteTask();
			if (task != null) {
				requestStart(task);
			}
		}
	}

	protected void requstThreadStop() {
		doAction();
	}

	protected void requeseWaite(Task task) {
		task.mState = 2;
		// Persists the queue but does not call doAction, so the task only restarts when something
		// else triggers promotion.
		saveInfo();
	}

	private class TaskThread extends Thread {
		Task mTask;

		public TaskThread(Task task) {
			LogUtil.d("info", "DownloadManager TaskThread");
			mTask = task;
		}

		@Override
		public void run() {
			LogUtil.d("info", "DownloadManager TaskThread run");
			// The loader's download work runs on this thread rather than on the caller's.
			mTask.mLoader.getFile();
		}
	}

	public boolean hasTaskChange() {
		// A one-shot flag: returns true once, then reads false until it is set again.
		if (hasTaskChanged) {
			hasTaskChanged = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 绑定UI
	 * 
	 * @param url
	 * @param holder
	 */
	public void boundUpdate(String url, IViewHolder holder) {
		for (Task task : mTask) {
			// Binds only the first task whose URL matches.
			if (task.mUrl.equals(url)) {
				task.boundView(holder);
				break;
			}
		}
	}

	/**
	 * 释放UI
	 * 
	 * @param holder
	 */
	public void unBoundUpdate(IViewHolder holder) {
		for (Task task : mTask) {
			if (task.mHolder == holder) {
				task.freeView();
				break;
			}
		}
	}

	/**
	 * 停止所有正在下载的任务，并释放绑定的UI
	 */
	public void stopAll() {
		for (Task task : mTask) {
			if (task.mState == 1) {
				// Running tasks are stopped without calling doAction, so no waiting task starts in
				// their place; the queue is then saved.
				task.mState = 0;
				task.mLoader.stop();
				task.onStateChange();
			}

			task.freeView();
		}
		saveInfo();
	}

	public void stopAllDonotFreeView() {
		for (Task task : mTask) {
			if (task.mState == 1) {
				task.mState = 0;
				task.mLoader.stop();
				task.onStateChange();
			}
		}
		saveInfo();
	}

	private void readInfo() {

		if (mInfoFile == null) {
			return;
		}
		// Clears the queue first, so a missing or unreadable file leaves it empty and only logs
		// the exception.
		mTask.clear();
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(mInfoFile));
			@SuppressWarnings("unchecked")
			LinkedList<Task> tasks = (LinkedList<Task>) ois.readObject();
			Log.i("LY", "TASK SIZE====》"+tasks.size());
			for (Task task : tasks) {
				// Finished tasks (state 3) are dropped on reload; each kept task is registered
				// again as its loader's progress and stop listener.
				if (task.mState != 3) {
					// 防止因非法退出,导致当前正在下载的,又不能执行问题
					task.mLoader.isStopOk = true;
					task.mLoader.registerProgressListener(task);
					task.mLoader.registerStopListener(task);
					mTask.add(task);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("LY", "readInfo-->"+e.toString());
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void saveInfo() {
		if (mInfoFile == null) {
			return;
		}

		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(mInfoFile));
			// The whole list is written as one object, matching the single LinkedList cast in
			// readInfo.
			oos.writeObject(mTask);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 文件加密保存
	 * 
	 * @param f
	 *            加密的文件
	 */
	public static void encryptFile(final File f) {
		try {
			// Encrypts into the util DownloadManager's DIRECTORY under the same file name; the
			// plain source is deleted in the finally block even when encryption throws.
			MDMHelper.encrypt(f.getAbsolutePath(),
					com.huawei.it.ilearning.sales.util.DownloadManager.DIRECTORY
							+ File.separator + f.getName());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			f.delete();
		}
	}

	/**
	 * 返回解密文件路径
	 * 
	 * @param ctx
	 * @param filePath
	 *            : 加密文件路径
	 * @param dstDir
	 *            : 解密目录
	 * @param fileName
	 *            : 用于计算MD5的文件名
	 * @return
	 */
	public static String getDeciphedPath(final Context ctx,
			String filePath, final String dstDir, final String fileName) {
		// The MD5 of fileName is appended to dstDir with no separator, so dstDir must end with
		// one; for dstDir "/x/", the output is "/x/" plus the hash.
		final String dstFile = dstDir + PublicUtil.md5(fileName);
		MDMHelper.deciphering(filePath, dstFile);
		return dstFile;
	}
	
	public static File getEncryptedFile(String url)
	{
		if (url == null)
		{
			return null;
		}
		
		// Gives the path where an encrypted download for this URL is stored, named by
		// Loader.makeMd5FileName; a null URL returns null.
		return new File(com.huawei.it.ilearning.sales.util.DownloadManager.DIRECTORY
				+ File.separator + Loader.makeMd5FileName(url));
	}
	
	public void clearView(){
		for(Task task:mTask){
			task.freeView();
		}
	}
	
	public void addTasks(List<BookEntity> entityList){
		for (BookEntity bookEntity:entityList) {
			String urlString=BOOK_DOWNLOAD_URL+bookEntity.attachmentId;
			//如果存在task则不添加
			if(hasAddedTask(urlString)){
				continue;
			}
			Task task = new Task();
			task.needEncrypt = true;
			task.mUrl = urlString;
			// State -1 is neither running nor waiting, so doAction never starts these tasks;
			// resumeInitTask moves one into the waiting queue.
			task.mState = -1;
			task.mLoader = NetWorkFunc.useGetRequest(urlString, SaveDirectory, null, task,
					task, task.needEncrypt);
			task.mLoader.reLoad();
			mTask.add(task);
		}
	}
	
	
	public boolean hasAddedTask(String urlString){
		for(Task t:mTask){
			if(t.mUrl!=null && t.mUrl.equals(urlString)){
				return true;
			}
		}
		return false;
	}
	
	public Task getCurrentTask(String urlString){
		for(Task t:mTask){
			if(t.mUrl!=null && t.mUrl.equals(urlString)){
				return t;
			}
		}
		return null;
	}
	
	public void resumeInitTask(Task task){
		// Builds a fresh loader, moves the task to the tail as waiting, then lets doAction start
		// it if a slot is free.
		task.mState = 2;
		task.mLoader = NetWorkFunc.useGetRequest(task.mUrl, SaveDirectory, null, task,
				task, task.needEncrypt);
		task.mLoader.reLoad();
		mTask.remove(task);
		mTask.addLast(task);
		doAction();
	}
	
	public void reLordTask(Task task){
		if(mTask.contains(task)){
			mTask.remove(task);
			// load builds a new Task for the same URL without setting needEncrypt, and the old
			// object's state is dropped.
			load(task.mUrl);
		}
	}
}
