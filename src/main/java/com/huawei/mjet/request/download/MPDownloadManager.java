/*
 * Keeps one shared manager that starts, tracks, pauses, cancels and deletes file downloads. Each
 * download runs either as a plain GET/POST download on MPFileDownloader or as a resumable
 * breakpoint download on Downloader. Each running download is stored in downloadingMap under its
 * URL-plus-params key; that entry stops a second start of the same request and lets the control
 * calls find the worker. The manager registers itself as each worker's manager listener, so worker
 * callbacks come back here: the caller's listener is read from the worker, the map entry is
 * dropped, and the event is forwarded. Factories, the error handler and the thread pool are set on
 * the singleton before a start call and handed to each new worker when it is built; saved download
 * records are read through DownloadDao and deleted through the worker classes' static delete
 * methods.
 */
package com.huawei.mjet.request.download;

import android.content.Context;

import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.breakpoints.Downloader;
import com.huawei.mjet.request.download.breakpoints.IBPGetFileSizeRunnableFactory;
import com.huawei.mjet.request.download.breakpoints.IBPRunnableFactory;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.normal.IRunnableFactory;
import com.huawei.mjet.request.download.normal.MPFileDownloader;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.threadpool.MPPriorityThreadPool;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves both as the public download API and as the IDownloadListener that every worker it creates
 * reports to; all state lives in one singleton, so configuration set by one caller is seen by
 * every other caller until the next getInstance() resets it.
 */
public class MPDownloadManager implements IDownloadManager,
        IDownloadListener {

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();

    // 使用并发时的线程个数
    private int threadCount = 1;

    /**
     * Core worker count handed to the lazily built MPPriorityThreadPool; it is read only when the
     * pool is created, so changing it after the first start has no effect until exitDownload()
     * drops the pool.
     */
    private int thread_work_num = 1;
    public static final int INIT = 0; // LoadInfo @field state 初始化
    public static final int DOWNLOADING = 1; // LoadInfo @field state 下载中
    public static final int SUCCESS = 2; // LoadInfo @field state 下载成功
    public static final int FAILURE = 3; // LoadInfo @field state 下载失败
    public static final int PAUSE = 4; // LoadInfo @field state 下载暂停
    public static final int SOURCE_ERROR = 5; // LoadInfo @field state 请求源错误
    public static final int CANCEL = 6; // LoadInfo @field state 下载取消

    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_GET = "GET";

    // 上下文参考
    protected Context mContext;

    /**
     * Values of LoadInfo's breakpoint flag; deleteDownload treats 0 as a Downloader record and any
     * other value as an MPFileDownloader record.
     */
    public static final int BREADPOINT_DOWNLOAD = 0; // 断点下载
    public static final int NORMAL_DOWNLOAD = 1; // 普通下载

    /**
     * Active downloads keyed by url-with-params; each value is either an MPFileDownloader or a
     * Downloader, so every reader dispatches with instanceof. An entry lives from the start call
     * until a success, failure or cancel callback removes it.
     */
    protected HashMap<String, Object> downloadingMap = new HashMap<String, Object>();

    /**
     * Used by non-EDM breakpoint downloads; cleared by every getInstance() call.
     */
    private IBPRunnableFactory BPRunnableFactory;

    /**
     * File-size factory for non-EDM breakpoint downloads; also cleared on every getInstance()
     * call.
     */
    private IBPGetFileSizeRunnableFactory fileSizeRunnableFacotry;

    /**
     * EDM file-size factory; unlike the non-EDM one, resetConfiguration() leaves it in place, so
     * it persists across getInstance() calls.
     */
    private IBPGetFileSizeRunnableFactory edmFileSizeRunnableFacotry;

    /**
     * Shared by all downloads, plain and breakpoint; created on the first start if none was
     * supplied through setThreadPool, and destroyed and nulled by exitDownload().
     */
    private MPPriorityThreadPool threadPool = null;

    /**
     * Passed to each worker when it is constructed, so a later change does not reach downloads
     * already running.
     */
    protected IHttpErrorHandler errorInterface;

    /**
     * Holder idiom: the instance is created when the holder class is first used, which happens
     * inside getInstance().
     */
    private static class SingletonHolder {
        private static MPDownloadManager downloadManager = new MPDownloadManager();
    }

    /**
     * Protected so subclasses can extend the manager; ordinary callers go through getInstance.
     */
    protected MPDownloadManager() {
    }

    /**
     * 下载器单例初始化实例对象
     * @param context 上下文对象
     * @return MPDownloadManager 单例对象
     */
    public static MPDownloadManager getInstance(Context context) {
        // getInstance() runs first, so the factories and error handler are wiped and then only the
        // context is set.
        getInstance().setContext(context);
        return SingletonHolder.downloadManager;

    }

    /**
     * 下载器单例初始化实例对象
     * @return MPDownloadManager 单例对象
     */
    public static synchronized MPDownloadManager getInstance() {
        // Every call wipes the per-start configuration, so a caller has to set factories and the
        // error handler after obtaining the instance and before starting a download.
        SingletonHolder.downloadManager.resetConfiguration();
        return SingletonHolder.downloadManager;
    }

    /**
     * 每次创建后都恢复到默认配置，除全局Context对象外
     */
    private void resetConfiguration() {
        // Only these four fields are reset; the context, thread pool, thread counts, EDM factories
        // and the active-downloads map all survive.
        BPRunnableFactory = null;
        runanbleFactory = null;
        errorInterface = null;
        fileSizeRunnableFacotry = null;
    }

    /**
     * 获取全局上下文对象，绑定宿主程序
     * @return 上下文对象
     */
    protected Context getContext() {
        // A null context is only logged; each caller checks the result itself and skips or fails
        // its own operation.
        if (null == this.mContext) {
            LogTools.e(LOG_TAG, "[Method:getContext]  "
                    + "Please invoke setContext...");
        }
        return this.mContext;
    }

    /**
     * ====================================================================
     * 配置下载器
     * ====================================================================
     */
    /**
     * 设置宿主上下文对象，绑定宿主程序
     * @param c 上下文对象
     */
    @Override
    public void setContext(Context c) {
        // Null is accepted and logged; later start calls then send a SYSTEM_ERROR failure to the
        // listener instead of starting.
        mContext = c;
        if (null == mContext) {
            LogTools.e(LOG_TAG, "[Method:setContext]  "
                    + "setContext(null)");
        }
    }
    
    @Override
    public void setHttpErrorHandler(IHttpErrorHandler handler) {
    	this.errorInterface = handler;
    }

    @Override
    public void setThreadCount(int threadCount) {
        // Read when a breakpoint Downloader is constructed; plain downloads do not receive it.
        this.threadCount = threadCount;
    }

    @Override
    public void setThreadWorkerCount(int workNum) {
        this.thread_work_num = workNum;
    }

    @Override
    public void setBPRunnableFactory(IBPRunnableFactory mBPRunnableFacotry) {
        // Used only when isEdm is false; EDM downloads take BPEDMRunnableFactory instead.
        this.BPRunnableFactory = mBPRunnableFacotry;
    }

    @Override
    public void setBPGetFileSizeRunnableFactory(
            IBPGetFileSizeRunnableFactory fileSizeRunnableFacotry) {
        this.fileSizeRunnableFacotry = fileSizeRunnableFacotry;
    }

	/**
	 * Handed to each new MPFileDownloader; cleared by resetConfiguration().
	 */
	private IRunnableFactory runanbleFactory;

	@Override
	public void setRunnableFactory(IRunnableFactory runanbleFactory) {
		this.runanbleFactory = runanbleFactory;
	}

	@Override
    public void setThreadPool(MPPriorityThreadPool threadPool) {
        // Supplying a pool here skips the lazy creation in the start methods, and exitDownload()
        // will destroy it.
        this.threadPool = threadPool;
    }

    /**
     * ====================================================================
     * 普通下载方式 包括 GET/POST 方法
     * ====================================================================
     */
    @Override
    public void startDownload(String urlstr, String requestType,
                              String savePath, IDownloadListener mDownloadListener) {
        // Delegates with null params and an empty type, which ends at the default priority of 5.
        startDownload(urlstr, null, requestType, savePath, "", mDownloadListener);
    }

    @Override
    public void startDownload(String urlstr, String params, String requestType,
                              String savePath, IDownloadListener mDownloadListener) {
        startDownload(urlstr, params, requestType, savePath, "", mDownloadListener);
    }

    /**
     * 已废弃
     */
    @Deprecated
    public void startDownload(String urlstr, String requestType,
                              String savePath, int priority, IDownloadListener mDownloadListener) {
        // The priority is passed through unchanged; plain downloads apply no 1-10 range check,
        // unlike breakpoint downloads.
        startDownload(urlstr, null, requestType, savePath, "", priority, mDownloadListener);
    }

    @Override
    public void startDownload(String urlstr, String params, String requestType,
                              String savePath, int priority, IDownloadListener mDownloadListener) {
        startDownload(urlstr, params, requestType, savePath, "", priority, mDownloadListener);
    }

    /** 采用默认优先级 */
    @Override
    public void startDownload(String urlstr, String params, String requestType,
                              String savePath, String type, IDownloadListener mDownloadListener) {

        // Default used when the caller gives no priority; it lies inside the 1-10 range enforced
        // for breakpoint downloads.
        int mInitPriority = 5;

        startDownload(urlstr, params, requestType, savePath, type, mInitPriority, mDownloadListener);

    }

    /**
     * Three outcomes: a request already in the map just gets the new listener and is not
     * restarted; with no context the listener gets an immediate SYSTEM_ERROR failure; otherwise a
     * new worker is built, registered and started. Example: two calls with the same url and params
     * produce one download, and only the second call's listener hears its result.
     */
    @Override
    public void startDownload(String urlstr, String params, String requestType,
                              String savePath, String type, int priority, IDownloadListener mDownloadListener) {
        // 是否在列表中
        String cacheKey = getDownloaderCacheKey(urlstr, params);

        // 下载线程
        if (downloadingMap.containsKey(cacheKey)) {
            // Replaces rather than adds, so the earlier caller's listener stops receiving events.
            updateDownloadLister(cacheKey, mDownloadListener);
            LogTools.p(LOG_TAG,	"[Method:startDownload]  "
                    + "This file is dowloading....update listener...");
        } else if (getContext() == null) {
            LogTools.e(LOG_TAG,	"[Method:startDownload]  "
                    + "context is null,can not start to donwload.");
            if (mDownloadListener != null) {
                // The listener gets the url-with-params key as its notify URL, and nothing is
                // added to downloadingMap.
                mDownloadListener.downloadFailure(getDownloaderCacheKey(urlstr, params),
                        MPErrorMsgEnum.SYSTEM_ERROR.code, "context is null.");
            }
        } else {

            if (threadPool == null) {
                // Built once and reused by every later download; only thread_work_num is
                // configurable, and the other arguments are fixed.
                threadPool = new MPPriorityThreadPool(thread_work_num, 10, 3L,
                        TimeUnit.MILLISECONDS,
                        new RejectedExecutionHandler() {

                            @Override
                            public void rejectedExecution(Runnable r,
                                                          ThreadPoolExecutor executor) {
                                // Rejected tasks are only logged; no failure is sent to any
                                // listener from here.
                                LogTools.e(LOG_TAG,	"[Method:rejectedExecution]");
                            }
                        });
            }
            MPFileDownloader download = new MPFileDownloader(getContext(),
                    threadPool, errorInterface);

            download.setDownloadListener(mDownloadListener);
            // Routes the worker's callbacks through this manager, which removes the map entry
            // before forwarding to the caller's listener.
            download.setManagerListener(MPDownloadManager.this);
            download.setRunanbleFactory(runanbleFactory);
            // 设置优先级
            download.setPriority(priority);
            // Registered before startDownload, so a callback fired during start can already find
            // the worker and its listener.
            downloadingMap.put(cacheKey, download);

            LoadInfo loadInfo = new LoadInfo();
            loadInfo.setUrlstring(urlstr);
            loadInfo.setParams(params);
            loadInfo.setRequestType(requestType);

            loadInfo.setSavePath(savePath);
            loadInfo.setType(type);
            // Plain downloads get a fresh random id on each start; breakpoint downloads set no id.
            loadInfo.setId(UUID.randomUUID().toString());
            download.startDownload(loadInfo);
        }
    }

    @Override
    public void cancelDownload(String urlstr) {
        cancelDownload(urlstr, null);
    }

    @Override
    public void cancelDownload(String urlstr, String params) {

        // Same key scheme as the default getDownloaderCacheKey. Whether or not the key is present,
        // downloadCanceled runs afterwards; for an unknown key it finds no listener and only logs.
        String notifyUrl = StringUtils.getUrlWithParams(urlstr, params);
        if (downloadingMap.containsKey(notifyUrl)) {
            Object obj = downloadingMap.get(notifyUrl);
            if (obj instanceof MPFileDownloader) {
                MPFileDownloader downloader = (MPFileDownloader) obj;
                // Plain downloads are cancelled, while breakpoint downloads are paused instead.
                downloader.cancelDownload();
            } else if (obj instanceof Downloader) {
                Downloader downloader = (Downloader) obj;
                downloader.pause();
            }

            // downloadCanceled below removes the entry once it has read the listener.
            LogTools.p(LOG_TAG,	"[Method:cancelDownload]  "
                    + "The download is canceled.." + notifyUrl);
        }

        // 兼容被Remove的情况
        downloadCanceled(notifyUrl);

    }

    /**
     * ====================================================================
     * 断点续传下载方法
     * ====================================================================
     */

    @Deprecated
    public void startBPDownload(String urlstr, String requestType,
                                String savePath) {
        // Deprecated path: fileSize 0 and a null listener, so no callbacks reach the caller.
        startBPDownload(urlstr, null, requestType, 0, savePath, null);
    }

    @Override
    public void startBPDownload(String urlstr, String params, String requestType,
                                String savePath, IDownloadListener mDownloadListener) {
        // fileSize 0 is forwarded; the chain ends at the default priority of 5 with isEdm false.
        startBPDownload(urlstr, params, requestType, 0, savePath, mDownloadListener);
    }

    @Deprecated
    public void startBPDownload(String urlstr, String requestType, String savePath,
                                int priority, IDownloadListener mDownloadListener) {
        // The caller's params become null and fileSize becomes 0, and EDM mode is never used.
        startBPDownload(urlstr, null, requestType, 0, savePath, priority,
                mDownloadListener, false);
    }

    @Override
    public void startBPDownload(String urlstr, String params, String requestType, String savePath,
                                int priority, IDownloadListener mDownloadListener, boolean isEdm) {
        startBPDownload(urlstr, params, requestType, 0, savePath, priority, mDownloadListener, isEdm);
    }

    @Override
    public void startBPDownload(String urlstr, String params,
                                String requestType, long fileSize, String savePath,
                                IDownloadListener mDownloadListener) {

        // Type stays null; continues to the overload that applies the default priority and isEdm
        // false.
        startBPDownload(urlstr, params, requestType, fileSize, savePath, null,
                mDownloadListener);
    }

    /**
     * EDM代码走该接口，接口回走Runnable不走MD5
     */
    @Override
    public void startBPDownload(String urlstr, String params,
                                String requestType, long fileSize, String savePath, int priority,
                                IDownloadListener mDownloadListener, boolean isEdm) {
        // Type stays null; priority and isEdm are passed through.
        startBPDownload(urlstr, params, requestType, fileSize, savePath, null,
                priority, mDownloadListener, isEdm);
    }

    /** 采用默认优先级 */
    @Override
    public void startBPDownload(String urlstr, String params,
                                String requestType, long fileSize, String savePath, String type,
                                IDownloadListener mDownloadListener) {

        // Default priority, within the 1-10 range checked below.
        int mInitPriority = 5;

        startBPDownload(urlstr, params, requestType, fileSize, savePath, type,
                mInitPriority, mDownloadListener, false);

    }

    /**
     * Same three-way flow as startDownload. isEdm turns off MD5 checking and picks the EDM
     * runnable and file-size factories instead of the standard ones.
     */
    @Override
    public void startBPDownload(String urlstr, String params,
                                String requestType, long fileSize, String savePath, String type,
                                int priority, IDownloadListener mDownloadListener, boolean isEdm) {

        // 是否在列表中
        String cacheKey = getDownloaderCacheKey(urlstr, params);

        // 下载线程
        if (downloadingMap.containsKey(cacheKey)) {
            // Only the listener is replaced; the running download keeps its original settings.
            updateDownloadLister(cacheKey, mDownloadListener);
            LogTools.p(LOG_TAG,	"[Method:startBPDownload]  "
                    + "This file is dowloading....update listener...");
        } else if (getContext() == null) {
            LogTools.e(LOG_TAG,	"[Method:startBPDownload]  "
                    + "context is null,can not start to donwload.");
            if (mDownloadListener != null) {
                mDownloadListener.downloadFailure(getDownloaderCacheKey(urlstr, params),
                        MPErrorMsgEnum.SYSTEM_ERROR.code, "context is null.");
            }
        } else {
            if (threadPool == null) {
                // Created without a rejection handler, unlike the pool made in startDownload;
                // whichever start method runs first decides which pool every later download
                // shares.
                threadPool = new MPPriorityThreadPool(thread_work_num, 10, 3L,
                        TimeUnit.MILLISECONDS);
            }
            // threadCount is read now, so a later setThreadCount call only affects downloads
            // started afterwards.
            Downloader bkDownloader = new Downloader(getContext(), threadCount,
                    threadPool, errorInterface);

            bkDownloader.setDownloadListener(mDownloadListener);
            bkDownloader.setManagerListener(MPDownloadManager.this);
            bkDownloader.setSkipMd5Checking(isEdm);
            // Factories are read at this point and passed through even when null.
            bkDownloader.setBPRunnableFactory(isEdm ? BPEDMRunnableFactory
                    : BPRunnableFactory);
            bkDownloader
                    .setBPGetFileSizeRunnableFactory(isEdm ? edmFileSizeRunnableFacotry
                            : fileSizeRunnableFacotry);
            // 设置优先级 范围1-10
            if (priority < 1 || priority > 10) {
                LogTools.e(LOG_TAG,	"[Method:startBPDownload]  "
                        + "priority out of range..");
            } else {
                bkDownloader.setPriority(priority);
            }
            // Stored before start so early callbacks can resolve the listener.
            downloadingMap.put(cacheKey, bkDownloader);

            LoadInfo loadInfo = new LoadInfo();
            loadInfo.setUrlstring(urlstr);
            loadInfo.setRequestType(requestType);
            loadInfo.setParams(params);
            // Zero arrives here from the overloads that take no size argument.
            loadInfo.setFileSize(fileSize);
            loadInfo.setSavePath(savePath);
            loadInfo.setType(type);

            bkDownloader.startDownload(loadInfo);
        }

    }

    /**
     * Does nothing when the key is absent or the stored value is neither worker type.
     */
    private void updateDownloadLister(String cacheKey,
                                      IDownloadListener mDownloadListener) {

        if (downloadingMap.containsKey(cacheKey)) {
            Object obj = downloadingMap.get(cacheKey);
            if (obj instanceof Downloader) {
                Downloader downloader = (Downloader) obj;
                downloader.setDownloadListener(mDownloadListener);
            } else if (obj instanceof MPFileDownloader) {
                MPFileDownloader downloader = (MPFileDownloader) obj;
                downloader.setDownloadListener(mDownloadListener);
            }
        }
    }

    @Override
    public void pauseBPDownload(String urlstr) {
        pauseBPDownload(urlstr, null);
    }

    @Override
    public void pauseBPDownload(String urlstr, String params) {

        String notifyUrl = StringUtils.getUrlWithParams(urlstr, params);
        // As in cancelDownload, downloadCanceled runs afterwards whether or not the key was found,
        // so the caller's listener receives a cancel event for a pause.
        if (downloadingMap.containsKey(notifyUrl)) {
            Object obj = downloadingMap.get(notifyUrl);
            if (obj instanceof Downloader) {
                Downloader dao = (Downloader) obj;
                // Breakpoint downloads pause; a plain download has no pause here, so it is
                // cancelled.
                dao.pause();
            } else if (obj instanceof MPFileDownloader) {
                MPFileDownloader download = (MPFileDownloader) obj;
                download.cancelDownload();
            }

            // downloadCanceled below removes the entry once it has read the listener.
            LogTools.p(LOG_TAG,	"[Method:pauseBPDownload]  "
                    + "The download is pause.." + notifyUrl);
        }
        // 兼容被Remove的情况
        downloadCanceled(notifyUrl);
    }

    @Deprecated
    public void resumeBPDownload(String urlstr, String params,
                                 IDownloadListener mDownloadListener) {
        // Passes empty requestType and savePath; if the download is still in the map, only its
        // listener is replaced.
        startBPDownload(urlstr, params, "", "", mDownloadListener);
    }

    @Override
    public boolean deleteDownload(String urlstr) {
        return deleteDownload(urlstr, null);
    }

    @Override
    public boolean deleteDownload(String urlstr, String params) {
        // Ends true only when the file existed and was deleted and removing the database record
        // did not throw; a missing file gives false even when the record is removed.
        boolean isDeleted = false;
        LoadInfo loadInfo = getDownloadInfo(urlstr, params);
        if (loadInfo != null) {
            String filePath = loadInfo.getSavePath();
            // A worker still running for this request is not stopped, and its map entry is left in
            // place.
            File file = new File(filePath);
            if (file.exists()) {
                isDeleted = file.delete();
            }
            try {
                if (getContext() != null) {
                    // The record's breakpoint flag picks which worker class removes the database
                    // row: 0 means a breakpoint record.
                    if (loadInfo.getIsBreakPoints() == 0) {
                        Downloader.delete(getContext(), urlstr, params);
                    } else {
                        MPFileDownloader.delete(getContext(), urlstr, params);
                    }
                }
            } catch (DbException e) {
                LogTools.e(e);
                // A database error overrides a successful file deletion, so the caller sees false.
                isDeleted = false;
            }
        }
        return isDeleted;
    }

    @Override
    public void pauseAllDownload() {
        // 遍历副本，downloadCanceled 会从 downloadingMap 中移除条目
        Iterator<String> keySet = new ArrayList<String>(downloadingMap.keySet()).iterator();
        while (keySet.hasNext()) {
            String key = keySet.next();
            Object obj = downloadingMap.get(key);
            if (obj instanceof Downloader) {
                Downloader dao = (Downloader) obj;
                dao.pause();
            } else if (obj instanceof MPFileDownloader) {
                MPFileDownloader download = (MPFileDownloader) obj;
                download.cancelDownload();
            }
            // 兼容被Remove的情况
            downloadCanceled(key);
        }

        downloadingMap.clear();
    }

    @Override
    public void exitDownload() {
        // Pauses or cancels every worker and fires a cancel callback for each before the pool is
        // torn down.
        pauseAllDownload();
        if (threadPool != null) {
            threadPool.destory();
        }
        // Nulling lets the next start call build a fresh pool with the current thread_work_num.
        threadPool = null;
        LogTools.p(LOG_TAG,	"[Method:exitDownload]  " + "exit....");
    }

    @Override
    public List<LoadInfo> getDownloadListByType(String type) {

        // 添加下载历史
        List<LoadInfo> loadInfoList = null;
        try {
            if (getContext() != null) {
                loadInfoList = DownloadDao.getInstance(getContext())
                        .getAllLoadInfosByType(type);
            }

        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        // The result is never null: an empty list comes back when there is no context, the lookup
        // throws, or the DAO returns null.
        if (loadInfoList == null) {
            loadInfoList = new ArrayList<LoadInfo>();
        }

        return loadInfoList;
    }

    @Override
    public LoadInfo getDownloadInfo(String urlstr, String params) {
        // Stays null when there is no context or the lookup throws; the error is logged, not
        // rethrown.
        LoadInfo loadInfo = null;
        try {
            if (getContext() != null) {
                loadInfo = DownloadDao.getInstance(getContext()).getLoadInfo(
                        urlstr, params);
            }

        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }

        return loadInfo;
    }

	/**
	 * Reflects only the in-memory map, not stored download records.
	 */
	public boolean isDownloading(String urlstr, String params) {
		
		String cacheKey = getDownloaderCacheKey(urlstr, params);
		 return downloadingMap.containsKey(cacheKey);
	}

    /**
     * Key scheme shared by the start methods, the listener update and isDownloading; a subclass
     * can override it.
     */
    protected String getDownloaderCacheKey(String url, String params) {
        return StringUtils.getUrlWithParams(url, params);
    }

    /**
     * Callbacks already carry the url-with-params string, so it is used unchanged as the key.
     */
    protected String getDownloaderCacheKey(String nofifyUrl) {
        return nofifyUrl;
    }

    /**
     * ====================================================================
     * 处理下载监听事件
     * ====================================================================
     */
    @Override
    public void downloadProgress(String nofifyUrl, int progress, long fileSize) {

        LogTools.i(LOG_TAG, "[Method:downloadProgress]  " + "progress:"
                + progress);

		// Progress leaves the entry in the map; only success, failure and cancel remove it.
		IDownloadListener mDownloadListener = getDownloadListener(nofifyUrl);
		if (mDownloadListener != null) {
			mDownloadListener.downloadProgress(nofifyUrl, progress, fileSize);
		}
    }

    @Override
    public void downloadSuccess(String nofifyUrl) {
        LogTools.p(LOG_TAG,	"[Method:downloadSuccess]  "
                + "download success...." + nofifyUrl);

		// The listener is read before the entry is removed, because getDownloadListener finds it
		// through the stored worker and gets nothing once the entry is gone.
		IDownloadListener mDownloadListener = getDownloadListener(nofifyUrl);
		removeDownloadFromCache(nofifyUrl);
		if (mDownloadListener != null) {
			LogTools.p(LOG_TAG, "[Method:downloadSuccess]  "
					+ "mDownloadListener called...");
			mDownloadListener.downloadSuccess(nofifyUrl);
		} else {
			LogTools.e(
					LOG_TAG,
					"[Method:downloadSuccess]  "
							+ "mDownloadListener is null,Please call setDownloadListener before start download..");
		}
    }

    @Override
    public void downloadFailure(String nofifyUrl, int errorCode, String errorMsg) {

        LogTools.p(LOG_TAG,	"[Method:downloadFailure]  "
                + "download failure,errorCode:" + errorCode + ",errorMsg:"
                + errorMsg);

		IDownloadListener mDownloadListener = getDownloadListener(nofifyUrl);
		// Same order as success: read the listener, remove the entry, then notify; with no
		// listener the failure is only logged.
		removeDownloadFromCache(nofifyUrl);
		if (mDownloadListener != null) {
			LogTools.i(LOG_TAG, "[Method:downloadFailure]  "
					+ "invoke callback...");
			mDownloadListener.downloadFailure(nofifyUrl, errorCode, errorMsg);
		}

    }

    @Override
    public void downloadCanceled(String nofifyUrl) {
        LogTools.p(LOG_TAG,	"[Method:downloadCanceled]  "
                + "download canceled.....");

		// Cancel and pause requests also end here. That includes a second call for a key already
		// removed, which finds no listener and only logs.
		IDownloadListener mDownloadListener = getDownloadListener(nofifyUrl);
		removeDownloadFromCache(nofifyUrl);
		if (mDownloadListener != null) {
			mDownloadListener.downloadCanceled(nofifyUrl);
		}

    }

    /**
     * A missing key is only logged, so cancel paths may call this more than once.
     */
    private void removeDownloadFromCache(String urlWithParams) {

        String cacheKey = getDownloaderCacheKey(urlWithParams);
        if (downloadingMap.containsKey(cacheKey)) {
            downloadingMap.remove(cacheKey);
            LogTools.p(LOG_TAG,	"[Method:removeDownloadFromCache]  "
                    + "cacheKey:" + cacheKey);
        } else {
            LogTools.p(LOG_TAG,	"[Method:removeDownloadFromCache]  "
                    + "not contains this cacheKey:" + cacheKey);
        }

    }

    /**
     * Null when nothing is registered under the key.
     */
    private Object getDownloader(String urlWithParams) {
        String cacheKey = getDownloaderCacheKey(urlWithParams);
        Object obj = null;
        if (downloadingMap.containsKey(cacheKey)) {
            obj = downloadingMap.get(cacheKey);
        }
        return obj;
    }

    /**
     * The listener comes from the worker object, so a worker that does not implement
     * IGetDownloadListener yields null and its events are not forwarded.
     */
    private IDownloadListener getDownloadListener(String urlWithParams) {

        Object obj = getDownloader(urlWithParams);
        IDownloadListener mDownloadListener = null;
        if (obj instanceof IGetDownloadListener) {
            IGetDownloadListener downloader = (IGetDownloadListener) obj;
            mDownloadListener = downloader.getDowloadListener();
        }
        return mDownloadListener;
    }

	/**
	 * EDM runnable factory; resetConfiguration() does not touch it.
	 */
	public IBPRunnableFactory getBPEDMRunnableFactory() {
		return BPEDMRunnableFactory;
	}

	public void setBPEDMRunnableFactory(IBPRunnableFactory bPEDMRunnableFactory) {
		this.BPEDMRunnableFactory = bPEDMRunnableFactory;
	}

	public IBPGetFileSizeRunnableFactory getEdmFileSizeRunnableFacotry() {
		return edmFileSizeRunnableFacotry;
	}

	public void setEdmFileSizeRunnableFacotry(IBPGetFileSizeRunnableFactory edmFileSizeRunnableFacotry) {
		this.edmFileSizeRunnableFacotry = edmFileSizeRunnableFacotry;
	}

	/**
	 * Picked in startBPDownload when isEdm is true; it persists across getInstance() calls.
	 */
	private IBPRunnableFactory BPEDMRunnableFactory;

}
