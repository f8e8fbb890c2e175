/*
 * Keeps a singleton tree of download tasks: a main DownloadList whose tasks may own child
 * DownloadLists, each also registered in several lookup lists and maps. addTask inserts a new
 * task, or merges new children into one already present, registers every child list recursively,
 * queues lists on waitDownloadlist and wakes begin's loop, which takes lists one at a time through
 * nextDownloadList and starts each on its own thread. DOWNLOAD_COUNT and a fixed pool of
 * MAX_DOWNLOAD_COUNT threads cap work: putThreadPool takes a slot, and performTask frees it and
 * notifies started lists. Records are persisted through the tasks and rebuilt from the database as
 * record trees, then as task trees. init must run before begin or putThreadPool, since it creates
 * the pool and the directory paths that the file checks use.
 */
package com.huawei.it.ilearning.sales.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.DownloadRecord;
import com.huawei.it.ilearning.sales.db.DownloadInfoBiz;
import com.huawei.mjet.login.multiform.internet.MPInternetLoginManager;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载管理类:提供给外界的统一入口
 */
public class DownloadManager {
	/**
	 * Evaluated once when the class loads, so a later change to CSApplication.HEAD_URL does not
	 * reach this value.
	 */
	public static String URL_HEAD = CSApplication.HEAD_URL + "servlet/CourseDownloadToServlert?dlType=importMobileDown&type=2&imageId=";
	/**
	 * These three paths stay null until checkDirectory runs; the static file checks and deletions
	 * resolve names against them.
	 */
	public static String DIRECTORY = null;
	public static String OLD_DIRECTORY=null;
	public static String CACHE = null;
	/**
	 * Status codes: checkExistInSd and checkExistInsd return NONE, DOWNLOADED or DOWNLOADING, and
	 * addTask returns NONE or ADD_SUCCESS.
	 */
	public static int NONE = 1;
	public static int DOWNLOADED = 2;
	public static int DOWNLOADING = 3;
	public static int ADD_SUCCESS = 4;
	public static final int MAX_DOWNLOAD_COUNT = 3;/**最大同时下载数*/
	/**
	 * Incremented for each child merged in by findNotExistChildTask and returned by it, so the
	 * result counts merges since class load rather than in one call.
	 */
	private static int Flag_findNotExistChildTask = 0;
	public static final String TAG = "DOWNLOAD";
	private static DownloadManager instance = null;
	private String currentUser;
	public AtomicInteger DOWNLOAD_COUNT = new AtomicInteger(0);/**当前下载中的任务数*/
	public LinkedList<DownloadList> waitDownloadlist = new LinkedList<DownloadList>();/**等待开始的下载队列*/
	public LinkedList<DownloadList> saveDownlists = new LinkedList<DownloadList>();/**已开始的下载队列*/
	public LinkedList<DownloadList> allDownlists = new LinkedList<DownloadList>();/**所有下载队列*/
	/**
	 * Maps a parent task to its child list, which findNotExistChildTask looks up to decide where
	 * new children are merged.
	 */
	public HashMap<DownloadTask, DownloadList> downMap = new  HashMap<DownloadTask,DownloadList>();
	public HashMap<Course, DownloadList> courseDownListMap = new  HashMap<Course,DownloadList>();
	private DownloadList mainDownloadList = new DownloadList();
	private boolean isRuning = true;
	public ExecutorService threadPool = null;
	
	/**
	 * 向内部队列添加下载任务，并写数据库
	 * @param task
	 * @return NONE 已经存在 ADD_SUCCESS 添加成功
	 */
	public int addTask(final DownloadTask task){
		return addTask(task, true);
	}

	/**
	 * 向内部队列添加下载任务
	 * @param t 任务
	 * @param isWriteDB 是否写数据库，目的让框架支持断点下载
	 */
	public int addTask(final DownloadTask t, boolean isWriteDB){
		Log.d("task", t.toString());
		int f = NONE;
		// A new root task is added to the main list and its whole subtree is registered; a known
		// one only has missing children merged.
		if(! checkExistInMainDownloadList(t)){
			mainDownloadList.addTask(t);
			getChildDownList(t);
			f = ADD_SUCCESS;
			if(isWriteDB){
				Thread t1 = new Thread(new Runnable(){
					@Override
					public void run() {
						writeRecord(t, String.valueOf(-1), "NONE");
					}
					
				});
				t1.start();
			}
		}else{
			/**任务已存在时，补充其中尚未存在的子任务*/
			findNotExistChildTask(t, isWriteDB);
		}
		// Runs in both branches, because merging children can also queue a new list that a waiting
		// nextDownloadList must pick up.
		synchronized (waitDownloadlist) {
			waitDownloadlist.notifyAll();
		}
		return f;
	}
	
	public DownloadTask checkTaskIsExist(DownloadTask task) {
		DownloadTask oldTask;
		DownloadTask checkTask = task;
		// Each registered list holding a match replaces checkTask with its stored task, so the
		// result is the last match found, or the argument when no list has it.
		for( DownloadList list : allDownlists){
			oldTask = list.getOrigExistTask(checkTask);
			checkTask=checkChildTaskExist(checkTask, oldTask);
		}
		return checkTask;
	}
	
	
	private DownloadTask checkChildTaskExist(DownloadTask task ,DownloadTask oldTask){
		if(oldTask!=null) Log.d("test", "oldTask="+oldTask);
		if(oldTask==null)
			return task;
		// When both sides have children, the old task's child list is rebuilt from the new
		// children, each swapped for its stored counterpart recursively. Example: old children
		// {A,B}, new {B,C} gives {old B, C}, so A is dropped.
		if(!oldTask.hasChildTask() ||  !task.hasChildTask()) return oldTask;
		DownloadList oldTasklist = oldTask.getDownloadList();
		DownloadList newTasklist = task.getDownloadList();
		DownloadList reList = new DownloadList();
		for(DownloadTask tt : newTasklist.getAllTask()){
			DownloadTask old = oldTasklist.getOrigExistTask(tt);
			DownloadTask childTask = checkChildTaskExist(tt, old);
			reList.addTask(childTask);
		}
		oldTask.setDownloadList(reList);
		return oldTask;
	}
	
	public synchronized void putThreadPool(DownloadTask task){
		if(task!=null){
			// The count rises before submitting, so isFull already sees the slot as taken when the
			// task starts; performTask lowers it again.
			DOWNLOAD_COUNT.incrementAndGet();
			threadPool.submit(task);
		}
	}
	
	/**
	 * 检查此任务的子任务是否已经已经存在downMap的缓存里
	 * @param task
	 * @param isWriteDB 是否写数据库
	 * @return
	 */
	private int findNotExistChildTask(DownloadTask task, boolean isWriteDB)
	{
		if (task.hasChildTask()){
			DownloadList list = task.getDownloadList();
			DownloadList oldList = downMap.get(task);
			// No cached list for this task yet, so its whole child list is registered as a new
			// one.
			if (oldList == null){
				synchronized (waitDownloadlist) { waitDownloadlist.add(list); }//添加到等待队列
				allDownlists.add(list);
				downMap.put(task, list);
				courseDownListMap.put(task.getCourse(), list);
			}
			else{
				for (int j = 0; j < list.getCount(); j++){
					DownloadTask tt = list.getTask(j);
					// A child missing from the cached list is appended, its subtree registered,
					// and its record written with this task's course id as parent.
					if (!oldList.existInATask(tt) ){
						oldList.addTask(tt);
						Flag_findNotExistChildTask++;
						getChildDownList(tt);
						/******写数据库********/
						Course course = task.getCourse();
						long id = course.getId();
						String category = "TOPIC";
						// Category 3 is stored as VIDEO and anything else as TOPIC, the same
						// strings diedaiRecords queries for categories 3 and 2.
						if(course.getCategory()==3)   category = "VIDEO";
						if(isWriteDB)writeRecord(tt, String.valueOf(id), category);
					}else{
						// An existing child that was stopped is restarted, then the recursion
						// merges its own children.
						DownloadTask existing = oldList.getOrigExistTask(tt);
						if(existing!=null && existing.getState() == DownloadTask.State.STOP)
							existing.restart();
						findNotExistChildTask(tt, isWriteDB);
					}
				}
			}
		}
		return Flag_findNotExistChildTask;
	}
	
	/**
	 * 根据任务的类型（课件、第一级目录、第二级目录）向下载的缓存队列中添加下载任务
	 * @param task
	 */
	public void getChildDownList(DownloadTask task) {
		// Leaf tasks register nothing; a root with two children that each have children queues
		// three lists: the root's and both children's.
		if (task.hasChildTask()){
			DownloadList downloadList = task.getDownloadList();
			synchronized (waitDownloadlist) { waitDownloadlist.add(downloadList); }//添加到等待队列
			allDownlists.add(downloadList);
			downMap.put(task, downloadList);
			courseDownListMap.put(task.getCourse(), downloadList);
			for (int i = 0; i < downloadList.getCount(); i++){
				DownloadTask t = downloadList.getTask(i);
				getChildDownList(t);
			}
		}
	}

	/**检查主任务队列里是否存在此任务
	 * @param t
	 * @return
	 */
	private boolean checkExistInMainDownloadList(DownloadTask t){
		return mainDownloadList.existInATask(t);
	}


	/**
	 * 检测此课件是否已经下载了，如果没有下载，检查doenloading目录里是否只已经存在文件
	 * @param t
	 * @return
	 */
	public int checkExistInSd(DownloadTask t){
		// The finished directory is checked first, so a file present in both DIRECTORY and CACHE
		// reports DOWNLOADED.
		return checkDownloadedInSd(t) ? DOWNLOADED : (checkDownloadingInSd(t) ? DOWNLOADING : NONE);
	}
	
	/**
	 * 检测此课件是否已经下载了，如果没有下载，检查doenloading目录里是否只已经存在文件
	 * @param filename
	 * @return
	 */
	public static int checkExistInsd(String filename){
		return checkDownloadedInsd(filename) ? DOWNLOADED : (checkDownloadingInSd(filename) ? DOWNLOADING : NONE);
	}

	/**
	 * 检测下载目录看是否已经下载过
	 * @param t
	 * @return
	 */
	public static boolean checkDownloadedInSd(DownloadTask t) {
		return t == null ? false : checkDownloadedInsd(t.getFileName());
	}

	public static boolean checkDownloadingInSd(String filename) {
		boolean b = false;
		if(!TextUtils.isEmpty(filename)){
			File f = new File(CACHE, filename);
			if(f.exists())
				b = true;
		}
		return b;
	}
	
	/**
	 * 检测缓存目录是否有此文件
	 * @param t
	 * @return
	 */
	public static boolean checkDownloadingInSd(DownloadTask t){
		return t == null ? false : checkDownloadingInSd(t.getFileName());
	}

	public static boolean checkDownloadedInsd(String filename) {
		boolean b = false;
		if(!TextUtils.isEmpty(filename)){
			File f = new File(DIRECTORY, filename);
			// Counts as downloaded if the plain file exists or MDMHelper reports an entry for the
			// same absolute path.
			if(f.exists() || (MDMHelper.exists(f.getAbsolutePath())))
				b = true;
		}
		return b;
	}

	/**获得主任务总数
	 * @return
	 */
	public int getMainTaskCount()
	{
		return mainDownloadList.getCount();
	}
	
	/**
	 * 获得主任务列表
	 * @return
	 */
	public DownloadList getMainTaskList()
	{
		return mainDownloadList;
	}
	

	/**
	 * 开始下载
	 */
	public void begin(){
		synchronized (waitDownloadlist) {
			// Lists queued before begin are dropped, so the main list is the only entry and the
			// first one polled.
			waitDownloadlist.clear();/** 清空之前可能剩余的任务 */
			waitDownloadlist.add(mainDownloadList);
		}
		allDownlists.add(mainDownloadList);
		// Blocks the calling thread until nextDownloadList returns null after setRunning(false) or
		// exit; each list begins on a new thread, not on threadPool.
		while(isRuning){
			final DownloadList list = nextDownloadList();
			if(list == null) break;
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					list.begin();
				}
			});
			thread.start();
		}
	}

	public void setRunning(boolean b) {
		isRuning = b;
	}
	
	/**
	 * 获取下一个任务，没有则会一直等待
	 * @return
	 */
	public DownloadList nextDownloadList(){
		DownloadList list = null;
		for(;;){
			// The poll and the wait happen under the same lock, so a notify cannot be missed.
			// Returns null once the manager is no longer running.
			synchronized(waitDownloadlist)
			{
				// The flag is rechecked under the lock on every wake, so exit's notifyAll ends the
				// wait with null.
				if(!isRuning) return null;
				if((list = waitDownloadlist.poll()) !=null ){
					// Polled lists move to saveDownlists, which stopAll, restartAll, performTask
					// and exit iterate.
					saveDownlists.add(list);
					return list;
				}
				else {
					try
					{
						Log.d(TAG,"Manage downlists wait()");
						waitDownloadlist.wait();
					}
					catch (InterruptedException e){
						// An interrupt is only logged; the loop keeps waiting.
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/***删除下载任务*/
	public int delete(DownloadTask task){
		deleteDigui(task);
		return 0;
	}
	
	public void deleteDigui(DownloadTask task){
		task.delete();
		if(task.hasChildTask()){
			DownloadList list = task.getDownloadList();
			// Children are walked from the last index down because each recursive call removes
			// that child from this same list through clear(task).
			for(int i=list.getCount()-1;i>=0;i--){
				DownloadTask t = list.getAllTask().get(i);
				deleteDigui(t);
			}
			// After the children are gone, emptied lists are pruned from saveDownlists.
			deleteEmptyDownlist();
		}
		DownloadList l = task.getParenDownloadList();
		// Only a task attached to a parent list is detached and has its record removed; its files
		// go only when queryCourseByAll returns false.
		if(l!=null){
			l.clear(task);
			task.deleteRecord();
			if(!task.queryCourseByAll()) {
				deleteFromSd(task);
			}
			
		}
	}
	
	private void deleteEmptyDownlist(){
		// The loop stops at index 1, so entry 0, the main list after begin, is kept even when
		// empty.
		for(int i=saveDownlists.size()-1;i>=1;i--){
			DownloadList downloadList = saveDownlists.get(i);
				if(downloadList.getCount()==0){
				 saveDownlists.remove(i);
			}
		}
	}
	
	public void deleteFromSd(DownloadTask task) {
		// Removes the partial file from CACHE and the finished file from both DIRECTORY and
		// OLD_DIRECTORY, through MDMHelper and then plain File deletion.
		deleteFromCache(task);
		deleteFromDirectory(task);
		deleteFormDownload(task);
	}
	
	
	/***
	 * 从临时文件删除
	 * @param task
	 */
	private void deleteFromCache(DownloadTask task) {
		if(task.getFileName()!=null){
			File f = new File(CACHE, task.getFileName());
			f.delete();
		}
	}	

	private void deleteFromDirectory(DownloadTask task) {
		if (task.getFileName() != null) {
			MDMHelper.delete(DIRECTORY, task.getFileName());
			MDMHelper.delete(OLD_DIRECTORY,task.getFileName());
		}
	}

	public void deleteFormDownload(DownloadTask task) {
		if (task.getFileName() != null) {
			new File(DIRECTORY, task.getFileName()).delete();
			new File(OLD_DIRECTORY, task.getFileName()).delete();
		}
	}

	/**
	 * 根据任务，找到他的所有子节点
	 * @param task
	 * @return
	 */
	public List<DownloadTask> getTaskList(DownloadTask task){
		DownloadList list = task.getDownloadList();
		return list.getAllTask();
	}
	
	/**
	 * 加载数据库里已经保存的任务
	 * @return
	 */
	public List<DownloadRecord> loading(Context ctx){
		Log.d(TAG, "loading database...");
		DownloadInfoBiz biz = new DownloadInfoBiz(ctx);
		// Main records come first; diedaiRecords then attaches child records to them in place, so
		// the returned list holds the full tree.
		List<DownloadRecord> mainRecords = biz.getMainListInfo();
		diedaiRecords(ctx, mainRecords, biz);
		return mainRecords;
	}
	
	/***迭代所有记录*/
	private void  diedaiRecords (Context ctx, List<DownloadRecord> records,DownloadInfoBiz biz)
	{
		if(records!=null)
		for(DownloadRecord record : records){
			String courseid = record.getCourseid();
			// A non-numeric category throws NumberFormatException; categories other than 2 or 3
			// get no children.
			int category = Integer.valueOf(record.getCategory());
			List<DownloadRecord> childRecords = null;
			if(category == 2){//topic
				childRecords = biz.getAttachListInfoByCourseId(courseid, "TOPIC");
			}
			else if(category == 3){//video
				childRecords = biz.getAttachListInfoByCourseId(courseid, "VIDEO");
			}
			if(childRecords!=null && ! childRecords.isEmpty()){
				diedaiRecords(ctx, childRecords,biz);
				record.setChild(childRecords);
			}
		}
	}

	
	/**
	 * 写数据库记录
	 * @param task
	 * @param attachid 父节点的id
	 * @param attathType 父节点的学习类型
	 */
	public void writeRecord(DownloadTask task,final String attachid, final String attathType){
		// The task writes its own record first, then each child is written with this task's course
		// id as parent, so a grandchild's parent is its child's course id.
		task.writeRecord(attachid, attathType);
		if(task.hasChildTask()){
			Course course = task.getCourse();
			DownloadList childList = task.getDownloadList();
			for(DownloadTask t : childList.getAllTask()){
					String category = "TOPIC";
					if(course.getCategory()==3)   category = "VIDEO";
					writeRecord(t, String.valueOf(course.getId()), category);
			}
		}
	}
	
	/**清理数据*/
	public void clear()
	{
		waitDownloadlist.clear();
		saveDownlists.clear();
		allDownlists.clear();
		downMap.clear();
		mainDownloadList.clear();
		courseDownListMap.clear();
		// A fresh counter replaces the old object instead of resetting it.
		DOWNLOAD_COUNT = new AtomicInteger(0);
	}
	
	/**
	 * 退出
	 */
	public void exit(Context ctx){
		for(DownloadList list : saveDownlists){
			list.exit();
		}
		clear();
		// The flag goes false before the notifyAll, so a waiting nextDownloadList wakes, returns
		// null and ends begin's loop.
		isRuning = false;
		threadPool.shutdown();
		synchronized(waitDownloadlist)
		{
			waitDownloadlist.notifyAll();
		}
		// The next getInstance builds a new manager, which needs init again.
		instance = null;
	}
	
	public boolean isFull(){
		boolean tmp=false;
		if(DOWNLOAD_COUNT.get()>=MAX_DOWNLOAD_COUNT)
			tmp=true;
		return tmp;
	}
	
	public void performTask()
	{
		// Frees one slot, then wakes threads waiting on any started list's monitor.
		DOWNLOAD_COUNT.decrementAndGet();
		for(int i=0;i<saveDownlists.size();i++)
		{
			DownloadList list=saveDownlists.get(i);
			synchronized (list) {
				list.notifyAll();
			}
		}
	}
	
	public LinkedList<DownloadTask> toDownloadTasks(Context mContext,List<DownloadRecord> mainRecords) {
		// Returns null for empty input; the caller below treats null and empty alike, so such a
		// record becomes a file task.
		if(mainRecords==null || mainRecords.isEmpty())
			return null;
		LinkedList<DownloadTask> tasks = new  LinkedList<DownloadTask>();
		for(int i=0;i<mainRecords.size();i++){
			DownloadRecord record = mainRecords.get(i);
			DownloadTask task = toDownloadTask(mContext,record);
			// A record with children becomes a container whose child list is built recursively
			// from them.
			if (record.hasChild()) {
				List<DownloadRecord> child = record.getChild();
				LinkedList<DownloadTask> childTasks = toDownloadTasks(mContext, child);
				if (childTasks == null || childTasks.isEmpty()) {
					task.setFile(true);
				} else {
					task.setFile(false);
					DownloadList dlist = new DownloadList();
					dlist.setATasks(childTasks);
					task.setDownloadList(dlist);
				}
			} else {
				task.setFile(true);
			}
			tasks.add(task);
		}
		return tasks;
		
	}
	
	public DownloadTask toDownloadTask(Context contx, DownloadRecord record) {
		// Numeric fields are parsed with Integer.valueOf and Long.valueOf, so a blank or
		// non-numeric value throws NumberFormatException.
		Course course = new Course(Integer.valueOf(record.getCategory()));
		course.setId(Long.valueOf(record.getCourseid()));
		course.setVideoId(record.getSysVideoId());
		course.setDownloadUrl(record.getAttachementurl());
		course.setByteSize(record.getBytesize());
		course.setContentSize(record.getSizemb());
		course.setDescription(record.getDesc());
		course.setImageUrl(record.getIcon());
		course.setDuration(record.getDuration());
		course.setType(Integer.valueOf(record.getTypeindex()));
		course.setN_section(Integer.valueOf(record.getRootid()));
		course.setSecondId(Integer.valueOf(record.getSecondid()));
		course.setTitle(record.getTitle());
		String state = record.getDown_state();
		String filename = record.getLocalName();
		String isattach = record.getIsattach();
		String attachid = record.getAttachid();
		int category = -1;
		// The inverse of the strings writeRecord stores: NONE gives -1, TOPIC 2, VIDEO 3, and any
		// other value stays -1.
		if ("NONE".equals(isattach)) {
			category = -1;
		}
		else if ("TOPIC".equals(isattach)) {
			category = 2;
		}
		else if ("VIDEO".equals(isattach)) {
			category = 3;
		}
		course.setParentCategory(category);
		if (TextUtils.isEmpty(attachid)|| "".equals(attachid.trim())) {
			course.setParentId(-1L);
		} else {
			course.setParentId(Long.valueOf(attachid));
		}
		DownloadTask.State s = DownloadTask.State.AVALIABLE;
		// State codes: "1" is AVALIABLE, "2" STOP, "3" DONE; null, "-1" and unknown codes stay
		// AVALIABLE.
		if (null != state && !state.equals("-1")) {
			if (state.equals("1")) {
				s = DownloadTask.State.AVALIABLE;
			}
			else if (state.equals("3")) {
				s = DownloadTask.State.DONE;
			}
			else if (state.equals("2")) {
				s = DownloadTask.State.STOP;
			}
		}
		DownloadTask task = new DownloadTask(contx,course,s);
		task.setFileName(filename);
		Log.d(TAG,"read DownloadTask="+task.toString());
		return task;
	}

	public void stopAll() {
		for(DownloadList list : saveDownlists){
			list.breakAll();
		}
		
	}

	public void restartAll() {
		for(DownloadList list : saveDownlists){
			list.resumeBreak();
		}
	}
	
	/**
	 * Lazily creates the single instance under the class lock; exit sets it back to null.
	 */
	public static synchronized DownloadManager getInstance(){
		if(instance == null){
			instance = new DownloadManager();
		}
		return instance;
	}

	public void init(Context ctx) {
		clear();
		threadPool = Executors.newFixedThreadPool(MAX_DOWNLOAD_COUNT);
		isRuning = true;
		currentUser = new MPInternetLoginManager(ctx, null).getSavedLoginName();
		Log.d("test", "currentUser="+currentUser);
		// Must come before MDMHelper.init, since DIRECTORY is null until checkDirectory assigns
		// it.
		checkDirectory(ctx);
		MDMHelper.init(ctx, DIRECTORY);
    }
    
	
	public void checkDirectory(Context ctx){
		OLD_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator+"salse" + File.separator
				+ "download" + File.separator;
		// OLD_DIRECTORY is shared, while DIRECTORY adds an MD5 of the current user name and CACHE
		// nests a second such folder under it, e.g. salse/download/<md5>/cache/<md5>/.
		DIRECTORY = OLD_DIRECTORY + PublicUtil.md5(Common.getCurrentUserName(ctx))+File.separator;
		CACHE = DIRECTORY + "cache" + File.separator + PublicUtil.md5(Common.getCurrentUserName(ctx)) + File.separator;
		File file = new File(CACHE);
		if (!file.exists()) {
			// mkdirs on CACHE also creates DIRECTORY, since it is an ancestor.
			file.mkdirs();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}
	
	/**
	 * 将文件加密写入下载目录，并删除原文件
	 */
	public static File copyAndCutFile(File f){
		String newPath = DIRECTORY + File.separator + f.getName();
		try {
			MDMHelper.encrypt(f.getAbsolutePath(), DIRECTORY + File.separator + f.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The source is deleted in finally even when encryption throws, and the returned File
			// points at the target path either way.
			f.delete();
		}
		
		f = new File(newPath);
		return f;
	}
}
