/*
 * Builds a title bar by inflating a layout into this LinearLayout and binding its left, center and
 * right TextViews and two background containers. Taps on the left or right view reach onLeftClick
 * or onRightClick and are passed on to the optional OnClickListener. Each of the three views is
 * switched between hidden, text-only and icon-only through toggleView, which the public toggle and
 * custome helpers call with a fixed flag. hideTitleBg changes the colour of both background
 * containers.
 */
package huawei.ilearning.apps.trainingplan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;

public class TopBarView extends LinearLayout{

	/**
	 * Kept only to get the LayoutInflater during construction.
	 */
	private Context mContext ;
	
	/**
	 * Modes read by toggleView: NONE hides the view, TEXT shows text and no icons, IMG shows an
	 * icon and no text.
	 */
	protected static final int FLAG_TITLE_NONE = 0;
	protected static final int FLAG_TITLE_TEXT = 1;
	protected static final int FLAG_TITLE_IMG = 2;
	
	public TopBarView(Context context) {
		this(context, null);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context ;
		// The layout is attached to this view, and this must come before injection so the
		// annotated ids can be found among the new children.
		LayoutInflater.from(mContext).inflate(R.layout.train_v_toptitle_large, this);
		IOCUtils.inject(this);
	}
	
	/**
	 * Null until setClickListener is called; while null, left and right taps are ignored.
	 */
	private OnClickListener mClickListener ;
	
	public OnClickListener getClickListener(){
		return mClickListener;
	}
	
	public void setClickListener(OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
	}

	// 标题
	@ViewInject(R.id.titleCenter)
	private TextView centerView;
	
	/**
	 * Changes the text only and leaves visibility as it is, unlike toggleCenterView, which also
	 * makes the view visible; it also asks for focus both normally and in touch mode.
	 */
	public void setTopTitle(String title) {
		centerView.setText(title);
		centerView.requestFocus();
		centerView.requestFocusFromTouch();
	}
	
	@ViewInject(R.id.titleLeft)
	private TextView leftView ;
	
	@ViewInject(R.id.titleRight)
	private TextView rightView ;
	
	@ViewInject(R.id.frameTitleBg1)
	private FrameLayout frameBg1 ;
	
	@ViewInject(R.id.relativeTitleBg2)
	private RelativeLayout relativeBg2 ;
	
	public TextView getLeftView(){
		return leftView;
	}
	
	public TextView getCenterView(){
		return centerView;
	}
	
	public TextView getRightView(){
		return rightView;
	}
	
	/**
	 * 调用左按钮功能
	 */
	@OnClick(R.id.titleLeft)
	public void onLeftClick(View v){
		onLeftBtnClick(v);
	}
	
	/**
	 * 调用右按钮功能
	 */
	@OnClick(R.id.titleRight)
	public void onRightClick(View v){
		onRightBtnClick(v);
	}
	
	/**
	 * 右边按钮响应
	 */
	private void onRightBtnClick(View v) {
		// Without a listener the tap has no effect.
		if(mClickListener != null ){
			mClickListener.onRightBtnClick(v);
		}
		
	}

	/**
	 * 左边按钮响应
	 */
	private void onLeftBtnClick(View v) {
		if(mClickListener != null ){
			mClickListener.onLeftBtnClick(v);
		}
	}
	
	/**
	 * 自定义按钮
	 */
	protected void toggleView(TextView view,int flag,int resId,String text){
		// GONE removes the view from the layout, so the other title views can take its space.
		if(flag == FLAG_TITLE_NONE){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			if(flag == FLAG_TITLE_TEXT){
				view.setText(text);
				//清除图标
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else if(flag==FLAG_TITLE_IMG){
				// Text is cleared so only the icon is shown.
				view.setText(null);
				// The right view puts its icon on the right side and every other view puts it on
				// the left; for example, toggleLeftViewDefaul places title_back_selector on the
				// left of titleLeft.
				if(view.getId() == R.id.titleRight){//按钮位置
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
				}else{
					view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
				}
			}else{
				// With an unknown flag the view is still made visible but keeps its previous text
				// and icon, and only a warning is logged.
				LogUtils.w("this flag invaild flag:"+ flag);
			}
		}
	}
	
	/*设置view为自定义图标*/
	public void customeIconView(TextView view, int resId) {
		toggleView(view, FLAG_TITLE_IMG, resId, null);
	}
	
	public void customeStringView(TextView view, String text) {
		toggleView(view, FLAG_TITLE_TEXT, 0, text);
	}
	
	public void viewGone(TextView view) {
		toggleView(view, FLAG_TITLE_NONE, 0, null);
	}
	
	public void toggleLeftView(int resId) {
		customeIconView(getLeftView(), resId);
	}
	
	/**
	 * Shows the left view with the default back icon.
	 */
	public void toggleLeftViewDefaul() {
		toggleLeftView(R.drawable.title_back_selector);
	}
	
	/**
	 * The no-argument toggle overloads hide their view.
	 */
	public void toggleLeftView() {
		viewGone(getLeftView());
	}
	
	public void toggleCenterView(String title) {
		customeStringView(getCenterView(), title);
	}
	
	public void toggleCenterView() {
		viewGone(getCenterView());
	}
	
	public void toggleRightView(int resId) {
		customeIconView(getRightView(), resId);
	}
	
	public void toggleRightView(String text) {
		customeStringView(getRightView(), text);
	}
	
	public void toggleRightView() {
		viewGone(getRightView());
	}
	
	public void hideTitleBg(){
		// Both background layers get the same colour resource.
		frameBg1.setBackgroundColor(getResources().getColor(R.color.transport));
		relativeBg2.setBackgroundColor(getResources().getColor(R.color.transport));
	}
	
	public void showTitleBg(){
	}
	

	/**
	 * Implementers must handle both the left and the right tap.
	 */
	public interface OnClickListener {
		void onLeftBtnClick(View v);
		void onRightBtnClick(View v);
	}

}
