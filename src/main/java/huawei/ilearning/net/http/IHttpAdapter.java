package huawei.ilearning.net.http;

import android.content.Context;

import com.huawei.it.ilearning.engine.exception.HttpException;
import com.huawei.it.ilearning.engine.http.client.HttpRequest;

import huawei.ilearning.net.http.listener.StringCallbackListener;

import java.util.Map;

/**
 * Common contract for the HTTP back ends. Call checkAdapter before any request is made.
 */
public interface IHttpAdapter {
	
	/**
	 * 初始化网络适配器
	 * 
	 */
	public boolean checkAdapter(Context ctx, boolean isDebug);

	/**
	 * 获取session
	 * 
	 * @return 返回键值对
	 */
	public Map<String, Object> getSession(Context context);
	
	/**
	 * 同步请求的请求接口
	 * 
	 * @param context 
	 * @param method 请求方式GET/POST
	 * @param logicURL
	 * @param paramMap
	 * @return
	 * @throws HttpException
	 */
	public String execForString(Context context, HttpRequest.HttpMethod method, String logicURL, Map<String, Object> paramMap) throws HttpException;

	/**
	 * 同步请求的请求接口,请求方式为默认方式
	 * 
	 * @param context 
	 * @param logicURL
	 * @param paramMap
	 * @return
	 */
	public String execForString(Context context, String logicURL, Map<String, Object> paramMap) throws HttpException;

	/**
	 * 异步请求的请求接口,请求方式为默认方式
	 * 
	 * @param context  
	 * @param requestCode 标识，返回查看
	 * @param logicURL
	 * @param paramMap
	 * @param listener
	 */
	public void exec(Context context, final int requestCode, String logicURL, Map<String, Object> paramMap, final StringCallbackListener listener);

	/**
	 * 异步请求的请求接口
	 * 
	 * @param context 
	 * @param requestCode 标识，返回查看
	 * @param method 请求方式GET/POST
	 * @param logicURL
	 * @param paramMap
	 * @param listener
	 */
	public void exec(Context context, final int requestCode, HttpRequest.HttpMethod method, String logicURL, Map<String, Object> paramMap, final StringCallbackListener listener);

}
