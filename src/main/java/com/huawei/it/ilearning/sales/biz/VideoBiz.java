/*
 * Declares two video lookups: one returns a play-URL result object from a video id and URL, the
 * other returns a detail map for an id.
 */
package com.huawei.it.ilearning.sales.biz;

import com.huawei.it.ilearning.sales.biz.vo.ret.GetVideoPlayUrlRetVo;

import java.util.Map;

public interface VideoBiz {

	/**
	 * @param videoId
	 * @return
	 */
	public GetVideoPlayUrlRetVo getVideoPlayUrl(String videoId, String videoUrl);

	/**
	 * @param videoId
	 * @return
	 */
	public Map<String, Object> getVideoDetail(String videoId);
}
