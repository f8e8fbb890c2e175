/*
 * Client for the light-app store and voting services, all using the Context passed to the
 * constructor. getDefaultApps, refreshVoting and voting hand the request to MJETHttpProvider and
 * report through a QueryListener. The vote list, query, create/operate and delete calls each start
 * their own thread, call PhoneMPHttpRequest.requestGet and parse the JSON. They then broadcast an
 * Intent whose action signals success, no network or failure. getLearingCenter and getLearningInfo
 * run on the calling thread and return the raw result string or null through the shared request
 * helper.
 */
package com.huawei.it.ilearning.sales.biz.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.it.ilearning.sales.IBaseActivity;
import com.huawei.it.ilearning.sales.activity.lightapp.LightApp;
import com.huawei.it.ilearning.sales.biz.CourseUrl;
import com.huawei.it.ilearning.sales.biz.IStoreBiz;
import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.biz.vo.ret.Entity;
import com.huawei.it.ilearning.sales.util.HttpProvider;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.MJETHttpProvider;
import com.huawei.it.ilearning.sales.util.PhoneMPHttpRequest;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IStoreBizImpl implements IStoreBiz {

	/**
	 * Used for every HTTP call, and for getPackageName and sendBroadcast in the threaded methods.
	 */
	private Context mContext;

	public IStoreBizImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public void getDefaultApps(HttpProvider.QueryListener queryListener) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends isdefault=1 and has MJETHttpProvider parse the response as Entity<LightApp> for
		// the listener.
		params.put("isdefault", "1");
		new MJETHttpProvider().queryByGet(mContext, CourseUrl.ISTORE_LIST,
				params, new TypeToken<Entity<LightApp>>() {}.getType(), queryListener);
	}

	/**
	 * Runs the request on the calling thread. A taskId of -1 leaves taskId out of the query, as
	 * request shows.
	 */
	public String getLearingCenter(int id, int taskId) {
		return request(CourseUrl.URL_LEARNING_CENTER, new String[] { "id",
				"taskId" }, new String[] { id + "", taskId + "" });
	}

	public String getLearningInfo(int appId, int taskId) {
		return request(CourseUrl.URL_LEARNING_INFO, new String[] { "appId",
				"taskId" }, new String[] { appId + "", taskId + "" });
	}

	/**
	 * Pairs names with values by index. Null arrays or unequal lengths return null before any
	 * request is made.
	 */
	private String request(String url, String[] paraName, String[] value) {
		if (paraName == null || value == null || paraName.length != value.length) {
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < paraName.length; i++) {
			params.put(paraName[i], value[i]);
		}

		// A taskId of -1 is dropped rather than sent. For example, getLearningInfo(7, -1) sends
		// only appId=7.
		if ("-1".equals(params.get("taskId"))) {
			params.remove("taskId");
		}

		Map<String, Object> map = PhoneMPHttpRequest.requestGet(mContext, url,
				params);
		// Codes that are not 200, including the no-network code CODE_NO_NETWORK, return null.
		if (PublicUtil.parseInt(map.get("code").toString()) == 200) {
			return map.get("result").toString();
		} else {
			return null;
		}
	}

	/**
	 * 列表
	 */
	public void getVotes(final int aboutMe, final String name,
			final int currentPage, final int pageSize) {
		// The result reaches the caller only by broadcast. On success the action is
		// "action_vote_list" plus the aboutMe value, e.g. "action_vote_list1" for aboutMe 1, so
		// each list kind needs its own receiver.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("aboutMe", aboutMe + "");
				// A null name leaves the filter out entirely instead of sending an empty value.
				if (name != null) {
					params.put("name", name);
				}
				params.put("currentPage", currentPage + "");
				params.put("pageSize", pageSize + "");
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(
						mContext, CourseUrl.VOTE_LIST, params);
				int code = PublicUtil.parseInt(map.get("code").toString());
				Intent i = new Intent();
				if (code == 200) {
					String result = map.get("result").toString();
					LogUtil.d("result votes " + aboutMe + ":" + result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// getJSONArray throws JSONException when "items" is missing, so that case
						// goes to the catch and broadcasts the data-failure action.
						JSONArray oJSONArray = json.getJSONArray("items");
						if (oJSONArray == null)
							return;
						ArrayList<Vote> lstVote = new ArrayList<Vote>();
						for (int m = 0; m < oJSONArray.length(); m++) {
							JSONObject obj = oJSONArray.optJSONObject(m);
							Vote vo = new Vote();
							// The opt readers return 0 or an empty string for missing keys, so a
							// partial item still becomes a Vote.
							vo.setVotingId(obj.optInt("votingId"));// 投票id
							vo.setName(obj.optString("votingName"));// 投票名称
							vo.setVotingType(obj.optInt("votingType"));// 投票类型
							vo.setStartDate(obj.optLong("startDateL"));// 开始时间
							vo.setPassword(obj.optString("password"));
							lstVote.add(vo);
						}

						// totalPages defaults to 1 when the server omits it.
						int totalPage = json.optInt("totalPages", 1);// 总页数
						i.setAction("action_vote_list" + aboutMe);
						// Only the success intent is limited to this package; the failure and
						// no-network intents have no package set.
						i.setPackage(mContext.getPackageName());
						i.putExtra("extra_vote_list", lstVote);
						i.putExtra("totalPage", totalPage);
					} catch (JSONException e) {
						android.util.Log.e("Vote List", e.toString());
						i.setAction("com.huawei.action.get.data.failure");
					}
				} else if (code == IBaseActivity.CODE_NO_NETWORK) {
					i.setAction("com.huawei.action.no.network");
				} else {
					i.setAction("com.huawei.action.get.data.failure");
				}
				// Sent from the worker thread after exactly one branch above has set the action.
				mContext.sendBroadcast(i);
			}

		}).start();
	}

	/**
	 * 创建
	 */
	public void creatVote(Vote vote) {
		// The request goes through operVote, whose success broadcast carries the votingId the
		// server returns.
		operVote(CourseUrl.CREAT_VOTE, vote);
	}

	/**
	 * 查看
	 * 
	 * @param votingId
	 */
	public void queryVote(final int votingId) {
		// On success it broadcasts "action_query_vote" with the parsed Vote under "extra_vote";
		// other outcomes use the shared no-network and failure actions.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("votingId", votingId + "");
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(
						mContext, CourseUrl.QUERY_VOTE, params);
				int code = PublicUtil.parseInt(map.get("code").toString());
				Intent i = new Intent();
				if (code == 200) {
					String result = map.get("result").toString();
					JSONObject json;
					try {
						json = new JSONObject(result);
						JSONObject obj = json.optJSONObject("votingVO");
						// 解析结果
						Vote vote = new Vote();
						vote.setVotingId(obj.optInt("votingId"));// 投票id
						vote.setName(obj.optString("name"));// 投票名称
						vote.setScale(obj.optInt("scale"));// 评分
						vote.setPassword(obj.optString("password"));// 密码
						vote.setVotingType(obj.optInt("votingType"));// 投票类型
						vote.setVoteState(obj.optInt("status"));// 投票状态
						vote.setRatingState(obj.optInt("ratingStatus"));// 评分状态
						vote.setStartDate(obj.optLong("startDateL"));// 开始时间
						vote.setEndDate(obj.optLong("endDateL"));// 结束 时间
						// The server value is divided by 60 with integer division before it is
						// stored, so 150 becomes 2 and the remainder is lost; delayPeriod below is
						// handled the same way.
						vote.setDefaultPeriod(obj.optInt("defaultPeriod") / 60);// 默认时长
						vote.setVotingNumber(obj.optInt("votingNumber"));// 投票次数
						vote.setDelayPeriod(obj.optInt("delayPeriod") / 60);// 延迟时间
						vote.setGradeNumber(obj.optInt("gradeNumber"));// 评分人数

						i.setAction("action_query_vote");
						i.setPackage(mContext.getPackageName());
						i.putExtra("extra_vote", vote);
					} catch (JSONException e) {
						i.setAction("com.huawei.action.get.data.failure");
					}
				} else if (code == IBaseActivity.CODE_NO_NETWORK) {
					i.setAction("com.huawei.action.no.network");

				} else {
					i.setAction("com.huawei.action.get.data.failure");
				}
				mContext.sendBroadcast(i);
			}

		}).start();
	}

	/**
	 * 投票操作
	 * 
	 * @param vote
	 */
	public void operVoting(Vote vote) {
		operVote(CourseUrl.OPERATE_VOTE, vote);
	}

	/**
	 * Shared by creatVote and operVoting. A flag of "1" broadcasts success with the server's
	 * votingId, or -1 if absent. A flag of "-2" broadcasts "action_vote_stop_exception". Any other
	 * flag, or unparsable JSON, broadcasts save failure, while non-200 codes broadcast the
	 * no-network or get-failure action.
	 */
	private void operVote(final String url, final Vote vote) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = getParamToVote(vote);
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(
						mContext, url, params);
				int code = PublicUtil.parseInt(map.get("code").toString());
				Intent i = new Intent();
				if (200 == code) {
					String result = map.get("result").toString();
					JSONObject json;
					try {
						json = new JSONObject(result);

						// getString throws when "flag" is missing, which lands in the save-failure
						// catch.
						String flag = json.getString("flag");
						i.setPackage(mContext.getPackageName());
						i.putExtra("extra_vote", vote);
						if ("1".equals(flag)) {
							int votingId = json.optInt("votingId", -1);
							i.putExtra("extra_vote_id", votingId);
							i.setAction("com.huawei.action.get.data.success");
						} else if ("-2".equals(flag)) {
							i.setAction("action_vote_stop_exception");
						} else {
							i.setAction("com.huawei.action.save.data.failure");
						}
					} catch (JSONException e) {
						i.setAction("com.huawei.action.save.data.failure");
					}
				} else if (code == IBaseActivity.CODE_NO_NETWORK) {
					i.setAction("com.huawei.action.no.network");

				} else {
					i.setAction("com.huawei.action.get.data.failure");

				}

				mContext.sendBroadcast(i);
			}

		}).start();
	}

	/**
	 * A null Vote yields an empty map. Otherwise every field is sent as a string, and votingId is
	 * left out only when it equals -1.
	 */
	private HashMap<String, String> getParamToVote(Vote vote) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (vote != null) {
			if (vote.getVotingId() != -1)
				params.put("votingId", vote.getVotingId() + "");// this
																// parameter
																// cannot be set
																// -1.
			params.put("name", vote.getName());
			params.put("scale", vote.getScale() + "");
			params.put("password", vote.getPassword());
			params.put("votingType", vote.getVotingType() + "");
			params.put("operType", vote.getOperType() + "");
			params.put("startDateL", vote.getStartDate() + "");
			params.put("endDateL", vote.getEndDate() + "");
			params.put("defaultPeriod", vote.getDefaultPeriod() + "");
			params.put("votingNumber", vote.getVotingNumber() + "");
			params.put("delayPeriod", vote.getDelayPeriod() + "");
			params.put("gradeNumber", vote.getGradeNumber() + "");
		}

		return params;
	}

	@Override
	public void refreshVoting(int votingId, HttpProvider.QueryListener listener,
			int requestCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("votingId", votingId + "");
		// Passes null as the result type together with the caller's requestCode.
		new MJETHttpProvider().queryByGet(mContext,
				CourseUrl.REFRESH_VOTING, params, null, listener,
				requestCode);
	}

	@Override
	public void voting(int votingId, String logId, String voting,
			String rating, int ruleVoting, long ruleDelayPeriod,
			HttpProvider.QueryListener listener, int requestCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("votingId", votingId + "");
		// The value given for the interface's uuid argument is sent under the "logId" key.
		params.put("logId", logId);

		// Null or empty voting and rating strings are omitted, so a request may carry either, both
		// or neither of them.
		if (!TextUtils.isEmpty(voting))
			params.put("voting", voting);

		if (!TextUtils.isEmpty(rating))
			params.put("rating", rating);

		params.put("ruleVoting", ruleVoting + "");
		params.put("ruleDelayPeriod", ruleDelayPeriod + "");

		// The response is handed to MJETHttpProvider with the raw Entity class as its result type.
		new MJETHttpProvider().queryByGet(mContext, CourseUrl.VOTING,
				params, Entity.class, listener, requestCode);
	}

	/**
	 * 删除投票
	 * 
	 * @param votingId
	 */
	public void deleteVote(final long votingId) {
		// On success it broadcasts "myvote_detele" with the votingId of the first returned item.
		// None of this method's intents set a package.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("votingId", votingId + "");
				HashMap<String, Object> map = PhoneMPHttpRequest.requestGet(
						mContext, CourseUrl.DELETE_VOTE, params);
				int code = PublicUtil.parseInt(map.get("code").toString());
				Intent i = new Intent();
				if (code == 200) {
					String result = map.get("result").toString();
					JSONObject json;
					try {
						json = new JSONObject(result);
						JSONArray oJSONArray = json.getJSONArray("items");
						if (oJSONArray == null)
							return;
						// Only the first element of "items" is read.
						JSONObject obj = oJSONArray.optJSONObject(0);
						int voteId = obj.optInt("votingId");
						i.setAction("myvote_detele");
						i.putExtra("extra_myvote_detele", voteId);
					} catch (JSONException e) {
						Log.e("Vote Delete", e.toString());
						i.setAction("com.huawei.action.get.data.failure");
					}
				} else if (code == IBaseActivity.CODE_NO_NETWORK) {
					i.setAction("com.huawei.action.no.network");

				} else {
					i.setAction("com.huawei.action.get.data.failure");
				}
				mContext.sendBroadcast(i);
			}

		}).start();
	}

}
