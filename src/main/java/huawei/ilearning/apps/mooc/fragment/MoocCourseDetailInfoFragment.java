/*
 * Shows the details of one course: language, teacher, length, study frequency and an HTML summary.
 * Creating the view measures the screen width in dp, configures the WebView and calls initData.
 * initData asks MoocCourseService for the course with request code 22 and callback c. On a
 * successful reply with that code, the callback stores the entity in course and fillData copies
 * its fields into the views, rendering the summary in the WebView.
 */
package huawei.ilearning.apps.mooc.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.it.ilearning.android.Enviroment;
import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.mooc.service.MoocCourseService;
import huawei.ilearning.apps.mooc.service.entity.MoocCourseListEntity;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.entity.ResultType;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

/**
 * 课程详情
 */
public class MoocCourseDetailInfoFragment extends BasicFragment
{
    @ViewInject(R.id.txt_language)
    private TextView txt_language;
    @ViewInject(R.id.txt_teacher)
    private TextView txt_teacher;
    @ViewInject(R.id.txt_learn_time)
    private TextView txt_learn_time;
    @ViewInject(R.id.txt_learn_frequence)
    private TextView txt_learn_frequence;
    /**
     * Renders the course summary as HTML rather than plain text.
     */
    @ViewInject(R.id.txt_note)
    private WebView txt_note;
    
    private long courseId; // 微课ID
    private int clazzId = -1; // 班级ID
    
    private MoocCourseListEntity course;
    
    /** 编码 */
    final String encoding = "UTF-8";
    
    /** 内容格式 */
    final String mimeType = "text/html";

    /** 获取课程信息请求码 */
    private final int MOOC_COURSE_DETAIL_CODE = 22;
    /** 屏幕宽度(dp) */
    float screenWidth;
    
    /**
     * Read only when initData runs from onCreateView, so this and setMoocClazzId must be called
     * before the view is created.
     */
    public void setMoocCourseId(long id) {
        this.courseId = id;
    }
    
    public void setMoocClazzId(int id) {
        this.clazzId = id;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        // Converts the screen width from pixels to dp, e.g. 1080 px at density 3.0 gives 360 dp;
        // fillData uses it to size images in the summary.
        screenWidth = ((float)dm2.widthPixels / dm2.density);
        View view = inflater.inflate(R.layout.mooc_course_info, null);
        IOCUtils.inject(this, view);
        String cacheDirPath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        WebSettings settings = txt_note.getSettings();
        settings.setAppCacheEnabled(true); // 设置可以使用页面缓存
        // Page cache is stored in the application cache directory read above.
        settings.setAppCachePath(cacheDirPath);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        settings.setJavaScriptEnabled(true); // 设置可执行JS脚本
        settings.setDomStorageEnabled(true); // 开启页面的DOM存储能力，如果不开启，js不支持local storage
        // Caps the page cache at 8 MB, i.e. 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAllowFileAccess(true); // 可以读取文件缓存
        settings.setDefaultTextEncodingName(encoding);
        // Called last, after injection and WebView setup, because the reply writes into these
        // views.
        initData();
        return view;
    }
    
    public void initData() {
        try {
            // The same request code is matched in the callback's switch to pick the course reply.
            MoocCourseService.getCourse(getActivity(), MOOC_COURSE_DETAIL_CODE, c, this.courseId, clazzId);
        }
        catch (Exception e) {
            // A failure to send is only logged; no toast is shown and the views stay unfilled.
            LogUtils.e(e.toString());
        }
    }
    
    public void loadData(int i) {}
    
    EntityCallbackHandlerExtra c = new EntityCallbackHandlerExtra() {
        
        @Override
        public void onSuccess(int requestCode, ResultEntity re) {
            
            if (re.flag == ResultType.SUCCESS.code) {
                
                switch (requestCode) {
                    case MOOC_COURSE_DETAIL_CODE:
                        // A null result leaves course and the views unchanged.
                        Object obj = re.getSingleT(MoocCourseListEntity.class);
                        if (obj != null) {
                            course = (MoocCourseListEntity)obj;
                            fillData();
                        }
                        break;
                    default:
                        break;
                    
                }
                
            }
            else {
                // Any non-success flag shows the same toast, whatever the request code.
                showToast(getResources().getString(R.string.l_get_data_failure));
            }
        }
        
        @Override
        public void onFinish(int requestCode) {
        }
        
    };
    
    private void fillData() {
        if (course == null) {
            return;
        }
        
        txt_language.setText(course.courseLanguage);
        
        String teacherName = course.teacherName;
        // Keeps only the text before the first space, e.g. "ab cd" becomes "ab"; a name without a
        // space is shown whole and null is passed through.
        if (teacherName != null && teacherName.contains(" ")) {
            teacherName = teacherName.substring(0, teacherName.indexOf(" "));
        }
        txt_teacher.setText(teacherName);
        
        // Appends the Chinese word for week, e.g. a weekCount of 4 shows "4周".
        txt_learn_time.setText(course.weekCount + "周");
        txt_learn_frequence.setText(course.courseStandardLength);
        // 课程简介判空
        if (!StringUtils.isEmptyOrNull(course.courseSummarize)) {
            // 链接地址修改
            String summarize = course.courseSummarize.replaceAll("/ilearningportal/", "/ilearningmobile/");
            // The path rewrite above is a plain text swap, as "/ilearningportal/" holds no regex
            // metacharacters; e.g. a link under /ilearningportal/img/ now points to
            // /ilearningmobile/img/.
            try {
                // Rewrites image markup in the summary using the dp screen width less
                // BitmapUtil.dip2px(10).
                summarize = PublicUtil.regexHtmlImage(summarize, screenWidth - BitmapUtil.dip2px(10));
                // Using Enviroment.SERVER_URL as the base lets relative links and images in the
                // summary resolve against the server; an empty history URL is passed last.
                txt_note.loadDataWithBaseURL(Enviroment.SERVER_URL, summarize, mimeType, encoding, "");
            }
            catch (Exception e1) {
                // A failure here leaves the WebView blank while the other fields are already
                // filled.
                e1.printStackTrace();
            }
        }
    }
}
