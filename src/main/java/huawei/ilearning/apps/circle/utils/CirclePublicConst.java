package huawei.ilearning.apps.circle.utils;

public class CirclePublicConst {
    
    /**
     * Mutable, unlike the constants below; any code can change it at run time.
     */
    public static int has_circle = 0;
    
    //有圈子
    public static final int HAS_CIRCLE = 1;
    
    //无圈子
    public static final int NO_CIRCLE = 0;
    
    //管理员邀请
    public static final int IS_ADMIN_INVITE_YES = 1;
    
    //员工共享
    public static final int IS_ADMIN_INVITE_NO = 0;
    
    // 非圈子成员
    public static final int FACTION_STATUS_UNJOINED = 0;

    // 已加入圈子
    public static final int FACTION_STATUS_JOINED = 1;

    // 审核中
    public static final int FACTION_STATUS_AUDITING = 2;

    // 邀请审核中
    public static final int FACTION_STATUS_INVITE_REFUSE = 3;

    // 同意
    public static final int FACTION_STATUS_AGREE = 4;

    // 拒绝
    public static final int FACTION_STATUS_REFUSE = -1;
    
    //圈子公开
    public static final int FACTION_PUBLIC_ON = 1;
    
    //圈子不公开
    public static final int FACTION_PUBLIC_OFF = 0;
    
    // 是圈成员
    public static final int IS_FACTION_MEMBER = 0;

    // 是圈管理员
    public static final int IS_FACTION_MANAGER = 1;
    
    //join faction by self
    public static final int JOIN_BY_SELF = 0;
    
    //invited by manager
    public static final int JOIN_BY_INVITED = 1;

    //中文
    public static final int FACTION_LANGUAGE_CN = 0;
    
    //英文
    public static final int FACTION_LANGUAGE_EN = 1;
    
    //member exit by self
    public static final int EXIT_BY_SELF = 2;
    
    //acclaim
    public static int ACCLAIM = 1;
    public static int ACCLAIM_NO = 0;
    
    //share course
    public static int SHARE_COURSE = 1;
    public static int SHARE_TOPIC = 2;

    // 动作更改管理员
    public static final int ACTION_CHANGE_MANAGER = 1;

    // 动作管理成员
    public static final int ACTION_MAMBER_MANAGE = 2;

    // 动作需要邀请
    public static final int ACTION_INVITE_MEMBER = 3;

    // 动作共享
    public static final int ACTION_SHARE_MEMBER = 4;

    //处理消息
    public static final int ACTION_HANDLE_MESSAGE = 4;

    // 标记 请求加入圈子
    public static final int FLAG_JOIN_FACTION = 589825;

    // 标记 创建圈子
    public static final int FLAG_CREATE_FACTION = 589826;

    // 标记 合并圈子
    public static final int FLAG_MERGE_FACTION = 589827;

    // 标记 处理邀请消息
    public static final int FLAG_HANDLE_INVITE_MSG = 589828;

    // 标记 获取动态
    public static final int FLAG_GET_DYNAMIC = 589829;

    // 圈成员处理对方请求 同意加入
    public static final int HANDLE_MEMBER_ACCEPT = 1;

    // 圈成员处理对方请求 拒绝加入
    public static final int HANDLE_MEMBER_REFUSE = 0;

    // 圈成员处理对方请求 移出
    public static final int HANDLE_MEMBER_REMOVE = 2;
}
