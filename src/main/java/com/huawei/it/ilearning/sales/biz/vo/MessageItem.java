/*
 * Turns a message-list JSON response into MessageItem objects. parseJsonList walks the message
 * array and drops exam and questionnaire entries. It copies each remaining object's fields into a
 * MessageItem and turns each entry of its detail array into a MessageData, which also gets a
 * Course for course messages or a Comment for comment messages. The boolean argument picks between
 * two JSON layouts, which use different keys for the array, the image, the praise count, the
 * detail array and several course fields. A static block registers the list request URL and its
 * parameter names in the inherited REQUEST_PARAMS_KEY map when the class is initialised.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageItem extends BaseRequestEntity implements Serializable {

	
	private static final long serialVersionUID = 1L;

	public static final int TARGET_TYPE_MOOC = 20;
	/**
	 * 未读
	 */
	public static final int UNREAD = 0;
	/**
	 * 已读
	 */
	public static final int READED = 1;
	/**
	 * CCM(课程)
	 */
	public static final int URL_COURSE_MSG = 1;
	/**
	 * 培训班
	 */
	public static final int URL_VIDEO_MSG = 2;
	/**
	 * 专题
	 */
	public static final int URL_TOPIC_MSG = 3;
	/**
	 * 专著
	 */
	public static final int URL_BOOK = 15;
	/**
	 * 图文
	 */
	public static final int PIC_MSG = 1;
	/**
	 * 文字
	 */
	public static final int TXT_MSG = 2;
	/**
	 * 课程
	 */
	public static final int COURSE_MSG = 3;
	/**
	 * 评论
	 */
	public static final int COMMENT_MSG = 4;
	/**
	 * 问卷
	 */
	public static final int QUESTIONNAIRE_MSG = -6; // 问卷 -6
	/**
	 * 考试
	 */
	public static final int EXAM_MSG = -5;
	/**
	 * 问答
	 */
	public static final int PRACTICE_MSG = -7;
	/**
	 * 消息的总量
	 */
	public static final int COUNT = 5;

	/**
	 * Stays -1 only until set; parseJsonList always overwrites it with optLong, which yields 0
	 * when the key is absent.
	 */
	private long msgId = -1;
	/* 消息类型 */
	private int msgType = 0;
	/* 消息标题 */
	private String msgTitle = "";
	/* 发布时间 */
	private String pubDate = "";
	private int imType = 0;
	private String url;
	/* 图片 */
	private String msgImageId = "";
	/* 标题 */
	private String appTitle;
	
	private int userAcclaim;
	private int userTrample;

	/**
	 * Null until setMsgDatas is called; parseJsonList always sets a list, which is empty when the
	 * message has no detail array.
	 */
	private List<MessageData> msgDatas = null;
	private int replyTotalCount = 0;
	/**
	 * Kept as a string; the parser overwrites the "0" default with optString, which gives "" when
	 * the key is missing.
	 */
	private String expired = "0";
	private int acclaimNumber;
	private int trampleNumber;

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getImType() {
		return imType;
	}

	public void setImType(int imType) {
		this.imType = imType;
	}

	public int getReplyTotalCount() {
		return replyTotalCount;
	}

	public void setReplyTotalCount(int replyTotalCount) {
		this.replyTotalCount = replyTotalCount;
	}

	public List<MessageData> getMsgDatas() {
		return msgDatas;
	}

	public String getMsgImageId() {
		return msgImageId;
	}

	public void setMsgImageId(String msgImageId) {
		this.msgImageId = msgImageId;
	}

	public void setMsgDatas(List<MessageData> msgDatas) {
		this.msgDatas = msgDatas;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public int getTrampleNumber() {
		return trampleNumber;
	}

	public void setTrampleNumber(int trampleNumber) {
		this.trampleNumber = trampleNumber;
	}

	public int getAcclaimNumber() {
		return acclaimNumber;
	}

	public void setAcclaimNumber(int acclaimNumber) {
		this.acclaimNumber = acclaimNumber;
	}

	public int getUserTrample() {
		return userTrample;
	}

	public void setUserTrample(int userTrample) {
		this.userTrample = userTrample;
	}

	public int getUserAcclaim() {
		return userAcclaim;
	}

	public void setUserAcclaim(int userAcclaim) {
		this.userAcclaim = userAcclaim;
	}

	/**
	 * Uses the non-HTML5 layout, so keys "list", "msgImageId", "acclaimNumber" and "detail" are
	 * read.
	 */
	public static ArrayList<MessageItem> parseJsonList(JSONObject obj) {
		return parseJsonList(obj, false);
	}

	/**
	 * Never returns null: a missing top-level array yields an empty list. Every array element must
	 * be a JSON object, since its fields are read without a null check.
	 */
	public static ArrayList<MessageItem> parseJsonList(JSONObject obj, boolean isHTML5) {
		ArrayList<MessageItem> datas = new ArrayList<MessageItem>();
		JSONArray arr = obj.optJSONArray(isHTML5 ? "item" : "list");
		if (arr != null) {
			JSONObject jobj = null;
			MessageItem msgItem = null;
			JSONArray detailArr = null;
			for (int i = 0; i < arr.length(); i++) {
				msgItem = new MessageItem();
				jobj = arr.optJSONObject(i);
				String msgTitle = jobj.optString("msgTitle");
				int msgType = jobj.optInt("msgType");
				// Exam (-5) and questionnaire (-6) messages are skipped before any field is
				// copied, so they never reach the result; practice (-7) messages pass through.
				if (msgType == MessageItem.EXAM_MSG || msgType == MessageItem.QUESTIONNAIRE_MSG) {
					continue;
				}
				long msgId = jobj.optLong("msgId");
				// The publication date comes from the "charpushDate" key, not from "pubDate".
				String pushDate = jobj.optString("charpushDate");
				String msgImageId = jobj.optString(isHTML5 ? "imageId" : "msgImageId");
				String expired = jobj.optString("expired");
				int imType = jobj.optInt("imType");
				String appTitle = jobj.optString("appTitle");
				msgItem.setImType(imType);
				msgItem.setExpired(expired);
				msgItem.setMsgId(msgId);
				msgItem.setMsgTitle(msgTitle);
				msgItem.setPubDate(pushDate);
				msgItem.setMsgType(msgType);
				msgItem.setMsgImageId(msgImageId);
				
				// The HTML5 layout carries the acclaim count under "praiseCount"; the other
				// counters use the same keys in both layouts.
				msgItem.setAcclaimNumber(jobj.optInt(isHTML5 ? "praiseCount" : "acclaimNumber"));
				msgItem.setTrampleNumber(jobj.optInt("trampleNumber"));
				msgItem.setUserAcclaim(jobj.optInt("userAcclaim"));
				msgItem.setUserTrample(jobj.optInt("userTrample"));
				
				msgItem.setAppTitle(appTitle);
				msgItem.setUrl(jobj.optString("url"));

				// An item with no detail array gets an empty msgDatas list.
				detailArr = jobj.optJSONArray(isHTML5 ? "subItems" : "detail");

				ArrayList<MessageData> msgDatas = new ArrayList<MessageData>();
				// Checking detailArr for null in the loop condition turns a missing detail array
				// into zero iterations.
				for (int j = 0; detailArr != null && j < detailArr.length(); j++) {
					MessageData msgData = new MessageData();
					// Each detail entry records its parent message id.
					msgData.setMsgItemid(msgId);
					JSONObject detailObj = detailArr.optJSONObject(j);
					String imageId = detailObj.optString("imageId");
					// In the HTML5 layout the image id is the text after the last '=' of "image",
					// e.g. "x?id=42" gives "42". With no '=' the index is -1 + 1 = 0, so the whole
					// string is kept, and an absent key gives "".
					if (isHTML5) {
						String imageStr = detailObj.optString("image");
						try {
							imageId = imageStr.substring(imageStr.lastIndexOf("=") + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					int isRead = detailObj.optInt("isRead");
					int targetType = detailObj.optInt("targetType");
					
					msgData.setMoocUrl(detailObj.optString("moocUrl"));
					
					// Only the first detail entry has its target type taken from the message's
					// imType: 1 becomes 1 (URL_COURSE_MSG), 2 becomes 3 (URL_TOPIC_MSG) and 3
					// becomes 2 (URL_VIDEO_MSG). Any other imType, and every later entry, keeps
					// the JSON targetType.
					if (j == 0) {
						if (imType == 1) {
							targetType = 1;
						} else if (imType == 2) {
							targetType = 3;
						} else if (imType == 3) {
							//视频
							targetType = 2;
						}
					}
					long targetId = detailObj.optLong("targetId");
					msgData.setTargetId(targetId);
					msgData.setTargetType(targetType);
					msgData.setIsRead(isRead);
					msgData.setImgId(imageId);
					String description = detailObj.optString("description");
					msgData.setDesc(description);

					// The Course is built with the possibly remapped target type. When the JSON
					// omits them, finishState defaults to 1 and taskState to 3.
					if (msgType == MessageItem.COURSE_MSG) {
						Course course = new Course(targetType);
						int courseType = detailObj.optInt("courseType");
						int downloadCount = detailObj.optInt("downloadCount");
						int viewCount = detailObj.optInt("viewCount");
						int rating = detailObj.optInt("rating");
						int n_section = detailObj.optInt(isHTML5 ? "courseCount" : "n_section");
						String title = detailObj.optString(isHTML5 ? "title" : "courseTitle");
						int finishState = detailObj.optInt("finishState", 1);
						int taskState = detailObj.optInt("taskState", 3);// 任务状态
						String beginDate = detailObj.optString("beginDate");
						String endDate = detailObj.optString("endDate");
						course.setAcclaimNumber(detailObj.optInt(isHTML5 ? "praiseCount" : "acclaimNumber"));
						course.setTrampleNumber(detailObj.optInt("trampleNumber"));
						course.setUserAcclaim(detailObj.optInt("userAcclaim"));
						course.setUserTrample(detailObj.optInt("userTrample"));

						course.setId(targetId);
						course.setType(courseType);
						course.setDownlaodNums(downloadCount);
						course.setViewCount(viewCount);
						course.setN_section(n_section);
						course.setRating(rating);
						course.setTitle(title);
						// The image id computed above, including the HTML5 substring, becomes the
						// course's image URL.
						course.setImageUrl(imageId);
						course.setFinishState(finishState);
						course.setTaskState(taskState);
						course.setBeginDate(beginDate);
						course.setEndDate(endDate);

						msgData.setCourse(course);
					} else if (msgType == MessageItem.COMMENT_MSG) {
						Comment comment = new Comment();
						String w3Account = detailObj.optString("w3Account");
						String userId = detailObj.optString("userId");
						String rattingDate = detailObj.optString("rattingDate");

						comment.setContent(description);
						comment.setUserid(userId);
						comment.setTime(rattingDate);
						comment.setUserself(w3Account);
						msgData.setComment(comment);
					}
					msgDatas.add(msgData);
				}
				msgItem.setMsgDatas(msgDatas);
				datas.add(msgItem);
			}
		}
		return datas;
	}

	/**
	 * Non-final, and it is used as the map key in the static block below. It maps this URL to its
	 * four parameter names in the order appId, taskId, currentPage, pageSize.
	 */
	public static String GET_LEARNING_INFO_LIST = "mobile/v2/wss/ws?classMethod=msgImpl@@listMessageByAppId&";
	public static final String[] GET_LEARNING_INFO_LIST_PARAM_KEY = new String[] { "appId", "taskId", "currentPage", "pageSize" };

	static {
		REQUEST_PARAMS_KEY.put(GET_LEARNING_INFO_LIST, GET_LEARNING_INFO_LIST_PARAM_KEY);
	}

	@Override
	public String toString() {
		// Omits url, imType, appTitle and all acclaim and trample counters.
		return "MessageItem [msgId=" + msgId + ", msgType=" + msgType + ", msgTitle=" + msgTitle + ", pubDate=" + pubDate + ", msgDatas=" + msgDatas + ", expired=" + expired + "]";
	}
	


}
