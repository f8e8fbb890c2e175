/*
 * Keeps download tasks in a map keyed by URL, limits how many run at once and saves the map to a
 * serialized info file. load adds a task as waiting, and doAction starts at most one waiting task
 * per call while fewer than MAX_RUNNING_TASK_COUNT are running. Each started task gets its own
 * thread, which blocks in Loader.getFile. Stop and completion callbacks save the map and call
 * doAction again, so the queue drains as downloads end. init must run first: until it sets
 * mInfoFile, saveInfo writes nothing. Static helpers encrypt and decrypt downloaded files.
 */
package com.huawei.it.ilearning.sales.download;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bm.api.network.Loader;
import com.bm.api.network.NetWorkFunc;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class LightAppDownloadManager {
	public static final File SaveDirectory = new File(Environment.getExternalStorageDirectory(),".salse/Download");//下载的保存目录
	/**
	 * Checked both by doAction and by IAppTask.performStateChange before a task may start.
	 */
	public static final int MAX_RUNNING_TASK_COUNT=4;//同时并行的下载任务
	private static LightAppDownloadManager mManager;
	/**
	 * Keyed by task URL; saveInfo serializes this map.
	 */
	public HashMap<String,IAppTask> mIAppTask=new HashMap<String,IAppTask>();
	private boolean hasIAppTaskChanged;
	public static final String HEAD_URL = BaseRequestEntity.DEFAULT_URL_HEADER + "servlet/";
	public static String BOOK_DOWNLOAD_URL = HEAD_URL +"attachementBreakPointDownloadServlet?hookType=LAPPDOWNLOAD&id=";
	public static final String DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + "salse"
	            + File.separator + "download" + File.separator;
	public interface CompleteListener {
		void onCompleteListener(boolean isUpdate);//完成下载
	}
	public interface StopListener{
		void onStopListener();//停止监听
	}
	private CompleteListener listener;
	private StopListener stopListener;
	
	/**构造**/
	private LightAppDownloadManager() {
		// Creates the save directory once, when the singleton is first built.
		SaveDirectory.mkdirs();
	}
	private File mInfoFile;
	/**初始化**/
	public void init(Context context){
		mInfoFile=new File(SaveDirectory,".info/iapp_info");//固定读取俩目录下info存储路径
		mInfoFile.getParentFile().mkdirs();//创建目录
		// Reads saved tasks before the network layer is initialised.
		readInfo();
		NetWorkFunc.initialize(context);//网络初始化
	}
	/**获取管理器**/
	public  static LightAppDownloadManager getInstance(){
		// Created on the first call; every later call returns the same instance.
		if (mManager==null) {
			mManager=new LightAppDownloadManager();
		}
		return mManager;
	}

	/**返回数量**/
	public int getRunningIAppTaskCount(){
		// Only started tasks count; waiting and stopped tasks do not use a slot.
		int running=0;
		Iterator<IAppTask> iterator=mIAppTask.values().iterator();
		IAppTask iAppTask=null;
		while(iterator.hasNext()){
			iAppTask=iterator.next();
			if (iAppTask.mState==IAppTask.STATE_START) {
				running++;
			}
		}
		return running;
	}
	/**删除下载任务**/
	public void delectIAppTask(String bookUrl){
		Iterator<IAppTask> iterator=mIAppTask.values().iterator();
		IAppTask iAppTask=null;
		while(iterator.hasNext()){
			iAppTask=iterator.next();
			// Matches by reference or by equals, so a null bookUrl matches a task whose URL is
			// null.
			if (iAppTask.mUrl==bookUrl||(iAppTask.mUrl!=null&&iAppTask.mUrl.equals(bookUrl))) {
				iAppTask.mLoader.reLoad();//停止正在下载的书目，置为未下载状态
				mIAppTask.remove(iAppTask.mUrl);
				// Returning right after the remove means the iterator is never advanced after the
				// map has changed.
				return;
			}
		}
	}
	/**加入书目下载**/
	public void load(String url){
		// A new task starts as waiting and replaces any task stored under the same URL; doAction
		// may start it at once.
		IAppTask iAppTask=new IAppTask();
		iAppTask.mUrl=url;
		iAppTask.mState=IAppTask.STATE_WAITE;
		iAppTask.mLoader=NetWorkFunc.useGetRequest(url, SaveDirectory,null,iAppTask,iAppTask,iAppTask.needEncrypt);
		iAppTask.mLoader.reLoad();
		mIAppTask.put(url, iAppTask);
		doAction();
	}
	public void load(String url, boolean isUpdate) {
		// Same as load, but carries isUpdate through to the completion listener.
		IAppTask iAppTask=new IAppTask(isUpdate);
		iAppTask.mUrl=url;
		iAppTask.mState=IAppTask.STATE_WAITE;
		iAppTask.mLoader=NetWorkFunc.useGetRequest(url, SaveDirectory,null,iAppTask,iAppTask,iAppTask.needEncrypt);
		iAppTask.mLoader.reLoad();
		mIAppTask.put(url, iAppTask);
		doAction();
	}
	/**加密下载**/
	public IAppTask loadWithEncrypt(String url){
		IAppTask iAppTask=new IAppTask();
		// Set before the loader is built, because useGetRequest receives needEncrypt as an
		// argument.
		iAppTask.needEncrypt=true;
		iAppTask.mUrl=url;
		iAppTask.mState=IAppTask.STATE_WAITE;
		iAppTask.mLoader=NetWorkFunc.useGetRequest(url, SaveDirectory,null,iAppTask,iAppTask,iAppTask.needEncrypt);
		iAppTask.mLoader.reLoad();
		mIAppTask.put(url, iAppTask);
		doAction();
		return iAppTask;
	}
	/**判断书本下载状态是否改变**/
	public boolean hasIAppTaskChange(){
		// Reading the flag clears it, so only the first caller after a change gets true.
		if (hasIAppTaskChanged) {
			hasIAppTaskChanged = false;
			return true;
		}else{
			return false;
		}
	}

	/**绑定书本下载进度更新**/
	public void boundUpdate(String bookUrl, IViewHolder holder){
		Iterator<IAppTask> iterator=mIAppTask.values().iterator();
		IAppTask iAppTask=null;
		while(iterator.hasNext()){
			iAppTask=iterator.next();
			// Stops at the first task with this URL; if no task matches, nothing is bound.
			if (iAppTask.mUrl.equals(bookUrl)) {//找到已经绑定过的appTask，执行boundView() UI交互
				iAppTask.boundView(holder);
				return;
			}
		}
	}
	/**解绑书本下载进度更新**/

	public void unBoundUpdate(IViewHolder holder){
		Iterator<IAppTask> iterator=mIAppTask.values().iterator();
		IAppTask iAppTask=null;
		while(iterator.hasNext()){
			iAppTask=iterator.next();
			// Compares by reference and frees only the first task bound to this holder.
			if (iAppTask.mHolder==holder) {
				iAppTask.freeView();
				return;
			}
		}
	}

	/**停止所有书本的下载**/
	public void stopAll() {
		Iterator<IAppTask> iterator = mIAppTask.values().iterator();
		IAppTask iAppTask = null;
		while (iterator.hasNext()) {
			iAppTask = iterator.next();
			// Tasks are marked waiting and their views released without calling doAction or the
			// listeners; the map is saved once, at the end.
			iAppTask.mState = IAppTask.STATE_WAITE;
			iAppTask.mLoader.stop();
			iAppTask.freeView();
		}
		saveInfo();
	}
	/**停止所有书本的下载，用返回键的时候调用**/
	public void stopAllDonotFreeView() {
		Iterator<IAppTask> iterator = mIAppTask.values().iterator();
		IAppTask iAppTask = null;
		while (iterator.hasNext()) {
			iAppTask = iterator.next();
			// Each task goes through requestStop, which saves the map and fires the stop listener
			// once per task, while the views stay bound.
			requestStop(iAppTask);
		}
	}
	/**通知未加入下载队伍的书本加入到下载队列中**/
	private void doAction(){
		// Example: with three tasks running, one waiting task starts; with four, nothing starts.
		if (getRunningIAppTaskCount()<MAX_RUNNING_TASK_COUNT) {
			IAppTask appTask=findWaiteIAppTask();
			if (appTask!=null) {
				requestStart(appTask);
			}
		}
	}

	/**寻找未加入下载列表的书本并返回**/
	private IAppTask findWaiteIAppTask(){
		// HashMap order decides which waiting task is returned, not the order the tasks were
		// added.
		Iterator<IAppTask> iterator=mIAppTask.values().iterator();
		IAppTask iAppTask=null;
		while (iterator.hasNext()) {
			iAppTask=iterator.next();
			if (iAppTask.mState==IAppTask.STATE_WAITE) {
				return iAppTask;
			}
		}
		return null;
	}
	/**请求开始书本下载**/
	public void requestStart(IAppTask iappTask){
		// The state is set before the thread starts, so getRunningIAppTaskCount already counts
		// this task.
		iappTask.mState=IAppTask.STATE_START;
		iappTask.onStateChange();
		new IAppTaskThread(iappTask).start();
	}
	/**请求继续下载**/
	public boolean requestResume(IAppTask iappTask){//从stop进入resume
		// Returns true only if the task was stopped, its loader had fully stopped and the task was
		// started.
		if (iappTask.mState!=IAppTask.STATE_START) {
			if (iappTask.mState==IAppTask.STATE_STOP&&iappTask.mLoader.isStopOk) {
				requestStart(iappTask);
				return true;
			}
		}
		return false;
	}
	/**请求停止下载**/
	protected void requestStop(IAppTask iappTask){
		// The state is set to stopped before doAction, so this task is not counted as running and
		// is not picked again as waiting.
		iappTask.mState=IAppTask.STATE_STOP;
		iappTask.mLoader.stop();
		iappTask.onStateChange();
		saveInfo();
		doAction();
		if (stopListener!=null) {
			stopListener.onStopListener();
		}
	}
	/**完成下载**/
	protected void requestOk(IAppTask iappTask){//记录mLoader.stop()后就不会执行onProgress()
		iappTask.mState=IAppTask.STATE_OK;
		// Removed before saving, so completed tasks are not written to the info file, while the
		// task object itself keeps STATE_OK.
		mIAppTask.remove(iappTask.mUrl);
		saveInfo();
		
		doAction();
		if (listener!=null) {//通知书目列表更新
			listener.onCompleteListener(false);
		}
	}
	
	/**
	 * Same as requestOk above, but passes isUpdate to the listener instead of false.
	 */
	protected void requestOk(IAppTask iappTask, boolean isUpdate) {
		iappTask.mState=IAppTask.STATE_OK;
		mIAppTask.remove(iappTask.mUrl);
		saveInfo();
		
		doAction();
		if (listener!=null) {//通知书目列表更新
			listener.onCompleteListener(isUpdate);
		}
	}
	/**设置下载停止监听**/
	public void setStopListener(StopListener stopListener) {
		this.stopListener = stopListener;
	}
	public void setListener(CompleteListener listener) {
		this.listener = listener;
	}
	/**结束书本下载**/
	protected void requstThreadStop(){//对于一个线程来说stop() onStop()后保障不会执行到run()
		//也就说接口的监听回调必定先执行完。
		doAction();
	}
	/**书本处于等待下载列表**/
	protected void requeseWaite(IAppTask iappTask){
		// Saves the map but does not call doAction, so nothing is started here.
		iappTask.mState=IAppTask.STATE_WAITE;
		saveInfo();;
	}
	/**
	 * One thread per started task, created by requestStart.
	 */
	private class IAppTaskThread extends Thread{
		IAppTask mIAppTask;
		public IAppTaskThread(IAppTask appTask) {
			mIAppTask=appTask;
		}
		@Override
		public void run() {
			// Applies the current progress and state to any view already bound, then getFile
			// blocks until the download ends.
			mIAppTask.boundView(mIAppTask.mHolder);
			mIAppTask.mLoader.getFile();//阻塞下载
		}
	}
	/**读取当前下载信息**/
	private void readInfo(){
		ObjectInputStream inputStream=null;
		try {
			// Cleared first, so a failed read leaves the map empty.
			mIAppTask.clear();
			inputStream=new ObjectInputStream(new FileInputStream(mInfoFile));
			@SuppressWarnings("unchecked")
			HashMap<String, IAppTask> map=(HashMap<String, IAppTask>) inputStream.readObject();
			Log.i("LY", "TASK SIZE====》"+map.size());
			Iterator<IAppTask> iterator=map.values().iterator();
			IAppTask iAppTask=null;
			while (iterator.hasNext()) {
				iAppTask=iterator.next();
				// Restored tasks that are not done become stopped, so nothing resumes by itself;
				// isStopOk set to true lets a click or requestResume start them.
				if (iAppTask.mState!=IAppTask.STATE_OK) {
					iAppTask.mState=IAppTask.STATE_STOP;
				}
				iAppTask.mLoader.isStopOk=true;
				// After deserialization the task is registered again as its loader's progress and
				// stop listener.
				iAppTask.mLoader.registerProgressListener(iAppTask);
				iAppTask.mLoader.registerStopListener(iAppTask);
			}
			mIAppTask.putAll(map);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("LY", "readInfo-->"+e.toString());
		}finally{
			if (inputStream!=null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**保存当前下载信息**/
	private void saveInfo(){
		// Before init has run there is no file to write, and the call returns without saving.
		if (mInfoFile==null) {
			return;
		}
		ObjectOutputStream oos=null;
		try {
			oos=new ObjectOutputStream(new FileOutputStream(mInfoFile));
			oos.writeObject(mIAppTask);//序列化iAppTask
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (oos!=null) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**加密文件**/
	public static void encryptFile(File file) {
		try {
			// Writes the encrypted copy under the same name in the other DownloadManager's
			// DIRECTORY, then deletes the plain file; if encryption throws, the plain file is
			// kept.
			MDMHelper.encrypt(file.getAbsolutePath(), com.huawei.it.ilearning.sales.util.DownloadManager.DIRECTORY + File.separator + file.getName());
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**解密文件**/
    public static String getDeciphedPath(Context ctx,String encrptedFilePath, String deciphedFileDirectory, String unencrptedFileMd5) {
        // The output path is the directory plus the MD5 of the given string, joined without a
        // separator, so the directory must end with one.
        String unencrptedFilePaht = deciphedFileDirectory + PublicUtil.md5(unencrptedFileMd5);
        MDMHelper.deciphering(encrptedFilePath, unencrptedFilePaht);
        return unencrptedFilePaht;
    }
    /**得到已经下载的目录附件**/
    public static File getEncryptedFile(String url) {
        // A null URL gives null instead of a file.
        if (url == null) return null;
        return new File(com.huawei.it.ilearning.sales.util.DownloadManager.DIRECTORY
                + File.separator
                + Loader.makeMd5FileName(url));
    }
    /**释放所有任务绑定的视图**/
	public void clearView() {
		// Releases every task's view; the tasks and their downloads are not stopped.
		Iterator<IAppTask> iterator=mIAppTask.values().iterator();
		IAppTask iAppTask = null;
		while (iterator.hasNext()) {
			iAppTask = iterator.next();
			iAppTask.freeView();
		}
	}
	

}
