package com.huawei.it.ilearning.sales.biz;

import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;

import java.util.Map;

/**
 * 个人反馈接口
 */
public interface UserBiz {

	/**
	 * 我要上传 我要吐槽接口
	 * 
	 * @return
	 */
	public boolean sendFeedBack(String content);
	/**
	 * 查询快照 查询登录次数
	 * @param type
	 * @return
	 */
	public Map<String, Object> getListorUpdate(String type);
	
	/**设置快照 设置登录次数接口
	 * @param filename
	 * @return
	 */
	public boolean setListorUpdate(String type,String filename,String title,String content);
	/**
	 * 获取我的历史
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public HistoryRetVo getMyHistory(int pageIndex,int pageSize);
	/**
	 * 删除我的收藏
	 * @param deleteTargetId
	 * @param deleteType
	 * @return
	 */
	public boolean deleteMyFavorite(String deleteTargetId,String deleteType,boolean isBoxVal);
	
	/**获取或者更新列表
	 * @param type
	 * @param content
	 * @return
	 */
	public Map<String,Object> getOrUpdateList(String type,String content);
	
	/**
	 * 删除我的历史
	 * @param deleteTargetId
	 * @param deleteType
	 * @return
	 */
	public boolean deleteMyHistory(String deleteTargetId,String deleteType);
}
