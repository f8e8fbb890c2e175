/*
 * Turns a tapped TaskVoNew into the screen for its task type: course, video, topic, activity,
 * questionnaire, practice, online resource, book, case or MOOC class. Each recognised type records
 * the type, task id and course id in static fields of HomeTaskFragment before launching, and the
 * intent carries a flag asking the target to change the task status. Questionnaires are first
 * checked for expiry and start time. Online resources open through LightAppUtil instead of an
 * intent, and an unknown type only shows a toast.
 */
package com.huawei.it.ilearning.sales.listener;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.lightapp.LightApp;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.fragment.home.HomeTaskFragment;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LightAppUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.mooc.MoocClassDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 *
 * 任务列表点击事件处理类
 */

public class TaskOnClicikListener {
	/**
	 * Builds and starts the intents, and serves as the context for toasts and LightAppUtil.
	 */
	private Activity mContext;

	public TaskOnClicikListener(Activity context) {
		this.mContext = context;
	}

	/**
	 * 任务列表
	 * 
	 * @param taskVo
	 */
	public void doOnItemClick(TaskVoNew taskVo) {
		int type = taskVo.getTaskType();
		// For most types this is the id of the content to open, while taskId travels separately so
		// the target can link the visit to the task.
		int courseId = taskVo.getCourseId();
		int taskId = taskVo.getTaskId();
		int expired = taskVo.getExpired();
		String taskTitle = taskVo.getTaskTitle();
		String courseTitle = taskVo.getCourseTitle();
		String playUrl = taskVo.getUrl();
		Intent intent = new Intent();
		// Set for every type, though the online-resource and default cases never send the intent.
		intent.putExtra("intent.extra.change.task.status", true);
		switch (type) {
		case 1: // 课程
			Course c = new Course(1);
			c.setId(courseId);
			intent.setClass(mContext, CourseDetail.class);
			intent.putExtra("course", c);
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
			// The three static fields hold the last task opened here and are overwritten on each
			// launch.
			HomeTaskFragment.typeId = 1;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		case 2: // 视频
			// The Course argument differs from the task type: video tasks (type 2) build Course(3)
			// and topic tasks (type 3) build Course(2).
			Course c1 = new Course(3);
			c1.setId(courseId);
			c1.setTitle(courseTitle);
			intent.setClass(mContext, VideoDetail.class);
			intent.putExtra("course", c1);
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
			HomeTaskFragment.typeId = 2;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		case 3: // 话题
			Course c2 = new Course(2);
			c2.setId(courseId);
			intent.setClass(mContext, TopicDetailActivity.class);
			intent.putExtra("course", c2);
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
			HomeTaskFragment.typeId = 3;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		case 5: // 活动
			intent.setClass(mContext, MyTaskDetailActivity.class);
			intent.putExtra("intent_activityId", courseId + "");
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.name", taskVo.getTaskTitle());
			HomeTaskFragment.typeId = 5;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		case 6: // 调查问卷
			// sdf is the form used for comparison, while sd reads start times written with a T
			// separator and milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sd = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS");
			String examStartDate = PushMesUtil.getStringNotNull(taskVo
					.getExamStartDate()); // 考试开始时间
			String todaty = sdf.format(new Date());
			// Only strings with a dash after their first character are parsed; on a ParseException
			// the raw text is kept and compared as it is.
			if (!TextUtils.isEmpty(examStartDate)
					&& examStartDate.indexOf("-") > 0) {
				try {
					Date date = sd.parse(examStartDate);
					examStartDate = sdf.format(date);
				} catch (ParseException e) {
				}
			}
			// Expiry is checked before the start time, so an expired questionnaire never reaches
			// the start-time check or records anything.
			if (expired == 1) {
				PublicUtil.squareToast(mContext,
						mContext.getString(R.string.l_other_expired), null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Both strings use zero-padded fields of fixed width, so string order follows time
			// order. A result below 1 means now is not after the start, so the questionnaire has
			// not begun and nothing is launched.
			if (todaty.compareTo(examStartDate) < 1) {
				PublicUtil.squareToast(mContext,
						mContext.getString(R.string.l_not_start), null,
						Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(mContext, MyQuestionnaireActivity.class);
				intent.putExtra("intent_activityId", courseId + "");
				intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
				intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.name", taskVo.getTaskTitle());
				HomeTaskFragment.typeId = 6;
				HomeTaskFragment.taskId = taskId;
				HomeTaskFragment.attachementId = courseId + "";
				mContext.startActivity(intent);
			}
			break;
		case 7: // 实操
			intent.setClass(mContext, MyPractiseActivity.class);
			// The course id goes through a string and back to an int for this extra.
			intent.putExtra("intent_practiseId",
					PublicUtil.parseInt("" + courseId));
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.name", taskVo.getTaskTitle());
			HomeTaskFragment.typeId = 7;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		case 8: // 在线资源
			// The statics are set first because this branch opens a light app and never sends the
			// intent.
			HomeTaskFragment.typeId = 8;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			LightAppUtil lightAppUtil = new LightAppUtil(mContext);
			LightApp la = new LightApp();
			la.id = courseId;
			la.appType = taskVo.courseType + "";
			la.downloadurl = playUrl;
			la.title = courseTitle;
			// imageId is mapped through PublicUtil.getImgId rather than passed as it is.
			la.image = PublicUtil.getImgId(taskVo.imageId);
			lightAppUtil.openLightApp(la);
			break;
		case 15: // 图书

			intent.setClass(mContext, BookDetailActivity.class);
			intent.putExtra("intent_extra_book_id", courseId);
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.id", taskId);
			intent.putExtra("com.huawei.it.ilearning.android.intent.extra.task.name", taskVo.getTaskTitle());
			HomeTaskFragment.typeId = 15;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		case 16: // 案例
			intent.setClass(mContext, CaseDetailActivity.class);
			intent.putExtra("intent_extra_case_id", courseId);
			// Case screens get the task id under their own key instead of the shared task-id
			// extra.
			intent.putExtra(
					"intent_extra_task_case_id",
					taskId);
			HomeTaskFragment.typeId = 16;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		case 17: // MOOC班级
			intent.setClass(mContext, MoocClassDetailActivity.class);
			intent.putExtra("intent_extra_mooc_task_id", taskId);
			// The MOOC screen receives the course id as a long, so it is widened here.
			intent.putExtra("intent_extra_mooc_course_id", (long) courseId);
			intent.putExtra("intent_extra_course_name", courseTitle);
			intent.putExtra("intent_extra_mooc_title", taskTitle);
			HomeTaskFragment.typeId = 17;
			HomeTaskFragment.taskId = taskId;
			HomeTaskFragment.attachementId = courseId + "";
			mContext.startActivity(intent);
			break;
		default:
			// Unknown types record nothing in HomeTaskFragment and launch nothing.
			PublicUtil.showToast(mContext, "\u65e0\u6743\u9650");
			break;
		}
	}
}
