/*
 * Binds a list of Course objects to list rows of two layouts: category 17 courses use the MOOC
 * row, and every other category uses the standard course row. getView picks the layout through
 * getItemViewType, creates or reuses a holder, and hands it to setMoocView or setNoMoocView, which
 * fill text, images and icons from the course. Both fillers share the search keyword set through
 * setPointKey and colour each match in the title. Image sizes are fractions of the screen width
 * read once in the constructor. Learning-state clicks report back through finish to a detail
 * activity when one is attached.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;

import huawei.ilearning.apps.mooc.adapter.MoocCourseListAdapter;
import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.List;

/**
 * Implements OnVideoFinish so that each learning-state listener created in getView can pass its
 * finish flag back through finish.
 */
public class CourseAdapter extends PublicAdapter<Course> implements LearningStateImgClickListener.OnVideoFinish {
    private static final int ITEM_TYPE_MOOC = 1;
    private static final int ITEM_TYPE_MOOC_NO = 0;
    private static final int ITEM_TYPE_COUNT = 2;
    //标识是否是搜索的
    private boolean searchFlag = false;
    /**
     * Target of finish; it stays null until setAttachActivity is called, and finish does nothing
     * while it is null.
     */
    private CourseDetailBaseActivity courseDetailBaseActivity;
    public void setAttachActivity(CourseDetailBaseActivity courseDetailBaseActivity) {
        this.courseDetailBaseActivity = courseDetailBaseActivity;
    }
    
    /**
     * Selects the branch that setNoMoocView uses for badges: true gives the category-based search
     * layout, false gives the feature-based new/updated badge. Only rows bound after the change
     * are affected.
     */
    public void setSearchFlag(boolean flag) {
        this.searchFlag = flag;
    }

    /**
     * Search keyword for title highlighting; null or empty turns highlighting off. The fillers
     * replace it with its upper-case form the first time they use it, so getPointKey can return a
     * different case than was set.
     */
    private String word;
    /**
     * Starts at 720 but the constructor replaces it with the real display width in pixels; every
     * row image size below is derived from it.
     */
    private int screenWidth = 720;  // 屏幕宽度，用于控制图片大小
    public CourseAdapter(Context context, List<Course> courses) {
        super(context, courses);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return datas.size();
    }
    
    @Override
    public Course getItem(int position) {
        return datas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is the course id, so two courses with the same id report the same item id.
        return datas.get(position).getId();
    }
    
    /**
     * Colour for keyword matches, read from resources once when the adapter is built.
     */
    private int searchColor = mContext.getResources().getColor(R.color.theme_red);
    
    public void setPointKey(String key) {
        this.word  = key;
    }  
    
    public String getPointKey() {
        return this.word;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout type is decided before any inflation. ListView only passes back a convertView
        // of the same type because getViewTypeCount reports two types, and that is what makes the
        // tag casts below hold.
        int itemtype = getItemViewType(position);
        ViewHolder holder = null;
        MoocViewHodler moocHodler = null;
        if (convertView == null) {
            if (itemtype == ITEM_TYPE_MOOC) {
                convertView = inflater.inflate(R.layout.item_mooc_course_list, null);
                moocHodler = new MoocViewHodler(convertView);
                
                // On a 720 px screen the MOOC image is 720/7 = 102 px high and (int)(102 * 1.6) =
                // 163 px wide, inside a 720/6 = 120 px high background. The integer division
                // happens before the float multiply.
                moocHodler.aiv_icon.getLayoutParams().height = screenWidth / 7 ;
                moocHodler.aiv_icon.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                moocHodler.rly_image_backgroud.getLayoutParams().height = screenWidth / 6 ;
                
                moocHodler.aiv_icon.setNeedAddCookie(true);
                convertView.setTag(moocHodler);
            }else {
                convertView = inflater.inflate(R.layout.course_list_item, null);
                holder = (ViewHolder) getViewHolder(CourseAdapter.this, ViewHolder.class, convertView);
                // Each newly inflated standard row gets its own listener whose finish callback is
                // this adapter; reused rows keep the listener they were inflated with.
                LearningStateImgClickListener ls = new LearningStateImgClickListener(mContext);
                ls.setFinishHandler(this);
                holder.img_learning_state.setOnClickListener(ls);
                
                // At 720 px the left frame is (int)(720/6.5) = 110 px high and (int)(110.77 * 1.6)
                // = 177 px wide, slightly larger than the 102 x 163 px image background set next.
                holder.rly_left.getLayoutParams().height = (int)(screenWidth / 6.5);
                holder.rly_left.getLayoutParams().width = (int)(screenWidth / 6.5 * 1.6f);
                holder.rly_image_bg.getLayoutParams().height = screenWidth / 7 ;
                holder.rly_image_bg.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                convertView.setTag(holder);
            }
           
        } else {
            // For a reused row, the holder stored in the tag at inflation is taken back instead of
            // looking the views up again.
            Object t = convertView.getTag();
            if (itemtype == ITEM_TYPE_MOOC) {
                moocHodler = (MoocViewHodler) t;
            }else {
                holder = (ViewHolder) t;
            }
        }
        // Only the holder matching the item type is non-null at this point.
        if (itemtype == ITEM_TYPE_MOOC_NO) {
            setNoMoocView(holder, position);
        }else {
            setMoocView(moocHodler, position);
        }
        return convertView;
    }
    
    @Override
    public void finish(boolean finishFlag) {
        if (courseDetailBaseActivity != null) {
            courseDetailBaseActivity.setDoFinish(finishFlag);
        }
    }
    
    private void setMoocView(MoocViewHodler holder, int position) {
        Course course = datas.get(position);
        // Cover type 2 loads the cover from a download servlet URL built from the MOOC attachment
        // id and type, and later also shows the play icon. Any other cover type loads getImageUrl
        // directly.
        if (course.getCourseCoverType() == 2) {
            String url = BaseRequestEntity.DEFAULT_URL_HEADER + "servlet/download?dlType=CourseAttachmentDownloadService&attachmentId=" + course.getMoocAttachmentId() +"&attachmentType="+ course.getMoocAttachmentType();
            holder.aiv_icon.loadImage(url,true,false);
        }else {
            holder.aiv_icon.loadImage(course.getImageUrl());
        }
        String title = course.getTitle();
        // Matching ignores case because title and keyword are both upper-cased. Each search
        // resumes after the previous match, so matches never overlap. For keyword "ab" and title
        // "Abcab", matches are found at 0 and 3, giving coloured spans [0,2) and [3,5) on the
        // original-case title.
        if (!TextUtils.isEmpty(this.word)) {
            this.word = this.word.toUpperCase();
            int k = 0;
            SpannableString spannable = new SpannableString(title);
            SparseIntArray searchKeyValue = new SparseIntArray();
            title = title.toUpperCase();
            do {
                k = title.indexOf(this.word, k);
                if (k != -1) {
                    searchKeyValue.put(k, (k + this.word.length()));
                    k += this.word.length();
                }
            } while (k != -1);
            for (int i = 0; i < searchKeyValue.size(); i++) {
                int start = searchKeyValue.keyAt(i);
                int end = searchKeyValue.get(start);
                spannable.setSpan(new ForegroundColorSpan(this.searchColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_title.setText(spannable);
        } else {
            holder.tv_title.setText(title);
        }
        
        // A teacher name that is empty or the literal text "null" shows only the label; otherwise
        // the label is followed by the name in upper case.
        if ("null".equals(course.getTeacherName()) || TextUtils.isEmpty(course.getTeacherName())) {
            holder.tv_teacher.setText(mContext.getResources().getString(R.string.l_mooc_teacher));
        }else {
            holder.tv_teacher.setText(mContext.getResources().getString(R.string.l_mooc_teacher) + course.getTeacherName().toUpperCase());
        }
        // The state image is always hidden on MOOC rows.
        holder.iv_state.setVisibility(View.INVISIBLE);
        if (course.getCourseCoverType() == 2) {
            holder.iv_playType.setVisibility(View.VISIBLE);
        }else {
            holder.iv_playType.setVisibility(View.GONE);
        }
        // Start-time formatting is delegated to MoocCourseListAdapter. The week count gets the
        // week unit appended, and the people count is shown as a plain number.
        holder.beginTime.setText(MoocCourseListAdapter.getClassBeginTime(course.getClazzBeginTime()));
        holder.weekCount.setText(String.valueOf(String.valueOf(course.getWeekCount()))+"周");
        holder.peopleCount.setText(String.valueOf(course.getPeopleCount()));
    }
    
    /**
     * Fills a standard row. Because rows are reused, visibilities are set explicitly each time,
     * and later steps override earlier ones: first the type icon, then category 3, then the search
     * or feature branch.
     */
    private void setNoMoocView(ViewHolder holder, int position) {
        Course course = datas.get(position);
        String title = course.getTitle();
        int finishState = course.getFinishState();
        int category = course.getCategory();
        int type = course.getType();
        int feature = course.getFeature();
        String url = course.getImageUrl();
        
        // Uses the same case-insensitive highlighting as setMoocView. After this block, title
        // holds the upper-cased copy, and that copy is what the tag object receives at the end.
        if (!TextUtils.isEmpty(this.word)) {
            this.word = this.word.toUpperCase();
            int k = 0;
            SpannableString spannable = new SpannableString(title);
            SparseIntArray searchKeyValue = new SparseIntArray();
            title = title.toUpperCase();
            do {
                k = title.indexOf(this.word, k);
                if (k != -1) {
                    searchKeyValue.put(k, (k + this.word.length()));
                    k += this.word.length();
                }
            } while (k != -1);
            for (int i = 0; i < searchKeyValue.size(); i++) {
                int start = searchKeyValue.keyAt(i);
                int end = searchKeyValue.get(start);
                spannable.setSpan(new ForegroundColorSpan(this.searchColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.course_title.setText(spannable);
        } else {
            holder.course_title.setText(title);
        }
        
        holder.course_view_count.setText(course.getViewCount() + "");
        holder.course_type_icon.setVisibility(View.VISIBLE);
        holder.course_type_line.setVisibility(View.VISIBLE);
        holder.tvw_praise_num.setText(course.getAcclaimNumber() + "");// 点赞
        // Finish states other than 1 to 3 clear the image and text, so a recycled row does not
        // keep the state the previous course showed.
        switch (finishState) {
            case 1:
                holder.img_learning_state.setImageResource(R.drawable.icon_start);
                holder.txt_learning_state.setText("START");
                break;
            case 2:
                holder.img_learning_state.setImageResource(R.drawable.icon_in_progress);
                holder.txt_learning_state.setText("IN PROGRESS");
                break;
            case 3:
                holder.img_learning_state.setImageResource(R.drawable.icon_attended);
                holder.txt_learning_state.setText("ATTENDED");
                break;
            default:
                holder.img_learning_state.setImageDrawable(null);
                holder.txt_learning_state.setText("");
                break;
        }
        holder.course_pic.loadImage(url);
        holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
        holder.course_pic.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
        holder.course_pic.getLayoutParams().height = screenWidth / 7;
        // The type picks the small type icon. Types 3 and 5 share the simulation icon, and 4 and 6
        // share the read-only icon. Any type outside 1 to 7 hides the icon until a later step
        // shows it again.
        switch (type) {
            case 1:
                holder.course_type_icon.setImageResource(R.drawable.style_video);
                break; // 视频
            case 2:
                holder.course_type_icon.setImageResource(R.drawable.style_picture);
                break;// 图文
            case 3:
                holder.course_type_icon.setImageResource(R.drawable.style_simulation);
                break;// 模拟
            case 4:
                holder.course_type_icon.setImageResource(R.drawable.style_read);
                break;// 只读
            case 5:
                holder.course_type_icon.setImageResource(R.drawable.style_simulation);
                break;
            case 6:
                holder.course_type_icon.setImageResource(R.drawable.style_read);
                break;
            case 7:
                holder.course_type_icon.setImageResource(R.drawable.style_test);
                break;
            default:
                holder.course_type_icon.setVisibility(View.GONE);
                break;
        }
        
        // Category 3 overrides whatever the type switch chose, and shows the icon again even when
        // the type was unknown.
        if (category == 3) {
            holder.course_type_icon.setImageResource(Course.typePics[1][1]);
            holder.course_type_icon.setVisibility(View.VISIBLE);
        }
        
        // The learning-state image and text are shown here; only category 2 in search mode hides
        // them again.
        holder.txt_learning_state.setVisibility(View.VISIBLE);
        holder.img_learning_state.setVisibility(View.VISIBLE);
        
        
        // Created with the category now and filled after the badge branches, it carries a copy of
        // this row's fields.
        Course courseTag = new Course(category);
        // In search mode the category decides the badges: 2 shows the topic mark, 3 and 16 show a
        // play button, 1 and 15 show only the type icon, and any other category shows neither
        // badge nor play button.
        if (searchFlag) {
            if (category == 2) {// 课程类展示更新标识
                holder.ico_type.setImageResource(R.drawable.topic_mark);
                holder.ico_type.setVisibility(View.VISIBLE);
                holder.btnplay.setVisibility(View.GONE);
                holder.course_type_icon.setImageResource(R.drawable.icon_topic);
                holder.course_type_icon.setVisibility(View.VISIBLE);
                holder.course_type_line.setVisibility(View.VISIBLE);
                holder.img_learning_state.setVisibility(View.GONE);
                holder.txt_learning_state.setVisibility(View.GONE);
                
                holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
                holder.course_pic.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                holder.course_pic.getLayoutParams().height = screenWidth / 7;
            } else if (category == 3) {// 课程类展示视频的播放按钮
                holder.btnplay.setImageResource(R.drawable.video_play);
                holder.btnplay.setVisibility(View.VISIBLE);
                holder.ico_type.setVisibility(View.GONE);
                holder.course_type_icon.setVisibility(View.VISIBLE);
                holder.course_type_line.setVisibility(View.VISIBLE);
                
                holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
                holder.course_pic.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                holder.course_pic.getLayoutParams().height = screenWidth / 7;
            } else if (category == 16) {// 课程类展示案例的播放按钮
                holder.ico_type.setVisibility(View.GONE);
                holder.course_type_icon.setImageResource(R.drawable.style_case);
                holder.course_pic.setImageResource(R.drawable.case_bg);
                holder.btnplay.setImageResource(R.drawable.icon_case_play_new);
                holder.btnplay.setVisibility(View.VISIBLE);
                holder.course_type_icon.setVisibility(View.VISIBLE);
                holder.course_type_line.setVisibility(View.VISIBLE);
                
                holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
                holder.course_pic.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                holder.course_pic.getLayoutParams().height = screenWidth / 7;
            }
            else if (category == 1) {//模块类直接显示类型标识
                holder.ico_type.setVisibility(View.GONE);
                holder.btnplay.setVisibility(View.GONE);
                holder.course_type_icon.setVisibility(View.VISIBLE);
                holder.course_type_line.setVisibility(View.VISIBLE);
                
                holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
                holder.course_pic.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                holder.course_pic.getLayoutParams().height = screenWidth / 7;
            }else if(category == 15){
                holder.btnplay.setVisibility(View.GONE);
                holder.ico_type.setVisibility(View.GONE);
                holder.course_type_icon.setImageResource(R.drawable.ic_topic_book);
                holder.course_type_icon.setVisibility(View.VISIBLE);
                holder.course_type_line.setVisibility(View.VISIBLE);
                
                holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
                // Category 15 uses a narrower picture. At 720 px it is (int)(102 / 1.3) = 78 px
                // wide instead of 163 px, with the same 102 px height.
                holder.course_pic.getLayoutParams().width = (int) (screenWidth / 7 /1.3f);
                holder.course_pic.getLayoutParams().height = screenWidth / 7;
            }else {//课程类不显示播放按钮和logo
                holder.ico_type.setVisibility(View.GONE);
                holder.btnplay.setVisibility(View.GONE);
                
                holder.rly_image_bg.setBackgroundResource(R.drawable.transport);
                holder.course_pic.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
                holder.course_pic.getLayoutParams().height = screenWidth / 7;
            }
        } else {
            // Outside search mode, feature 0 shows the new badge, 2 shows the updated badge, and
            // any other value hides it.
            if (feature == 0) {
                holder.ico_type.setImageResource(R.drawable.ico_new_j);
                holder.ico_type.setVisibility(View.VISIBLE);
            } else if (feature == 2) {
                holder.ico_type.setImageResource(R.drawable.ico_update_j);
                holder.ico_type.setVisibility(View.VISIBLE);
            } else {
                holder.ico_type.setVisibility(View.GONE);
            }
        }
        
        // Stored as the tag of the learning-state image so the row's current course data stays
        // with the view that owns the learning-state listener. It is replaced on every bind, so a
        // reused row does not keep the previous course.
        courseTag.setId(course.getId());
        courseTag.setTitle(title);
        courseTag.setCategory(category);
        courseTag.setFeature(feature);
        courseTag.setImageUrl(url);
        courseTag.setFinishState(finishState);
        holder.img_learning_state.setTag(courseTag);
    }
    
    @Override
    public int getItemViewType(int position) {
        // Category 17 maps to the MOOC layout and all others to the standard one. Returned values
        // must stay within 0 to getViewTypeCount() - 1.
        Course course = getItem(position);
        if (course.getCategory() == 17) {
            return ITEM_TYPE_MOOC;
        }
        return ITEM_TYPE_MOOC_NO;
    }
    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }
    
    /**
     * Holds the standard row's views; getView fills it through getViewHolder and keeps it in the
     * row's tag.
     */
    class ViewHolder {
        public FrameLayout rly_left;
        public View course_list_rowlayout;
        public TextView course_title;
        public ImageView course_type_icon;
        public ImageView course_type_line;
        public AsyImageView course_pic;
        public ImageView ico_type;
        public TextView course_view_count;
        public ImageView img_learning_state;
        public TextView tvw_praise_num;//点赞数量
        public TextView txt_learning_state;
        public RelativeLayout rly_image_bg;//线上、线下背景
        public ImageView btnplay;
    }
    
    private final class MoocViewHodler {
        @ViewInject(R.id.mooc_image)
        private AsyImageView aiv_icon;
        
        @ViewInject(R.id.mooc_image_bg)
        RelativeLayout rly_image_backgroud;
        
        @ViewInject(R.id.mooc_title)
        private TextView tv_title;
        
        @ViewInject(R.id.mooc_teacher)
        private TextView tv_teacher;
        
        @ViewInject(R.id.mooc_state)
        private ImageView iv_state;
        
        @ViewInject(R.id.mooc_btnPlay)
        private ImageView iv_playType;
        
        @ViewInject(R.id.mooc_time)
        private TextView beginTime;
        
        @ViewInject(R.id.mooc_period)
        private TextView weekCount;
        
        @ViewInject(R.id.mooc_people_count)
        private TextView peopleCount;
        public MoocViewHodler(View v) {
            IOCUtils.inject(this, v);
        }
    }
}
