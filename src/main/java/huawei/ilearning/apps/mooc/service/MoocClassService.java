/*
 * Static request helpers for chapters, course info, video play details, notices, progress updates,
 * comments, replies, course lists and outlines. Every method follows one pattern: a Runnable given
 * to ThreadUtils.execute calls the inherited execWithParams. That call receives the context,
 * request code, callback, an entity's service constant and the caller's parameters. Exceptions are
 * caught inside the Runnable, so none propagate to the caller. Most are logged as text via
 * LogUtil.e, while the video and progress methods print the stack trace instead.
 * MoocUnitClickListener calls sendMoocStatus with requestCode 0 and the arguments classId then
 * resId.
 */
package huawei.ilearning.apps.mooc.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.mooc.service.entity.MoocAfficheEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocChapterVOEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocCommentEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocCommentNewEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocCourseEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocCourseListEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocOutlineEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocProgressEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocReplyEntity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.listener.EntityCallbackHandler;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

public class MoocClassService extends BaseService {

	/**
	 * 获取课程的章节
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void getChapter(final Context c, final int requestCode, final EntityCallbackHandler r,
			final Object... parameters) throws Exception {
		// The only method here whose callback type is the plain EntityCallbackHandler rather than
		// EntityCallbackHandlerExtra.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocChapterVOEntity.GETCHAPTER_SERVICES, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

	/**
	 * 获取课程信息
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void getCourseInfo(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// Uses MoocCourseEntity.GETCOURSEINFO_SERVICES; the varargs are forwarded as given.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCourseEntity.GETCOURSEINFO_SERVICES, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

	/**
	 * 获取视频播放信息
	 * 
	 * @param context
	 * @param requestCode
	 * @param respCallBack
	 * @param videoId
	 * @param videoType
	 */
	public static void getMoocVideoPlayUrl(Context context, final int requestCode,
			EntityCallbackHandlerExtra respCallBack, final String videoId, final int videoType) {
		// Unlike the varargs methods, this one fixes the request parameters to videoId then
		// videoType. Neither context nor respCallBack is declared final, yet both are captured by
		// the Runnable, so they must stay effectively final.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(context, requestCode, MoocCourseEntity.GET_MOOC_VIDEO_DETAIL, respCallBack, videoId,
							videoType);
				} catch (Exception e) {
					// Errors are printed rather than sent to LogUtil, and the method has no throws
					// clause.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取MOOC公告
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void getAffiches(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// Same wrapping, keyed by MoocAfficheEntity.GET_AFFICHES_SERVICES.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocAfficheEntity.GET_AFFICHES_SERVICES, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

	/**
	 * 更新学习进度
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 */
	public static void sendMoocStatus(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) {
		// Declares no checked exception, so callers such as the unit click listener need no try
		// block. Its parameters are expected in the order the CREATE_PROGRESS request reads them;
		// the listener passes classId then resId.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocProgressEntity.CREATE_PROGRESS, r, parameters);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取MOOC评论列表
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	@Deprecated
	public static void getMoocCommentsList(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// Marked deprecated; getMoocCommentsListV2 keys the same kind of call with
		// MoocCommentNewEntity.GET_MOOC_COMMENT_NEW.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCommentEntity.GET_MOOC_COMMENT, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

	/**
	 * 新评论接口
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void getMoocCommentsListV2(final Context c, final int requestCode,
			final EntityCallbackHandlerExtra r, final Object... parameters) throws Exception {
		// Differs from the deprecated method only in the entity constant it sends.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCommentNewEntity.GET_MOOC_COMMENT_NEW, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}
	

	/**
	 * Mooc回复评论
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void replyMoocComment(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// Forwards the reply parameters unchanged under MoocReplyEntity.MOOC_REPLY.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocReplyEntity.MOOC_REPLY, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

	/**
	 * 获取MOOC课程列表
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 */
	public static void getMoocCourseList(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) {
		// Has no throws clause, but like the others any failure inside execWithParams is only
		// logged.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCourseListEntity.MOOC_COURSE_LIST, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}
	/**
	 * 获取课程大纲
	 * 
	 * @param c
	 * @param requestCode
	 * @param r
	 * @param parameters
	 */
	public static void getMoocOutlineList(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) {
		// Keyed by MoocOutlineEntity.MOOC_COURSE_DAGANG_URL; the parameters pass through as given.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocOutlineEntity.MOOC_COURSE_DAGANG_URL, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}
}
