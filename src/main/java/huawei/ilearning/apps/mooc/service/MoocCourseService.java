/*
 * Course-level requests: detail, study status, enrollment, follow and FAQ. Each static method
 * queues one Runnable through ThreadUtils.execute, which calls execWithParams from BaseService
 * with the caller's context, request code, callback and varargs. A fixed constant selects the
 * request: MoocCourseListEntity for the first four and MoocFAQResultEntity for the FAQ. Failures
 * are caught inside the Runnable and logged with LogUtil.e.
 */
package huawei.ilearning.apps.mooc.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.mooc.service.entity.MoocCourseListEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocFAQResultEntity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

/**
 * 描述  课程相关的接口
 */
public class MoocCourseService extends BaseService{
	
	/**
	 * 获取MOOC课程的接口
	 * 
	 * @param c
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void getCourse(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// The throws clause covers only what happens before the Runnable runs. An exception from
		// execWithParams is caught inside run and never reaches this caller.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCourseListEntity.GET_MOOC_COURSE_DETAIL, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

	/**
	 * 获取学习进度
	 * 
	 * @param c
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void getCourseStatus(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// Uses GET_MOOC_COURSE_STATUS; otherwise identical in flow to getCourse.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCourseListEntity.GET_MOOC_COURSE_STATUS, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

	/**
	 * 报名
	 * 
	 * @param c
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void enrollMoocCourse(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// The parameters array is handed on as is, so its order must match what the
		// ENROLL_MOOC_COURSE request reads.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCourseListEntity.ENROLL_MOOC_COURSE, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}
	
	/**
	 * 关注
	 * 
	 * @param c
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void attentionMoocCourse(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// Keyed by ATTENTION_MOOC_COURSE and built the same way as the enrollment call.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocCourseListEntity.ATTENTION_MOOC_COURSE, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}
	
	/**
	 * 课程FAQ
	 * 
	 * @param c
	 * @param r
	 * @param parameters
	 * @throws Exception
	 */
	public static void getMoocCourseFAQ(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,
			final Object... parameters) throws Exception {
		// Takes its constant from MoocFAQResultEntity, unlike the other methods in this class.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					execWithParams(c, requestCode, MoocFAQResultEntity.GET_MOOC_FQA_CONTENT, r, parameters);
				} catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
	}

}
