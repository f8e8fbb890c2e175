/*
 * Flat display row for a comment list. isType says whether the row is a section title, a comment
 * or a reply. MoocCommentNewEntity.converMoocCommentEntity builds these rows from server data,
 * reusing some fields with a different meaning per row type. Loading the class registers the
 * comment-list path with three keys: class id, course id and account.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

public class MoocCommentEntity extends BaseRequestEntity implements
		Serializable {
	private static final long serialVersionUID = -1559259417200114425L;
	public static String GET_MOOC_COMMENT = "mobile/mooc/imccourse/getCommentList";
	public static final String[] GET_MOOC_COMMENT_PARAMS = { "il_classId",
			"il_courseId", "w3HuaweiAccount" };
	/**
	 * Values stored in isType: 0 for a section title row, 1 for a comment row, 2 for a reply row.
	 */
	public final static int TYPE_TITLE = 0;
	public final static int TYPE_COMMENT = 1;
	public final static int TYPE_REPLY = 2;

	/**
	 * In rows built by the converter, comment rows hold the topic id here. Reply rows hold their
	 * post id instead, which gives their order.
	 */
	public long topicId = 0;
	public long createUserId;
	public String w3HuaweiAccount;
	public String rattingContent;
	public String rattingDate;
	public long replyCount;
	public int isType;
	/**
	 * On reply rows this is the id of the topic they belong to. It links each reply back to the
	 * comment row whose rattingId holds the same value.
	 */
	public long rattingId;
	/**
	 * User being answered. For a reply to the topic itself this is the topic author, otherwise the
	 * author of the earlier reply.
	 */
	public long parCreateUserId;
	public String parRattingW3Account;
	public String parRattingContent;

	/**
	 * Filled only on comment rows by the converter, and not included in toString.
	 */
	public String saveCommentContext;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}

	public String getW3HuaweiAccount() {
		return w3HuaweiAccount;
	}

	public void setW3HuaweiAccount(String w3HuaweiAccount) {
		this.w3HuaweiAccount = w3HuaweiAccount;
	}

	public String getRattingContent() {
		return rattingContent;
	}

	public void setRattingContent(String rattingContent) {
		this.rattingContent = rattingContent;
	}

	public String getRattingDate() {
		return rattingDate;
	}

	public void setRattingDate(String rattingDate) {
		this.rattingDate = rattingDate;
	}

	public long getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}

	public int getIsType() {
		return isType;
	}

	public void setIsType(int isType) {
		this.isType = isType;
	}

	public long getRattingId() {
		return rattingId;
	}

	public void setRattingId(long rattingId) {
		this.rattingId = rattingId;
	}

	public long getParCreateUserId() {
		return parCreateUserId;
	}

	public void setParCreateUserId(long parCreateUserId) {
		this.parCreateUserId = parCreateUserId;
	}

	public String getParRattingW3Account() {
		return parRattingW3Account;
	}

	public void setParRattingW3Account(String parRattingW3Account) {
		this.parRattingW3Account = parRattingW3Account;
	}

	public String getParRattingContent() {
		return parRattingContent;
	}

	/**
	 * Writes parRattingContent even though its name differs from the getter's. There is no
	 * setParRattingContent.
	 */
	public void setParRattingW3Content(String parRattingW3Content) {
		this.parRattingContent = parRattingW3Content;
	}

	public void setSaveCommentContext(String context) {
		this.saveCommentContext = context;
	}

	public String getSaveCommentContext() {
		return saveCommentContext;
	}

	static {
		REQUEST_PARAMS_KEY.put(GET_MOOC_COMMENT, GET_MOOC_COMMENT_PARAMS);
	}

	@Override
	public String toString() {
		// The label reads CommentEntity, parRattingContent is printed as parRattingW3Content, and
		// saveCommentContext is left out.
		return "CommentEntity [topicId=" + topicId + ", createUserId="
				+ createUserId + ", w3HuaweiAccount=" + w3HuaweiAccount
				+ ", rattingContent=" + rattingContent + ", rattingDate="
				+ rattingDate + ", replyCount=" + replyCount + ", isType="
				+ isType + ", rattingId=" + rattingId + ", parCreateUserId="
				+ parCreateUserId + ", parRattingW3Account="
				+ parRattingW3Account + ", parRattingW3Content="
				+ parRattingContent + "]";
	}
}
