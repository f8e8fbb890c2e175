/*
 * Each instance is one flat feed row: one shared item plus at most one comment on it. The static
 * block registers the feed, delete, comment and praise paths with their parameter names.
 * wrapFactionDynamic folds a list of rows into one FactionDynamic per run of consecutive rows
 * sharing an itemId, taking item fields from the run's first row and a Comment from each row that
 * names a commenter or a replied-to user. Construction reads the session's user account, so a
 * session with user info must already exist.
 */
package huawei.ilearning.apps.circle.service.entity;

import android.text.TextUtils;

import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.circle.utils.CirclePublicUtil;
import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 -- 评论动态 相关 bean
 * 
 */
@Table(name = "Comment_Dynamic")
public class CommentDynamic extends BaseRequestEntity{
	public int hasCircle;

    /** 获取动态信息key */
    public static String QUERY_FACTION_DYNAMIC = "mobile/imcircle/imcircle/listCircleNewsV3";
    public static final String[] QUERY_FACTION_DYNAMIC_PARAMS_KEY = new String[]{"currentPage", "pageSize", "name","circleId", "topicId"};

    /** 删除动态 */
    public static String DEL_FACTION_DYNAMIC = "mobile/imcircle/imcircle/deleteDynamic";
    public final static String[] DEL_FACTION_DYNAMIC_PARAMS_KEY = new String[]{"topicId"};

    /** 发布评论 */
    public static String ADD_FACTION_COMMENT = "imobile/rattingService/rattingService/addRatting";
    public final static String[] ADD_FACTION_COMMENT_PARAMS_KEY = new String[]{"targetId", "contentDesc", "parentId", "circleId"};
    
    /** 删除评论 */
    public static String DEL_FACTION_COMMENT = "mobile/imcircle/imcircle/deleteReview";
    public final static String[] DEL_FACTION_COMMENT_PARAMS_KEY = new String[]{"circlePostId"};
    
	/** 点赞和踩 */
    public static String ADD_FACTION_ACCLAIM = "imobile/rattingService/rattingService/addAcclaimOrTrample";
    public final static String[] ADD_FACTION_ACCLAIM_PARAMS_KEY = new String[]{"targetId", "requestType", "commentaryType", "action"};

    static{
		REQUEST_PARAMS_KEY.put(QUERY_FACTION_DYNAMIC, QUERY_FACTION_DYNAMIC_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(ADD_FACTION_COMMENT, ADD_FACTION_COMMENT_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(ADD_FACTION_ACCLAIM, ADD_FACTION_ACCLAIM_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(DEL_FACTION_DYNAMIC, DEL_FACTION_DYNAMIC_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(DEL_FACTION_COMMENT, DEL_FACTION_COMMENT_PARAMS_KEY);
    }

    /** 用户账号 */
	public String userAccount = Session.getSession().getUserInfo().getW3HuaweiAccount();

    /** 课程id */
	public int courseId;

    /** 课程图片id */
	public String courseImageId;

    /** 课程名称 */
	public String courseName;

    /** 课程类型 */
	public int courseType;

    /** 当前系统时间long型 */
	public long currentDateL;

    /** 是否点赞 */
	public int isParaise;

    /** topic id*/
	public String itemId;

    /** 类型 */
	public int itemType;

    /** 点赞人数 */
	public int praiseCount;

    /** 点赞用户ID */
	public String praiseUserId;

    /** 点赞用户姓名 */
	public String praiseUserCN;

    /** 访问量 */
	public int visitCount;

    /** 评论内容 */
	public String content;

	public int fid;

    /** 评论的图片ID */
	public String rattingImageId;

    /** 小课本(MOOC)  课程ID */
	public int il_moocClazzId;

    /** 小课本(MOOC)  课程名称 */
	public String il_moocClazzName;

    /** 周 */
	public int il_moocClazzWeek;

    /** 父评论内容 */
	public String parContent;
	
	/**
	 * This is the account of the parent comment's author. wrapFactionDynamic uses it as the reply
	 * target name, and a non-empty value alone is enough to turn the row into a Comment.
	 */
	public String parRattingW3Account;

    /** 分享圈Id */
	public int shareCircleId;

    /** 分享圈name */
	public String shareCircleName;

    /** 分享圈header */
	public String shareCircleImageId;

    /** 评论的ID */
	public int rattingId=-1;

    /** 用户拥有的操作权限 */
	public int purview;

    /** 父评论人 */
	public String parCreateUserId;
	
	public String shareUserId;
	public String shareUserCN;
	public String createUserId;
	/**
	 * ratingW3Account is the comment author's account and, together with parRattingW3Account,
	 * decides whether a row yields a Comment; createUserId becomes that comment's user id.
	 */
	public String ratingW3Account;
	public String shareContent;
	public String topicName;
	public String topicImageId;
	
	/** 评论时间 */
	public long rattingDateL;
	
	/** 分享时间 */
	public long shareDateL;
	
    
    /**
     * 包装动态数据，按itemId把评论归并到各条动态下
     * @param lstCommentDynamics
     * @param isShowComment
     */
    public static List<FactionDynamic> wrapFactionDynamic(List<CommentDynamic> lstCommentDynamics, boolean isShowComment){
    	// Null input returns null rather than an empty list. An empty input list returns an empty
    	// list, because the loop body never runs.
    	List<FactionDynamic> lstDynamics = null;
    	if(lstCommentDynamics == null){
    		return lstDynamics;
    	}
    	
    	String username = Session.getSession().getUserInfo().getW3HuaweiAccount();
    	lstDynamics = new ArrayList<FactionDynamic>();
    	FactionDynamic oFactionDynamic = null;
    	List<Comment> lstComment = null;
    	
    	for(int i=0; i< lstCommentDynamics.size(); i++){
    		CommentDynamic oCommentDynamic = lstCommentDynamics.get(i);
    		// Rows are grouped only while they are consecutive, so input must be clustered by
    		// itemId: itemIds A, A, B, A give three FactionDynamic objects, not two. The previous
    		// group's itemId passes through PushMesUtil.getStringNotNull and is compared with
    		// String.equals, so a row whose itemId is null never joins the previous group.
    		if(oFactionDynamic == null || !PushMesUtil.getStringNotNull(oFactionDynamic.itemId).equals(oCommentDynamic.itemId)){
    			// A finished group gets its comment list and is appended only when a different
    			// itemId appears; the final group is flushed separately at the end of the loop.
    			if(oFactionDynamic != null){
    				oFactionDynamic.lstComment = lstComment;
    				lstDynamics.add(oFactionDynamic);
    			}
    			
    			oFactionDynamic = new FactionDynamic();
    			oFactionDynamic.itemId = oCommentDynamic.itemId;
    			oFactionDynamic.itemType = oCommentDynamic.itemType;
    			
    			oFactionDynamic.topicName = oCommentDynamic.topicName;
    			oFactionDynamic.topicImageId = oCommentDynamic.topicImageId;
    			
    			oFactionDynamic.shareUserId = oCommentDynamic.shareUserId;
    			oFactionDynamic.shareUserCN = oCommentDynamic.shareUserCN;
    			oFactionDynamic.shareCircleImageId = oCommentDynamic.shareCircleImageId;
    			oFactionDynamic.shareCircleId = oCommentDynamic.shareCircleId;
    			oFactionDynamic.shareCircleName = oCommentDynamic.shareCircleName;
    			oFactionDynamic.shareContent = oCommentDynamic.shareContent;
    			oFactionDynamic.shareDateL = oCommentDynamic.shareDateL;
    			oFactionDynamic.currentDateL = oCommentDynamic.currentDateL;
    			
    			// The group's praise flag, praiser and counts come from the run's first row only,
    			// with isParaise computed by CirclePublicUtil.isParaise from the session account
    			// and that row's praiseUserCN; later rows of the same itemId do not change them.
    			oFactionDynamic.isParaise = CirclePublicUtil.isParaise(username, oCommentDynamic.praiseUserCN);
    			oFactionDynamic.praiseUserId = oCommentDynamic.praiseUserId;
    			oFactionDynamic.praiseUserCN = oCommentDynamic.praiseUserCN;
    			
    			oFactionDynamic.courseId = oCommentDynamic.courseId;
    			oFactionDynamic.courseType = oCommentDynamic.courseType;
    			oFactionDynamic.courseName = oCommentDynamic.courseName;
    			oFactionDynamic.courseImageId = oCommentDynamic.courseImageId;
    			
    			oFactionDynamic.visitCount = oCommentDynamic.visitCount;
    			oFactionDynamic.praiseCount = oCommentDynamic.praiseCount;
    			oFactionDynamic.purview = oCommentDynamic.purview;
    			oFactionDynamic.isShowAllComment = isShowComment;
    			
    			oFactionDynamic.il_moocClazzId = oCommentDynamic.il_moocClazzId;
    			oFactionDynamic.il_moocClazzName = oCommentDynamic.il_moocClazzName;
    			oFactionDynamic.il_moocClazzWeek = oCommentDynamic.il_moocClazzWeek;
    			
    			// Each group gets a fresh list, so a group whose rows carry no commenter ends up
    			// with an empty list rather than null.
    			lstComment = new ArrayList<Comment>();
    		}
    		// A row adds a Comment only when its author account or parent-author account is
    		// non-empty, so a row that only describes the item contributes nothing to the list.
    		if(!TextUtils.isEmpty(oCommentDynamic.ratingW3Account) 
    				|| !TextUtils.isEmpty(oCommentDynamic.parRattingW3Account)){
   				Comment comment = new Comment();
   				comment.setId(oCommentDynamic.rattingId);
   				comment.setCommentPic(oCommentDynamic.rattingImageId);
   				comment.setContent(oCommentDynamic.content);
   				comment.setUserid(oCommentDynamic.createUserId);
   				comment.setUserself(oCommentDynamic.ratingW3Account);
   				
   				// The time is the rattingDateL value turned into a string by
   				// PublicUtil.getStringNotNull; it is not formatted as a date here.
   				comment.setTime(PublicUtil.getStringNotNull(oCommentDynamic.rattingDateL));
   				
   				comment.setToUserId(oCommentDynamic.parCreateUserId);
   				comment.setToUserName(oCommentDynamic.parRattingW3Account);
   				comment.setToUserContent(oCommentDynamic.parContent);
   				if(lstComment != null){
   					lstComment.add(comment);
   				}
   			}
    		
    		// The open group is flushed on the last row, because no later row exists to trigger
    		// the flush at the top of the loop; with a single row in, one FactionDynamic comes
    		// out.
    		if(i==lstCommentDynamics.size() -1 ){
    			oFactionDynamic.lstComment = lstComment;
    			lstDynamics.add(oFactionDynamic);
    		}
    	}
    	return lstDynamics;
    }
    
}
