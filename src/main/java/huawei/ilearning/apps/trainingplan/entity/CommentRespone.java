/*
 * Holds the flag and message the server returns after a comment is submitted. Its static block
 * registers two submit endpoints with their parameter names. One is prefixed with
 * DEFAULT_URL_HEADER and also sends userId. The other is a relative path for comments without
 * pictures, sending only activityId and content.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * @Title: CommentRespone.java 
 * @Description: <<提交评论响应实体>>
 */
public class CommentRespone extends BaseRequestEntity{

	/**执行结果标识*/
	public int flag;
	/**返回结果描述 例如：成功和失败的原因*/
	public String flagMsg;

	public static  String SUBMIT_COMMENT = DEFAULT_URL_HEADER + "servlet/portaitUpload";

	public static  String[] PARAMS_SUBMIT_COMMENT=new String[] {"activityId", "content", "userId"};

    //发布"无图"评论
	public static  String SUBMIT_COMMIT_WITHOUTPICTRUES = "m/trainingActivityResult/createActivityComment";
	public static  String []PARAMS_SUBMIT_COMMENT_WITHOUT_PICTRUE= new String[]{"activityId","content"};
	static{
		REQUEST_PARAMS_KEY.put(SUBMIT_COMMENT, PARAMS_SUBMIT_COMMENT);
		REQUEST_PARAMS_KEY.put(SUBMIT_COMMIT_WITHOUTPICTRUES, PARAMS_SUBMIT_COMMENT_WITHOUT_PICTRUE);
	}
	@Override
	public String toString() {
		return "CommentRespone [flag=" + flag + ", flagMsg=" + flagMsg + "]";
	}

}
