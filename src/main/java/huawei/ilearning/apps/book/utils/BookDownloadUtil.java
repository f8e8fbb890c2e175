/*
 * Starts or resumes the download of a book's attachment through the singleton DownloadManager, or
 * reports an already downloaded file at once. downloadBook derives the URL and the local file from
 * the attachment id, then checks whether the file exists, whether the network is up and whether
 * storage has room. It then reuses a task already registered for the URL or creates a new
 * encrypted one. On completion it passes the path to the CompleteDownloadListener set beforehand
 * and sends a download log through BookService.
 */
package huawei.ilearning.apps.book.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import com.bm.api.network.Loader;
import com.bm.api.network.NetWorkFunc;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.download.IViewHolder;
import com.huawei.it.ilearning.sales.download.Task;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MDMHelper;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookshelfActivity;
import huawei.ilearning.apps.book.service.BookService;
import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Date;

public class BookDownloadUtil {

	private Activity mContext;
	private final DownloadManager mManager = DownloadManager.getInstance();
	/**
	 * The completion listener reads this field when it fires, so it holds the URL of the latest
	 * downloadBook call on this instance.
	 */
	private String downloadUrl;
	private CompleteDownloadListener l;
	
	public BookDownloadUtil(Activity c){
		this.mContext = c;
	}
	
	public void downloadBook(final BookEntity book, final EntityCallbackHandler callBackHandler, final Dialog show, IViewHolder holder){
		downloadUrl = DownloadManager.BOOK_DOWNLOAD_URL + book.attachmentId;
		// The file name is made from the whole URL, so a given attachmentId always maps to the
		// same local file, and this path is the one given to the listener.
		final File appFile = new File(com.huawei.it.ilearning.sales.util.DownloadManager.DIRECTORY + File.separator, Loader.makeMd5FileName(downloadUrl));
		boolean needDownload = false; // 是否需要下载
		// 如果要下载的文件存在
		try {
			needDownload = !MDMHelper.exists(appFile.getAbsolutePath());// 是否需要下载
		} catch (UndeclaredThrowableException e) {
			e.printStackTrace();
			needDownload = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			needDownload = true;
		} catch (Exception e) {
			e.printStackTrace();
			needDownload = true;
		}
		
		if (needDownload) {
			if (!PublicUtil.isNetActive(mContext)) {
				PublicUtil.showToast(mContext, mContext.getString(R.string.network_unconnected));
			} else if (PublicUtil.isSDCardFull()) {
				PublicUtil.showToast(mContext, mContext.getString(R.string.l_sd_size_not));
			} else {
				if(!mManager.mTask.isEmpty() && mManager.hasAddedTask(downloadUrl)){
					Task curr = mManager.getCurrentTask(downloadUrl);
					// Returning here, or in the downloading case just below, skips setting the
					// listeners further down, so the ones left by an earlier call stay in place.
					if (curr == null) return;
					// 如果当前状态正在下载
					if (curr.mState == 1) {
						PublicUtil.showToast(mContext, mContext.getString(R.string.l_book_is_downloading));
						return;
					}  else if (curr.mState == -1 || curr.mState == 0 || curr.mState == 2) {
						// A task is restarted only when it has no loader yet or its loader has
						// stopped; in any other state nothing starts, but the listeners below are
						// still replaced.
						if(curr.mLoader == null || curr.mLoader.isStopOk){
								if (curr.mLoader == null) {
								curr.mLoader = NetWorkFunc.useGetRequest(downloadUrl, DownloadManager.SaveDirectory, null, curr, curr, false);
							}
							// If the task is already bound to a view in the same screen, a state
							// refresh is enough; otherwise it is rebound to the new holder.
							if(curr.mHolder != null && holder != null && curr.mHolder.progressView.getContext() == holder.progressView.getContext()){
								curr.onStateChange();
							}else{
								if(holder != null && holder instanceof BookshelfActivity.ViewHolder){
									Dialog dialog = ((BookshelfActivity.ViewHolder)holder).progressDialog;
									if (dialog != null && !dialog.isShowing()) {
										dialog.show();
									}
								}
								curr.boundView(holder);
							}
							mManager.requestStart(curr);
							LogUtil.d("info", "BookDownloadUtil mManager.requestStart(curr);");
						}
					}
				}else{
					// New task: the holder's progress dialog is shown first, then the task from
					// loadWithEncrypt is bound to the holder.
					if(holder != null && holder instanceof BookshelfActivity.ViewHolder){
						Dialog dialog = ((BookshelfActivity.ViewHolder)holder).progressDialog;
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
					}
					mManager.loadWithEncrypt(downloadUrl).boundView(holder);
				}
				// The listeners are set on the singleton manager, so each call replaces those set
				// by an earlier BookDownloadUtil; a completion is this book's only once its own task
				// has finished.
				mManager.setListener(new DownloadManager.CompleteListener() {

					@Override
					public void onCompleteListener(boolean isUpdate) {
						Task own = mManager.getCurrentTask(downloadUrl);
						if(l != null && own != null && own.mState == Task.STATE_OK){
							l.onComplete(appFile.getAbsolutePath());
							// The path is reported first; the log then sends the book id, action 4
							// (REQUEST_ACTION_LOG_DOWNLOAD), log type 3, the current time in
							// milliseconds, and the device model and Android release joined by a
							// comma.
							BookService.writeObjectLog(mContext, BookPublicConst.REQUEST_ACTION_LOG_DOWNLOAD, callBackHandler, book.bookId, "15", BookPublicConst.CLIENT_TYPE_ANDROID, BookPublicConst.WRITE_LOG_DOWNLOAD, -1
									, new Date().getTime(), huawei.ilearning.utils.PublicUtil.getNowTime(), "GMT+8", Build.MODEL + "," + Build.VERSION.RELEASE);
						}
					}
				});
				mManager.setStopListener(new DownloadManager.StopListener() {

					@Override
					public void onStopListener() {
						// After a stop, l is dropped, so no later completion on this instance,
						// whether from a download or from a file that is already present, reaches
						// a listener.
						l = null;
					}
					
				});
			}
		} else {
			// The file is already present: the path is reported synchronously, before downloadBook
			// returns, and no download log is written.
			if(l != null){
				l.onComplete(appFile.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Must be called before downloadBook, because the already-downloaded branch reports through l
	 * during that call.
	 */
	public void setCompleteDownloadListener(CompleteDownloadListener l){
		this.l = l;
	}
	
	public interface CompleteDownloadListener{
		public void onComplete(String path);
	}
}
