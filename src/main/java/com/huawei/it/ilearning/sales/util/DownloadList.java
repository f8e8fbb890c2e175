/*
 * Keeps download tasks in a master list plus one list per state (waiting, running, finished,
 * paused, broken off) and feeds waiting tasks to the DownloadManager thread pool. A consumer
 * thread runs begin(), which loops on nextTask(); nextTask blocks on this object's monitor until
 * the manager is not full and a waiting task exists. The methods that add or move tasks end with
 * notifyAll so that loop rechecks. Tasks are matched with equals. exit() stops every task, clears
 * the lists and drops isRunning so the loop ends.
 */
package com.huawei.it.ilearning.sales.util;

import android.util.Log;

import java.io.Serializable;
import java.util.LinkedList;

public class DownloadList implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int MAX_DOWNLOAD_COUNT = 3;
	//打印
	public static final String TAG = "DOWNLOAD";
	//状态常量
	public static int ADD_SUCCESS = 1, 
			          DOWNLOADED = 2, 
			          IN_TASK = 3,
			          ERROR = -1;
	//ATasks是所有的任务列表
	private LinkedList<DownloadTask> aTasks = new LinkedList<DownloadTask>();
	//等待任务列表
	private LinkedList<DownloadTask> waitTask = new LinkedList<DownloadTask>();
	//正在运行任务列表
	private LinkedList<DownloadTask> runningTask = new LinkedList<DownloadTask>();
	//完成的
	private LinkedList<DownloadTask> finishTask = new LinkedList<DownloadTask>();
	//暂停的
	private LinkedList<DownloadTask> pauseTask = new LinkedList<DownloadTask>();
	//断服务时保留的
	private LinkedList<DownloadTask> breakTask = new LinkedList<DownloadTask>();

	/**
	 * Read by the loops in begin and nextTask; exit or setRunning(false) ends them.
	 */
	private boolean isRunning = true;

	private DownloadTask parentTask;
	
	/**
	 * 添加任务，并按状态放入完成、暂停或等待列表
	 * 
	 * @param task
	 * @return
	 */
	public int addTask(DownloadTask task) {
		task.setParentManager(this);
		// Non-file tasks are marked DONE and go only into aTasks, so they never reach waitTask and
		// are never scheduled.
		if (!task.isFile()) {
			task.setState(DownloadTask.State.DONE);
		} else {
			// A STOP task, for example, lands in pauseTask until reStart. Any state other than
			// DONE or STOP is queued to wait.
			DownloadTask.State state=task.getState();
			if (state == DownloadTask.State.DONE) {
				finishTask.add(task);
			}else if (state == DownloadTask.State.STOP) {
				pauseTask.add(task);
			} else {
				waitTask.add(task);
			}
		}
		Log.d(TAG, "添加至下载列表="+task);
		// aTasks is changed under the lock, as runningTask is in begin, pause and complete and the
		// lists that breakAll and resumeBreak move.
		synchronized (this) {
			aTasks.add(task);
			this.notifyAll();
		}
		return ADD_SUCCESS;
	}

	/**
	 * 获得Task任务
	 * 
	 * @param key
	 * @return
	 */
	public DownloadTask getTask(int key) {
		// key is a position in aTasks in insertion order. An index outside the list makes
		// LinkedList.get throw IndexOutOfBoundsException.
		return aTasks.get(key);
	}

	/**
	 * 暂停下载
	 * 
	 * @param task
	 */
	public void pause(DownloadTask task) {
		// 在下载队列里找到，执行暂停操作
		synchronized (this) {
			// The break right after the remove keeps the loop from stepping its iterator over the
			// changed list.
			for (DownloadTask child : runningTask) {
				if (child.equals(task)) {
					synchronized (child) {
						pauseTask.add(child);
						runningTask.remove(child);
					}
					break;
				}
			}
		}

		// 也有可能在等待队列里
		for (DownloadTask child : waitTask) {
			if (child.equals(task)) {
				synchronized (child) {
					pauseTask.add(child);
					waitTask.remove(child);
				}
				break;
			}
		}
		// Wakes nextTask so it rechecks the queue after the move.
		synchronized (this) {
			this.notifyAll();
		}
	}
	
	/**
	 * 重新开始下载
	 * 
	 * @param task
	 */
	public void reStart(DownloadTask task) {
		// 在暂停列队里找到，执行等待操作
		for (int i = pauseTask.size() - 1; i >= 0; i--) {
			// Scans from the end, and the break means only the first match found is moved.
			DownloadTask child = pauseTask.get(i);
			if (child.equals(task)) {
				waitTask.add(child);
				pauseTask.remove(child);
				break;
			}
		}
		//在断开服务列表里找到，执行等待操作
		for (int i = breakTask.size() - 1; i >= 0; i--) {
			// Also looks in breakTask, so a single task parked by breakAll can be restarted on its
			// own.
			DownloadTask child = breakTask.get(i);
			if (child.equals(task)) {
				waitTask.add(child);
				breakTask.remove(child);
				break;
			}
		}
		
		synchronized (this) {
			this.notifyAll();
		}
	}
	
	/**
	 * 恢复下载时断开的任务
	 */
	public void resumeFromBreak(DownloadTask task) {
		// 在断开服务列表里找到，执行等待操作
		for (DownloadTask child : breakTask) {
			if (child.equals(task)) {
				waitTask.add(child);
				breakTask.remove(child);
				break;
			}
		}
		synchronized (this) {
			this.notifyAll();
		}

	}

	/**
	 * 设置队列运行状态
	 * 
	 * @param isRunning
	 */
	public void setRunning(boolean isRunning) {
		// No notifyAll is issued here, so a blocked nextTask sees the new value only after its
		// next wake-up.
		this.isRunning = isRunning;
	}

	/**
	 * 逐个添加任务列表中的任务
	 * 
	 * @param tasklist
	 */
	public void setATasks(LinkedList<DownloadTask> tasklist) {
		// Each task goes through addTask, so it is filed by its state and appended after any
		// existing tasks rather than replacing them.
		for (DownloadTask task : tasklist) {
			addTask(task);
		}
	}

	/**
	 * 得到所有下载任务大小
	 * 
	 * @return
	 */
	public int getCount() {
		return aTasks.size();
	}

	/**
	 * 设置父Task
	 * 
	 * @param parent
	 */
	public void setParentTask(DownloadTask parent) {
		parentTask = parent;
	}

	/**
	 * 获取父Task
	 * 
	 * @return
	 */
	public DownloadTask getParentTask() {
		return parentTask;
	}

	/**
	 * 获取所有任务列表
	 * 
	 * @return
	 */
	public LinkedList<DownloadTask> getAllTask() {
		// Returns the live list itself, so changes the caller makes affect this object.
		return aTasks;
	}

	/**
	 * 判断是否在所有下载列表里
	 * 
	 * @param task
	 * @return
	 */
	public boolean existInATask(DownloadTask task) {
		boolean b = false;
		for (DownloadTask t : aTasks) {
			if (t.equals(task)) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * 获取已经存在的，对应下载列队里的任务
	 * 
	 * @param task
	 * @return
	 */
	public DownloadTask getOrigExistTask(DownloadTask task) {
		// Returns the stored instance equal to the argument, so callers can act on the list's own
		// object; null when absent.
		for (DownloadTask t : aTasks) {
			if (t.equals(task)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * 判断是否存在等待列表和正在运行列表里
	 * 
	 * @param task
	 * @return
	 */
	public boolean existInTask(DownloadTask task) {
		boolean b = false;
		for (DownloadTask t : runningTask) {
			if (t.equals(task)) {
				b = true;
				break;
			}
		}
		for (DownloadTask t : waitTask) {
			if (t.equals(task)) {
				b = true;
				break;
			}
		}
		
		return b;
	}

	/**
	 * 判断任务是否存在完成列表里
	 * 
	 * @param task
	 * @return
	 */
	public boolean existInFinish(DownloadTask task) {
		boolean b = false;
		for (DownloadTask t : finishTask) {
			if (t.equals(task)) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * 开始下载任务
	 */
	public void begin() {
		// The task joins runningTask before the pool gets it, so complete or pause can find it
		// there.
		while (isRunning) {
			// 获取下一个任务
			DownloadTask nextTask = nextTask();
			Log.d(TAG, "one Task has Added."+nextTask);
			// 如果找到下一个任务,则执行
			if (nextTask != null && nextTask.isFile()) {
				// 加入运行列表
				synchronized (this) {
					runningTask.add(nextTask);
				}
				// 下载文件操作
				DownloadManager.getInstance().putThreadPool(nextTask);
			}
		}
	}

	/**
	 * 从等待列表里获取下一个任务执行
	 * 
	 * @return
	 */
	public DownloadTask nextTask() {
		DownloadTask downloadTask = null;

		try {
			// Under the lock, a task is polled only while the manager has room. For example, with
			// the manager full and two tasks waiting, the thread waits until a notifyAll and then
			// checks again.
			do {
				synchronized (this) {
					// 下载管理器未满,并且存在等待任务
					if (!DownloadManager.getInstance().isFull()) {
						downloadTask = waitTask.poll();
						if (downloadTask != null) {
							return downloadTask;
						}
					}
					Log.d(TAG, "Downlist wait()");
					this.wait();
				}
			} while (isRunning);
			// Reached once isRunning is false; the null result lets begin's loop end.
			return downloadTask;

		} catch (InterruptedException e) {
			// After an interrupt or other error, null is returned and begin skips it and loops
			// again.
			LogUtil.e(e.toString());
		}catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return downloadTask;
	}

	/**
	 * 完成任务
	 * 
	 * @param task
	 */
	public void complete(DownloadTask task) {
		// 在下载队列里找到，执行完成操作
		synchronized (this) {
			// The notifyAll lets nextTask recheck whether the manager has room.
			for (DownloadTask child : runningTask) {
				if (child.equals(task)) {
					finishTask.add(child);
					runningTask.remove(child);
					break;
				}
			}
			this.notifyAll();
		}
	}

	/**
	 * 清除所有队列
	 */
	public void clear() {
		// breakTask is left untouched.
		waitTask.clear();
		finishTask.clear();
		pauseTask.clear();
		runningTask.clear();
		aTasks.clear();
	}

	/**
	 * LinkedList.remove drops only the first equal entry in each list, and breakTask is not
	 * touched.
	 */
	public void clear(DownloadTask task) {
		waitTask.remove(task);
		finishTask.remove(task);
		pauseTask.remove(task);
		runningTask.remove(task);
		aTasks.remove(task);
	}

	/**
	 * 移除队列
	 * 
	 * @param task
	 */
	public void remove(DownloadTask task) {
		// An AVALIABLE task is set to STOP before it is dropped from the lists.
		if (task.getState() == DownloadTask.State.AVALIABLE) {
			task.setState(DownloadTask.State.STOP);
		}
		clear(task);
	}

	/**
	 * 停止全部任务
	 */
	public void exit() {
		// Stops every task, clears the lists, lowers the flag, then notifies so a blocked nextTask
		// wakes and exits.
		for (DownloadTask task : aTasks) {
			task.stop();
		}
		clear();
		isRunning = false;
		synchronized (this) {
			this.notifyAll();
		}
	}

	/**
	 * 断开全部下载，静默
	 */
	public synchronized void breakAll() {
		//1.已经运行列表
		if (runningTask.size() > 0) {
			// Running tasks are stored before waiting ones, and paused and finished tasks stay
			// where they are.
			breakTask.addAll(runningTask);
			runningTask.clear();
		}
		//2.等待列表
		if (waitTask.size() > 0) {
			breakTask.addAll(waitTask);
			waitTask.clear();
		}
		//重新规整队列
		synchronized (this) {
			this.notifyAll();
		}
	
	}

	/**
	 * 恢复静默的内容到等待列表
	 */
	public synchronized void resumeBreak() {

		// Broken-off tasks go to the end of waitTask in the order breakAll stored them.
		waitTask.addAll(breakTask);

		breakTask.clear();
		synchronized (this) {
			this.notifyAll();
		}
	}
	
	//取得运行任务列表数目
	public int getRunningCount(){
		// A task counts as running from the moment begin adds it until complete, pause or breakAll
		// moves it.
		return runningTask.size();
	}
	//取得等待任务列表数目
	public int getWaitTaskCount(){
		return waitTask.size();
	}
	//取得已经完成的任务列表中数目
	public int getFinishCount(){
		return finishTask.size();
	}
	
}
