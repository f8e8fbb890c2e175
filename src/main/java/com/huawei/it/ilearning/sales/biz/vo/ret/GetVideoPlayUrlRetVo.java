/*
 * Result of a play-URL lookup: a flag and message as strings, plus an image id and the URL to
 * play, each with a plain getter and setter.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

public class GetVideoPlayUrlRetVo {
	/**
	 * A String here, unlike the int flag in Entity, so compare it as text.
	 */
	private String flag;
	private String flagMsg;
	private String imageId;
	private String playUrl;
	
	public String getFlagMsg() {
		return flagMsg;
	}
	public void setFlagMsg(String flagMsg) {
		this.flagMsg = flagMsg;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	
}
