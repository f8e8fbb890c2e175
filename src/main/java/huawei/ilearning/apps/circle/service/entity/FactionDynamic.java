package huawei.ilearning.apps.circle.service.entity;

import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.sales.biz.vo.Comment;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心 -- 圈子动态 相关 bean
 * 
 */
@Table(name = "faction_dynamic_entity")
public class FactionDynamic extends BaseRequestEntity implements Serializable{

	private static final long serialVersionUID = 1L;

    /** 课程 */
	public static final int TYPE_COURSE = 10;
	/** 
	 * 专题列表 
	 */
	public static final int TYPE_TOPIC = 11;
	/** 
	 * 视频 
	 */
	public static final int TYPE_VIDEO = 12;
	/**
	 * 小课本 
	 */
	public static final int TYPE_MOOC = 17;
	
	/**
	 * APP
	 */
	public static final int TYPE_PC = 1;
	
	/** 经典案例 */
	public static final int TYPE_CASE = 16;
	/** 教材 */
	public static final int TYPE_BOOK = 15;

    /**
     * Comments grouped under this dynamic by CommentDynamic.wrapFactionDynamic; empty when no row
     * carried a comment.
     */
    public List<Comment> lstComment;

    /** 课程类型 */
	public int courseType;

    /** 拥有权限 */
	public int purview;

    /** 课程id */
	public int courseId;

    /** 课程名称 */
	public String courseName;
	
	public String topicName;
	public String topicImageId;
	
	/** 分享用户id */
	public String shareUserId;
	/** 分享用户中文名称 */
	public String shareUserCN;

    /** 圈圈图片id */
	public String shareCircleImageId;

    /** 分享圈Id */
	public int shareCircleId;

    /** 分享圈name */
	public String shareCircleName;

    /** 点赞用户ID */
	public String praiseUserId;

    /** 点赞用户中文名称 */
	public String praiseUserCN;

    /** 访问量 */
	public int visitCount;

    /** 点赞量 */
	public int praiseCount;

    /** 分享的内容 */
	public String shareContent;

    /** 课程图片id */
	public String courseImageId;

    /** 分享时间 */
	public long shareDateL;

    /** 是否点赞 */
	public int isParaise;

    /** topic id*/
	public String itemId;

    /** 类型 */
	public int itemType;

    /** 当前系统时间long型 */
	public long currentDateL;

    /** 小课本(MOOC)  课程ID */
	public int il_moocClazzId;

    /** 小课本(MOOC)  课程名称 */
	public String il_moocClazzName;

    /** 周 */
	public int il_moocClazzWeek;

    /** 是否查看全部评论 */
	public boolean isShowAllComment;
    
}
