package com.huawei.it.ilearning.sales.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.mooc.MoocClassDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** istore:// links, as light apps, the learning centre and scanned codes give them, open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PublicUtilTest {
    @Test
    public void istoreLinksOpenTheScreenOfTheirKind() {
        // Only create is run on the host activity; it serves as the context, and the test reads
        // only the returned intents and the toasts.
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        Intent book = PublicUtil.processIStore(a, "istore://book:500", false);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(500, book.getIntExtra("intent_extra_book_id", -1));
        // Each pair maps a link kind to the screen class it should open. Every one of these eight
        // kinds must put id 7 into a Course extra named course.
        Object[][] kinds = {{"course", CourseDetail.class}, {"topic", TopicDetailActivity.class}, {"video", VideoDetail.class},
                {"exam", MyTaskDetailActivity.class}, {"questionnaire", MyQuestionnaireActivity.class},
                {"practice", MyPractiseActivity.class}, {"case", CaseDetailActivity.class}, {"mooc", MoocClassDetailActivity.class}};
        for (Object[] k : kinds) {
            Intent i = PublicUtil.processIStore(a, "istore://" + k[0] + ":7", false);
            assertEquals(((Class<?>) k[1]).getName(), i.getComponent().getClassName());
            assertEquals(7, ((Course) i.getSerializableExtra("course")).getId());
        }
        // The toast check on the next line relies on this call being the latest one to show a
        // toast.
        assertNull(PublicUtil.processIStore(a, "istore://function:permission_denied", false));
        assertEquals(a.getString(R.string.l_no_popedom), ShadowToast.getTextOfLatestToast());
        // A plain http address is not an istore link, so the result is null.
        assertNull(PublicUtil.processIStore(a, "http://127.0.0.1:8090/ilearningmobile/", false));
    }
}
