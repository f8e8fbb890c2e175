/*
 * Holds one message for a detail screen, built from server JSON by wrapDetail or field by field
 * through setters. isAttachDetail uses the target id and type to tell whether the message points
 * at an attached item. wrapDetail does not touch course, comment, image id, description, read flag
 * or moocUrl, so callers set those.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * message detail 界面消息实体类
 * 
 * 
 */
public class MessageData implements Serializable {

	private static final long	serialVersionUID	= -2616733118251274492L;

	/**
	 * Ids and target type start at -1 and isRead at 0, so a fresh object reports no attached
	 * detail.
	 */
	private long				msgItemid			= -1;
	private String				imgId				= "";
	private String				htmlContent			= "";
	private String				desc				= "";
	private long				targetId			= -1;
	private int					targetType			= -1;
	private Course				course				= null;
	private Comment				comment				= null;
	private int					isRead				= 0;

	private String pubDate;
	private String msgTitle;
	private String	expired;
	private int imType;
	private String	url;	
	private String moocUrl;	
	
	/**
	 * @return moocUrl
	 */
	public String getMoocUrl() {
	    return moocUrl;
	}

	/**
	 * @param moocUrl要设置的 moocUrl
	 */
	public void setMoocUrl(String moocUrl) {
	    this.moocUrl = moocUrl;
	}

	public long getMsgItemid() {
		return msgItemid;
	}

	public void setMsgItemid(long msgItemid) {
		this.msgItemid = msgItemid;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String content) {
		this.htmlContent = content;
	}

	public String getImgId() {
		return imgId;
	}

	/**
	 * Stores the value in imgId even though the parameter is named imgUrl.
	 */
	public void setImgId(String imgUrl) {
		this.imgId = imgUrl;
	}

	/**
	 * True when targetId is at least 1 and targetType is below 4. For example, id 15 with type 2
	 * gives true, while the defaults -1/-1, or type 4, give false.
	 */
	public boolean isAttachDetail() {
		return (targetId >= 1 && targetType < 4);
	}

	/**
	 * Missing keys do not throw: optLong and optInt give 0 and optString gives an empty string. A
	 * message without a target therefore gets targetId 0, and isAttachDetail returns false.
	 */
	public static MessageData wrapDetail(JSONObject json) {

		long msgItemid = json.optLong("msgItemid");
		String htmlContent = json.optString("msgContent");
		long targetId = json.optLong("targetId");
		int targetType = json.optInt("targetType");
		
		String pubDate = json.optString("pubDate");
		String msgTitle = json.optString("msgTitle");
		String	expired = json.optString("expired");
		int imType = json.optInt("imType");
		String	url = json.optString("url");	
		
		MessageData parent = new MessageData();
		parent.setHtmlContent(htmlContent);
		parent.setTargetId(targetId);
		parent.setTargetType(targetType);
		parent.setMsgItemid(msgItemid);
		
		parent.setPubDate(pubDate);
		parent.setMsgTitle(msgTitle);
		parent.setExpired(expired);
		parent.setImType(imType);
		parent.setUrl(url);

		return parent;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public int getImType() {
		return imType;
	}

	public void setImType(int imType) {
		this.imType = imType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// The text covers only some fields; msgItemid, pubDate, msgTitle, expired, imType, url and
		// moocUrl are left out.
		return "MessageData [imgId=" + imgId + ", htmlContent=" + htmlContent + ", desc=" + desc + ", targetId=" + targetId + ", targetType="
				+ targetType + ", course=" + course + ", comment=" + comment + ", isRead=" + isRead + "]";
	}

	

}
