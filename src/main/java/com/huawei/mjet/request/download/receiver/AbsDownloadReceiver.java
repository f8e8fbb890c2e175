package com.huawei.mjet.request.download.receiver;

import android.content.Context;

import com.huawei.mjet.request.download.thread.AbsDownloadRunnable;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.receiver.MPHttpReceiver;
import com.huawei.mjet.request.receiver.MPHttpResult;

/**
 * Receives a download's answer: a 200 or 206 goes to receiveDownloadResult, anything else is a
 * request error. The runnable that runs the download binds itself here, so the receiver can see it
 * cancelled.
 */
public abstract class AbsDownloadReceiver extends MPHttpReceiver {
    private AbsDownloadRunnable bindRunnable;

    public AbsDownloadReceiver(Context context, IHttpErrorHandler httpErrorHandler) {
        super(context, httpErrorHandler);
    }

    public void setBindRunnable(AbsDownloadRunnable runnable) {
        this.bindRunnable = runnable;
    }

    public AbsDownloadRunnable getBindRunable() {
        return bindRunnable;
    }

    @Override
    public MPHttpResult receiveHttpResult(MPHttpMethod method, MPHttpResult result) {
        int code = result.getResponseCode();
        // 206 answers a Range request and 200 a plain one, or a server that ignored the range.
        if (code == 200 || code == 206) {
            result = receiveDownloadResult(method, result);
        } else {
            // MJET's own codes (10001 and up, where no answer came) land here too.
            onRequestError(code, result.getResult());
        }
        // The connection is closed whatever the code, and only after receiveDownloadResult has
        // read the stream.
        if (method != null) {
            method.disconnect();
        }
        return result;
    }

    /**
     * Runs on the request's thread with the connection still open; what it returns replaces the
     * result passed in.
     */
    protected abstract MPHttpResult receiveDownloadResult(MPHttpMethod method, MPHttpResult result);

    /**
     * @param code an HTTP status or an MPErrorMsgEnum code
     */
    protected void onRequestError(int code, String msg) {
    }
}
