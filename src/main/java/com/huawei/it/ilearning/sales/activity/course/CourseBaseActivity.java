/*
 * Sets up the shared title bar for course screens: a left back control, a centre title and a right
 * control shown as text, as an icon or not at all. Subclasses call initTopLayout once their layout
 * holding those view ids is set, then use the getters to customise the bar. Clicks on the bar
 * reach onLeftBtnClick or onRightBtnClick through onClick, and subclasses override those hooks.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.util.BitmapUtil;

/**
 * 这里将课程模块的一些通用的属性和方法放入这里
 */
public class CourseBaseActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Records which screen opened the detail screen; it is set and read through the accessors
	 * below.
	 */
	protected int activityFlag;// 详情界面所属的哪一个界面
	protected String taskName;
	protected int taskId;
	private View topView;
	private View leftBtn = null;
    private  ImageButton right_btn_img = null;// 右边按钮
    private  Button rightBtn = null; // 右边按钮文字
    private   TextView centerTxt = null;  //中间按钮文字
    /**右边按钮样式 */
    private int rightBtnStyle = 0x10;
    private View left_img;
    private View right_btn_layout;
    //右上角按钮的样式
    public static final int BUTTON_STYLE_NONE = 0x30;
    public static final int BUTTON_STYLE_TXT = 0x20;
    public static final int BUTTON_STYLE_ICO = 0x10;
    private ImageView base_line;

    public int getActivityFlag() {
    	return activityFlag;
    }

    public void setActivityFlag(int activityFlag) {
    	this.activityFlag = activityFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the content view is set, otherwise every lookup below returns null and the
     * listener calls fail. BUTTON_STYLE_TXT shows the text button, BUTTON_STYLE_NONE hides both,
     * and any other value, including BUTTON_STYLE_ICO, shows the image button.
     */
    protected void initTopLayout(int rightBtnImgStyle) {
    	topView = findViewById(R.id.rl_top);
    	ViewGroup.LayoutParams lp = topView.getLayoutParams();
        lp.height = BitmapUtil.getPercentHForDix(this, 90);
        Log.d("test", "initTop"+lp.height);
        topView.setLayoutParams(lp);
    	leftBtn = findViewById(R.id.left_btn);
    	left_img = findViewById(R.id.left_img); 
    	rightBtn = (Button) findViewById(R.id.right_btn);
    	right_btn_img = (ImageButton) findViewById(R.id.right_btn_img);
    	centerTxt = (TextView) findViewById(R.id.center_txt);
    	base_line = (ImageView) findViewById(R.id.base_line);
    	right_btn_layout = findViewById(R.id.right_btn_layout);
    	left_img.setOnClickListener(this);
    	leftBtn.setOnClickListener(this); 
    	rightBtn.setOnClickListener(this);
    	right_btn_layout.setOnClickListener(this);
    	right_btn_img.setOnClickListener(this);
    	
    	rightBtnStyle = rightBtnImgStyle;
    	if(rightBtnStyle == BUTTON_STYLE_TXT){
    		right_btn_img.setVisibility(View.GONE);
    		rightBtn.setVisibility(View.VISIBLE);
    	}else if(rightBtnStyle == BUTTON_STYLE_NONE){
    		rightBtn.setVisibility(View.GONE);
    		right_btn_img.setVisibility(View.GONE);
    	}else{//默认是ICO样式
    		right_btn_img.setVisibility(View.VISIBLE);
    		rightBtn.setVisibility(View.GONE);
    	}
    }
    /**
     * These getters return null until initTopLayout has run.
     */
    protected TextView getCenterTextVew(){
    	return centerTxt;
    }
    protected Button getRightButton(){
    	return rightBtn;
    }
    protected ImageButton getRightImageButton(){
    	return right_btn_img;
    }
    protected View getBaseline(){
    	return base_line;
    }
    protected View getTopView(){
    	return topView;
    }
    @Override
    public void onClick(View v) {
    	int viewId = v.getId();
    	switch (viewId) {
    	case R.id.left_btn:
    	case R.id.left_img:
    		onLeftBtnClick(v);
    		break;
    	case R.id.right_btn_layout:
    	case R.id.right_btn_img:
    	case R.id.right_btn:
    		onRightBtnClick(v);
    		break;
    	default:
    		break;
    	}
    }
    /**
     * Does nothing by default; subclasses override it to act on the right control.
     */
    public void onRightBtnClick(View v){
    }
    /**
     * The default back behaviour closes the activity.
     */
    public void onLeftBtnClick(View v){
		finish();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
