/*
 * Wraps user-related server calls: each method puts its arguments into a string map, sends it with
 * PhoneMPHttpRequest.requestGet to a CourseUrl endpoint, and reads the returned map's "code" and
 * "result" entries. Code 200 counts as success. The boolean methods then also need the result
 * JSON's "flag" to be "1", while the map methods pass the result to JSONParserUtil with the
 * "items" key. Parse errors are caught, logged or ignored, and reported as false or null. The
 * Context given to the constructor is only passed on to each request.
 */
package com.huawei.it.ilearning.sales.biz.impl;

import android.content.Context;
import android.util.Log;

import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.UserBiz;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ListorUpdate;
import com.huawei.it.ilearning.sales.biz.vo.ret.UpdateListNum;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.JSONParserUtil;
import com.huawei.it.ilearning.sales.util.MyHistoryParseUtil;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBizImpl implements UserBiz {
	private static final String TAG = UserBizImpl.class.getSimpleName();
	private Context context;
	
	public UserBizImpl(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Fetches one page of browse history, sending the page values as decimal strings; for example,
	 * currentPage 2 and pageSize 20 go out as "2" and "20".
	 */
	@Override
	public HistoryRetVo getMyHistory(int currentPage,int pageSize) {
		HistoryRetVo ret = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		params.put("pageSize", pageSize+"");
		HashMap<String, Object> tMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.USER_BROWSE_LIST, params);
		// 获取响应结果码
		int resultCode = PublicUtil.parseInt(tMap.get("code").toString());
		// There are three outcomes: 200 parses the result; the no-network code returns an
		// otherwise empty HistoryRetVo flagged "10009", so callers can tell it from other
		// failures; any other code returns null.
		switch (resultCode) {
		case 200:
			String object = tMap.get("result").toString();
			try {
				ret = MyHistoryParseUtil.parseHistory(object);
			}catch(Exception e){
				// A parse failure leaves ret null, so a malformed body looks the same to the
				// caller as an unexpected code.
				Log.e(TAG, e.getMessage());
				break;
			}
			break;
		case IBaseActivity.CODE_NO_NETWORK:
			ret = new HistoryRetVo();
			ret.setFlag("10009");
			break;
		default:
			ret = null;
			break;
		}
		return ret;
	}

	/**
	 * Batch and single deletes send different parameter names (batchaType and batchTargetId, or
	 * tagetType and targetId), while isBatch itself always goes out as "true" or "false".
	 */
	@Override
	public boolean deleteMyFavorite(String targetType,String targetId,boolean isBatch) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isBatch", isBatch+"");
		if(isBatch){
			params.put("batchaType", (targetType));
			params.put("batchTargetId", (targetId));
		}else{
			params.put("tagetType", (targetType));
			params.put("targetId", (targetId));
		}
		HashMap<String, Object> tMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.DELETE_FAVO, params);
		// 获取响应结果码
		String resultCode = tMap.get("code").toString();
		// Returns true only for code "200" with a flag of "1". A result with no flag, or one that
		// is not valid JSON, throws JSONException and falls through to false.
		if ("200".equals(resultCode)) {
			String object = tMap.get("result").toString();
			try {
				JSONObject json = new JSONObject(object);
				String state = json.getString("flag");
				if ("1".equals(state)) {
					return true;
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return false;
	}
	/**
	 * Each argument is sent only when PushMesUtil.notN accepts it, so the request can carry both
	 * ids, one or neither.
	 */
	@Override
	public boolean deleteMyHistory (String targetId,String targetType){	
		HashMap<String, String> params = new HashMap<String, String>();
		if(PushMesUtil.notN(targetId)){
			params.put("targetId", (targetId)+"");
		}
		if(PushMesUtil.notN(targetType)){
			params.put("targetType", (targetType)+"");
		}
		HashMap<String, Object> tMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.DELETE_USER_BROWSE, params);
		// 获取响应结果码
		String resultCode = tMap.get("code").toString();
		if ("200".equals(resultCode)) {
			String object = tMap.get("result").toString();
			// JSON errors are swallowed without logging and show up only as a false return.
			try {
				JSONObject json = new JSONObject(object);
				String state = json.getString("flag");
				if ("1".equals(state)) {
					return true;
				}
			} catch (JSONException e) {
			}
		}
		return false;
	}
	/**
	 * The feedback text travels as a GET parameter. Success again means code "200" and flag "1",
	 * and the raw result is logged at info level whenever a flag is read, whatever its value.
	 */
	@Override
	public boolean sendFeedBack(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		HashMap<String, Object> tMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.SEND_FEEDBACK, params);
		// 获取响应结果码
		String resultCode = tMap.get("code").toString();
		if ("200".equals(resultCode)) {
			String object = tMap.get("result").toString();
			try {
				JSONObject json = new JSONObject(object);
				String succ = json.getString("flag");
				if ("1".equals(succ)) {
					Log.i("sendFeedBack", object+"成功"+succ);
					return true;
				}
				Log.i("sendFeedBack", object+"失败"+succ);
			} catch (JSONException e) {
			}
		}
		return false;
	}
	/**
	 * Sends all four fields to UPDATE_ILIKE, the same endpoint that getListorUpdate queries with
	 * interfaceType alone.
	 */
	@Override
	public boolean setListorUpdate(String interfaceType, String tagId,String tagType, String operate) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("interfaceType", interfaceType);
		params.put("tagId", tagId);
		params.put("tagType", tagType);
		params.put("operate", operate);
		HashMap<String, Object> tMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.UPDATE_ILIKE, params);
		// 获取响应结果码
		String resultCode = tMap.get("code").toString();
		if ("200".equals(resultCode)) {
			String object = tMap.get("result").toString();
			try {
				JSONObject json = new JSONObject(object);
				String succ = json.getString("flag");
				if ("1".equals(succ)) {
					Log.i("setListorUpdate", object+"成功"+succ);
					return true;
				}
				Log.i("setListorUpdate", object+"失败"+succ);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return false;
	}
	/**
	 * Returns the map JSONParserUtil builds from the result's "items" entry as ListorUpdate
	 * objects, or null for a non-200 code or a parse error.
	 */
	@Override
	public Map<String, Object> getListorUpdate(String interfaceType) {
		Map<String, Object> map = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("interfaceType", interfaceType);
		HashMap<String, Object> tMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.UPDATE_ILIKE, params);
		// 获取响应结果码
		String resultCode = tMap.get("code").toString();
		if ("200".equals(resultCode)) {
			String object = tMap.get("result").toString();
			try {
				map = JSONParserUtil.parseILearningItem(ListorUpdate.class,
						object, "items"); 
			}catch(Exception e){
				Log.e(TAG, e.getMessage());
			}
		}
		return map;
	}

	@Override
	public Map<String, Object> getOrUpdateList(String interfaceType, String courseOrArea) {
		Map<String, Object> map = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("interfaceType", interfaceType);
		if ("2".equals(interfaceType)) {
			params.put("courseOrArea", courseOrArea);
		}
		HashMap<String, Object> tMap = PhoneMPHttpRequest.requestGet(context, CourseUrl.GETORUPDATELIST_V2, params);
		// For interfaceType "2" the request is sent but its response is never read, so null is
		// returned; other types parse "items" into UpdateListNum objects.
		if(!"2".equals(interfaceType)){
			String resultCode = tMap.get("code").toString();
			if ("200".equals(resultCode)) {
				String object = tMap.get("result").toString();
				try {
					map = JSONParserUtil.parseILearningItem(UpdateListNum.class, object, "items"); 
				}catch(Exception e){
					Log.e(TAG, e.getMessage());
				}
			}
		}
		return map;
	}
}
