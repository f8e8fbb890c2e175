/*
 * Opens the content of a Course stored as the clicked view's tag, choosing the screen by category.
 * Category 1 gets direct playback or course detail, 3 and 4 get video detail, 15 gets book detail,
 * 16 gets case detail, and any other category does nothing. An optional fragment makes the course
 * and video screens start for a result on that fragment. An optional finish handler is told when a
 * video screen replaces the current one.
 */
package com.huawei.it.ilearning.sales.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.CourseBiz;
import com.huawei.it.ilearning.sales.biz.impl.CourseBizImpl;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;

/**
 * 学习状态图片 点击监听
 * 
 */
public class LearningStateImgClickListener implements View.OnClickListener {
    private Context            mContext;

    public LearningStateImgClickListener(Context context) {
        this.mContext = context;
    }

    /**
     * When set, course and video screens are started with this fragment's startActivityForResult
     * so the result returns to it; book and case screens always start from the context.
     */
    private Fragment frg;

    public void setFrg(Fragment frg) {
        this.frg = frg;
    }

    @Override
    public void onClick(View v) {
        // A view without a Course tag is ignored.
        Course course = (Course) v.getTag();
        if (course != null) {
            // Plays directly only when the path has a slash after its first character. For
            // example, "a/b" gives index 1 and plays, while "/b" gives 0 and goes to course
            // detail.
            if (!StringUtils.isEmptyOrNull(course.getOnlinePlayPath())
                && course.getCategory() == 1
                && course.getOnlinePlayPath().indexOf("/") > 0) {
                CourseBiz mCourseBiz = new CourseBizImpl(mContext);
                mCourseBiz.playCourse(course.getId(), course.getCategory(),
                    course.getOnlinePlayPath(), course.getTitle(), course.getPaperId());

            } else if (1 == course.getCategory()) {
                Intent intent = new Intent(mContext, CourseDetail.class);
                intent.putExtra("if_play", true);
                intent.putExtra("course", course);
                if (frg != null) {
                    intent.putExtra("show", 1);
                    frg.startActivityForResult(intent, 0);
                } else {
                    mContext.startActivity(intent);
                }
                OperatingReportUtil.onEvent(mContext, "iLearning_studyCenter_course_play_click");
            } else if (3 == course.getCategory()
                       || 4 == course.getCategory()) {
                Intent intent = new Intent(mContext, VideoDetail.class);
                intent.putExtra("if_play", true);
                intent.putExtra("course", course);
                if (frg != null) {
                    intent.putExtra("show", 1);
                    frg.startActivityForResult(intent, 0);
                } else {
                    mContext.startActivity(intent);
                }
                // When the listener runs inside a VideoDetail, the new video screen replaces it,
                // and setFinishHandler must have been called first because mfinishHandler is used
                // here without a null check.
                if (VideoDetail.class.equals(mContext.getClass())) {
                    Activity mActivity = (Activity) mContext;
                    mfinishHandler.finish(true);
                    mActivity.finish();
                }
                OperatingReportUtil.onEvent(mContext, "iLearning_studyCenter_video_play_click");
            } else if (course.getCategory() == 15) {
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                // The numeric id is turned into a string and parsed back, with -1 as the fallback
                // value.
                intent.putExtra("intent_extra_book_id",
                    PublicUtil.parseInt(course.getId() + "", -1));
                mContext.startActivity(intent);
            } else if (course.getCategory() == 16) {
                Intent intent = new Intent(mContext, CaseDetailActivity.class);
                intent.putExtra("intent_extra_case_id",
                    PublicUtil.parseInt(course.getId() + "", -1));
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Receives true just before a VideoDetail context is finished.
     */
    private OnVideoFinish mfinishHandler;

    public void setFinishHandler(OnVideoFinish finishHandler) {
        mfinishHandler = finishHandler;
    }

    public interface OnVideoFinish {
        void finish(boolean isfinish);
    }

}
