/*
 * Sends circle detail, membership, dynamic-feed and comment requests through BaseService; each
 * call names one FactionEntity or CommentDynamic service constant and passes objs through
 * unchanged. Eight of the ten methods queue their request with ThreadUtils.execute and swallow any
 * exception by printing or logging it, so none of those eight throws to its caller.
 * addFactionComment and addFactionAcclaim instead run on the calling thread and declare throws
 * Exception. saveFaction alone builds its parameters with BaseRequestEntity.getParamsWithFile and
 * sends them with postFileWithFullUrl instead of execWithParams.
 */
package huawei.ilearning.apps.circle.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.circle.service.entity.CommentDynamic;
import huawei.ilearning.apps.circle.service.entity.FactionEntity;
import huawei.ilearning.net.http.listener.StringCallbackListener;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.entity.BaseRequestEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.Map;

/**
 * 圈子service;
 */
public class FactionService extends BaseService{

    public static boolean isTest =false;
    
    /**
     * 获取圈子的详情
     */
    public static void getFaction(final Context context,final EntityCallbackHandler callback, final Object... objs)
    {
        // Returns at once; the request runs inside the Runnable, and an exception there is printed
        // rather than rethrown.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = FactionEntity.GET_FACTION_DETAIL_SERVICES;
                    execWithParams(context, name, callback, objs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 邀请用户执行接口
     */
    public static void joinFaction(final Context context, final StringCallbackListener callback, final Object... objs)
    {
        // Same queued pattern as getFaction, differing only in the service constant and the string
        // callback type.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = FactionEntity.JOIN_FACTION_SERVICES;
                    execWithParams(context, name, callback, objs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 解散圈子
     */
    public static void dismissFaction(final Context context, final StringCallbackListener callback, final Object... objs)
    {
        // Queued like the others, so the caller gets no exception if the request fails to start;
        // any outcome arrives only through the callback.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = FactionEntity.DISSMISS_FACIONT;
                    execWithParams(context, name, callback, objs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理邀请,接受或者拒绝;
     */
    public static void handleInvite(final Context context, final EntityCallbackHandler callback, final Object... objs)
    {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Adds no parameters of its own; every request value comes from objs.
                    String name = FactionEntity.ACCEPT_OR_REFUSE_INVITE;
                    execWithParams(context, name, callback, objs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 创建圈子执行接口, 有可能带有图片信息,使用post请求;
     */
    public static void saveFaction(final Context context, StringCallbackListener callback, final Object... objs)
    {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same CREATE_FACTION_SERVICES constant keys the parameter map and names
                    // the post target.
                    Map<String, Object> map = BaseRequestEntity.getParamsWithFile(FactionEntity.CREATE_FACTION_SERVICES, objs);
                    postFileWithFullUrl(FactionEntity.CREATE_FACTION_SERVICES, map, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取圈子的最新动态信息
     */
    public static void queryFactionDynamic(final Context context, final int requestCode, final boolean isFirstQuery, final StringCallbackListener callback,
            final Object... objs)
    {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // requestCode travels with the query so the callback can match the reply to
                    // this call.
                    execWithParams(context, requestCode, CommentDynamic.QUERY_FACTION_DYNAMIC, callback, objs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 圈子新增评论
     */
    public static void addFactionComment(final Context context, final int requestCode, StringCallbackListener callback, final Object... objs)
            throws Exception
    {
            // Unlike the queued methods, this runs on the calling thread and lets exceptions
            // propagate.
            execWithParams(context, requestCode, CommentDynamic.ADD_FACTION_COMMENT, callback, objs);
    }
    /**
     * 圈子对评论的新点赞操作
     */
    public static void addFactionAcclaim(final Context context, final int requestCode, StringCallbackListener callback, final Object... objs)
            throws Exception
    {
            // Same direct pattern as addFactionComment, against the ADD_FACTION_ACCLAIM service.
            execWithParams(context, requestCode, CommentDynamic.ADD_FACTION_ACCLAIM, callback, objs);
    }

    /**
     * 删除学习帮动态
     */
    public static void delFaction(final Context context, final int requestCode, final EntityCallbackHandlerExtra callback, final Object... objs)
    {
    	ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				 try {
					 // Failures here go to LogUtil rather than printStackTrace, as in delComment.
					 execWithParams(context, requestCode, CommentDynamic.DEL_FACTION_DYNAMIC, callback, objs);
				 } catch (Exception e) {
					 LogUtil.e(e.toString());
				 }
			}
		});
    }
    
    /**
     * 删除学习帮动态中的评论
     */
    public static void delComment(final Context context, final int requestCode, final EntityCallbackHandlerExtra callback, final Object... objs)
    {
    	ThreadUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				 try {
					 // Identical to delFaction apart from the DEL_FACTION_COMMENT service
					 // constant.
					 execWithParams(context, requestCode, CommentDynamic.DEL_FACTION_COMMENT, callback, objs);
				 } catch (Exception e) {
					 LogUtil.e(e.toString());
				 }
			}
		});
    }
}
