/*
 * Handles the HTTP response of one file download: it streams the body to the LoadInfo save path,
 * reports progress, success or failure to an IDownloadListener, and records status codes through
 * DownloadDao. receiveDownloadResult hands off to dealDownloadResult, which reads size and MD5
 * from the headers, checks free space and stores a fresh LoadInfo row. writeToLocalFile then
 * copies the stream in 4 KB chunks and ends in finishDownload, which checks the byte count and
 * MD5. Cancellation is polled from the bound runnable between chunks. When the server gives no
 * positive size, hasFileSize turns false: progress is not reported and no status is written.
 */
package com.huawei.mjet.request.download.normal.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.request.download.IDownloadListener;
import com.huawei.mjet.request.download.database.DownloadDao;
import com.huawei.mjet.request.download.model.LoadInfo;
import com.huawei.mjet.request.download.receiver.AbsDownloadReceiver;
import com.huawei.mjet.request.download.utils.StringUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class FileDownloadReceiver extends AbsDownloadReceiver {
    private final String LOG_TAG = getClass().getSimpleName();
    
    private IDownloadListener mDownloadListener;
    private LoadInfo loadInfo;
    /**
     * Bytes written so far; only accumulated while hasFileSize is true.
     */
    private long mCompleteSize;
    /**
     * Last percentage seen; the listener is called only when the percentage changes, so 0% is
     * never reported.
     */
    private int lastProgress;
    private Context context;
    private DownloadDao dao = null;
    /**
     * Starts true and is set false once when no positive size header arrives. It gates progress
     * reporting and every database status write (0 saved, 2 success, 3 failure, 6 canceled).
     */
    private boolean hasFileSize = true;
    
    public FileDownloadReceiver(Context context, LoadInfo loadInfo, 
            IDownloadListener mDownloadListener, IHttpErrorHandler errorInterface) {
        super(context, errorInterface);
        this.context = context;
        this.loadInfo = loadInfo;
        this.mDownloadListener = mDownloadListener;
    }

    @Override
    protected MPHttpResult receiveDownloadResult(MPHttpMethod httpMethod, MPHttpResult httpResult) {
        LogTools.p(LOG_TAG, "[Method:receiveDownloadResult]  start..");
        
        // Without a method or LoadInfo, the result is returned unchanged and the listener hears
        // nothing.
        if (httpMethod != null && loadInfo != null) {
            httpResult = dealDownloadResult(httpMethod, httpResult);
            Commons.saveSSOCookie(context, httpMethod);
            LogTools.p(LOG_TAG, "[Method:receiveDownloadResult] saveSSOCookie..");
        }
        return httpResult;
    }
    
    protected MPHttpResult dealDownloadResult(MPHttpMethod httpMethod, MPHttpResult httpResult) {
        InputStream inputStream = null;
        long fileSize;
        Map<String, List<String>> headers = httpMethod.getHeaderFields();
        String md5String;
        
        try {
            fileSize = getFileSize(headers);
            md5String = getMD5Str(headers);
            LogTools.p(LOG_TAG, "[Method:receiveDownloadResult]  normal download to request fileSize:" + fileSize);
            
            // fileSize is 0 when neither size header is present. This branch then skips the
            // free-space check, the database row and the header MD5, so finishDownload checks
            // whatever MD5 the LoadInfo already held.
            if (fileSize <= 0) {//服务器未返回文件大小
                LogTools.e(LOG_TAG, "[Method:dealDownloadResult]  Server is not return the fileSize...");
                hasFileSize = false;
                inputStream = httpMethod.getInputStream();
                writeToLocalFile(inputStream, loadInfo);
            } else {//服务器返回文件大小
                // If the size exceeds free bytes at the save path, failure is reported and the
                // body stream is never opened.
                if (fileSize > FileUtils.getFreeBytes(loadInfo.getSavePath())) {//文件大小超出剩余空间
                    LogTools.e(LOG_TAG, MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH));
                    failedDownload(MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH.code,
                            MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.USABLE_SPACE_NOT_ENOUGH));
                } else {//文件大小小于剩余空间
                    loadInfo.setFileSize(fileSize);
                    loadInfo.setCheckStreamMD5(md5String);
                    // The stream is opened whether or not saveLoadInfo succeeded. A cancel it
                    // issued is caught by the first cancel check in writeToLocalFile.
                    saveLoadInfo(loadInfo);
                    inputStream = httpMethod.getInputStream();
                    if (loadInfo.getSavePath() != null && !loadInfo.getSavePath().equals("")) {//保存路径不为空
                        writeToLocalFile(inputStream, loadInfo);
                    } else {//保存路径为空
                        failedDownload(MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL.code,
                                MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.DOWNLOAD_SAVE_PATH_IS_NULL));
                    }
                }
            }
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            failedDownload(MPErrorMsgEnum.IOEXCEPTION.code, 
                    MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
        } catch(NumberFormatException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            failedDownload(MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code,
                    MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_GET_FILE_SIZE));
        } finally {
            // A close failure reports a failure even after success was already delivered, so the
            // listener can receive both.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                    failedDownload(MPErrorMsgEnum.IOEXCEPTION.code, 
                            MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
                }
            }
        }

        return httpResult;
    }
    
    private long getFileSize(Map<String, List<String>> headers) throws NumberFormatException{
        String fileSizeText = getHeaderField("MEAP_File_Size", headers);
        // MEAP_File_Size wins over Content-Length. If the first is absent and Content-Length is
        // "2048", the size is 2048.
        fileSizeText = TextUtils.isEmpty(fileSizeText) ? getHeaderField("Content-Length", headers) : fileSizeText;
        return !TextUtils.isEmpty(fileSizeText)  ? Long.valueOf(fileSizeText) : 0;
    }
    
    /**
     * Never returns null: null headers or a missing MD5String header both give "".
     */
    protected String getMD5Str(Map<String, List<String>> headers) {
        String md5String;
        if (headers == null) {
            LogTools.p(LOG_TAG, "[Method:getMD5Str]  headers is null..");
            md5String = "";
        } else {
            md5String = getHeaderField("MD5String", headers);
            LogTools.p(LOG_TAG, "[Method:getMD5Str]  md5String:" + md5String);
            md5String = md5String == null ? "" : md5String;
        }
        return md5String;
    }

    @Override
    protected void onRequestError(int errorCode, String errorMsg) {
        // Request-layer errors go through the same path, so status 3 is written only while
        // hasFileSize is still true.
        failedDownload(errorCode, errorMsg);
    }
    
    protected void writeToLocalFile(InputStream instream, LoadInfo loadInfo) throws IOException {
        OutputStream outstream = null;
        LogTools.p(LOG_TAG, "[Method:writeToLocalFile]");
        
        try {
            File file;
            String path = loadInfo.getSavePath();
            file = new File(path);
            // An existing file is reused and truncated, since FileOutputStream is opened without
            // append.
            if (!file.exists()) {
                file = FileUtils.createFile(file.getAbsolutePath());
            }
            if (file != null) {
                byte[] buffer = new byte[4096];// 缓冲区设置为4K
                int length;
                
                outstream = new FileOutputStream(file);
                
                while((length = instream.read(buffer)) != -1) {
                    // The check comes after a read and before its write, so the chunk just read is
                    // dropped. The break still reaches finishDownload.
                    if (isThreadCanceled()) {
                        onCanceled();
                        break;
                    }
                    
                    outstream.write(buffer, 0, length);
                    //progress
                    downloadProgress(length);
                }
                
                // This runs after a cancel too. With a known size the short count plus the cancel
                // check suppress a failure; downloadSuccess itself skips the listener when
                // canceled.
                finishDownload();
            } else {
                throw new IOException("Failed to create file....");
            }
        } catch (IOException e) {
            // Rethrown so dealDownloadResult maps it to an IOEXCEPTION failure.
            throw e;
        } finally {
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }
    
    protected boolean isThreadCanceled() {
        // With no bound runnable, the download can never count as canceled.
        return getBindRunable() != null ? getBindRunable().isCanceled() : false;
    }
    
    protected void downloadProgress(long readBytes) {
        if (hasFileSize) {
            mCompleteSize += readBytes;
            if (loadInfo != null) {
                loadInfo.setCompleteSize(mCompleteSize);
                // Multiplying before dividing keeps integer precision. With fileSize 10000, the
                // first 4096-byte chunk gives 4096*100/10000 = 40. The long arithmetic avoids int
                // overflow on large files.
                int progress = (int) (mCompleteSize * 100 / loadInfo.getFileSize());
                if (progress != lastProgress) {
                    LogTools.i(LOG_TAG, "[Method:downloadProgress] progress:" + progress);
                    // A canceled runnable suppresses the callback, but lastProgress is still
                    // updated below.
                    if (getBindRunable() == null || 
                            (getBindRunable() != null && !getBindRunable().isCanceled())) {
                        if (mDownloadListener != null) {
                            mDownloadListener.downloadProgress(loadInfo.getUrlstring(), progress, loadInfo.getFileSize());
                        }
                    }
                }
                lastProgress = progress;
            }
        }
    }
    
    protected void failedDownload(int errorCode, String errorMsg) {
        LogTools.p(LOG_TAG, "[Method:failedDownload]");
        // Status 3 is written only when the size was known. The listener needs a non-null loadInfo
        // to be told.
        if (hasFileSize) {
            updateDownloadStatus(3);
        }
        if (mDownloadListener != null && loadInfo != null) {
            mDownloadListener.downloadFailure(loadInfo.getUrlstring(), errorCode, errorMsg);
        }
    }
    
    protected void finishDownload() {
        LogTools.p(LOG_TAG, "[Method:finishDownload] download over ," + "is finish? " 
                + loadInfo.getUrlstring() + ",mCompleteSize:" + mCompleteSize);
        // With a known size, a byte count that differs from it is reported as a failure unless
        // the runnable was cancelled.
        if (!hasFileSize || 
                (hasFileSize && mCompleteSize == loadInfo.getFileSize())) {
            // Example: with fileSize 10000 and mCompleteSize 10000, the MD5 check runs. At 8192
            // with no cancel, an IOEXCEPTION failure is reported instead.
            if (!StringUtils.checkDownloadFileMD5Str(loadInfo.getSavePath(), 
                    loadInfo.getCheckStreamMD5())) {
                failedDownload(MPErrorMsgEnum.FAILED_CHECK_FILE_MD5.code, 
                        MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_CHECK_FILE_MD5));
            } else {
                downloadSuccess();
            }
        } else if (!isThreadCanceled()) {
            failedDownload(MPErrorMsgEnum.IOEXCEPTION.code,
                    MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.IOEXCEPTION));
        }
    }
    
    protected void downloadSuccess() {
        LogTools.p(LOG_TAG, "[Method:downloadSuccess] download success....Yeah!!!" + loadInfo.getUrlstring());
        if (hasFileSize) {
            // Status 2 is written even when the runnable was canceled; only the listener call
            // depends on the cancel state.
            updateDownloadStatus(2);
        }
        if (getBindRunable() == null || 
                   (getBindRunable() != null && !getBindRunable().isCanceled())) {
            if (mDownloadListener != null) {
                mDownloadListener.downloadSuccess(loadInfo.getUrlstring());
            }
        } else {
            LogTools.p(LOG_TAG, "[Method:downloadSuccess] runalbe is canceled...");
        }
    }
    
    protected void onCanceled() {
        if (loadInfo != null) {
            LogTools.p(LOG_TAG, "[Method:onCanceled] cancel download.." + loadInfo.getUrlstring());
        } else {
            LogTools.p(LOG_TAG, "[Method:onCanceled] cancel download..");
        }
        if (hasFileSize) {
            // Only the stored status changes; the listener is not notified of a cancel.
            updateDownloadStatus(6);
        }
    }
    
    /**
     * Creates the DAO lazily. A database error here is reported to the listener directly.
     */
    private void updateDownloadStatus(int status) {
        if (context != null && loadInfo != null) {
            if (dao == null) {
                dao = DownloadDao.getInstance(context);
            }
            // The in-memory status changes even when the database update below fails.
            loadInfo.setDownloadStatus(status);
            try {
                dao.updateLoadInfo(loadInfo);
            } catch (DbException e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
                // Calls the listener directly rather than failedDownload, which would call
                // updateDownloadStatus again while hasFileSize is true.
                if (mDownloadListener != null) {
                    mDownloadListener.downloadFailure(loadInfo.getUrlstring(), MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
                            MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
                }
            }
        }
    }
    
    private void saveLoadInfo(LoadInfo loadInfo) {
        if (context != null && loadInfo != null) {
            if (dao == null) {
                dao = DownloadDao.getInstance(context);
            }
            try {
                // The path comes from the field and the record from the argument; the only caller
                // passes the field itself.
                File file = new File(this.loadInfo.getSavePath());
                // A leftover file at the save path is deleted first. If deletion fails, the
                // failure is reported, the runnable is canceled and no row is saved.
                if (file.exists() && !FileUtils.deleteFile(this.loadInfo.getSavePath())) {
                    failedDownload(MPErrorMsgEnum.FAILED_DELETE_FILE.code,
                            MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_DELETE_FILE));
                    if ( getBindRunable() != null) {
                        getBindRunable().cancel();
                    }
                } else {
                    // Any earlier row for the same url and params is removed, so one row per pair
                    // remains.
                    if (dao.isHasLoadInfors(loadInfo.getUrlstring(), loadInfo.getParams())) {
                        dao.deleteLoadInfo(loadInfo.getUrlstring(), loadInfo.getParams());
                    }
                    // Status 0 and breakpoint flag 1 are stored before any bytes are written.
                    loadInfo.setDownloadStatus(0);
                    loadInfo.setIsBreakPoints(1);
                    dao.saveLoadInfo(loadInfo);
                }
                
            } catch (DbException e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
                // Canceling before reporting makes the following write loop stop at its first
                // chunk.
                if (getBindRunable() != null) {
                    getBindRunable().cancel();
                }
                failedDownload(MPErrorMsgEnum.FAILED_LOCAL_DATABASE.code,
                        MPErrorMsgEnum.getErrorMsg(context, MPErrorMsgEnum.FAILED_LOCAL_DATABASE));
            }
        }
        
    }
}
