package com.huawei.it.ilearning.sales.biz;

import com.huawei.it.ilearning.sales.biz.vo.Vote;
import com.huawei.it.ilearning.sales.util.HttpProvider;

/**
 * Business calls for light apps and votes. List, query, create, operate and delete results come
 * back as broadcasts; refresh and voting results go to the passed listener.
 */
public interface IStoreBiz {
	
	/**
	 * 请求默认的轻应用列表
	 * @param queryListener
	 */
	public void getDefaultApps(HttpProvider.QueryListener queryListener);
	
	/**
	 * @param id
	 *            推荐轻应用Id
	 * @return
	 */
	public String getLearingCenter(int id,int taskId);

	/**
	 * Returns the raw result text on success, or null on any failure; a taskId of -1 means no task
	 * and is left out of the request.
	 */
	public String getLearningInfo(int appId, int taskId);
	
	
	/**
	 * 投票列表
	 */
	public void getVotes(int voteType, String name, int currentPage,
			int pageSize);

	/**
	 * 发起投票
	 */
	public void creatVote(Vote vote);
	
	/**
	 * 投票详情
	 * @param votingId
	 */
	public void queryVote(int votingId);
	
	/**
	 * 投票操作（更新、停止投票）
	 * @param vote
	 */
	public void operVoting(Vote vote);
	
	/**
	 * 刷新
	 * @param votingId
	 */
	public void refreshVoting(int votingId,HttpProvider.QueryListener listener,int requestCode);
	
	/**
	 * 投票 (评分)
	 * @param votingId
	 * @param uuid
	 * @param voting
	 * @param rating
	 * @param ruleVoting
	 * @param ruleDelayPeriod
	 */
	public void voting(int votingId,String uuid,String voting,String rating,int ruleVoting,
			long ruleDelayPeriod,HttpProvider.QueryListener listener,int requestCode);
	
	/**
	 * 删除发起的投票
	 * @param lightAppId
	 */
	public void deleteVote(long lightAppId);

}
