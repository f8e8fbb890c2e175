/*
 * Turns the (code, message) completion into a ResultEntity, so subclasses only implement
 * onComplete(ResultEntity). Code 1 means the message is JSON that is parsed into the entity. Any
 * other code is copied into flag and flagMsg, for example 404 with "x" gives flag 404 and flagMsg
 * "x". Every other callback is a no-op.
 */
package huawei.ilearning.net.http.listener;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.ResponseInfo;
import com.huawei.it.ilearning.engine.http.callback.RequestCallBack;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.LogUtils;

import huawei.ilearning.service.app.entity.ResultEntity;

public abstract class EntityCallbackListener extends RequestCallBack<String> {

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
    }

    public void onSuccess(String text){
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    public void onFailure(int errorCode, String msg) {

    }

    public void onComplete(HttpException error, String msg) {
    }

    public void onComplete(int errorCode, String msg) {
        ResultEntity re = new ResultEntity();
        try {
            if (1 == errorCode) {
                re = JSONUtils.parseObject(msg, re);
            } else {
                re.flag = errorCode;
                re.flagMsg = msg;
            }
            // 使继承者无需考虑json转对象过程
        } catch (Exception e) {
            // Only the parse can throw here, so flag 10 means a code-1 message that was not valid
            // JSON.
            re.flag = 10;
            re.flagMsg = "json string format error";
            LogUtils.d(re.flagMsg, e);
        }
        onComplete(re);
    }

    public abstract void onComplete(ResultEntity re);

}
