/*
 * Makes subclasses implement a string success callback and an int-code failure callback. The
 * framework's ResponseInfo and HttpException callbacks, and both onComplete overloads, are empty
 * defaults.
 */
package huawei.ilearning.net.http.listener;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.ResponseInfo;
import com.huawei.it.ilearning.engine.http.callback.RequestCallBack;

public abstract class CallbackListener<T> extends RequestCallBack<T> {

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
    }

    public abstract void onSuccess(T text);

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    public abstract void onFailure(int errorCode, String msg) ;

    public void onComplete(HttpException error, String msg) {
    }

    public void onComplete(int errorCode, String msg) {

    }


}
