/*
 * Hosts the category dialog fragment in a floating layout, adding it to the course_classify_popup
 * container when created. A touch that no child view consumes closes the activity and broadcasts a
 * close notice to listeners of that action.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;

/**
 * 课程分类的Activity，承载ClassifyDialogFragment
 */
public class ClassifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_float_main);
        Fragment frg = ClassifyDialogFragment.newInstance();
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // 把分类fragment放入R.id.course_classify_popup容器
        transaction.add(R.id.course_classify_popup, frg);
        // The transaction is not added to the back stack, so the fragment leaves together with the
        // activity.
        transaction.commit();
    }

    /**
     * 监听对象是这个ClassifyActivity本身
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触屏事件未被子控件消费时关闭ClassifyActivity
        this.finish();
        // 通知分类对话框已关闭
        sendBroadcast(new Intent("com.huawei.action.classfy.dialog.close"));

        // 消费掉关闭ClassifyActivity的触屏事件
        return true;
    }
}
