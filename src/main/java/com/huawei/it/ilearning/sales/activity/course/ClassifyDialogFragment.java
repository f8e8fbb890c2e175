/*
 * Inflates the category window layout. Each time its view is created, it resets the left list
 * fragment's selection to the all-categories id for both levels.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.sales.R;

/**
 * 课程分类的Fragment
 */
public class ClassifyDialogFragment extends DialogFragment {

    /**
     * The same value ClassifyHelper uses as its starting root and second id.
     */
    private static final int ID_ALL = -12;

    /**
     * 实例化一个ClassifyDialogFragment
     */
    public static ClassifyDialogFragment newInstance() {
        return new ClassifyDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.classify_window, container, false);

        // 获取整个WINDOW里的LEFT LIST
        ClassifyLeftListView lsi = (ClassifyLeftListView) getFragmentManager().findFragmentById(
                R.id.classify_left_list);
        // 首次默认LEFT LIST点中全部，ROOT为-12 ，Second为-12
        lsi.setSelectId(ID_ALL, ID_ALL);

        return v;
    }

}
