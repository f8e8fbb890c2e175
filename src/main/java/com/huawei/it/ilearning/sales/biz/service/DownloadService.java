/*
 * Drives the util DownloadManager singleton through lifecycle-style calls. onCreate resets and
 * initialises the manager, then starts two threads: one loads stored DownloadRecords and posts
 * them to mHandler, the other runs begin(). onDestroy and onLogout both call exit, but only once
 * onCreate has set the manager.
 */
package com.huawei.it.ilearning.sales.biz.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.it.ilearning.sales.biz.vo.DownloadRecord;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.DownloadTask;

import java.util.LinkedList;
import java.util.List;

public class DownloadService 
{
	private DownloadManager downMgr;
	private Context mContext;

	public DownloadService(Context ctx) 
	{
		this.mContext = ctx;
	}
	
	public void onCreate() 
	{
		downMgr = DownloadManager.getInstance();
		downMgr.clear();
		downMgr.init(this.mContext);
		Log.d("DOWNLOAD", "DownloadService onCreate");
		
		new Thread(new Runnable() {
			public void run() {
				List<DownloadRecord> mainRecords = downMgr.loading(mContext);
				Message msg = mHandler.obtainMessage();
				msg.what = TODOWNLOADTASK;
				msg.obj = mainRecords;
				mHandler.sendMessage(msg);
			}
		}).start();
		/* 启动任务下载的线程 */
		new Thread(new Runnable() {
			public void run() {
				downMgr.begin();
			}
		}).start();
	}
	
	
	public void onDestroy() 
	{
		Log.d("DOWNLOAD", "DownloadService onDestroy");
		if (downMgr!=null) 
		{
			downMgr.exit(mContext);
		}
	}
	
	public void onLogout()
	{
		Log.d("DOWNLOAD", "DownloadService onLogout");
		if (downMgr!=null) 
		{
			downMgr.exit(mContext);
		}
	}
	
	protected static final int TODOWNLOADTASK = 0;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs DownloadService. Loaded records are turned into tasks and added there, not
	 * on the loader thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			// 获取从数据库拿来的数据
			case TODOWNLOADTASK:
				List<DownloadRecord> mainRecords = (List<DownloadRecord>) msg.obj;
				LinkedList<DownloadTask> mainTasks = downMgr.toDownloadTasks(mContext, mainRecords);
				if (mainTasks!=null && !mainTasks.isEmpty()) 
				{
					for(int i=0;i<mainTasks.size();i++)
					{
						DownloadTask task = mainTasks.get(i);
						Log.d("db", "checkout Data=" + task.toString());
						downMgr.addTask(task, false);
					}
				}
				break;
			}
		}
	};
}
