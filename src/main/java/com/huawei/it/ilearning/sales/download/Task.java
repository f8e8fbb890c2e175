/*
 * Tracks one download, keyed by its URL, through a state code, and mirrors its progress and state
 * onto whichever of two kinds of view holder is currently bound. boundView attaches a holder,
 * pushes the current progress from the Loader and then calls onStateChange, which picks the button
 * background and decides whether the row panel or the progress dialog is shown. The Loader calls
 * back into onProgress and onStop; onStop reports completion or stopping to DownloadManager.
 * performStateChange runs on user action or dialog cancel, is limited to one action per 300 ms,
 * and asks DownloadManager to start, stop, resume or reload the task. freeView drops the holder,
 * so later callbacks change no view.
 */
package com.huawei.it.ilearning.sales.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bm.api.network.Loader;
import com.bm.api.network.NetWorkFunc;
import com.bm.api.network.OnStopListener;
import com.bm.api.network.ProgressListener;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.RoundProgressBar;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.book.BookshelfActivity;
import huawei.ilearning.apps.book.adapter.BookshelfAdapter;

import java.io.File;
import java.io.Serializable;

public class Task implements Serializable,ProgressListener,View.OnClickListener,OnStopListener,DialogInterface.OnCancelListener{
	public String mUrl;
	/**
	 * Holds one of the STATE_ constants below; STATE_INIT is -1 so it cannot be confused with
	 * STATE_STOP (0).
	 */
	public int mState;
	public static final int STATE_STOP=0;
	public static final int STATE_START=1;
	public static final int STATE_WAITE=2;
	public static final int STATE_OK=3;
	public static final int STATE_DELETE=4;
	public static final int STATE_INIT=-1;
	
	/**
	 * Created on the first start from STATE_STOP in performStateChange. boundView calls it without
	 * a null check, so it must be set before a holder with a progress view is bound.
	 */
	public Loader mLoader;
	public boolean needEncrypt;
	
	/**
	 * Set to true by onStop when the download completes; while true, onStateChange forces
	 * STATE_OK.
	 */
	public boolean isFileExist;
	public transient IViewHolder mHolder;
	
	
	/**
	 * Set only when a BookshelfAdapter.ViewHolder is bound. Neither freeView nor binding the other
	 * holder type clears it.
	 */
	public transient View btnDL;
	
	
	
	public void boundView(IViewHolder holder){
		mHolder =  holder;
		if (mHolder!=null) {
			if (mHolder.progressView!=null) {
				if (mHolder instanceof BookshelfActivity.ViewHolder) {
					BookshelfActivity.ViewHolder holder_tem = (BookshelfActivity.ViewHolder) mHolder;
					
					holder_tem.tvw_book_download_progress.setText(mLoader.calculateLoadProgress()+"%");
					
					// Cancelling the dialog calls onCancel, which runs performStateChange, so
					// cancelling acts like tapping the task.
					holder_tem.progressDialog.setOnCancelListener(this);
					if (mHolder.progressView instanceof RoundProgressBar) {
						((RoundProgressBar)mHolder.progressView).setProgress(mLoader.calculateLoadProgress());
					}
				}else if (mHolder instanceof BookshelfAdapter.ViewHolder) {
					BookshelfAdapter.ViewHolder holder_tem = (BookshelfAdapter.ViewHolder) mHolder;
					holder_tem.progressDL.setText(mLoader.calculateLoadProgress()+"%");
					// Kept so that btnStatePause and btnStateStart can change this row's button
					// background.
					btnDL = holder_tem.iBtnDL;
					if (mHolder.progressView instanceof RoundProgressBar) {
						((RoundProgressBar)mHolder.progressView).setProgress(mLoader.calculateLoadProgress());
					}
				}
			}
		}
		// Runs after the progress text so the visibility and button reflect the current state; it
		// does nothing when the holder is null.
		onStateChange();
	}
	
	public void onStateChange(){
		if (mHolder!=null) {
			// Example: a task in STATE_START whose file now exists becomes STATE_OK and falls
			// through to hideView; a task in STATE_OK whose file is gone drops back to STATE_STOP
			// and shows the pause icon.
			if (isFileExist) {
				mState=STATE_OK;
			}else if (mState ==STATE_OK) {
				mState=STATE_STOP;
			}
			// Stop and wait keep the adapter row visible but dismiss the dialog through
			// showViewIfNeed; only start shows the dialog; OK, delete and init hide it.
			if (mState ==STATE_STOP) {
				btnStatePause();
				showViewIfNeed();
			}else if (mState ==STATE_WAITE) {
				btnStateStart();
				showViewIfNeed();
			}else if (mState ==STATE_START) {
				btnStateStart();
				showView();
			}else {
				hideView();
			}
		}
	}
	
	public void hideView(){
		if (mHolder!=null) {
			if (mHolder instanceof BookshelfActivity.ViewHolder) {
				BookshelfActivity.ViewHolder holder_tem = (BookshelfActivity.ViewHolder) mHolder;
				Dialog dialog = holder_tem.progressDialog;
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}else if(mHolder instanceof BookshelfAdapter.ViewHolder){
				BookshelfAdapter.ViewHolder holder_tem = (BookshelfAdapter.ViewHolder) mHolder;
				holder_tem.mainViewDL.setVisibility(View.GONE);
			}
		}
	}
	
	public void showView(){
		if (mHolder!=null) {
			if (mHolder instanceof BookshelfActivity.ViewHolder) {
				BookshelfActivity.ViewHolder holder_tem = (BookshelfActivity.ViewHolder) mHolder;
				Dialog dialog = holder_tem.progressDialog;
				if (dialog!=null &&!dialog.isShowing()) {
					dialog.show();
				}
			}else if(mHolder instanceof BookshelfAdapter.ViewHolder){
				BookshelfAdapter.ViewHolder holder_tem = (BookshelfAdapter.ViewHolder) mHolder;
				holder_tem.mainViewDL.setVisibility(View.VISIBLE);
				// The panel's tag is expected to hold its BookshelfAdapter; notifying it makes the
				// list redraw after the visibility change.
				BookshelfAdapter ad = (BookshelfAdapter) holder_tem.mainViewDL.getTag();
				if (ad!=null) {
					LogUtil.d("lyy","showView tag");
					ad.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Unlike showView, this dismisses the dialog for a BookshelfActivity holder and shows only the
	 * adapter row panel.
	 */
	public void showViewIfNeed(){
		if (mHolder!=null) {
			if (mHolder instanceof BookshelfAdapter.ViewHolder) {
				BookshelfAdapter.ViewHolder holder_tem = (BookshelfAdapter.ViewHolder) mHolder;
				holder_tem.mainViewDL.setVisibility(View.VISIBLE);
				BookshelfAdapter ad = (BookshelfAdapter) holder_tem.mainViewDL.getTag();
				if (ad!=null) {
					LogUtil.d("lyy","showViewIfNeed tag");
					ad.notifyDataSetChanged();
				}
			}else if (mHolder instanceof BookshelfActivity.ViewHolder) {
				BookshelfActivity.ViewHolder holder_tem = (BookshelfActivity.ViewHolder) mHolder;
				Dialog dialog = holder_tem.progressDialog;
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}
	
	public void freeView(){
		mHolder = null;
	}
	
	@Override
	public void onProgress(int progress, long currentSize, long totalSize) {
		if (mHolder!=null) {
			if (mHolder instanceof BookshelfActivity.ViewHolder) {
				BookshelfActivity.ViewHolder holder_tem = (BookshelfActivity.ViewHolder) mHolder;
				TextView download_progress = holder_tem.tvw_book_download_progress;
				download_progress.setText(progress+"%");
				
				RoundProgressBar round = (RoundProgressBar) mHolder.progressView;
				round.setProgress(progress);
			}else if (mHolder instanceof BookshelfAdapter.ViewHolder) {
				BookshelfAdapter.ViewHolder holder_tem = (BookshelfAdapter.ViewHolder) mHolder;
				holder_tem.progressDL.setText(progress+"%");
				RoundProgressBar round = (RoundProgressBar) mHolder.progressView;
				round.setProgress(progress);
			}
			// Example: progress 100 updates the text to "100%" and then hides the dialog or the
			// row panel.
			if (progress>=100) {
				hideView();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Starts at 0, so the first call always passes the 300 ms check.
	 */
	private long mLastClickTime;
	public void performStateChange(){
		long currentClickTime = System.currentTimeMillis();
		// Example: calls at 1000 ms and 1200 ms; the second is ignored because 200 < 300, and
		// mLastClickTime stays 1000.
		if (currentClickTime - mLastClickTime >=300) {
			mLastClickTime = currentClickTime;
			LogUtil.d("info",	"TASK  performStateChange");
			if (mState ==STATE_START) {
				DownloadManager.getInstance().requestStop(this);
			}else if (mState ==STATE_STOP) {
				// A stopped task with a loader acts only once that loader reports the stop has
				// finished; until then the call does nothing.
				if (mLoader == null || mLoader.isStopOk) {
					DownloadManager dm = DownloadManager.getInstance();
					int startingTaskCount = dm.getRunningTaskCount();
					// Only one task runs at a time. With 0 running, this task starts; with 1 or
					// more, it stops its loader, if any, and waits instead.
					if (startingTaskCount <1) {
						if (mLoader ==null) {
							// The file goes into DownloadManager.SaveDirectory under a name made
							// by Loader.makeMd5FileName from the URL; this task is passed as both
							// the progress listener and the stop listener.
							mLoader = NetWorkFunc.useGetRequest(mUrl, new File(DownloadManager.SaveDirectory, Loader.makeMd5FileName(mUrl)), null, this, this);
						}
						dm.requestStart(this);
					}else {
						LogUtil.d("info",	"TASK  performStateChange stop();");
						if (mLoader != null) {
							mLoader.stop();
						}
						mState=STATE_WAITE;
					}
				}
			}else if (mState ==STATE_WAITE) {
				DownloadManager.getInstance().requestStop(this);
			}else if(mState==STATE_INIT){
				DownloadManager.getInstance().resumeInitTask(this);
			} else if(mState==STATE_OK){
				DownloadManager.getInstance().reLordTask(this);
			}
		}
	}
	
	private void btnStatePause(){
		if (btnDL!=null) {
			btnDL.setBackgroundResource(R.drawable.icon_bkdl_pause);
		}
	}
	
	private void btnStateStart(){
		if (btnDL!=null) {
			btnDL.setBackgroundResource(R.color.transparent);
		}
	}
	
	/**
	 * Equal only when the other task's URL is non-null and matches this one; a task with a null
	 * URL is not equal to any task, itself included.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag =false;
		if (o!=null&&o instanceof Task) {
			Task task = (Task) o;
			if (task.mUrl!=null) {
				flag=task.mUrl.equals(mUrl);
			}
		}
		return flag;
	}
	
	
	@Override
	public void onStop(boolean isComplete) {
		LogUtil.i("info","onStop");
		if (isComplete) {
			isFileExist =true;
			DownloadManager.getInstance().requestOk(this);
		}else {
			DownloadManager.getInstance().requestStop(this);
		}
		DownloadManager.getInstance().requstThreadStop();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		LogUtil.d("info",	"TASK  onCancel");
		performStateChange();
	}

}
