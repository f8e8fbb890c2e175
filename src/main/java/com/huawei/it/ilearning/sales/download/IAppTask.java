/*
 * Holds one download task: its URL, its loader, its state (stop, start, wait or ok) and an
 * optional bound view holder. The task turns clicks and loader callbacks into state changes that
 * the manager singleton carries out. A click goes through performStateChange to requestStart or
 * requestStop. Progress callbacks update the bound views, and onStop reports completion or
 * stopping before asking the manager to start a waiting task. The holder is transient, so a task
 * restored from the info file has no view until boundView is called.
 */
package com.huawei.it.ilearning.sales.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.api.network.Loader;
import com.bm.api.network.NetWorkFunc;
import com.bm.api.network.OnStopListener;
import com.bm.api.network.ProgressListener;
import com.huawei.it.ilearning.sales.customwidget.RoundProgressBar;

import huawei.ilearning.apps.book.BookshelfActivity;

import java.io.File;
import java.io.Serializable;

/**
 * Serializable so the manager can write its whole task map to the info file; the transient holder
 * is left out of it.
 */
public class IAppTask implements Serializable,ProgressListener,View.OnClickListener,OnStopListener,DialogInterface.OnDismissListener {
	/**
	 * In onStateChange, STATE_STOP and STATE_WAITE leave the view as it is, STATE_START shows it
	 * and STATE_OK hides it.
	 */
	public static final int STATE_STOP=0;
	public static final int STATE_START=1;
	public static final int STATE_WAITE=2;
	public static final int STATE_OK=3;
	public transient IViewHolder mHolder;//只支持一个绑定反正现在是逐条下载
	public Loader mLoader;//核心部分
	public int mState;
	public String mUrl;
	public boolean needEncrypt;
	/**
	 * Time in milliseconds of the last accepted click; performStateChange ignores any click within
	 * 1000 ms of it.
	 */
	private long mLastClickTime;
	/**
	 * Passed to requestOk when the download completes, and from there to the CompleteListener.
	 */
	private boolean isUpdate;// true为配置文件更新便于监听处理
	
	public IAppTask (){
		
	}
	public IAppTask(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	/**
	 * Sets the progress bars to the loader's current progress and makes this task the bookshelf
	 * dialog's dismiss listener, so dismissing the dialog runs the same toggle as a click.
	 */
	public void boundView(IViewHolder holder){
		mHolder=holder;
		if (mHolder!=null&&mHolder.progressView!=null) {
			if (mHolder.progressView instanceof ProgressBar) {
				((ProgressBar)mHolder.progressView)
				.setProgress(mLoader.calculateLoadProgress());//进度设置
			}
			if(mHolder instanceof BookshelfActivity.ViewHolder){
				((BookshelfActivity.ViewHolder)mHolder).progressDialog.setOnDismissListener(this);
				if (mHolder.progressView instanceof RoundProgressBar) {
					
					((RoundProgressBar)mHolder.progressView)
					.setProgress(mLoader.calculateLoadProgress());//进度设置
				}
			}
		}
		// Run after binding so the new view's visibility matches the current state at once.
		onStateChange();
	}
	public void onStateChange(){//判断文件是否存在，更新状态
		if (mHolder==null) {
			return;
		}
		// An existing file overrides any other state and marks the task done.
		if (mLoader.isFileExists()) {
			mState=STATE_OK;
		}else if (mState==STATE_OK) {//删除了文件
			mState=STATE_STOP;
		}
		if (mState != STATE_STOP&&mState!=STATE_WAITE) {//停止和等待状态不改变视图
			if (mState==STATE_START) {
				showView();
			}else {
				hideView();//STATE_OK
			}
		}
	}
	public void hideView(){
		if (mHolder==null) {
			return;
		}
		if (mHolder.progressView!=null) {
			mHolder.progressView.setVisibility(View.INVISIBLE);
		}
		if (mHolder instanceof BookshelfActivity.ViewHolder) {
			Dialog diaLog = ((BookshelfActivity.ViewHolder)mHolder).progressDialog;
			if (diaLog != null && diaLog.isShowing()) {
				diaLog.dismiss();
			}
		}
		
	}
	public void showView(){
		if (mHolder==null) {
			return;
		}
		if (mHolder.progressView!=null) {
			mHolder.progressView.setVisibility(View.VISIBLE);
		}
		if (mHolder instanceof BookshelfActivity.ViewHolder) {
			Dialog diaLog = ((BookshelfActivity.ViewHolder)mHolder).progressDialog;
			if (diaLog != null && !diaLog.isShowing()) {
				diaLog.show();
			}
		}
	}
	public void freeView(){
		mHolder=null;
	}
	@Override
	public void onProgress(int progress, long load, long total) {
		if (mHolder!=null) {
			
			if (mHolder.progressView instanceof ProgressBar) {
				((ProgressBar)mHolder.progressView).setProgress(progress);//进度设置
			}
			if (mHolder.progressView instanceof RoundProgressBar) {
				((RoundProgressBar)mHolder.progressView).setProgress(progress);
				TextView tvw_book_download_progress = ((BookshelfActivity.ViewHolder)mHolder).tvw_book_download_progress;
				tvw_book_download_progress.setText(progress+"%");
			}
			Log.i("progress", "progress"+progress);
			// At 100 a plain ProgressBar is hidden and a RoundProgressBar is pinned to 100;
			// hideView then hides the view and dismisses the dialog.
			if (progress>=100) {
				if (mHolder.progressView!=null) {
					if (mHolder.progressView instanceof ProgressBar) {
						mHolder.progressView.setVisibility(View.INVISIBLE);
					}
					if (mHolder.progressView instanceof RoundProgressBar) {
						((RoundProgressBar)mHolder.progressView).setProgress(100);
					}
				}
				hideView();
			}
		}
		//更新下载进度ui
	}

	@Override
	public void onClick(View v) {
		performStateChange();
	}
	/**
	 * A debounced toggle. A started task is stopped, and a fully stopped task starts if a slot is
	 * free or waits if none is. A waiting task is taken out of the queue through requestStop.
	 */
	private void performStateChange() {
		long now=System.currentTimeMillis();
		// Example: an accepted click at 5000 ms and another at 5600 ms differ by 600, so the
		// second click is dropped.
		if (now-mLastClickTime<1000) {//防止快速点击导致一连串问题出现：mLoader.isStopOK==true但是线程又没有运行
			return;
		}
		mLastClickTime=now;
		if (mState == STATE_START) {
			LightAppDownloadManager.getInstance().requestStop(this);
		}else if (mState == STATE_STOP && mLoader.isStopOk) {//mLoader.isStopOk为true才是真正的完全的停止
			LightAppDownloadManager manager=LightAppDownloadManager.getInstance();
			// With MAX_RUNNING_TASK_COUNT at 4, three running tasks let this one start, but four
			// send it to the wait branch.
			if(manager.getRunningIAppTaskCount()<LightAppDownloadManager.MAX_RUNNING_TASK_COUNT){//允许直接启动
				if (mLoader == null) {
					// The loader is built on demand and saves into SaveDirectory under the
					// MD5-based name of the URL.
					mLoader=NetWorkFunc.useGetRequest(mUrl, new File(LightAppDownloadManager.SaveDirectory,Loader.makeMd5FileName(mUrl)), null, this, this);
				}
				manager.requestStart(this);//相当于start
			}else{//等待
				mLoader.stop();
				// Marked as waiting, the task is later picked up by the manager's doAction when a
				// slot frees.
				mState=STATE_WAITE;
			}
		}else if (mState==STATE_WAITE) {//取消排队状态
			LightAppDownloadManager.getInstance().requestStop(this);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o!=null&&o instanceof IAppTask) {
			IAppTask iAppTask=(IAppTask) o;
			if (iAppTask.mUrl!=null&&iAppTask.mUrl.equals(mUrl)) {
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	@Override
	public void onStop(boolean isComplete) {//load方法调用后会保证onstop必定回调。记录mLoader.stop()后，这之后就不会执行onProgress()。但onProgress()会执行完。
		Log.i("bm", "onStop");
		if (isComplete) {
			LightAppDownloadManager.getInstance().requestOk(this, isUpdate);
		}else{
			LightAppDownloadManager.getInstance().requestStop(this);
		}
		LightAppDownloadManager.getInstance().requstThreadStop();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {//dialog被dismiss后重新启动相对于后台运行
		// Uses the same 1000 ms guard as onClick, so a dismiss right after a click does nothing.
		performStateChange();
		
	}
	
}
