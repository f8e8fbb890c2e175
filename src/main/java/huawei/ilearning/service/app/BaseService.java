/*
 * Static helpers that send signed HTTP requests and wrap a local database adapter. Each request
 * path builds a parameter map from a request entity, a Map or varargs, and joins the relative url
 * to a base URL. putBaseParams then adds the account, time, language, signature and client type,
 * and an IHttpAdapter reports the reply to a StringCallbackListener. The resolved account is
 * cached in static state shared by every caller, and setAccountProfile can replace it. Database
 * helpers delegate to the adapter from DbAdapterFactory, and execWithDB answers a listener from
 * stored rows instead of the network.
 */
package huawei.ilearning.service.app;

import android.content.Context;
import android.database.Cursor;

import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.db.sqlite.WhereBuilder;
import com.huawei.it.ilearning.engine.exception.DbException;
import com.huawei.it.ilearning.engine.http.client.HttpRequest;
import com.huawei.it.ilearning.engine.util.BeanUtils;
import com.huawei.it.ilearning.engine.util.JSONUtils;
import com.huawei.it.ilearning.engine.util.MD5Utils;
import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.App;
import huawei.ilearning.net.http.ErrorType;
import huawei.ilearning.net.http.HttpAdapterFactory;
import huawei.ilearning.net.http.IHttpAdapter;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;
import huawei.ilearning.store.DbAdapterFactory;
import huawei.ilearning.store.IDbAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseService {
	private static final String clientType = "2";
	public static final String DEFAULT_URL = BaseRequestEntity.DEFAULT_URL;
	/**
	 * File uploads go to the host in the ilearning.fileserver system property, or to a local
	 * default when it is unset, followed by the service path; postFile appends the relative url to
	 * this.
	 */
	public static final String DEFAULT_FILE_URL = System.getProperty("ilearning.fileserver", "http://127.0.0.1:8090") + "/ilearningmobile/services/";
	/**
	 * Cached adapter for instances; only getDefaultHttpAdapter fills it, lazily and under the
	 * instance lock, so concurrent first calls still create a single adapter.
	 */
	protected IHttpAdapter httpAdapter;
	protected synchronized IHttpAdapter getDefaultHttpAdapter() {
		if(httpAdapter == null){
			httpAdapter = newDefaultHttpAdapter();
		}
		return httpAdapter;
	}
	/**
	 * Each call builds a new adapter from factory code 0; newEngineHttpAdapter does the same with
	 * code 1, and neither caches the result.
	 */
	public  static IHttpAdapter newDefaultHttpAdapter() {
		return HttpAdapterFactory.newInstance(0);
	}
	public static IHttpAdapter newEngineHttpAdapter() {
		return HttpAdapterFactory.newInstance(1);
	}
	public static IDbAdapter getDefaultDbAdapter(){
		return DbAdapterFactory.getInstance();
	}
	/**
	 * 根据完整url执行请求
	 */
	
	public static void execWithFullUrl(IHttpAdapter mHttpAdapter,Context c, int requestCode,String url, Map pm,StringCallbackListener r) throws Exception {
		// A null adapter means a fresh default adapter for this call; putBaseParams adds the base
		// parameters to the given map itself before sending.
		IHttpAdapter adapter = mHttpAdapter;
		if(adapter==null)
			adapter = newDefaultHttpAdapter();
		adapter.exec(c,requestCode,url, putBaseParams(pm), r);
	}
	
	public static void execWithFullUrlPost(IHttpAdapter mHttpAdapter,Context c, int requestCode,String url, Map pm,StringCallbackListener r) throws Exception {
		IHttpAdapter adapter = mHttpAdapter;
		if(adapter==null)
			adapter = newDefaultHttpAdapter();
		adapter.exec(c,requestCode,HttpRequest.HttpMethod.POST,url, putBaseParams(pm), r);
	}

	public static void postFileWithFullUrl(IHttpAdapter mHttpAdapter,Context c, String url, Map pm,StringCallbackListener r) throws Exception {
		IHttpAdapter adapter = mHttpAdapter;
		// Unlike the other senders, uploads fall back to the engine adapter and always use request
		// code 0.
		if(adapter==null)
			adapter = newEngineHttpAdapter();
		adapter.exec(c,0,HttpRequest.HttpMethod.POST,url, putBaseParams(pm), r);
	}
	
	public static void postFileWithFullUrl(Context c, String url, Map pm,StringCallbackListener r) throws Exception{
		postFileWithFullUrl(null,c,url,pm,r);
	}
	public static void postFileWithFullUrl(String url, Map pm,StringCallbackListener r) throws Exception{
		postFileWithFullUrl(null,null,url,pm,r);
	}
	public static void postFile(String url, StringCallbackListener r,Object ...params)throws Exception {
		// Builds the parameter map from the url and varargs the same way as execWithParams, but
		// sends it to the file server base instead of DEFAULT_URL.
		Map pm = BaseRequestEntity.getParams(url, params);
		postFileWithFullUrl(null,null,DEFAULT_FILE_URL+url,pm,r);
	}
	
	public static void exec(Context c,String url, Object o, StringCallbackListener r) throws Exception {
		exec(c,0,url,o,r);
	}
	
	public static void exec(Context c, int requestCode,String url, Object o, StringCallbackListener r) throws Exception {
		// Dispatches on the argument type: an entity supplies its own parameters for the url, a
		// Map is used as given, and anything else, null included, throws before any request is
		// made.
		if(o instanceof BaseRequestEntity){
			BaseRequestEntity re = (BaseRequestEntity)o; 
			Map pm = re.getParams(url);
			execWithFullUrl(null,c, requestCode,DEFAULT_URL + url, pm, r);
		}else if(o instanceof Map){
			execWithFullUrl(null,c, requestCode,DEFAULT_URL + url, (Map)o, r);
		}else{
			throw new Exception("not any available parameters");
		}
	}

	@Deprecated
	public static void execSync(final Context c,final String url, final Map pm ,final EntityCallbackHandler r){
		// The request runs on a ThreadUtils worker, so this returns at once; any failure is only
		// printed and the handler is not told.
		ThreadUtils.execute(new Runnable(){
			@Override
			public void run() {
				try {
					exec(c,url,pm, r);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Blocking variant that returns the response text directly instead of calling a listener.
	 */
	public static String execForString(IHttpAdapter mHttpAdapter,Context c,String url,Object ...params) throws Exception{
		IHttpAdapter adapter = mHttpAdapter;
		if(adapter==null)
			adapter = newDefaultHttpAdapter();
		return adapter.execForString(c,url, BaseRequestEntity.getParams(url, params));
	}
	
	public static String execForString(Context c,String url,Object ...params) throws Exception{
		return execForString(null,c,url,params);
	}
	
	public static void execWithParams(Context c,String url,StringCallbackListener r,Object ...params) throws Exception {
		execWithParams(null,c,0,url,r,params);
	}
	
	public static void execWithParams(Context c,int requestCode,String url,StringCallbackListener r,Object ...params) throws Exception {
		execWithParams(null,c,requestCode,url,r,params);
	}
	
	public static void postWithParams(Context c,int requestCode,String url,StringCallbackListener r,Object ...params) throws Exception {
		execWithFullUrlPost(null,c,requestCode,DEFAULT_URL + url, BaseRequestEntity.getParams(url, params), r);
	}
	
	/**
	 * 根据请求数据库的参数 拿数据并返回结果 success
	 */
	public static <T> void execWithDB(Context c,int requestCode,StringCallbackListener r,Class<? extends BaseRequestEntity> clz) throws Exception {
		// Builds a success result shaped like a server reply and flagged isFromDB, so the listener
		// can parse it the same way as a network answer.
		ResultEntity re = new ResultEntity();
		re.flag = 1;
		re.flagMsg = "success";
		re.totalPage=1;
		re.isFromDB = true;
		Cursor cursor=null;
		try{
			// Reads every stored row of the entity class; a null cursor yields an empty list
			// rather than an error.
			cursor = BaseService.findAllForCursor(c, Selector.from(clz));
			List<T> cList = new ArrayList<>();
			if(cursor!=null){
				while(cursor.moveToNext()){
					T ce = (T) BeanUtils.cursonToBean(cursor, clz);
					cList.add(ce);
				}
			}
			re.items = JSONUtils.toJSON(cList);
			// Ten or more rows report a second page so callers keep paging: 12 rows give totalPage
			// 2, while 3 rows give 1.
			if(cList.size()>=10){
				re.totalPage = 2;
			}else{
				re.totalPage = 1;
			}
			r.onComplete(requestCode, ErrorType.SERVER_RESPONSE_SUCCESS.code,JSONUtils.toJSON(re));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor whether or not the conversion succeeded.
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	public static void execWithParams(IHttpAdapter mHttpAdapter,Context c,int requestCode,String url,StringCallbackListener r,Object ...params) throws Exception {
		execWithFullUrl(mHttpAdapter,c,requestCode,DEFAULT_URL + url, BaseRequestEntity.getParams(url, params), r);
	}

	public static void execTestWithParams(IHttpAdapter mHttpAdapter,Context c,String url,StringCallbackListener r,Object ...params) throws Exception {
		execTestWithParams(mHttpAdapter,c,0,url,r,params);
	}
	
	public static void execTestWithParams(IHttpAdapter mHttpAdapter,Context c,int reqeustCode,String url,StringCallbackListener r,Object ...params) throws Exception {
		Map<String,Object> map = BaseRequestEntity.getParams(url, params);
		// Marks the request as a test case by adding isTestCase true to the generated parameters
		// before sending.
		map.put("isTestCase", true);
		execWithFullUrl(mHttpAdapter,c,reqeustCode,DEFAULT_URL + url, map, r);
	}
	
	/**
	 * Adds the parameters every request carries and returns the same map it was given, or a new
	 * HashMap when given null.
	 */
	public static Map putBaseParams(Map pm) throws Exception{
		//empty map init
		if(pm == null){
			pm = new HashMap();
		}
		String w3HuaweiAccount = mAccount;
		// Account precedence: a username entry already in the map wins and leaves the cache
		// untouched; otherwise the cached account is used, loaded from Common.getCurrentUserName
		// when empty and then kept for later calls.
		if(pm.containsKey("huawei_username")){
			w3HuaweiAccount = pm.get("huawei_username").toString();
		}else if(mAccount == null || "".equals(mAccount)){
			mAccount = Common.getCurrentUserName();
			w3HuaweiAccount = mAccount;
		}
		// With no account from either source no request is sent, and the exception reaches the
		// caller of the exec method.
		if(w3HuaweiAccount == null || "".equals(w3HuaweiAccount)){
			throw new Exception("username can't find  in session");
		}
		
		// requestTime is epoch milliseconds as a decimal string, and this same string is passed to
		// sign, so the time and the signature always match.
		String requestTime = new Date().getTime()+"";
		pm.put("requestTime",requestTime);
		pm.put("w3HuaweiAccount", w3HuaweiAccount);
		// Language comes from a stored preference: 1 when it is set for English, otherwise 0.
		boolean isEn = SharedPreferencesUtil.getBoolean(App.getContext(),"key_http_language_is_en");
		pm.put("language", isEn?"1":"0");
		pm.put("sign", sign(requestTime, w3HuaweiAccount));
		pm.put("clientType", clientType);
		return pm;
	}
	private static Map changeMapForTest(Map map){
		map.put("w3HuaweiAccount", "u00000001");
		map.put("sign", "593871d4dd7c1f3fab4760e40d262641");
		map.put("requestTime", "1429947815164");
		return map;
	}
	public static Map getBaseParams(HashMap<String,Object> pm) throws Exception{
		return putBaseParams(pm);
	}
	
	public static Map getBaseParams() throws Exception{
		return getBaseParams(null);
	}
	public static String sign(String content){
		
		return MD5Utils.encoder(content);
	}
	/**
	 * Hashes the fixed key, then the account, then the time, in that order; putBaseParams passes
	 * the time first, so sign("1000", "abc") hashes the key followed by "abc1000".
	 */
	public static String sign(String date,String w3HuaweiAccount){
		final String key = "SIGN_KEY_PLACEHOLDER";
		return sign( key + w3HuaweiAccount + date);
	}
	/**
	 * Static account cache shared by all requests; setAccountProfile replaces it, and
	 * putBaseParams fills it when it is empty.
	 */
	private static String mAccount;
	public static void setAccountProfile(String acct) {
		mAccount = acct;
	}
	
	private static Map mSessionMap;
	/**
	 * Creates the session map on first use and on every call writes the fixed username entry,
	 * overwriting whatever was stored there.
	 */
	public static Map getSession(){
		if(mSessionMap == null){
			mSessionMap = new HashMap();
		}
		mSessionMap.put("username", "test77");
		return mSessionMap;
	}
	private static int mLang;
	protected static Map setSession(Map map){
		if(mSessionMap == null){
			mSessionMap = new HashMap();
		}
		if(map != null){
			// The given entries are merged first, so the username written next always replaces any
			// username supplied in them.
			mSessionMap.putAll(map);
		}
		mSessionMap.put("username", "test77");
		return mSessionMap;
	}
	
	/**
	 * Runs checkAdapter with the same debug flag on a fresh default HTTP adapter, the shared
	 * database adapter and a fresh engine HTTP adapter, and always returns true.
	 */
	public static boolean checkAadpter(Context c,boolean isDebug){
		newDefaultHttpAdapter().checkAdapter(c,isDebug);
		getDefaultDbAdapter().checkAdapter(c,isDebug);
		newEngineHttpAdapter().checkAdapter(c,isDebug);
		return true;
	}
	/*************************************************** IDB ADAPTER IMPL **********************************************************/

	public static <T> void save(Context c, T ce) throws DbException {
		// Like the helpers below, delegates to the adapter from DbAdapterFactory.getInstance, so
		// all of them work on the same store.
		getDefaultDbAdapter().save(c, ce);
	}

	public static <T> void saveAll(Context c, List<?> entities) throws DbException {
		getDefaultDbAdapter().saveAll(c, entities);
	}

	public static <T> void saveAll(Context c, List<?> entities, boolean inTransaction)throws DbException {

		getDefaultDbAdapter().saveAll(c, entities);
	}

	public static <T> void saveOrUpdate(Context c, T ce) throws DbException {
		getDefaultDbAdapter().saveOrUpdate(c, ce);
	}

	public static void dropTable(Context c, Class<?> entityType) throws DbException {
		getDefaultDbAdapter().dropTable(c, entityType);
	}

	public static void delete(Context c, Object ce) throws DbException {
		getDefaultDbAdapter().delete(c, ce);
	}

	public static void delete(Context c, Class<?> clazz, String where) throws DbException {
		// The where text is passed through as a raw expression, so it must already be valid for
		// the query builder.
		getDefaultDbAdapter().delete(c, clazz, WhereBuilder.b().expr(where));
	}

	public static void delete(Context c, Class<?> clazz, int id) throws DbException {
		// Deletes the rows whose id column equals the given id.
		getDefaultDbAdapter().delete(c, clazz, WhereBuilder.b("id", "==", id));
	}

	public static void deleteAll(Context c, Class<?> clazz) throws DbException {
		getDefaultDbAdapter().deleteAll(c, clazz);
	}

	public static <T> T find(Context c, Class<T> clazz, int id) throws DbException {
		return getDefaultDbAdapter().find(c, clazz, id);

	}

	public static <T> List<T> findAll(Context c, Selector selector) throws DbException {

		return getDefaultDbAdapter().findAll(c, selector);
	}

	public static Cursor findAllForCursor(Context c, Selector selector) throws DbException {

		// The caller owns the returned cursor and must close it, as execWithDB does in its finally
		// block.
		return getDefaultDbAdapter().findAllForCursor(c, selector);
	}
	/**
	 * 将cursor转化成entity
	 */
	public static <T> T getEntity(Cursor cursor, Class<T> entityClass)throws DbException {

		return getDefaultDbAdapter().getEntity(cursor,entityClass);
	}
	
	/**************************************************** MOCK ********************************************************/
	
	/**
	 * 发起测试请求，回调时用asset中mock文件的内容代替返回结果
	 */
	public static void execMock(final String mockFileName,final Context c,int requestCode,String url,final EntityCallbackHandlerExtra r,Object ...params) {
		try {
			// The real test request still runs; on completion the body is replaced with the asset
			// file's contents, while the request and error codes are passed through.
			execTestWithParams(null,c,requestCode,url, new StringCallbackListener(r){
				@Override
				public void onComplete(int requestCode, int errorCode, String msg) {
					String rejson = "";
					try {
						 // If the asset cannot be read, the handler receives an empty string
						 // instead.
						 rejson = new String(PublicUtil.inputStreamToByte(c.getAssets().open(mockFileName)));
					} catch (IOException e) {
						e.printStackTrace();
					}
			        super.onComplete(requestCode, errorCode, rejson);
				}	
			}, params);
		} catch (Exception e) {
			// Failures while setting up the request are only printed, and the handler is not
			// called.
			e.printStackTrace();
		}
	}
}
