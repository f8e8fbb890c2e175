package com.huawei.mjet.request.download.breakpoints.receiver;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpResult;

import java.util.List;
import java.util.Map;

/**
 * Reads a download's size (and the server's MD5 of it) from the answer to a request for its first
 * byte; a server that does not answer with that range does not support resuming.
 */
public class FileSizeReceiver extends AbsBPDownloadReceiver {
    private final FileSizeGetListener listener;

    public interface FileSizeGetListener {
        /** @param md5String the server's MD5 of the file, "" when it gave none */
        void succeedGetFileSize(long fileSize, String md5String);

        void failedGetFileSize(int errorCode, String errorMsg);
    }

    public FileSizeReceiver(Context context, FileSizeGetListener listener, IHttpErrorHandler httpErrorHandler) {
        super(context, httpErrorHandler);
        this.listener = listener;
    }

    @Override
    protected MPHttpResult receiveBPDownloadResult(MPHttpMethod httpMethod, MPHttpResult result) {
        // The size is read from the headers, not the body, since only the first byte is asked for.
        Map<String, List<String>> headers = httpMethod.getHeaderFields();
        long fileSize = getFileSize(headers);
        // A size of 0, or none at all, counts as failure, so a download of unknown size never
        // starts in ranges.
        if (fileSize > 0) {
            // MD5String is passed as "" when the server sent none.
            listener.succeedGetFileSize(fileSize, getHeaderField("MD5String", headers));
        } else {
            onRequestError(MPErrorMsgEnum.FAILED_GET_FILE_SIZE.code,
                    MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.FAILED_GET_FILE_SIZE));
        }
        // The result goes back unchanged; the size reaches the caller only through the listener.
        return result;
    }

    @Override
    protected void onRequestError(int code, String msg) {
        listener.failedGetFileSize(code, msg);
    }

    @Override
    protected String getExpectContentRange() {
        // Only the first byte, so the answer is small whatever the file's size.
        return "0-0";
    }
}
