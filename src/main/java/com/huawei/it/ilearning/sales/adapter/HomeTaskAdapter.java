/*
 * Feeds an expandable list with learning tasks split into two fixed groups: tasks whose finish
 * state is 1, and all the others. setList must run before the list has anything to show; it
 * rebuilds both groups from the given list and pads an empty group with a blank task so every
 * group still shows one child. getGroupView draws each group header from the group's state.
 * getChildView binds one task row: it picks the empty row or the full row, then sets a title, a
 * date range, a state badge, image sizes scaled to the screen width, and per-type icons and click
 * behavior. Row views are recycled through holder objects kept in each view's tag.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;

import java.util.ArrayList;
import java.util.List;

/**
 * list适配器
 *
 */
public class HomeTaskAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Outer list read by the list view; it is empty until setList runs, then holds startGroup
     * followed by progressGroup, so group position 0 is always the start group and 1 the
     * in-progress group.
     */
    private List<TaskVoGroup> taskGroups;

    /**
     * Width in pixels that every row size below is derived from; the constructor replaces the 720
     * default with the display's real width.
     */
    private int screenWidth = 720;

    public HomeTaskAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // States 1 and 2 are what getGroupView tests to choose header icons and text; these two
        // group objects are reused and refilled by every setList call.
        startGroup = new TaskVoGroup(1);
        progressGroup = new TaskVoGroup(2);
        taskGroups = new ArrayList<TaskVoGroup>();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    TaskVoGroup startGroup;
    TaskVoGroup progressGroup;

    /**
     * Clears both groups and the outer list first, so a second call replaces the earlier tasks
     * rather than appending to them; any finish state other than 1, such as 0 or 2, goes to the
     * in-progress group.
     */
    public void setList(List<TaskVoNew> taskList) {
        startGroup.tasks.clear();
        progressGroup.tasks.clear();
        taskGroups.clear();
        for (TaskVoNew item : taskList) {
            // For finish states 1, 2, 1 the start group gets the first and third tasks and the
            // in-progress group gets the second.
            if (item.getFinishState() == 1)
                startGroup.tasks.add(item);
            else
                progressGroup.tasks.add(item);
        }
        // an empty placeholder task makes the group show its "no task" row
        if (startGroup.tasks.size() == 0)
            startGroup.tasks.add(new TaskVoNew());
        if (progressGroup.tasks.size() == 0)
            progressGroup.tasks.add(new TaskVoNew());
        // Added in this order so that group position 0 maps to the start group in every getter.
        taskGroups.add(startGroup);
        taskGroups.add(progressGroup);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 before setList has run and 2 after it.
        return taskGroups == null ? 0 : taskGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (taskGroups == null || taskGroups.size() == 0)
            return 0;
        // The group position indexes taskGroups directly, so it must be 0 or 1; the count includes
        // any blank placeholder task.
        List<TaskVoNew> tasks = taskGroups.get(groupPosition).tasks;
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return taskGroups == null || taskGroups.size() == 0 ? null : taskGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return taskGroups == null || taskGroups.size() == 0 ? null : taskGroups.get(groupPosition).tasks.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so children of different groups share ids; hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder gh;
        if (convertView == null) {
            gh = new GroupHolder();
            convertView = mInflater.inflate(R.layout.home_task_pitem, null);
            gh.rt_group_item = (RelativeLayout) convertView
                    .findViewById(R.id.rt_group_item);
            gh.img_left_state = (ImageView) convertView.findViewById(R.id.img_left_state);
            gh.img_right_state = (ImageView) convertView.findViewById(R.id.img_right_state);
            gh.txt_group_state = (TextView) convertView.findViewById(R.id.txt_group_state);
            // The holder rides in the view's tag so a recycled header skips the view lookups.
            convertView.setTag(gh);
        } else {
            gh = (GroupHolder) convertView.getTag();
        }
        TaskVoGroup group = taskGroups.get(groupPosition);
        // Converts 9 dp to pixels for the left padding, so the indent scales with screen density.
        int distance = BitmapUtil.dip2px(mContext, 9);
        gh.rt_group_item.setPadding(distance, 0, 0, 0);

        // State 1 is the start group and any other state gets the in-progress icons and text; the
        // left icon is chosen from isExpanded on each call so a recycled header always matches its
        // own expansion.
        if (group.taskState == 1) {
            if (isExpanded) {
                gh.img_left_state.setImageResource(R.drawable.icon_start_overdue_show);
            } else
                gh.img_left_state.setImageResource(R.drawable.icon_start_overdue);
            gh.img_right_state.setImageResource(R.drawable.start_list_icon);
            gh.txt_group_state.setText(mContext.getString(R.string.l_on_start_task));
        } else {
            if (isExpanded) {
                gh.img_left_state.setImageResource(R.drawable.icon_in_progress_overdue_show);
            } else
                gh.img_left_state.setImageResource(R.drawable.icon_in_progress_overdue);
            gh.img_right_state.setImageResource(R.drawable.progress_list_icon);
            gh.txt_group_state.setText(mContext.getString(R.string.l_in_progress_task));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TaskHolder th;
        if (convertView == null) {
            th = new TaskHolder();
            convertView = mInflater.inflate(R.layout.home_task_citem, null);
            th.lly_empty = (LinearLayout) convertView.findViewById(R.id.lly_empty);
            th.emptyTxt = (TextView) convertView.findViewById(R.id.emptyTxt);
            th.rly_task_citem = (RelativeLayout) convertView.findViewById(R.id.rly_task_citem);
            th.fly_left = (FrameLayout) convertView.findViewById(R.id.fly_left);
            th.img_item = (AsyImageView) convertView.findViewById(R.id.img_item);
            th.txt_task_title = (TextView) convertView
                    .findViewById(R.id.txt_task_title);
            th.rly_image_bg = (RelativeLayout) convertView.findViewById(R.id.rly_image_bg);
            th.img_type_icon = (ImageView) convertView.findViewById(R.id.img_type_icon);
            th.txt_virtual_time = (TextView) convertView.findViewById(R.id.txt_virtual_time);
            th.txt_task_description = (TextView) convertView.findViewById(R.id.txt_task_description);
            th.img_learning_state = (ImageView) convertView.findViewById(R.id.img_learning_state);
            th.txt_learning_state = (TextView) convertView.findViewById(R.id.txt_learning_state);
            // These sizes are set once per inflated view from the screen width; at 720 px the
            // frame is 110 px high and 177 px wide, since (int)(720 / 6.5 * 1.6) is 177, and the
            // image background is 102 by 163, since 720 / 7 is integer division giving 102.
            th.fly_left.getLayoutParams().height = (int) (screenWidth / 6.5);
            th.fly_left.getLayoutParams().width = (int) (screenWidth / 6.5 * 1.6f);
            th.rly_image_bg.getLayoutParams().height = screenWidth / 7;
            th.rly_image_bg.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
            convertView.setTag(th);
        } else {
            th = (TaskHolder) convertView.getTag();
        }
        th.emptyTxt.setText(mContext.getString(R.string.l_no_task));
        final TaskVoNew vo = taskGroups.get(groupPosition).tasks
                .get(childPosition);
        // A task whose course id or task id is below 1, such as the blank placeholder added by
        // setList, shows only the empty-text block and hides the normal row without filling it.
        if (vo.getCourseId() < 1 || vo.getTaskId() < 1) {
            th.lly_empty.setVisibility(View.VISIBLE);
            th.rly_task_citem.setVisibility(View.GONE);
        } else {
            th.lly_empty.setVisibility(View.GONE);
            th.rly_task_citem.setVisibility(View.VISIBLE);
            th.txt_task_description.setText(vo.getDescription());
            String beginDate = vo.getStartDate();
            String endDate = vo.getEndDate();
            // Type 17 builds its title from the course title, task title and the 班 suffix, and
            // replaces the start and end dates with the exam dates before the shared formatting
            // below.
            if (vo.getTaskType() == 17) {
                th.txt_task_title.setText(vo.courseTitle + " " + vo.getTaskTitle() + "班");
                // keep only the date part before the "T"
                String examStart = vo.getExamStartDate();
                beginDate = examStart.substring(0, examStart.lastIndexOf("T"));
                String examEnd = vo.getExamEndDate();
                endDate = examEnd.substring(0, examEnd.lastIndexOf("T"));
            } else {
                th.txt_task_title.setText(vo.getTaskTitle());
            }

            // Keeps only the text before the first space and turns dashes into slashes, so a value
            // shaped like yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd; an empty date skips the
            // trimming.
            if (!TextUtils.isEmpty(beginDate)) {
                if (beginDate.contains(" "))
                    beginDate = beginDate.substring(0, beginDate.indexOf(" "));
                beginDate = beginDate.replace("-", "/");
            }
            if (!TextUtils.isEmpty(endDate)) {
                if (endDate.contains(" "))
                    endDate = endDate.substring(0, endDate.indexOf(" "));
                endDate = endDate.replace("-", "/");
            }
            // Joined as begin-end, for example yyyy/MM/dd-yyyy/MM/dd.
            String virtualTime = beginDate + "-" + endDate;
            th.txt_virtual_time.setText(virtualTime);
            // The badge follows the task's own finish state: 1 gives START and any other value IN
            // PROGRESS, matching how setList split the groups.
            if (vo.getFinishState() == 1) {
                th.img_learning_state.setImageResource(R.drawable.icon_start);
                th.txt_learning_state.setText("START");
            } else {
                th.img_learning_state.setImageResource(R.drawable.icon_in_progress);
                th.txt_learning_state.setText("IN PROGRESS");
            }


            int type = vo.getTaskType();
            int kind = vo.getCourseType();
            // A recycled row may still carry the previous task's Course tag and click listener, so
            // both are cleared and clicking is disabled here; only types 1 and 2 in the switch
            // below turn them back on.
            th.img_learning_state.setOnClickListener(null);
            th.img_learning_state.setTag(null);
            th.img_learning_state.setClickable(false);
            // Drops the last character of the base URL; types 8 and 15 append the image id to the
            // result to build their image URL.
            String HEAD_URL = CSApplication.HEAD_URL.substring(0, CSApplication.HEAD_URL.length() - 1);
            th.img_item.setVisibility(View.VISIBLE);
            // Sizes the image inside its background by task type, each derived from screen width
            // with integer division done first; at 720 px types 1 to 3 get 163 by 102, type 8 gets
            // 102 by 102, type 16 gets 55 by 63, type 15 gets 78 by 102, type 17 gets 102 by 163,
            // and any other type 100 by 90. Only type 16 uses the case background.
            if (type == 1 || type == 2 || type == 3) {
                th.rly_image_bg.setBackgroundResource(R.drawable.transport);
                th.img_item.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                th.img_item.getLayoutParams().height = screenWidth / 7;
            } else if (type == 8) {
                th.rly_image_bg.setBackgroundResource(R.drawable.transport);
                th.img_item.getLayoutParams().width = screenWidth / 7;
                th.img_item.getLayoutParams().height = screenWidth / 7;
            } else if (type == 16) {
                th.rly_image_bg.setBackgroundResource(R.drawable.case_bg);
                th.img_item.getLayoutParams().width = screenWidth / 13;
                th.img_item.getLayoutParams().height = (int) (screenWidth / 13 * 1.16f);
            } else if (type == 15) {
                th.rly_image_bg.setBackgroundResource(R.drawable.transport);
                th.img_item.getLayoutParams().width = (int) (screenWidth / 7 / 1.3f);
                th.img_item.getLayoutParams().height = screenWidth / 7;
            } else if (type == 17) {
                th.rly_image_bg.setBackgroundResource(R.drawable.transport);
                th.img_item.getLayoutParams().width = screenWidth / 7;
                th.img_item.getLayoutParams().height = (int) (screenWidth / 7 * 1.6f);
            } else {
                th.rly_image_bg.setBackgroundResource(R.drawable.transport);
                th.img_item.getLayoutParams().width = (int) (screenWidth / 8 * 1.12f);
                th.img_item.getLayoutParams().height = screenWidth / 8;
            }
            // Picks the small type icon and the main image per task type: types 1 to 3 load the
            // image by its id, types 8 and 15 by a URL built from the base URL, and the other
            // listed types use fixed drawables.
            switch (type) {
                case 1:
                    ImageView iv;
                    // The course type indexes a row of Course.typePics and its second entry is
                    // used; a type outside the table hides the icon instead of throwing.
                    if (kind >= Course.typePics.length || kind < 0) {
                        th.img_type_icon.setVisibility(View.GONE);
                    } else {
                        th.img_type_icon.setImageResource(Course.typePics[kind][1]);
                    }
                    iv = th.img_learning_state;
                    // The Course built here is stored as the badge's tag alongside a new
                    // LearningStateImgClickListener; type 1 also sets the online play path, while
                    // type 2 below builds a Course(3) without one.
                    final Course c = new Course(1);
                    c.setId(vo.getCourseId());
                    c.setOnlinePlayPath(vo.getUrl());
                    c.setTitle(vo.getCourseTitle());
                    c.setPaperId(vo.getPaperId());
                    iv.setClickable(true);
                    iv.setTag(c);
                    iv.setOnClickListener(new LearningStateImgClickListener(mContext));
                    th.img_item.loadImage(vo.getImageId());
                    break;
                case 2:
                    th.img_type_icon.setImageResource(R.drawable.style_video);
                    iv = th.img_learning_state;
                    final Course v = new Course(3);
                    v.setId(vo.getCourseId());
                    v.setTitle(vo.getCourseTitle());
                    v.setPaperId(vo.getPaperId());
                    iv.setClickable(true);
                    iv.setTag(v);
                    iv.setOnClickListener(new LearningStateImgClickListener(mContext));
                    th.img_item.loadImage(vo.getImageId());
                    break;
                case 3:
                    th.img_type_icon.setImageResource(R.drawable.icon_topic);
                    th.img_item.loadImage(vo.getImageId());
                    break;
                case 5:
                    // Finish state 2 takes priority over expiry; otherwise an expired flag of 0
                    // picks the new image and any other value the expired image.
                    if (vo.getFinishState() == 2) {
                        th.img_item.setImageResource(R.drawable.task_failed);
                    } else {
                        if (vo.getExpired() == 0) {
                            th.img_item.setImageResource(R.drawable.task_new);
                        } else {
                            th.img_item.setImageResource(R.drawable.expired);
                        }
                    }
                    th.img_type_icon.setImageResource(R.drawable.ic_task_exam);
                    break;
                case 6:
                    if (vo.getExpired() == 0) {
                        th.img_item.setImageResource(R.drawable.task_new_test);
                    } else {
                        th.img_item.setImageResource(R.drawable.expired);
                    }
                    th.img_type_icon.setImageResource(R.drawable.ic_task_question);
                    break;
                case 7:
                    //考试
                    if (vo.getFinishState() == 1) {
                        th.img_item.setImageResource(R.drawable.task_new);
                    } else {
                        th.img_item.setImageResource(R.drawable.task_failed);
                    }
                    th.img_type_icon.setImageResource(R.drawable.ic_task_exam);
                    break;
                case 8:
                    th.img_type_icon.setImageResource(R.drawable.icon_istore);
                    String url = String.valueOf(HEAD_URL) + vo.getImageId();
                    th.img_item.loadImage(url, true, false, PublicConst.Size.MIDDLE_PIC);
                    break;
                case 15:
                    th.img_type_icon.setImageResource(R.drawable.style_book);
                    String url15 = String.valueOf(HEAD_URL) + vo.getImageId();
                    th.img_item.loadImage(url15, true, false);
                    break;
                case 16:
                    th.img_type_icon.setImageResource(R.drawable.style_case);
                    th.img_item.setImageResource(R.drawable.icon_case_play_new);
                    break;
                case 17:
                    th.img_type_icon.setImageResource(R.drawable.style_case);
                    th.img_item.setImageResource(R.drawable.mooc_bg);
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, including the empty placeholder row.
        return true;
    }

    /**
     * Caches a group header's views; one holder lives in the tag of each inflated header.
     */
    private class GroupHolder {
        RelativeLayout rt_group_item;
        ImageView img_left_state;
        ImageView img_right_state;
        TextView txt_group_state;
    }

    /**
     * Caches a child row's views, both the empty block and the full task row; one holder lives in
     * the tag of each inflated child view.
     */
    private class TaskHolder {
        LinearLayout lly_empty;
        RelativeLayout rly_task_citem;
        FrameLayout fly_left;
        AsyImageView img_item;
        TextView txt_task_title;
        RelativeLayout rly_image_bg;
        ImageView img_type_icon;
        TextView txt_virtual_time;
        TextView txt_task_description;
        ImageView img_learning_state;
        TextView txt_learning_state;
        TextView emptyTxt;
    }

    /**
     * Pairs a state, 1 or 2 as passed to the constructor, with that group's tasks; the task list
     * is created once and cleared in place by setList.
     */
    private class TaskVoGroup {
        private int taskState;
        private List<TaskVoNew> tasks = new ArrayList<TaskVoNew>();

        TaskVoGroup(int state) {
            taskState = state;
        }
    }
}
