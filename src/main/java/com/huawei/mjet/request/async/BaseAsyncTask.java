/*
 * Runs one network request off the main thread. doInBackground takes the first task parameter and
 * passes it, with the task's URL, error handler and request type, to the request interface, then
 * returns that call's MPHttpResult. The login name and password start as empty strings and are set
 * and read only through the accessors.
 */
package com.huawei.mjet.request.async;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

public abstract class BaseAsyncTask<Result> extends MPAsyncTask<Object, Result> {
    
    /**
     * 日志标签
     */
    public static final String TAG = BaseAsyncTask.class.getSimpleName();
    
    /**
     * 登录用用户名
     */
    protected String loginName = "";
    
    /**
     * 登录用密码
     */
    protected String loginPassword = "";
    
    /**
     * 默认构造函数
     * @param ctx 应用程序上下文 context
     * @param url 调用地址 url
     * @param errorHandler 错误处理器 errorHandler
     * @param receiver 请求结果处理器 receiver
     * @param reqType 请求类型 RequestTypeEnum
     */
    public BaseAsyncTask(Context ctx, String url, IHttpErrorHandler errorHandler, Handler receiver, int reqType) {
    	super(ctx, url, errorHandler, receiver, reqType);
    }
    
	public void setUserName(String loginName) {
		this.loginName = loginName;
	}
	
	public void setUserPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
	
	/**
	 * 取得登录用户名
	 */
	public String getUserName() {
	    return loginName;
	}
	
	/**
	 * 取得登录用户名的密码
	 */
	public String getUserPassword() {
	    return loginPassword;
	}

    /**
     * 请求网络服务方法
     * @param params 请求参数，取第一个传给请求接口
     * @return MPHttpResult
     */
    @Override
    protected MPHttpResult doInBackground(Object... params) {
        LogTools.p(TAG, "[Method: doInBackground]  start request.");
        MPHttpResult reponse = null;
        // A task cancelled before it starts makes no request and returns null, so result handlers
        // must accept a null response.
        if (!isCancelled()) {
            // 显示进度条
            if (isShowProgressDialog() && getProgressStyle() == 11) {
                this.publishProgress(30);
            }
            // 获取传递参数
            Object obj = (params != null && params.length > 0) ? params[0] : null;
            // 直接调用接口执行
            reponse = this.getRequestInterface().executeRequest(this.getRequestUrl(), this.getHttpErrorHandler(),
                this.getRequestType(), obj);
            //刷新进度条信息
            if (isShowProgressDialog()&& this.getProgressStyle() == 11) {
                this.publishProgress(60);
            }
        }
        return reponse;
    }

}
