/*
 * Runs a resumable, block-split download of one URL plus params and reports the outcome to the
 * manager listener, keyed by the URL joined with its params. startDownload first looks for a saved
 * record in DownloadDao. Unless it uses the single-thread no-MD5 shortcut, it runs a size runnable
 * whose callback supplies the server size and MD5. Storage and size checks then decide whether to
 * start new blocks, resume the saved blocks, restart from scratch, or report success straight
 * away. Block runnables are submitted to the shared priority pool and tracked in a map, and
 * pause() cancels and clears every tracked runnable.
 */
package com.huawei.mjet.request.download.breakpoints;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.IGetDownloadListener;
import com.huawei.mjet.request.download.breakpoints.receiver.FileSizeReceiver;
import com.huawei.mjet.request.download.breakpoints.thread.BPDownloadRunnable;
import com.huawei.mjet.request.download.breakpoints.thread.GetFileSizeRunnable;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each block runnable is bound to this instance through bindDownloader. getDowloadListener hands
 * out the invoker's listener, while the outcomes decided in this class go to the manager listener.
 */
public class Downloader implements IGetDownloadListener {

	private final String LOG_TAG = getClass().getSimpleName();
	
	/**
	 * Kept between 1 and 3 by the constructor; it is both the number of blocks a new download is
	 * split into and the count stored on each LoadInfo.
	 */
	private int threadcount;
	/**
	 * Applied to a block runnable only when it lies in 1..10; otherwise the runnable keeps its own
	 * priority.
	 */
	private int thread_priority = 5;
	private Context mContext;
	
	private DownloadDao dao;
	private IDownloadListener invokerListener;
	private IDownloadListener managerLisner;
	/**
	 * Only has an effect together with threadcount 1, where it skips the size request entirely.
	 */
	private boolean isSkipMd5Checking = false;
	private IHttpErrorHandler errorInterface;
	private MPPriorityThreadPool threadPool;
	/**
	 * Holds the size runnable under the key "getFileSize" and each block runnable under its thread
	 * id as a string. A later put with the same key replaces the earlier entry, so only the latest
	 * runnable per key is cancelled by pause().
	 */
	private ConcurrentHashMap<String, AbsDownloadRunnable> downloadThreadMap 
	= new ConcurrentHashMap<String, AbsDownloadRunnable>();
	/**
	 * When this factory or the size factory below is null, the default runnable class is built
	 * instead.
	 */
	private IBPRunnableFactory BPRunnableFactory;
	private IBPGetFileSizeRunnableFactory getFileSizeRunnableFactory;

	public Downloader(Context context, int threadcount, MPPriorityThreadPool threadPool, 
			IHttpErrorHandler errorInterface) {
		mContext = context;
		// For example, 0 becomes 1, 5 becomes 3, and 2 stays 2.
		if(threadcount <= 0) {
			this.threadcount = 1;
		} else if(threadcount > 3) {
			this.threadcount = 3;
		} else {
			this.threadcount = threadcount;
		}
			
		dao = DownloadDao.getInstance(context);
		this.errorInterface = errorInterface;
		this.threadPool = threadPool;
	}

	public void setDownloadListener(IDownloadListener listener) {
    	invokerListener = listener;
    }
    
	public void setManagerListener(IDownloadListener listener) {
    	managerLisner = listener;
    }
	
	public void setBPRunnableFactory(IBPRunnableFactory factory) {
    	this.BPRunnableFactory = factory;
    }
	
	public void setBPGetFileSizeRunnableFactory(IBPGetFileSizeRunnableFactory factory) {
		this.getFileSizeRunnableFactory = factory;
	}
    
	public void setPriority(int priority) {
		thread_priority = priority;
	}

	public void setSkipMd5Checking(boolean isSkipMd5Checking) {
	    this.isSkipMd5Checking = isSkipMd5Checking;
	}
	
	/**
	 * Builds one block runnable for the given block and binds it to this downloader before
	 * returning it.
	 */
	private AbsDownloadRunnable getDownloadRunnable(LoadInfo loadInfo,
			DownloadInfo info) {
		AbsDownloadRunnable thread;
		if(BPRunnableFactory == null) {
			thread = new BPDownloadRunnable(mContext, info, loadInfo,
					managerLisner, errorInterface);
		} else {
			thread = BPRunnableFactory.createBPDownloadRunnable(mContext, info, loadInfo, managerLisner, errorInterface);
		}
		thread.bindDownloader(this);
		return thread;
	}
	
	/**
	 * Returns the saved record for the same URL and params, or null if there is none or the lookup
	 * throws; the error is only logged. Callers treat null as a brand-new download.
	 */
	protected LoadInfo getLoadInfoFromDatabase(LoadInfo loadInfo) {
	    LogTools.p(LOG_TAG, "[Method:getUploadState]");
	    if(dao != null) {
	        try {
                LoadInfo info = dao.getLoadInfo(loadInfo.getUrlstring(), loadInfo.getParams());
                if(info != null) {
                    return info;
                }
            } catch (DbException e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
            }
	    }
	    
	    return null;
	}

	public void startDownload(final LoadInfo loadInfo) {
		if(loadInfo == null) {
			LogTools.e(LOG_TAG, "[Method:startDownload]  loadInfo is null..");
			return;
		}
		
		final LoadInfo databaseLoadInfo = getLoadInfoFromDatabase(loadInfo);
		// The saved record, not the caller's object, is what gets resumed or restarted later, so
		// the caller's current path is copied into it.
		if(databaseLoadInfo != null) { // if the path was changed,must use new Path to store the file.
		    if(!loadInfo.getSavePath().equals(databaseLoadInfo.getSavePath())) {
		        databaseLoadInfo.setSavePath(loadInfo.getSavePath());
		    }
		}
		
		LogTools.p(LOG_TAG, "[Method:startDownload] get init savePath:"+loadInfo.getSavePath());
		
		// Set before choosing a path so the request carries the clamped count even if it is later
		// saved as a new record.
		loadInfo.setThreadCount(threadcount);
		// The shortcut path never learns the real size or MD5, so it skips the free-space and
		// size-mismatch checks made in startDownloadWithCheck.
		if(threadcount == 1 && isSkipMd5Checking == true) {
			startDownloadWithoutCheck(loadInfo, databaseLoadInfo);
		} else {
			startGetFileSize(loadInfo, new FileSizeReceiver.FileSizeGetListener() {
				
				@Override
				public void succeedGetFileSize(long fileSize, String md5String) {
					// A size of zero or less is reported as a failure to get the file size.
					if(fileSize > 0) {
						loadInfo.setFileSize(fileSize);
						loadInfo.setCheckStreamMD5(md5String);
						startDownloadWithCheck(loadInfo, databaseLoadInfo);
					} else {
						failedDownload(loadInfo,
								MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code,
								MPErrorMsgEnum.getErrorMsg(mContext,
										MPErrorMsgEnum.FAILED_GET_FILE_SIZE));
					}
				}
				
				@Override
				public void failedGetFileSize(int errorCode, String errorMsg) {
					failedDownload(loadInfo, errorCode, errorMsg);
				}
			});
		}
	}

	/**
	 * Only checks that the save path lies in a known storage area. A missing sdcard path is
	 * reported as SDCARD_NOT_AVALIABLE, and database or null errors become failure callbacks
	 * instead of propagating.
	 */
	private void startDownloadWithoutCheck(final LoadInfo loadInfo, LoadInfo databaseLoadInfo) {
		if (!isSpaceAvaliable(loadInfo.getSavePath())) {
			LogTools.e(LOG_TAG, "[Method:startDownloadWithoutCheck] savepath is unvaliable..");
			failedDownload(loadInfo,
					MPErrorMsgEnum.SDCARD_NOT_AVALIABLE.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.SDCARD_NOT_AVALIABLE));
		} else {
			try {
				LogTools.p(LOG_TAG, "[Method:startDownloadWithoutCheck]  ");
				//文件大小未知，按100M去处理
				loadInfo.setFileSize(104857600);
				// With one thread, a new download becomes a single block covering positions 0 to
				// 104857599.
				chooseDownload(loadInfo, databaseLoadInfo);
			} catch(DbException e) {
				LogTools.e(LOG_TAG, e.getMessage(), e);
				failedDownload(loadInfo,
						MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
			} catch(NullPointerException e) {
			    LogTools.e(LOG_TAG, e.getMessage(), e);
                failedDownload(loadInfo,
                        MPErrorMsgEnum.UNKNOW_EXCEPTION.code,
                        MPErrorMsgEnum.getErrorMsg(mContext,
                                MPErrorMsgEnum.UNKNOW_EXCEPTION));
            }
		}
	}
			
	private void startDownloadWithCheck(final LoadInfo loadInfo, LoadInfo databaseLoadInfo ) {
		LogTools.p(LOG_TAG, "[Method:startDownloadWithCheck]  start");
		// Space needed is the part not yet saved: a 1000-byte file with 400 bytes already recorded
		// needs 600.
		long needSpaceSize = loadInfo.getFileSize();
		if(databaseLoadInfo != null) {
		    needSpaceSize -= databaseLoadInfo.getCompleteSize();
		    databaseLoadInfo.setSavePath(loadInfo.getSavePath());
		}
		
		LogTools.i(LOG_TAG, "[Method:startDownloadWithCheck]  needSpaceSize:"+needSpaceSize);
		try {
			// The checks run in order and the first match wins: bad size, unusable path, too
			// little free space, changed server size, then the normal choice.
			if (loadInfo.getFileSize() <= 0) {
				LogTools.e(LOG_TAG, "[Method:startDownloadWithCheck]  Failed to get file size...");
				failedDownload(loadInfo,
						MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.FAILED_GET_FILE_SIZE));
			} else if (!isSpaceAvaliable(loadInfo.getSavePath())) {
				LogTools.e(LOG_TAG, "[Method:startDownloadWithCheck] savepath is unvaliable..");
				failedDownload(loadInfo,
						MPErrorMsgEnum.SDCARD_NOT_AVALIABLE.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.SDCARD_NOT_AVALIABLE));
			} else if (needSpaceSize > getUsableSpace(loadInfo.getSavePath())) {
				LogTools.e(LOG_TAG, "[Method:startDownloadWithCheck]  The usable space is not enough..");
				failedDownload(loadInfo,
						MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH.code,
						MPErrorMsgEnum.getErrorMsg(mContext,
								MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH));
			} else if(databaseLoadInfo != null && (databaseLoadInfo.getFileSize() != loadInfo.getFileSize())) {
			    LogTools.e(LOG_TAG, "[Method:startDownloadWithCheck] database filseSize:"+databaseLoadInfo.getFileSize()+",server fileSize:"+loadInfo.getFileSize());
			    databaseLoadInfo.setFileSize(loadInfo.getFileSize());
			    databaseLoadInfo.setCheckStreamMD5(loadInfo.getCheckStreamMD5());
			    restartDownload(databaseLoadInfo, new File(loadInfo.getSavePath()));
			} else {
				chooseDownload(loadInfo, databaseLoadInfo);
			}
		} catch (DbException e) {
		    LogTools.e(LOG_TAG, e.getMessage(), e);
			failedDownload(loadInfo,
					MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
        } catch (NullPointerException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            failedDownload(loadInfo,
                    MPErrorMsgEnum.UNKNOW_EXCEPTION.code,
                    MPErrorMsgEnum.getErrorMsg(mContext,
                            MPErrorMsgEnum.UNKNOW_EXCEPTION));
        }
	}
	
	/**
	 * No saved record means the download starts fresh; otherwise the saved record decides between
	 * resume, restart and immediate success.
	 */
	private void chooseDownload(LoadInfo loadInfo, LoadInfo databaseLoadInfo) throws DbException, NullPointerException {
		if (databaseLoadInfo == null) {
			downloadNewFile(loadInfo);
		} else {
			resumeOrRestartDownload(databaseLoadInfo, loadInfo);
		}
	}
	
	private void resumeOrRestartDownload(LoadInfo databaseLoadInfo, LoadInfo serverLoadInfo) throws DbException, NullPointerException {
		File file = new File(databaseLoadInfo.getSavePath());
		List<DownloadInfo> databaseInfos = dao.getInfos(databaseLoadInfo.getUrlstring(), databaseLoadInfo.getParams());
		// downloadNewFile always saves 0 here, so any other stored value stops the download with
		// NOT_SUPPORT_BREAKPOINT.
		if(databaseLoadInfo.getIsBreakPoints() != 0) {
		    LogTools.e(LOG_TAG, "[Method:resumeOrRestartDownload]  This service is not support breadponit download...");
		    failedDownload(databaseLoadInfo,
                    MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT.code,
                    MPErrorMsgEnum.getErrorMsg(mContext,
                            MPErrorMsgEnum.NOT_SUPPORT_BREAKPOINT));
        } else if(checkRestartDownload(databaseLoadInfo, serverLoadInfo, databaseInfos)) {
            // 需要重新下载
		    databaseLoadInfo.setFileSize(serverLoadInfo.getFileSize());
		    databaseLoadInfo.setCheckStreamMD5(serverLoadInfo.getCheckStreamMD5());
			restartDownload(databaseLoadInfo, file);
		} else if (databaseLoadInfo.getDownloadStatus() == 2) { // 2: success
			successDownload(databaseLoadInfo);
		} else {
			resumeDownload(databaseLoadInfo, databaseInfos);
		}
	}
	
	/**
	 * Returns true (restart) when the file is missing, when a server MD5 is given and differs from
	 * the saved one, when the last attempt failed and any block recorded SERVER_EXCEPTION, or when
	 * the last attempt succeeded but the server gave no MD5. Otherwise it returns false.
	 */
	private boolean checkRestartDownload(LoadInfo databaseLoadInfo, LoadInfo serverLoadInfo, List<DownloadInfo> databaseInfos) {
	    boolean needRestart = true;
        File file = new File(databaseLoadInfo.getSavePath());
        if(file.exists() && file.isFile()) {
            if(!checkMd5(databaseLoadInfo.getCheckStreamMD5(), serverLoadInfo.getCheckStreamMD5())) {
                LogTools.e(LOG_TAG, "[Method:checkRestartDownload]  database md5:"+databaseLoadInfo.getCheckStreamMD5()+",server md5:"+serverLoadInfo.getCheckStreamMD5());
            } else if(databaseLoadInfo.getDownloadStatus() == 3 && isNeedRestartDownload(databaseInfos)) { // 3: failure
                LogTools.e(LOG_TAG, "[Method:checkRestartDownload]  Failed to download with SERVER_EXCEPTION,then restart download...");
            } else if(databaseLoadInfo.getDownloadStatus() == 2 && TextUtils.isEmpty(serverLoadInfo.getCheckStreamMD5())) {
                LogTools.p(LOG_TAG, "[Method:checkRestartDownload]  Success to download last time,then restart download...");
            } else {
                needRestart = false;
            }
        } else {
            LogTools.e(LOG_TAG, "[Method:checkRestartDownload]  file is not exit.."+file.getAbsolutePath());
        }
	    
	    return needRestart;
	}
	
	private void restartDownload(LoadInfo loadInfo, File file) throws DbException, NullPointerException {
	    if(loadInfo == null) {
	        throw new NullPointerException("loadInfo is null.");
	    }
	    
        // The records are deleted before the file; if the file delete then fails, the failure is
        // reported with the records already gone.
        Downloader.delete(mContext, loadInfo.getUrlstring(), loadInfo.getParams());
        boolean isSucceed = true;
        if (file.exists() && file.isFile()) {
            isSucceed = file.delete();
        }
        
        if (isSucceed) {
            downloadNewFile(loadInfo);
        } else {
            LogTools.e(LOG_TAG, "[Method:resumeOrRestartDownload]  Failed to delete file..");
            failedDownload(loadInfo,
                    MPErrorMsgEnum.SYSTEM_ERROR.code,
                    "Failed to delete file...");
        }
	}
	
	/**
	 * Returns true if any block carries the SERVER_EXCEPTION code; a null list gives false.
	 */
	private boolean isNeedRestartDownload(List<DownloadInfo> localInfos) {
		boolean isNeed = false;
		if (localInfos != null) {
			for (DownloadInfo info : localInfos) {
				if (info.getErrorCode() == MPErrorMsgEnum.SERVER_EXCEPTION.code) {
					isNeed = true;
					break;
				}
			}
		}
		return isNeed;
	}
	
	/**
	 * An empty or null server MD5 counts as a match, so nothing can be compared; otherwise the
	 * strings must be equal, and a null local MD5 never matches a non-empty server MD5.
	 */
	private boolean checkMd5(String localMd5Str, String serMd5Str) {
		if (TextUtils.isEmpty(serMd5Str)) {
			return true;
		} else if (serMd5Str.equals(localMd5Str)) {
			return true;
		} else {
			return false;
		}
	}
	
	private void startGetFileSize(final LoadInfo loadInfo, FileSizeReceiver.FileSizeGetListener listener) {
		LogTools.p(LOG_TAG, "[Method:startGetFileSize]  start get fileSize.....");
		AbsDownloadRunnable thread = getFileSizeRunnable(loadInfo, listener);
		// Stored under a fixed key and started directly rather than through the pool, so pause()
		// can also cancel it.
		downloadThreadMap.put("getFileSize", thread);
		thread.start();
	}
	
	private AbsDownloadRunnable getFileSizeRunnable(LoadInfo loadInfo, 
			FileSizeReceiver.FileSizeGetListener listener) {
		AbsDownloadRunnable thread;
		if(getFileSizeRunnableFactory == null) {
			thread = new GetFileSizeRunnable(mContext, loadInfo, listener, errorInterface);
		} else {
			thread = getFileSizeRunnableFactory.createGetFileSizeRunnable(mContext, loadInfo, listener, errorInterface);
		}
		return thread;
	}
	
	/**
	 * Splits the file into threadcount contiguous, inclusive ranges and saves the blocks before
	 * the load record. For size 10 and 3 threads the range is 3, giving blocks 0-2, 3-5 and 6-9,
	 * with the last block taking the remainder.
	 */
	private void downloadNewFile(LoadInfo loadInfo) throws DbException {
		long range = loadInfo.getFileSize() / threadcount;
		ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		for (int i = 0; i < threadcount; i++) {
			DownloadInfo info = new DownloadInfo();
			info.setId(UUID.randomUUID().toString());
			info.setThreadId(i);
			info.setStartPos(i * range);
			// If the size is below the thread count, for example 2 bytes with 3 threads, the range
			// is 0 and the first two blocks get start 0 and end -1; download() then marks them
			// finished without a runnable.
			info.setEndPos(i == threadcount - 1 ? loadInfo.getFileSize() - 1 : (i + 1) * range - 1);
			info.setCompleteSize(0);
			info.setDownloadStatus(0); // 0: waiting
			info.setUrl(loadInfo.getUrlstring());
			info.setParams(loadInfo.getParams());
			infos.add(info);
			LogTools.p(LOG_TAG, "[Method:downloadNewFile]  startPos:"+info.getStartPos()+",endPos:"+info.getEndPos()+",fileSize:"+loadInfo.getFileSize());
		}
		dao.saveInfos(infos);
		loadInfo.setDownloadStatus(0);
		loadInfo.setCompleteSize(0);
		loadInfo.setId(UUID.randomUUID().toString());
		loadInfo.setIsBreakPoints(0);// default is breakpoint.
		loadInfo.setThreadCount(threadcount);
		dao.saveLoadInfo(loadInfo);
		download(infos, loadInfo);
	}
	
	/**
	 * Moves each block's start past the bytes it already holds and rebuilds the total from the
	 * block sums. A null record or an empty block list is reported as SYSTEM_ERROR.
	 */
	private void resumeDownload(LoadInfo loadInfo, List<DownloadInfo> infos) throws DbException, NullPointerException {
		if(loadInfo == null || infos == null || infos.size() < 1) {
			LogTools.e(LOG_TAG, "[Method:resumeDownload]  The record in database is error.....NUllPointerException.");
			failedDownload(loadInfo,
					MPErrorMsgEnum.SYSTEM_ERROR.code,
					MPErrorMsgEnum.getErrorMsg(mContext,
							MPErrorMsgEnum.SYSTEM_ERROR));
			return;
		}
		
		long completeSize = 0;
		for (DownloadInfo info : infos) {
			long originalStartPos = info.getStartPos();
			// A block 0-2 with 3 bytes done gets start 3, which is past its end, so download()
			// treats it as finished.
			info.setStartPos(info.getCompleteSize() + info.getStartPos());
			LogTools.p(LOG_TAG, "[Method:resumeDownload]  original startPos:"+originalStartPos+",currStartPos:"+info.getStartPos()+",endPos:"+info.getEndPos()+",completeSize:"+info.getCompleteSize());
			completeSize += info.getCompleteSize();
		}
		// The block sums are taken as correct, and the record's total is overwritten to match
		// them.
		if(loadInfo.getCompleteSize() != completeSize) {
			LogTools.p(LOG_TAG, "[Method:resumeDownload]  loadInfo's complete size is not correct:"+loadInfo.getCompleteSize()+","+completeSize);
			loadInfo.setCompleteSize(completeSize);
		}
		LogTools.p(LOG_TAG, "[Method:resumeDownload]  fileSize:"+loadInfo.getFileSize());
		
		
		// Less than the size means resuming, exactly equal means marking every block and the
		// record done, and more than the size means the data is inconsistent and is restarted.
		if(loadInfo.getCompleteSize() < loadInfo.getFileSize()) { // completeSize < fileSize.  continue download.
			download(infos, loadInfo);
		} else if (loadInfo.getCompleteSize() == loadInfo.getFileSize()) { // complete size == filesize, then success download.
		    for(DownloadInfo info:infos) {
		        reviseDownloadInfoStatus(info);
		    }
			reviseLoadInfoStatus(loadInfo);
			successDownload(loadInfo);
		} else {  // completeSize > fileSize.  restart download.
            LogTools.e(LOG_TAG, "[Method:resumeDownload] completeSize is more than need,restart download..");
            restartDownload(loadInfo, new File(loadInfo.getSavePath()));
        }
	}
	
	/**
	 * Writes the block's current complete size with status 2, the value read as success in
	 * resumeOrRestartDownload.
	 */
	private void reviseDownloadInfoStatus(DownloadInfo info) throws DbException {
        dao.updateDownloadInfo(info, info.getCompleteSize(), 2, 0);
	}

	private void reviseLoadInfoStatus(LoadInfo loadInfo) throws DbException {
        loadInfo.setDownloadStatus(2);
        dao.updateLoadInfo(loadInfo);
	}
	
	/**
	 * A null list does nothing. Each block is handled on its own, so a problem with one block does
	 * not stop the remaining blocks from being submitted.
	 */
	private void download(List<DownloadInfo> infos, LoadInfo loadInfo) throws DbException {
		if(infos == null) {
			return;
		}
			
		for (DownloadInfo info : infos) {
			// A block whose start is past its inclusive end is only marked finished and gets no
			// runnable. A block with a single byte left at that position is still downloaded.
			if (info.getStartPos() <= info.getEndPos()) {
				AbsDownloadRunnable thread = getDownloadRunnable(loadInfo, info);
				// The failure callback fires once per affected block, so the manager listener can
				// be told more than once for one download.
				if(thread == null || threadPool == null) {
					LogTools.e(LOG_TAG, "[Method:startDownload] thread or threadPool is null,Please check...thread:"+thread);
					failedDownload(loadInfo,
							MPErrorMsgEnum.SYSTEM_ERROR.code,
							MPErrorMsgEnum.getErrorMsg(mContext,
									MPErrorMsgEnum.SYSTEM_ERROR));
					continue;
				}
				if(thread_priority >= 1 &&
						thread_priority <= 10) {
					thread.setPriority(thread_priority);
				} else {
					LogTools.e(LOG_TAG, "[Method:download]  priority out of range,ignore...");
				}
				// Keyed by thread id, so the runnable for block 0 replaces any earlier entry under
				// "0".
				downloadThreadMap.put(info.getThreadId() + "", thread);
				threadPool.submit(thread);
			} else {
				LogTools.p(LOG_TAG, "[Method:download]  this block is finish to download..."+info.getStartPos()+":"+info.getEndPos());
				reviseDownloadInfoStatus(info);
			}
		}
	}

	/**
	 * Only the manager listener is told; with no manager listener set, failures and successes
	 * decided here are silently dropped.
	 */
	private void failedDownload(final LoadInfo loadInfo, int errorCode, String errorMsg) {
		if (managerLisner != null) {
			managerLisner.downloadFailure(getNotifyKey(loadInfo), errorCode, errorMsg);
		}
	}
	
	private void successDownload(final LoadInfo loadInfo) {
		if (managerLisner != null) {
			managerLisner.downloadSuccess(getNotifyKey(loadInfo));
		}
	}
	
	/**
	 * Gives an empty string for a null record, which happens when resumeDownload reports a missing
	 * record.
	 */
	protected String getNotifyKey(final LoadInfo loadInfo) {
		String key = "";
		if(loadInfo != null) {
			key = StringUtils.getUrlWithParams(loadInfo.getUrlstring(), loadInfo.getParams());
		}
		return key;
	}

	/**
	 * Removes the block records first and then the load record for the same URL and params; it
	 * does nothing when the context is null.
	 */
	public static void delete(Context context, String urlstr, String params) throws DbException {
		if(context != null) {
			DownloadDao.getInstance(context).deleteDownloadInfo(urlstr, params);
			DownloadDao.getInstance(context).deleteLoadInfo(urlstr, params);

			LogTools.d("Downloader", "[Method:delete] delete info from database,urlstr:"+urlstr+",params:"+params);
		}
	}

	/**
	 * Cancels every tracked runnable, including a pending size request, and then empties the map.
	 * The blocks' saved progress is left in the database for a later resume.
	 */
	public void pause() {
		Iterator<Map.Entry<String, AbsDownloadRunnable>> itors = downloadThreadMap.entrySet().iterator();
		while(itors.hasNext()) {
			Map.Entry<String, AbsDownloadRunnable> entry = itors.next();
			AbsDownloadRunnable runnable = entry.getValue();
			runnable.cancel();
			LogTools.p(LOG_TAG, "[Method:pause]  puase："+runnable.getState());
		}

		downloadThreadMap.clear();
	}

	/**
	 * Paths under the sdcard root depend on whether the card is available, paths under the app's
	 * data directory are always accepted, and anything else is rejected. The sdcard prefix is
	 * checked first.
	 */
	private boolean isSpaceAvaliable(String savePath) {
		if (savePath.startsWith(FileUtils.getSDCardPath())) {
			return FileUtils.isSDCardAvailable();
		} else if (savePath.startsWith(mContext.getApplicationInfo().dataDir)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 for an unusable path, so any positive space need fails the free-space check.
	 */
	private long getUsableSpace(String savePath) {
		if (isSpaceAvaliable(savePath)) {
			return FileUtils.getFreeBytes(savePath);
		} else {
			return 0;
		}
	}

	/**
	 * Returns whatever setDownloadListener last stored, or null if it was never called.
	 */
	@Override
	public IDownloadListener getDowloadListener() {
		return invokerListener;
	}
	
}
