/*
 * Forwards each callback to the wrapped listener when there is one. Created with the no-argument
 * constructor, every callback does nothing, so subclasses override just the ones they need.
 */
package huawei.ilearning.net.http.listener;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.ResponseInfo;
import com.huawei.it.ilearning.engine.http.callback.RequestCallBack;

public class StringCallbackListener extends RequestCallBack<String> {

    /**
     * Null after the no-argument constructor; every method checks it before forwarding.
     */
    StringCallbackListener out;

    public StringCallbackListener() {
    }

    public StringCallbackListener(StringCallbackListener listener) {
        out = listener;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        if (out != null)
            out.onSuccess(responseInfo);
    }

    public void onSuccess(String text) {
        if (out != null)
            out.onSuccess(text);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (out != null)
            out.onFailure(error, msg);
    }

    public void onFailure(int errorCode, String msg) {
        if (out != null)
            out.onFailure(errorCode, msg);
    }


    public void onComplete(HttpException error, String msg) {
        if (out != null)
            out.onComplete(error, msg);
    }

    public void onComplete(int errorCode, String msg) {
        if (out != null)
            out.onComplete(errorCode, msg);
    }

    /**
     * This is the overload the HTTP adapter's exec calls. Because requestCode is forwarded with
     * the result, one listener can tell several requests apart.
     */
    public void onComplete(int requestCode, int errorCode, String msg) {
        if (out != null)
            out.onComplete(requestCode, errorCode, msg);
    }
}
