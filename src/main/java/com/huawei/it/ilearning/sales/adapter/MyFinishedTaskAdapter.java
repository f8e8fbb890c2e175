/*
 * Shows a user's finished tasks as list rows, each with a thumbnail sized and filled by task type,
 * a title, and a finish time followed by a finished or review label. Although the superclass is
 * built with a TaskVo list, counting and binding use only the TaskVoNew list filled by refresh, so
 * nothing shows until refresh runs. refresh replaces that list on page 1 and appends on later
 * pages, then redraws; getView reads it by position. For task types 1 and 2 the state icon carries
 * a Course tag and a LearningStateImgClickListener; for every other type tag and listener are
 * cleared and the icon is made unclickable.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFinishedTaskAdapter extends PublicAdapter<TaskVo>
{
    /**
     * Rows actually shown; null until the first refresh, in which case getCount reports 0 and
     * getItem2 returns null.
     */
    List<TaskVoNew> lstTaskVo;
    
    /**
     * Starts at 720 and is replaced in the constructor by the display width; every size set in
     * getView is a fraction of it.
     */
    private int screenWidth = 720;
    
    private LayoutInflater mInflater;
    
    /**
     * Parses server finish times written as date, a literal T, time and milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    
    /**
     * Formats a parsed finish time for display as year/month/day hour:minute.
     */
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    
    public MyFinishedTaskAdapter(Context context, List<TaskVo> data)
    {
        super(context, data);
        mInflater = LayoutInflater.from(mContext);
        // The width is read once here, so this instance keeps the width it saw at construction.
        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
        screenWidth = dm2.widthPixels;
    }
    
    @Override
    public int getCount()
    {
        return lstTaskVo == null ? 0 : lstTaskVo.size();
    }
    
    public TaskVoNew getItem2(int position)
    {
        // Returns the TaskVoNew row rather than the superclass item; once the list exists, an
        // out-of-range position throws as List.get does.
        return lstTaskVo == null ? null : lstTaskVo.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow list order rather than the task.
        return position;
    }
    
    /**
     * 刷新任务列表
     */
    public void refresh(List<TaskVoNew> taskVos, int curPage)
    {
        // Page 1 discards earlier rows; a null or empty page adds nothing but still notifies, so
        // refresh(null, 1) empties the list.
        if (lstTaskVo == null)
        {
            lstTaskVo = new ArrayList<TaskVoNew>();
        }
        if (curPage == 1)
        {
            lstTaskVo.clear();
        }
        if (taskVos != null && !taskVos.isEmpty())
        {
            lstTaskVo.addAll(taskVos);
        }
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TaskHolder holder;
        if (convertView == null)
        {
            holder = new TaskHolder();
            convertView = mInflater.inflate(R.layout.item_my_finished_task, null);
            holder.img_item = (AsyImageView)convertView.findViewById(R.id.img_item);
            holder.fly_left = (FrameLayout)convertView.findViewById(R.id.fly_left);
            holder.rly_image_bg = (RelativeLayout)convertView.findViewById(R.id.rly_image_bg);
            holder.txt_task_title = (TextView)convertView.findViewById(R.id.txt_task_title);
            holder.txt_virtual_time = (TextView)convertView.findViewById(R.id.txt_virtual_time);
            holder.img_learning_state = (ImageView)convertView.findViewById(R.id.img_learning_state);
            holder.txt_learning_state = (TextView)convertView.findViewById(R.id.txt_learning_state);
            // Sizes are set once when the row is inflated; at a width of 720 the left frame
            // becomes 110 high (720 / 6.5 = 110.77) and 177 wide, and the image background 102
            // high (integer 720 / 7) and 163 wide (102 * 1.6).
            holder.fly_left.getLayoutParams().height = (int)(screenWidth / 6.5);
            holder.fly_left.getLayoutParams().width = (int)(((screenWidth / 6.5) * 1.6f));
            holder.rly_image_bg.getLayoutParams().height = screenWidth / 7;
            holder.rly_image_bg.getLayoutParams().width = (int)((screenWidth / 7 * 1.6f));
            convertView.setTag(holder);
        }
        else
        {
            holder = (TaskHolder)convertView.getTag();
        }
        
        TaskVoNew vo = lstTaskVo.get(position);
        // Type 17 rows put the course title before the task title and add the class suffix.
        if (vo.getTaskType() == 17)
        {
        	holder.txt_task_title.setText(vo.courseTitle + " " + vo.getTaskTitle() + "班");
        }
        else
        {
        	holder.txt_task_title.setText(vo.getTaskTitle());
        }

        String finishDate = vo.getFinishDate();
        
        // A date is reformatted only when it contains a dash after its first character; if parsing
        // fails the raw string is kept, and in both cases the review or finished label is
        // appended. Without such a date only the label shows.
        if(!TextUtils.isEmpty(finishDate) && finishDate.indexOf("-") > 0){
        	Date date;
			try {
				date = sdf.parse(finishDate);
				finishDate = sd.format(date);
			} catch (ParseException e) {
			}
			if (vo.getTaskType() == 17)
            {
                finishDate = finishDate + " " + mContext.getString(R.string.l_quiz_review);
            }else{
            	finishDate = finishDate + " " + mContext.getString(R.string.l_quiz_finished);
            }
        }else{
        	if (vo.getTaskType() == 17)
            {
                finishDate =  mContext.getString(R.string.l_quiz_review);
            }else{
            	finishDate =  mContext.getString(R.string.l_quiz_finished);
            }
        }
        	
        
        holder.txt_virtual_time.setText(finishDate);
        holder.txt_learning_state.setText("ATTENDED");
        // Recycled rows may come from a type 1 or 2 task, so listener, tag and clickability are
        // reset here and set again only by those cases in the switch below.
        holder.img_learning_state.setOnClickListener(null);
        holder.img_learning_state.setTag(null);
        holder.img_learning_state.setClickable(false);
        
        int taskType = vo.getTaskType();
        
        // Drops the last character of the shared base URL; types 8 and 15 append the image id to
        // the result.
        String HEAD_URL = CSApplication.HEAD_URL.substring(0, CSApplication.HEAD_URL.length() - 1);
        
        // Image sizes as width x height at a screen width of 720: types 1 to 3 163x102, type 8
        // 102x102, type 16 55x63, type 15 78x102, type 17 102x163, and all others 100x90 (integer
        // 720 / 8 = 90, times 1.12).
        if (taskType == 1 || taskType == 2 || taskType == 3)
        {
            holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
            holder.img_item.getLayoutParams().width = (int)(((screenWidth / 7 * 1.6f)));
            holder.img_item.getLayoutParams().height = screenWidth / 7;
        }
        else if (taskType == 8)
        {
            holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
            holder.img_item.getLayoutParams().width = screenWidth / 7;
            holder.img_item.getLayoutParams().height = screenWidth / 7;
        }
        else if (taskType == 16)
        {
            holder.rly_image_bg.setBackgroundResource(R.drawable.case_bg);
            holder.img_item.getLayoutParams().width = screenWidth / 13;
            holder.img_item.getLayoutParams().height = (int)((screenWidth / 13 * 1.16f));
        }
        else if (taskType == 15) //发帖数
        {
            holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
            holder.img_item.getLayoutParams().width = (int)((screenWidth / 7) / 1.3f);
            holder.img_item.getLayoutParams().height = screenWidth / 7;
        }
        else if (taskType == 17) //慕课
        {
        	holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
            holder.img_item.getLayoutParams().width = screenWidth / 7;
            holder.img_item.getLayoutParams().height = (int) (screenWidth / 7 * 1.6f);
        }
        else
        {
            holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
            holder.img_item.getLayoutParams().width = (int)(screenWidth / 8 * 1.12f);
            holder.img_item.getLayoutParams().height = screenWidth / 8;
        }
        
        switch (taskType) // 任务类型 （1.课程 2.直播（课程） 3.考试 6.论坛 5。问卷 ....）
        {
            // A type 1 course row becomes Course(1) with id, title, play path and paper id, stored
            // as the state icon's tag next to its click listener.
            case 1:
                Course course = new Course(1);
                course.setId(vo.getCourseId());
                course.setTitle(vo.getCourseTitle());
                course.setOnlinePlayPath(vo.getUrl());
                course.setPaperId(vo.getPaperId());
                holder.img_learning_state.setTag(course);
                holder.img_learning_state.setClickable(true);
                holder.img_learning_state.setOnClickListener(new LearningStateImgClickListener(mContext));
                holder.img_item.loadImage(vo.getImageId());
                break;
            // Type 2 builds Course(3) with the same fields except the play path.
            case 2:
                Course course2 = new Course(3);
                course2.setId(vo.getCourseId());
                course2.setTitle(vo.getCourseTitle());
                course2.setPaperId(vo.getPaperId());
                holder.img_learning_state.setTag(course2);
                holder.img_learning_state.setClickable(true);
                holder.img_learning_state.setOnClickListener(new LearningStateImgClickListener(mContext));
                holder.img_item.loadImage(vo.getImageId());
                break;
            case 3://考试
                holder.img_item.loadImage(vo.getImageId());
                break;
            // Types 5, 6, 7, 16 and 17 show bundled drawables instead of loading an image id.
            case 5:
                holder.img_item.setImageResource(R.drawable.task_pass);
                break;
            case 6:
                holder.img_item.setImageResource(R.drawable.task_joined);
                break;
            case 7:
                holder.img_item.setImageResource(R.drawable.task_pass);
                break;
            //播客
            case 8:
                // Types 8 and 15 load the trimmed base URL joined with the image id, while types 1
                // to 3 pass the bare image id.
                String imageUrl = HEAD_URL + vo.getImageId();
                holder.img_item.loadImage(imageUrl, true, false);
                break;
            //发帖数
            case 15:
                String imageUrl1 = HEAD_URL + vo.getImageId();
                holder.img_item.loadImage(imageUrl1, true, false);
                break;
            case 16: //案例
                holder.img_item.setImageResource(R.drawable.icon_case_play_new);
                break;
            case 17: //慕课
                holder.img_item.setImageResource(R.drawable.mooc_bg);
                break;
            default:
                break;
        }
        
        return convertView;
    }
    
    /**
     * Holds a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class TaskHolder
    {
        AsyImageView img_item;
        
        FrameLayout fly_left;

        RelativeLayout rly_image_bg;
        
        TextView txt_task_title;
        
        TextView txt_virtual_time;
        
        ImageView img_learning_state;
        
        TextView txt_learning_state;
    }
}
