/*
 * Binds course entities to rows of a course list. getView reuses or inflates a row and sizes its
 * cover from the screen width read in the constructor. It then loads the cover image and fills in
 * the title, teacher, start date, week count and head count. Last, it picks one state icon through
 * a fixed order of checks. The static helpers comparedTime, getSubClassBeginTime,
 * getClassBeginTime and getStatueResource do the date and icon work and keep no state, so they can
 * be called without an adapter.
 */
package huawei.ilearning.apps.mooc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.apps.mooc.service.entity.MoocCourseListEntity;
import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 课程列表
 */
public class MoocCourseListAdapter extends PublicAdapter<MoocCourseListEntity>
{
    /**
     * 正在报名
     */
    public static final int MOOC_COURSE_LIST_STATU_SIGNING = 1;
    
    /**
     * 即将开始
     */
    public static final int MOOC_COURSE_LIST_STATU_IMMINENT = 2;
    
    /**
     * 已结束
     */
    public static final int MOOC_COURSE_LIST_STATU_END = 5;
    
    /**
     * 开课中
     */
    public static final int MOOC_COURSE_LIST_STATU_OPENING = 4;
    
    /**
     * 已结束 
     */
    public static final int MOOC_COURSE_LIST_STATU_TIMEUP = 3;
    
    /**
     * 已满员
     */
    public static final int MOOC_COURSE_LIST_STATU_FULL = 6;
    
    /**
     * 赋予图片
     */
    public static int[] classStatus = new int[] {
        R.drawable.icon_state_signing, R.drawable.icon_state_end, R.drawable.icon_state_full2,
        R.drawable.icon_state_imminent, R.drawable.icon_state_opening, R.drawable.icon_state_waitingforsigning};
    
    /**
     * 上下文
     */
    private Context context;

    /**
     * Fallback width in pixels. The constructor replaces it with the display's widthPixels, and
     * getView derives each new row's cover size from this stored value.
     */
    private int screenWidth = 720;
    public MoocCourseListAdapter(Context context) {
        super(context, null);
        this.context = context;
        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
        screenWidth = dm2.widthPixels;
    }
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHodler holder;
        // A new row is inflated and its holder is stored as the view tag. A recycled row reuses
        // the holder from its tag, so the sizing and cookie setup below run once per inflated row.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_mooc_course_list, null);
            holder = new ViewHodler(convertView);
            // Integer division happens before the float factor. At 720 px, 720/6 = 120, so the
            // cover background is 162 px high and 192 px wide. At 1080 px it is 243 by 288.
            holder.rly_image_backgroud.getLayoutParams().height = (int) (((screenWidth / 6) * 1.35f));
            holder.rly_image_backgroud.getLayoutParams().width = (int) (((screenWidth / 6) * 1.6f));
            holder.aiv_icon.setNeedAddCookie(true);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHodler)convertView.getTag();
        }
        
        final MoocCourseListEntity mooc = datas.get(position);
        //封面图片取自课程附件
        if (mooc.courseCoverType == 2)
        {
            String url;
            url =
                new StringBuilder(BaseRequestEntity.DEFAULT_URL_HEADER).append(
                    "servlet/download?dlType=CourseAttachmentDownloadService&attachmentId=")
                    .append(mooc.attachmentId)
                    .append("&attachmentType=").append(mooc.attachmentType)
                    .toString();
            holder.aiv_icon.loadImage(url, true, false);
        }
        else
        {
            holder.aiv_icon.loadImage(new StringBuilder().append(mooc.resourceId).toString());
        }
        
        holder.tv_title.setText(mooc.courseName);
        
        // A null or empty teacher name leaves just the label. Otherwise the name is upper-cased
        // and appended directly after the label.
        if (!TextUtils.isEmpty(mooc.teacherName))
        {
            holder.tv_teacher.setText(
                new StringBuilder().append(context.getResources().getString(R.string.l_mooc_teacher)).append(
                    mooc.teacherName.toUpperCase()).toString());
            
        }
        else
        {
            holder.tv_teacher.setText(context.getResources().getString(R.string.l_mooc_teacher));
        }
        // The checks run in order and the first match wins. Status 3 shows the ended icon. Next
        // comes a full class, where peopleCount reaches clazzMaxStudent and both limits are
        // non-zero: max 30, min 5 and count 30 gives full, while max 0 skips this check. An empty
        // enroll begin time shows the imminent icon. A begin date still ahead shows
        // classStatus[5]. Otherwise the icon follows clazzStatus.
        if(mooc.clazzStatus  == MoocCourseListAdapter.MOOC_COURSE_LIST_STATU_TIMEUP){
        	holder.iv_state.setImageResource(getStatueResource(MoocCourseListAdapter.MOOC_COURSE_LIST_STATU_END));
        }else if(mooc.peopleCount >= mooc.clazzMaxStudent &&(mooc.clazzMinStudent != 0&&mooc.clazzMaxStudent!=0)){
        	holder.iv_state.setImageResource(getStatueResource(MoocCourseListAdapter.MOOC_COURSE_LIST_STATU_FULL));
        }
        else if(TextUtils.isEmpty(mooc.clazzEnrollBeginTime))
        {
        	//如果为空，表示还未到报名时间
        	Log.w("clazzEnrollBeginTime",mooc.className+":"+mooc.clazzEnrollBeginTime);
        	holder.iv_state.setImageResource(getStatueResource(MoocCourseListAdapter.MOOC_COURSE_LIST_STATU_IMMINENT));
        }else{
        	// Enroll time is cut at "T" before parsing; with no "T" the cut gives null, nothing is
        	// parsed, begin stays 0 and the result is false.
        	if(!TextUtils.isEmpty(mooc.clazzEnrollBeginTime) && comparedTime(getSubClassBeginTime(mooc.clazzEnrollBeginTime)) ){
        		//报名尚未开始，显示等待报名
        		holder.iv_state.setImageResource(classStatus[5]);
        	}else{
        		// Status values outside getStatueResource's cases give resource id 0 here.
        		holder.iv_state.setImageResource(getStatueResource(mooc.clazzStatus));
        	}
        }
        // The play marker shows only for cover type 2, the same case that loads the cover from an
        // attachment above.
        if (mooc.courseCoverType == 2)
        {
            holder.iv_playType.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iv_playType.setVisibility(View.GONE);
        }
        // Only 0 and 1 change the new-course badge: 0 shows it and 1 hides it.
        if (mooc.isNew == 0)
        {
            holder.icon_new_type.setVisibility(View.VISIBLE);
        }
        else if (mooc.isNew == 1)
        {
            holder.icon_new_type.setVisibility(View.GONE);
        }
        // A value shaped yyyy-MM-ddThh:mm:ss is shown as yyyy.MM.dd. Null, empty or the literal
        // text "null" gives null.
        holder.beginTime.setText(getClassBeginTime(mooc.clazzBeginTime));
        holder.weekCount.setText(String.valueOf(mooc.weekCount) + "周");
        holder.peopleCount.setText(String.valueOf(mooc.peopleCount));
        
        return convertView;
    }
    
    /**
     * <比较时间>.<br/>
     * @param clazzEnrollBeginTime
     * @return 当前时间早于报名开始时间时返回true
     */
    public static boolean comparedTime(String clazzEnrollBeginTime)
    {
        // A ParseException is only logged and leaves begin at 0, the epoch, so the result is false
        // in that case too.
        long begin = 0l;
        Date currentTeme;
        // The pattern reads only a date, in the device's default time zone, so begin is that day's
        // local midnight. SimpleDateFormat.parse may stop before the end of the text, so trailing
        // characters do not cause a failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date beginTime = null;
        try
        {
            if (clazzEnrollBeginTime != null)
            {
                beginTime = sdf.parse(clazzEnrollBeginTime);
                begin = beginTime.getTime();
            }
        }
        catch (ParseException e)
        {
            LogUtil.e(e.toString());
        }
        currentTeme = new Date(System.currentTimeMillis());
        // The result is true only while now is strictly before that midnight. From the enrollment
        // day onward it is false.
        if (currentTeme.getTime() - begin < 0)
        {
            return true;
        }
        return false;
    }
    /**
     * <获取报名开始时间>.<br/>
     * @param clazzBeginTime
     * @return
     */
    public static String getSubClassBeginTime(String clazzBeginTime)
    {
        // Returns the text before the first "T", so yyyy-MM-ddThh:mm gives yyyy-MM-dd. A null
        // value, or one without "T", gives null.
        if(clazzBeginTime!=null&&clazzBeginTime.contains("T")){
            return clazzBeginTime.split("T")[0];
        }
        return null;
    }
    /**
     * 开课时间
     * @param clazzBeginTime
     * @return
     */
    public static CharSequence getClassBeginTime(String clazzBeginTime)
    {
        if (null == clazzBeginTime || "null".equals(clazzBeginTime) || clazzBeginTime.length() == 0)
        {
            return null;
        }
        // Only the part before "T" is kept. It is split on "-" into year, month and day, which are
        // rejoined with dots. A date part with fewer than three dash-separated fields throws
        // ArrayIndexOutOfBoundsException.
        String[] beginTime = clazzBeginTime.split("T");
        LogUtil.d("beginTime=" + beginTime.toString());
        String[] needTime = beginTime[0].split("-");
        return new StringBuilder().append(needTime[0]).append(".").append(needTime[1]).append(".").append(needTime[2]).toString();
    }
    
    /**
     * 根据课程状态id获取对应的资源id
     * @param clazzStatus
     * @return
     */
    public static int getStatueResource(int clazzStatus)
    {
        // Maps a status code to its drawable: 1 to classStatus[0], 2 to [3], 4 to [4], 6 to [2],
        // and both 3 and 5 to the ended drawable [1]. Any other value returns 0. classStatus[5] is
        // never returned here and is used only in getView.
        int result = 0;
        switch (clazzStatus)
        {
            case MOOC_COURSE_LIST_STATU_SIGNING:
                result = classStatus[0];
                break;
            case MOOC_COURSE_LIST_STATU_IMMINENT:
                result = classStatus[3];
                break;
            case MOOC_COURSE_LIST_STATU_END:
                result = classStatus[1];
                break;
            case MOOC_COURSE_LIST_STATU_OPENING:
                result = classStatus[4];
                break;
            case MOOC_COURSE_LIST_STATU_TIMEUP:
                result = classStatus[1];
                break;
            case MOOC_COURSE_LIST_STATU_FULL:
                result = classStatus[2];
                break;
        }
        return result;
    }
    
    private final class ViewHodler
    {
        public ViewHodler(View convertView) {
        	IOCUtils.inject(this, convertView);
		}
        /** item图片*/
        @ViewInject(R.id.mooc_image)
        private AsyImageView aiv_icon;
        
        /** item文字标题*/
        @ViewInject(R.id.mooc_title)
        private TextView tv_title;
        
        /** item老师姓名*/
        @ViewInject(R.id.mooc_teacher)
        private TextView tv_teacher;
        
        /** 是否为新课标志位*/
        @ViewInject(R.id.ico_new_type)
        private ImageView icon_new_type;
        
        /** 是否为课标志位*/
        @ViewInject(R.id.mooc_btnPlay)
        private ImageView iv_playType;
        
        /** 报名状态*/
        @ViewInject(R.id.mooc_state)
        private ImageView iv_state;
        
        /** on Classes开课时间*/
        @ViewInject(R.id.mooc_time)
        private TextView beginTime;
        
        /** 上课周数*/
        @ViewInject(R.id.mooc_period)
        private TextView weekCount;
        
        /** 报名人数*/
        @ViewInject(R.id.mooc_people_count)
        private TextView peopleCount;
        
        /** item图片的背景*/
        @ViewInject(R.id.mooc_image_bg)
        RelativeLayout rly_image_backgroud;
               
    }
   
}
