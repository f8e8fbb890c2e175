/*
 * Static entry points for course detail, study status, enrollment, follow and FAQ requests. Each
 * method builds a Runnable that makes one call to the inherited execWithParams and hands it to
 * ThreadUtils.execute. The context, request code, callback and varargs are forwarded unchanged,
 * together with a fixed service constant taken from MoocCourseListEntity or MoocFAQResultEntity.
 * That constant is the only thing that differs between the methods, so it alone picks the request.
 * Parameter order and meaning are whatever that request expects.
 */
package huawei.ilearning.apps.mooc.service;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.mooc.service.entity.MoocCourseListEntity;
import huawei.ilearning.apps.mooc.service.entity.MoocFAQResultEntity;
import huawei.ilearning.service.app.BaseService;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

public class CourseService extends BaseService{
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
		// Any exception thrown by execWithParams is caught inside the Runnable and logged as text
		// with LogUtil.e. It never propagates to the caller, despite the throws clause. The caller
		// gets nothing back directly; any outcome comes through r.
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
		// Same wrapping as getCourse; only the constant GET_MOOC_COURSE_STATUS changes.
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
		// The varargs are passed as one array, so the caller must supply the values in the order
		// the ENROLL_MOOC_COURSE request reads them.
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
		// Differs from enrollMoocCourse only in using ATTENTION_MOOC_COURSE.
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
		// The only method here whose constant comes from MoocFAQResultEntity rather than
		// MoocCourseListEntity.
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
