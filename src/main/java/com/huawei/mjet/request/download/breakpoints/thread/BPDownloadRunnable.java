/*
 * run sends one ranged request, from the range's start position to its end position. A
 * BPDownloaderReceiver calls back into this object: downloading for each chunk written, then
 * onPause, onError or onFinish. The LoadInfo may be shared with the runnables of the other ranges,
 * so its complete size and the last-range check are updated under a lock on it. The statuses
 * written are 2 for finished, 3 for failed and 4 for paused. Every outcome goes to the manager
 * listener or, when there is none, to the downloader's own listener.
 */
package com.huawei.mjet.request.download.breakpoints.thread;

import android.content.Context;

import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.breakpoints.receiver.BPDownloaderReceiver;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.DownloadInfo;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.utility.LogTools;

/**
 * Downloads one range of a resumable download into its place in the file and keeps the range's
 * progress in the download database on pause, end and failure. The range that completes the file
 * checks it (size and the server's MD5) and reports the download's end.
 */
public class BPDownloadRunnable extends AbsDownloadRunnable implements BPDownloaderReceiver.IDownloadReceiveListener {
    private final String LOG_TAG = getClass().getSimpleName();
    private final Context context;
    private final DownloadInfo info;
    private final LoadInfo loadInfo;
    private final IDownloadListener managerListener;
    private final IHttpErrorHandler httpErrorHandler;
    /**
     * Starts at -1 so that the first chunk always reports, since any computed percentage is at
     * least 0.
     */
    private int lastProgress = -1;

    public BPDownloadRunnable(Context context, DownloadInfo info, LoadInfo loadInfo, IDownloadListener managerListener,
            IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.info = info;
        this.loadInfo = loadInfo;
        this.managerListener = managerListener;
        this.httpErrorHandler = httpErrorHandler;
    }

    @Override
    public void run() {
        request(context, loadInfo, info.getStartPos(), info.getEndPos(),
                new BPDownloaderReceiver(context, info, loadInfo, this, httpErrorHandler));
    }

    @Override
    public void downloading(int length) {
        long completeSize;
        // The sum is updated under the lock so that concurrent ranges do not lose each other's
        // bytes. Progress then uses the sum this thread computed: 30000 of 120000 bytes gives 25.
        synchronized (loadInfo) {
            completeSize = loadInfo.getCompleteSize() + length;
            loadInfo.setCompleteSize(completeSize);
        }
        // A size of 0 or less means the size is unknown, so no percentage is reported; this also
        // avoids dividing by zero.
        if (loadInfo.getFileSize() > 0) {
            int progress = (int) (completeSize * 100 / loadInfo.getFileSize());
            // Only a change in the whole percentage is reported, so the listener gets one call per
            // percent, not one per chunk.
            if (progress != lastProgress) {
                lastProgress = progress;
                getListener().downloadProgress(getNotifyKey(), progress, loadInfo.getFileSize());
            }
        }
    }

    @Override
    public void onPause(DownloadInfo range) {
        record(range, 4, 0);
    }

    @Override
    public void onError(DownloadInfo range, String error) {
        // The failure is reported only when the state was saved. On a database error, record has
        // already reported FAILED_LOCAL_DATABASE, so reporting here as well would send two
        // failures.
        if (record(range, 3, range.getErrorCode())) {
            getListener().downloadFailure(getNotifyKey(), range.getErrorCode(), error);
        }
    }

    @Override
    public void onFinish(DownloadInfo range) {
        if (record(range, 2, 0)) {
            // The lock keeps two ranges that finish together from both seeing every range done.
            // After the first has marked the download finished, isLastRange returns false for the
            // others.
            synchronized (loadInfo) {
                try {
                    if (isLastRange()) {
                        finishFile();
                    }
                } catch (DbException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                    report(MPErrorMsgEnum.FAILED_LOCAL_DATABASE);
                }
            }
        }
    }

    /**
     * Stores the range's state and, unless the range merely finished, the download's; false after
     * reporting a database failure.
     */
    private boolean record(DownloadInfo range, int status, int errorCode) {
        try {
            DownloadDao dao = DownloadDao.getInstance(context);
            dao.updateDownloadInfo(range, range.getCompleteSize(), status, errorCode);
            // A finished range leaves the download's status alone, since only finishFile decides
            // it once every range is done. Pause and failure mark the whole download at once.
            if (status != 2) {
                loadInfo.setDownloadStatus(status);
                dao.updateLoadInfo(loadInfo);
            }
            return true;
        } catch (DbException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            report(MPErrorMsgEnum.FAILED_LOCAL_DATABASE);
            return false;
        }
    }

    private boolean isLastRange() throws DbException {
        if (loadInfo.getDownloadStatus() == 2) {
            return false;
        }
        // Reads every range of this download back from the database, so this range's own status 2,
        // written by record just before, counts too.
        for (DownloadInfo range : DownloadDao.getInstance(context).getInfos(loadInfo.getUrlstring(),
                loadInfo.getParams())) {
            if (range.getDownloadStatus() != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file is whole when it has all its bytes, where its size is known, and the server's MD5,
     * if it gave one.
     */
    private void finishFile() throws DbException {
        MPErrorMsgEnum error = null;
        // A known size must match exactly: with 1000 bytes expected and 999 received, the download
        // fails as SERVER_EXCEPTION and the MD5 is not checked.
        if (loadInfo.getFileSize() > 0 && loadInfo.getCompleteSize() != loadInfo.getFileSize()) {
            LogTools.e(LOG_TAG, "[Method:finishFile] size differs: " + loadInfo);
            error = MPErrorMsgEnum.SERVER_EXCEPTION;
        } else if (!StringUtils.checkDownloadFileMD5Str(loadInfo.getSavePath(), loadInfo.getCheckStreamMD5())) {
            error = MPErrorMsgEnum.FAILED_CHECK_FILE_MD5;
        }
        // The result is stored before the listener hears of it, so a listener that reads the
        // database sees 2 on success or 3 on failure.
        loadInfo.setDownloadStatus(error == null ? 2 : 3);
        DownloadDao.getInstance(context).updateLoadInfo(loadInfo);
        if (error == null) {
            getListener().downloadSuccess(getNotifyKey());
        } else {
            report(error);
        }
    }

    private void report(MPErrorMsgEnum error) {
        getListener().downloadFailure(getNotifyKey(), error.code, MPErrorMsgEnum.getErrorMsg(context, error));
    }

    /** The manager, or without one the downloader's own listener. */
    private IDownloadListener getListener() {
        return managerListener != null ? managerListener : getDownloader().getDowloadListener();
    }

    private String getNotifyKey() {
        // The key by which listeners know this download, and the value IDownloadListener receives
        // as its url.
        return StringUtils.getUrlWithParams(loadInfo.getUrlstring(), loadInfo.getParams());
    }
}
