/*
 * Raw comment row from the paged V2 comment service. Each row joins one post (reply) with its
 * topic, section and optional parent post. The static converter walks a page of these rows and
 * emits MoocCommentEntity rows for display: a title row when a section name is first seen, one
 * comment row per run of rows sharing a topic, and reply rows under it. It keeps the last topic id
 * and last emitted post id in locals, so its output depends on the input order. Loading the class
 * registers the service path with keys for class, course, page number and page size.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MoocCommentNewEntity extends BaseRequestEntity implements
		Serializable {

	private static final long serialVersionUID = -1559259417200114425L;
	public static String GET_MOOC_COMMENT_NEW = "mobile/mooc/imccourse/getCommentListV2";
	public static final String[] GET_MOOC_COMMENT_NEW_PARAMS = { "il_classId",
			"il_courseId", "currentPage", "pageSize" };

	public long postId;
	public String postContent;
	public long postUserId;
	public String postUser;
	public String postDate;
	public long topicId;
	public String topicName;
	public long topicUserId;
	public String topicUser;
	public String topicDate;
	public long sectionId;
	public String sectionName;
	public long parentUserid;
	public String parentUser;
	public String parentContent;
	public int replyCount;
	public String saveCommentContext;

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}

	public long getPostUserId() {
		return postUserId;
	}

	public void setPostUserId(long postUserId) {
		this.postUserId = postUserId;
	}

	public String getPostUser() {
		return postUser;
	}

	public void setPostUser(String postUser) {
		this.postUser = postUser;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public long getTopicUserId() {
		return topicUserId;
	}

	public void setTopicUserId(long topicUserId) {
		this.topicUserId = topicUserId;
	}

	public String getTopicUser() {
		return topicUser;
	}

	public void setTopicUser(String topicUser) {
		this.topicUser = topicUser;
	}

	public String getTopicDate() {
		return topicDate;
	}

	public void setTopicDate(String topicDate) {
		this.topicDate = topicDate;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public long getParentUserid() {
		return parentUserid;
	}

	public void setParentUserid(long parentUserid) {
		this.parentUserid = parentUserid;
	}

	public String getParentUser() {
		return parentUser;
	}

	public void setParentUser(String parentUser) {
		this.parentUser = parentUser;
	}

	public String getParentContent() {
		return parentContent;
	}

	public void setParentContent(String parentContent) {
		this.parentContent = parentContent;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setSaveCommentContext(String context) {
		this.saveCommentContext = context;
	}

	public String getSaveCommentContext() {
		return saveCommentContext;
	}

	static {
		REQUEST_PARAMS_KEY.put(GET_MOOC_COMMENT_NEW, GET_MOOC_COMMENT_NEW_PARAMS);
	}

	/**
	 * Builds display rows in one pass. Example: rows (topic 7, post 11, parent 0, replyCount 2,
	 * section S), (topic 7, post 12, parentUserid 5), (topic 9, replyCount 0, section S), with an
	 * empty set. The output is title S, comment 7, reply 11 answering the topic author, reply 12
	 * answering user 5, then comment 9 with no title, because S is already in the set, and no
	 * reply, because replyCount is 0.
	 */
	public static List<MoocCommentEntity> converMoocCommentEntity(List<MoocCommentNewEntity> tempList, HashSet<String> sections) {
		List<MoocCommentEntity> comment = new ArrayList<MoocCommentEntity>();
		// Starts at -1 so the first row always takes the new-topic branch, unless its topicId is
		// itself -1. tempPostId is never reset when the topic changes.
		long tempTopicId = -1;
		long tempPostId = -1;

		// Null or empty input returns a new empty list and leaves sections untouched.
		if (tempList == null || tempList.size() == 0) {
			return comment;
		}
		for (int i = 0; i < tempList.size(); i++) {

			MoocCommentNewEntity moocCommentEntity = tempList.get(i);

			// 章节名称
			String sectionName = moocCommentEntity.sectionName;
			// 回复id
			long postId = moocCommentEntity.postId;
			// 回复人id
			long postUserId = moocCommentEntity.postUserId;
			// 回复人
			String postUser = moocCommentEntity.postUser;
			// 回复内容
			String postContent = moocCommentEntity.postContent;
			// 回复时间
			String postDate = moocCommentEntity.postDate;
			// 被评论人(回复)的id
			long parentUserid = moocCommentEntity.parentUserid;
			// 被评论人(回复)
			String parentUser = moocCommentEntity.parentUser;
			// 被评论内容
			String parentContent = moocCommentEntity.parentContent;
			// 话题id
			long topicId = moocCommentEntity.topicId;
			// 话题创建者id
			long topicUserId = moocCommentEntity.topicUserId;
			// 话题创建者
			String topicUser = moocCommentEntity.topicUser;
			// 话题名称
			String topicName = moocCommentEntity.topicName;
			// 话题时间
			String topicDate = moocCommentEntity.topicDate;
			// 回复数
			int replyCount = moocCommentEntity.replyCount;
			// 该字段为本地解析用，服务器端不会传输;
			String saveCommentContext = moocCommentEntity.saveCommentContext;
			// Continuation branch. Rows of one topic must be adjacent: if a topic reappears after
			// another topic, it gets a second comment row.
			if (tempTopicId == topicId) {
				// 如果该评论分支下存在回复
				if (parentUserid > 0) {
					// Reply to an earlier reply. It is emitted for every such row, with no
					// duplicate check on postId.
					MoocCommentEntity toReplyentity = new MoocCommentEntity();
					// 为该条评论下面的回复
					toReplyentity.setIsType(MoocCommentEntity.TYPE_REPLY);
					// 回复的w3名称
					toReplyentity.setW3HuaweiAccount(postUser);
					// 回复的用户id
					toReplyentity.setCreateUserId(postUserId);
					// 回复和评论之间的引用关系
					toReplyentity.setRattingId(topicId);
					// 回复的内容
					toReplyentity.setRattingContent(postContent);
					// 回复的时间
					toReplyentity.setRattingDate(postDate);
					// 被回复的用户id
					toReplyentity.setParCreateUserId(parentUserid);
					// 被回复的用户名称
					toReplyentity.setParRattingW3Account(parentUser);
					// 被回复的内容
					toReplyentity.setParRattingW3Content(parentContent);
					// 用来标示回复的顺序
					toReplyentity.setTopicId(postId);
					comment.add(toReplyentity);
				}

				// When the post id changes, one more reply row is added that points at the topic
				// author; rows with parentUserid above zero are emitted only by the block above.
				if (parentUserid <= 0 && tempPostId != postId) {
					MoocCommentEntity replyentity = new MoocCommentEntity();
					// 为该条评论下面的回复
					replyentity.setIsType(MoocCommentEntity.TYPE_REPLY);
					// 回复的w3名称
					replyentity.setW3HuaweiAccount(postUser);
					// 回复的用户id
					replyentity.setCreateUserId(postUserId);
					// 回复和评论之间的引用关系
					replyentity.setRattingId(topicId);
					// 回复的内容
					replyentity.setRattingContent(postContent);
					// 回复的时间
					replyentity.setRattingDate(postDate);
					// 被回复的用户id
					replyentity.setParCreateUserId(topicUserId);
					// 被回复的用户名称
					replyentity.setParRattingW3Account(topicUser);
					// 被回复的内容
					replyentity.setParRattingW3Content(topicName);
					// 用来标示回复的顺序
					replyentity.setTopicId(postId);
					comment.add(replyentity);
					// Suppresses repeated rows for the same post that have no parent, as long as
					// they follow each other.
					tempPostId = postId;
				}
			} else {
				// The caller owns sections and it is mutated here. It must be non-null whenever
				// tempList has rows. Because the set can be reused across pages, a section's title
				// row is emitted only the first time its name is added.
				if (!sections.contains(sectionName)) {
					sections.add(sectionName);
					MoocCommentEntity nodeEntity = new MoocCommentEntity();
					// 设置评论类型为标题
					nodeEntity.setIsType(MoocCommentEntity.TYPE_TITLE);
					// 章节名称
					nodeEntity.setRattingContent(sectionName);
					comment.add(nodeEntity);

				}

				// 是评论
				MoocCommentEntity topic = new MoocCommentEntity();
				// Comment rows store the topic id in both topicId and rattingId, which reply rows
				// then match through rattingId.
				topic.setTopicId(topicId);
				topic.setSaveCommentContext(saveCommentContext);
				topic.setIsType(MoocCommentEntity.TYPE_COMMENT);
				// 评论人名称
				topic.setW3HuaweiAccount(topicUser);
				topic.setRattingId(topicId);
				// 评论内容
				topic.setRattingContent(topicName);
				// 评论时间
				topic.setRattingDate(topicDate);

				topic.setCreateUserId(topicUserId);
				// 回复评论数
				topic.setReplyCount(replyCount);
				comment.add(topic);

				// 如果该评论分支下存在回复
				if (replyCount > 0) {
					// The row that opens a topic also carries that topic's first post. It is
					// emitted only when replyCount is positive.
					MoocCommentEntity replyentity = new MoocCommentEntity();
					// 为该条评论下面的回复
					replyentity.setIsType(MoocCommentEntity.TYPE_REPLY);
					// 回复的w3名称
					replyentity.setW3HuaweiAccount(postUser);
					// 回复的用户id
					replyentity.setCreateUserId(postUserId);
					// 回复和评论之间的引用关系
					replyentity.setRattingId(topicId);
					// 回复的内容
					replyentity.setRattingContent(postContent);
					// 回复的时间
					replyentity.setRattingDate(postDate);
					// 用来标示回复的顺序
					replyentity.setTopicId(postId);
					if (parentUserid > 0) {
						// 被回复的用户id
						replyentity.setParCreateUserId(parentUserid);
						// 被回复的用户名称
						replyentity.setParRattingW3Account(parentUser);
						// 被回复的内容
						replyentity.setParRattingW3Content(parentContent);
					} else {
						// 被回复的用户id
						replyentity.setParCreateUserId(topicUserId);
						// 被回复的用户名称
						replyentity.setParRattingW3Account(topicUser);
						// 被回复的内容
						replyentity.setParRattingW3Content(topicName);
						// Recorded only for a reply to the topic author, so a following row with
						// the same postId and no parent is skipped by the continuation branch.
						tempPostId = postId;
					}
					comment.add(replyentity);
				}
				// Remembered only in this branch, which decides whether the next row continues
				// this topic.
				tempTopicId = topicId;
			}
		}
		return comment;
	}

	@Override
	public String toString() {
		// saveCommentContext is left out of the text.
		return "MoocCommentNewEntity [postId=" + postId + ", postContent="
				+ postContent + ", postUserId=" + postUserId + ", postUser="
				+ postUser + ", postDate=" + postDate + ", topicId=" + topicId
				+ ", topicName=" + topicName + ", topicUserId=" + topicUserId
				+ ", topicUser=" + topicUser + ", topicDate=" + topicDate
				+ ", sectionId=" + sectionId + ", sectionName=" + sectionName
				+ ", parentUserid=" + parentUserid + ", parentUser="
				+ parentUser + ", parentContent=" + parentContent
				+ ", replyCount=" + replyCount + "]";
	}

}
