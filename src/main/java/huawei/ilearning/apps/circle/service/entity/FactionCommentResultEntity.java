/*
 * Holds the server's answer to adding a comment: the new rattingId, the commenter's id and
 * account, and the target post, text and circle.
 */
package huawei.ilearning.apps.circle.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 图圈中心 -- 回复评论后返回结果 bean
 * 
 */
public class FactionCommentResultEntity extends BaseRequestEntity{

	public int rattingId;

	/** userId */
	public String userId;

	public String w3HuaweiAccount;

	/** 帖子ID */
	public String targetId;

	/** 评论的内容 */
	public String contentDesc;

	/** 分享圈Id */
	public String circleId;
}
