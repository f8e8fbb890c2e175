/*
 * Shows a centered dialog where the user picks one class of a course, sees its dates, head count
 * and enrollment deadline, and confirms enrollment. Data comes from the list given to the
 * constructor. fillData copies one entry into the text views and calls setBtnStatus to style the
 * confirm button. The class chooser is an EnrollClassPopupWindow built on the first tap, and it
 * feeds the picked position back into fillData. Tapping confirm passes the shown entry's course
 * id, class id and class name to the registered OnEnrollListener, while isShow tracks whether the
 * chooser is open and is cleared on dismiss.
 */
package huawei.ilearning.apps.mooc.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.mooc.service.entity.MoocEnrollEntity;

import java.util.List;

public class MoocEnrollDialog extends Dialog implements View.OnClickListener {

    /** 班级报名状态 */
    public static final int CLAZZ_ENROLL_START_NO = 1;
    /**
     * These values are matched against clazzStatus in setBtnStatus. Only 2 makes the confirm
     * button red and clickable, each other listed value greys it out with its own label, and an
     * unlisted value leaves the button unchanged.
     */
    public static final int CLAZZ_ENROLL = 2;
    public static final int CLAZZ_LIMIT = 3;
    public static final int CLAZZ_START = 4;
    public static final int CLAZZ_END = 5;
    public static final int CLAZZ_CANCEL = 6;
    public static final int CLAZZ_COUNT = 7;

    // 班级选择文本
    private TextView tvw_mooc_enroll_class;
    private TextView mooc_start, mooc_end, mooc_count,mooc_limit;
    // 班级选择图片
    private ImageView ivw_mooc_enroll_class;
    // 报名确认按钮
    private Button mooc_enroll_sure;
    private View line_mooc_enroll_class;
    private LinearLayout lly_mooc_enroll_root;
    /**
     * Indexed by the positions passed to fillData and reported by the popup; it must be non-null
     * because fillData reads its size.
     */
    private List<MoocEnrollEntity> mlist;
    private ArrayAdapter<String> mAdapter;
    protected Context mContext;
    private String[] classNames = new String[5];
    // 弹窗是否展现
    private boolean isShow = false;
    /**
     * Built on the first chooser tap, when the dialog is already laid out, so the heights and
     * positions that initPopWindow reads are measured values.
     */
    private EnrollClassPopupWindow popWindow;
    // 当前显示班级index
    private int currentClassIndex = -1;

    /**
     * May be null, in which case confirm taps do nothing.
     */
    private OnEnrollListener listener;

    /**
     * currentClassIndex is the entry shown first; an out-of-range value such as -1 leaves the
     * layout defaults and mEntity null.
     */
    public MoocEnrollDialog(Context context, List<MoocEnrollEntity> list, int currentClassIndex) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.mlist = list;
        this.currentClassIndex = currentClassIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mooc_enroll_dialog);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Five sixths of the screen width, dividing first: a 1080 pixel screen gives 1080 / 6 * 5
        // = 900.
        wl.width = dm.widthPixels / 6 * 5;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
        // 初始化控件
        initViews();
        // 初始化事件
        initListener();
        // Runs after initViews because fillData writes into the views found there.
        fillData(currentClassIndex);
    }

    private void initViews() {
        lly_mooc_enroll_root = (LinearLayout)findViewById(R.id.lly_mooc_enroll_root);
        ivw_mooc_enroll_class = (ImageView) findViewById(R.id.ivw_mooc_enroll_class);
        mooc_start = (TextView) findViewById(R.id.mooc_start);
        mooc_end = (TextView) findViewById(R.id.mooc_end);
        mooc_count = (TextView) findViewById(R.id.mooc_count);
        mooc_limit = (TextView) findViewById(R.id.mooc_limit);
        tvw_mooc_enroll_class = (TextView)findViewById(R.id.tvw_mooc_enroll_class);
        mooc_enroll_sure = (Button) findViewById(R.id.mooc_enroll_sure);
        line_mooc_enroll_class = findViewById(R.id.line_mooc_enroll_class);
        mooc_enroll_sure.setClickable(false);

        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, classNames);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void initListener() {
        tvw_mooc_enroll_class.setOnClickListener(this);
        mooc_enroll_sure.setOnClickListener(this);
        ivw_mooc_enroll_class.setOnClickListener(this);
    }
    
    private void initPopWindow(){
        popWindow = new EnrollClassPopupWindow(mContext, mlist);
        // The popup is as wide as the dialog window set in onCreate.
        popWindow.setWidth(getWindow().getAttributes().width);
        int[] location = new int[2];
        line_mooc_enroll_class.getLocationInWindow(location);
        // The popup fills from the divider line down to the bottom of the root layout, e.g. a root
        // 800 high with the divider at y 200 gives 600.
        popWindow.setHeight(lly_mooc_enroll_root.getHeight() - location[1]);
        popWindow.setEnrollClassItemClickListener(new EnrollClassPopupWindow.EnrollClassItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Refills the views and button for the chosen entry, then closes the popup and
                // flips the flag back to closed.
                fillData(position);
                popWindow.dismiss();
                isShow = !isShow;
            }
        });
    }

    public void fillData(int pos) {
        // Ignores positions outside the list, so the views and mEntity keep their previous values.
        if(pos < 0 || pos >= mlist.size()){
            return;
        }
        mEntity = mlist.get(pos);
        tvw_mooc_enroll_class.setText(mEntity.className);
        // "2012-01-01*****" 获取班次日期
        mooc_start.setText(mEntity.classBeginDate.split("T")[0]);
        mooc_end.setText(mEntity.classEndDate.split("T")[0]);
        // Shows enrolled over maximum, e.g. 12 and 30 give "12/30".
        mooc_count.setText(new StringBuilder(String.valueOf(mEntity.peopleCount)).append("/")
                .append(mEntity.clazzMaxStudent).toString());
        mooc_limit.setText(mEntity.enrollEndDate.split("T")[0]);

        setBtnStatus(mEntity.clazzStatus);
    }

    /**
     * 设置按钮状态
     * @param status 班级报名状态
     */
    private void setBtnStatus(int status) {
        switch (status) {
        case CLAZZ_ENROLL_START_NO:
            mooc_enroll_sure.setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
            mooc_enroll_sure.setClickable(false);
            mooc_enroll_sure.setText(R.string.l_mooc_enroll_start_no);
            break;
        case CLAZZ_ENROLL:
            mooc_enroll_sure.setBackgroundResource(R.drawable.btn_mooc_enroll_red);
            mooc_enroll_sure.setClickable(true);
            mooc_enroll_sure.setText(R.string.l_sure);
            break;
        case CLAZZ_LIMIT:
            mooc_enroll_sure.setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
            mooc_enroll_sure.setClickable(false);
            mooc_enroll_sure.setText(R.string.l_mooc_enroll_time);
            break;
        case CLAZZ_START:
            mooc_enroll_sure.setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
            mooc_enroll_sure.setClickable(false);
            mooc_enroll_sure.setText(R.string.l_mooc_class_start);
            break;
        case CLAZZ_END:
            mooc_enroll_sure.setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
            mooc_enroll_sure.setClickable(false);
            mooc_enroll_sure.setText(R.string.l_mooc_class_end);
            break;
        case CLAZZ_CANCEL:
            mooc_enroll_sure.setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
            mooc_enroll_sure.setClickable(false);
            mooc_enroll_sure.setText(R.string.l_mooc_class_cancel);
            break;
        case CLAZZ_COUNT:
            mooc_enroll_sure.setBackgroundResource(R.drawable.btn_mooc_enroll_gray);
            mooc_enroll_sure.setClickable(false);
            mooc_enroll_sure.setText(R.string.l_mooc_enroll_count);
        default:
            break;
        }
    }
    /**
     * The entry most recently shown by fillData; it stays null until an in-range position has been
     * filled.
     */
    private MoocEnrollEntity mEntity;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvw_mooc_enroll_class:
        case R.id.ivw_mooc_enroll_class:
            if(popWindow == null){
                initPopWindow();
            }
            // Opens the popup only when it is not showing and the flag also says closed; the flag
            // is flipped on every tap whether or not the popup opened.
            if(!popWindow.isShowing() && !isShow){ 
                popWindow.showAsDropDown(line_mooc_enroll_class);
            }
            isShow = !isShow;
            break;
        case R.id.mooc_enroll_sure:
            // Needs both a listener and a selected entry; the identifiers sent are those of the
            // entry last filled.
            if(listener != null && mEntity != null){
                listener.enrollListener(mEntity.courseId, mEntity.clazzId, mEntity.className);
            }
            break;
        }
    }
    
    public void dismiss(){
        // Clears the flag so a reopened dialog treats the chooser as closed.
        isShow = false;
        super.dismiss();
    }
    
    public void setOnEnrollListener(OnEnrollListener listener){
        this.listener = listener;
    }
    
    /**
     * Receives the selected class's course id, class id and class name when confirm is tapped.
     */
    public interface OnEnrollListener{
        void enrollListener(int courseId, int clazzId, String clazzName);
    }
}
