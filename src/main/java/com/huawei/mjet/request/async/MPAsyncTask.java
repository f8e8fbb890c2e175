package com.huawei.mjet.request.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import org.json.JSONObject;

import java.util.Map;

/**
 * A request run off the main thread. Back on the main thread the answer, when it holds no error, is
 * parsed by the subclass, and the receiver gets a message (what = the message what, obj = the
 * result); getRequestResult then holds the parsed value.
 */
public abstract class MPAsyncTask<Params, Result> extends AsyncTask<Params, Integer, MPHttpResult> {
    public static final int REQUEST_POST = 0;
    public static final int REQUEST_GET = 1;

    protected final String LOG_TAG = getClass().getSimpleName();
    private final Context context;
    private final IHttpErrorHandler httpErrorHandler;
    private final Handler receiver;
    private final int requestType;
    private String requestUrl;
    /** Bind tasks never set it; 2 is MPLoginManager.BINDDEVICE_MSG_WHAT. */
    private int messageWhat = 2;
    private int encryptStatus;
    private boolean showProgressDialog;
    private int progressStyle;
    private IProgressDialog progressDialog;
    private Result requestResult;

    /** Sends the request itself. */
    public interface RequestInterface {
        MPHttpResult executeRequest(String url, IHttpErrorHandler httpErrorHandler, int requestType, Object params);
    }

    /**
     * @param reqType REQUEST_POST or REQUEST_GET
     */
    public MPAsyncTask(Context context, String url, IHttpErrorHandler httpErrorHandler, Handler receiver, int reqType) {
        this.context = context;
        this.requestUrl = url;
        this.httpErrorHandler = httpErrorHandler;
        this.receiver = receiver;
        this.requestType = reqType;
    }

    public Context getContext() {
        return context;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public IHttpErrorHandler getHttpErrorHandler() {
        return httpErrorHandler;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setMessageWhat(int messageWhat) {
        this.messageWhat = messageWhat;
    }

    public void setHttpRequestEncryptStatus(int encryptStatus) {
        this.encryptStatus = encryptStatus;
    }

    public int getHttpRequestEncryptStatus() {
        return encryptStatus;
    }

    /**
     * Shows a progress dialog while the task runs: style 11 a bar with the percentage, 12 a spinner.
     */
    public void showDefaultProgress(int style) {
        // Read in onPreExecute, so this only takes effect when called before execute.
        showProgressDialog = true;
        progressStyle = style;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    public Result getRequestResult() {
        return requestResult;
    }

    /** Posts the params (a map as a form) or, for REQUEST_GET, sends the map in the query string. */
    public RequestInterface getRequestInterface() {
        return new RequestInterface() {
            @SuppressWarnings("unchecked")
            @Override
            public MPHttpResult executeRequest(String url, IHttpErrorHandler handler, int reqType, Object params) {
                // A GET needs params to be a Map, or the cast throws. encryptStatus is ignored for
                // GET.
                if (reqType == REQUEST_GET) {
                    return MPHttpRequest.requestGet(context, url, (Map<String, ?>) params, handler);
                }
                // encryptStatus is read when the request runs, not when this interface is made.
                return MPHttpRequest.requestPost(context, url, params, handler, null, encryptStatus);
            }
        };
    }

    /** Runs on the main thread with an answer that holds no error. */
    protected abstract Result parseRequestResult(MPHttpResult result, JSONObject json);

    @Override
    protected void onPreExecute() {
        // When a dialog is shown, the context must implement IDialogContext or the cast throws.
        if (showProgressDialog && MPUtils.checkContextIsValid(context)) {
            progressDialog = ((IDialogContext) context).getDialogFactory().createMJetProgressDialog(context, progressStyle);
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null) {
            // Only the first value counts, so publishProgress must pass at least one.
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(MPHttpResult result) {
        dismissProgress();
        // The parsed value is set only for an answer without error; otherwise getRequestResult
        // stays null.
        if (result != null && !MPHttpErrorHandler.hasHttpError(result)) {
            requestResult = parseRequestResult(result, result.getJSONResult());
        }
        // The message goes out even for a null or failed result, so the receiver must check obj
        // itself.
        if (receiver != null) {
            receiver.obtainMessage(messageWhat, result).sendToTarget();
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task sends the receiver no message.
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared every time, so dismissing twice is harmless.
        progressDialog = null;
    }
}
