/*
 * A vertical layout that puts a hidden header above its inflated content and lets the user drag
 * downward to trigger a bookmark add or delete callback. onInterceptTouchEvent claims mostly
 * vertical downward drags, and onTouchEvent scrolls the whole layout by half the finger travel.
 * changeHeaderViewState swaps the header text and arrow when the pull crosses mHeaderViewHeight.
 * On release, refresh() either holds the header open and passes the current bookmark to
 * onPullListener, or the layout scrolls back. A Scroller drives both animations through
 * computeScroll, and callers must call onRefreshOrLoadComplete afterwards so the header scrolls
 * away and pullState and releaseState return to none.
 */
package org.geometerplus.android.fbreader.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

import org.geometerplus.fbreader.book.Bookmark;

public class PullToRefreshView extends LinearLayout {

    /** 滑动处理消息标识 */  
    private static final int MSG_WHAT_SCROLL_DELAYED = 1;  
    /**
     * Each wording array holds English at index 0 and Chinese at index 1, so
     * LanguageInfo.CURRENT_LANGUAGE_INDEX must be 0 or 1.
     */
    private static String l_release_add[] = new String[] { "Release Add BookMark", "松开添加书签" };
    private static String l_pull_add[] = new String[] { "Pull Add BookMark", "下拉添加书签" };
    private static String l_release_del[] = new String[] { "Release Del BookMark", "松开删除书签" };
    private static String l_pull_del[] = new String[] { "Pull Del BookMark", "下拉删除书签" };
    /**
     * Picks the delete or the add wording and is handed to onRefresh; setting it does not redraw
     * the header, so the text changes only at the next state change.
     */
    private Bookmark oBookmark;

	private View mHeaderView;
	private RotateAnimation mFlipAnimation;  
	private RotateAnimation mReverseFlipAnimation;
	private LayoutInflater mInflater;
	private ImageView ivw_pull ;
	private TextView tvw_pull;
	private RelativeLayout rly_pull;
	private LinearLayout lly_pull;
	/**
	 * Pull distance, in pixels of negative scrollY, past which releasing triggers refresh: the
	 * measured header row plus 10, e.g. a 60 px row gives 70.
	 */
	private int mHeaderViewHeight;  
	/**
	 * A 40 px finger move scrolls the layout by Math.round(40 * 0.5) = 20 px.
	 */
	static public float FACTOR_PULL = 0.5f; //滑动系数
	
	private Scroller mScroller;
	private float mLastRawY;
	private float mLastRawX;
	private PullState pullState = PullState.none;
	private ReleaseState releaseState = ReleaseState.none;
	private onPullListener pullListener;
	private boolean touchEmptyView = false;
	private boolean isIntercept;
	/**
	 * Time in milliseconds of the last return to PullState.none, read back through
	 * getReturnNoneTime.
	 */
	private long returnNoneTime;
	private boolean refreshable  = true;
	
	public enum PullState{
		none,
		pull_dwon,
		pull_down_refreshing
	}
	
	public enum ReleaseState{
		none,
		release_refresh
	}

	public interface onPullListener{
		void onRefresh(Bookmark bookmark);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}
	
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context){
		setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context, new DecelerateInterpolator());
        mFlipAnimation = new RotateAnimation(0.f, -180.0f,  
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,   
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        mFlipAnimation.setDuration(200);  
        mFlipAnimation.setFillAfter(true);  
        
        mReverseFlipAnimation = new RotateAnimation(-180.0f, 0.f,  
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,   
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        mReverseFlipAnimation.setDuration(200);  
        mReverseFlipAnimation.setFillAfter(true);  
		mInflater = LayoutInflater.from(getContext());
		// The header is added here, so after XML inflation it is child 0 and the inflated children
		// follow it.
		addHeaderView();	
	}

	private void addHeaderView(){
		mHeaderView = mInflater.inflate(R.layout.book_refresh_header, this, false);
		mHeaderView.setBackgroundColor(0x00000000);
		ivw_pull = (ImageView) mHeaderView.findViewById(R.id.ivw_pull);
		rly_pull = (RelativeLayout)mHeaderView.findViewById(R.id.rly_pull);
		tvw_pull = (TextView)mHeaderView.findViewById(R.id.tvw_pull);
		// During construction oBookmark is still null, so the add wording is what appears first.
		if(oBookmark != null)
			tvw_pull.setText(l_pull_del[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
		else
			tvw_pull.setText(l_pull_add[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
		// Measuring by hand gives a height before any layout pass, which the threshold needs at
		// once.
		measureView(rly_pull);
		mHeaderViewHeight = rly_pull.getMeasuredHeight() + 10;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 800); 
		// An 800 px header with an equal negative margin sits wholly above the visible area and is
		// revealed only as scrollY goes negative.
		params.topMargin = -800;
		addView(mHeaderView, params);
	}
	
	   /**
     * 设置头部文字和背景色
     * @param headColor 头部的背景色
     * @param textColor 头部的文字颜色
     */
    public void setHeadColorAndTextColor(String headColor,String textColor){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mHeaderView.setBackgroundColor(Color.parseColor(headColor));
        tvw_pull.setTextColor(Color.parseColor(textColor));
    }
    
    public void setHeadColor(int r, int g, int b){
        mHeaderView.setBackgroundColor(Color.rgb(r, g, b));
    }
    /** 
     * 通知父布局，占用的宽，高； 
     *  
     * @param child 
     */  
    private void measureView(View child) {  
        ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,  
                    LayoutParams.WRAP_CONTENT);  
        }  
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);  
        int lpHeight = p.height;  
        int childHeightSpec;  
        // A fixed positive layout height is measured exactly; MATCH_PARENT, WRAP_CONTENT or zero
        // fall through to an unbounded measure, giving the content's natural height.
        if (lpHeight > 0) {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,  
                    MeasureSpec.EXACTLY);  
        } else {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,  
                    MeasureSpec.UNSPECIFIED);  
        }  
        child.measure(childWidthSpec, childHeightSpec);  
    }  
    
    @Override  
    protected void onFinishInflate() {  
        super.onFinishInflate();
        initContentView(); 
    }  	
    
    private void initContentView(){
    	int count = getChildCount();
		// Starts at 1 to skip the header at index 0; if several children are LinearLayouts the
		// last one wins, and with none, pulls are never intercepted.
		for (int i = 1; i < count; i++) {
			View view = getChildAt(i);
			if(view instanceof LinearLayout){
				lly_pull  = (LinearLayout)view;
			}
		}
    }
    
	public boolean isHandlerTouch(float deltaY){
		boolean isHandler = false;
		if( lly_pull != null ){
			// Only a downward move of more than 12 px since ACTION_DOWN counts as a pull, and it
			// sets pullState as a side effect.
			if(deltaY > 12){
				pullState = PullState.pull_dwon;
				isHandler = true;
			}
		}else if(pullState == PullState.pull_down_refreshing){
			isHandler = false;
		}
		return isHandler;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		float y = event.getRawY();
		float x = event.getRawX();
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mLastRawX = x;
			mLastRawY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = y - mLastRawY;
			if(isIntercept){
				return false;
			}else if( isHandlerTouch(deltaY) && Math.abs(x-mLastRawX) < Math.abs(y-mLastRawY)){
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	public void setIsInterceptTouch(boolean interceptTouch){
		isIntercept = interceptTouch;
	}
	
	private void handlerTouchEmptyView(float deltaY){
		// When touches land on this layout directly rather than on a child, any downward move
		// starts a pull without the 12 px threshold.
		if( touchEmptyView && deltaY > 0 ){
			pullState = PullState.pull_dwon;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		float y = event.getRawY();
		float x = event.getRawX();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if( lly_pull != null )
				touchEmptyView = true;
			break;
		case MotionEvent.ACTION_MOVE:
			
			// mLastRawY is updated after each move, so deltaY here is the step since the previous
			// event, not since ACTION_DOWN.
			float deltaY = y - mLastRawY;
			handlerTouchEmptyView(deltaY);
			if ( pullState == PullState.pull_dwon){
				changeHeaderView(deltaY);
			}
			
			mLastRawY = y;
			mLastRawX = x;
			break;
		case MotionEvent.ACTION_UP:
			if ( releaseState == ReleaseState.release_refresh ){
				changeheaderRefreshingState();
			}
			
			// After a pull scrollY is negative, so its magnitude is the pull distance; e.g. -90
			// with a 70 threshold refreshes, while -50 scrolls back to 0.
			int curY = Math.abs( getScrollY() );
			if ( pullState == PullState.pull_dwon ){
				if ( curY >= mHeaderViewHeight ){
					refresh();
				}else{
					setPullStateNone();
					resetHeadViewPosition(0); 
				}
			}
			
			break;
		}
		// Returning true consumes every event so that later moves and the final ACTION_UP reach
		// this view.
		return true;
	}
	
	private void setPullStateNone(){
		pullState = PullState.none;
		returnNoneTime = System.currentTimeMillis();
	}
	public long getReturnNoneTime(){
		return returnNoneTime;
	}
	public boolean isStateNone(){
		return pullState == PullState.none && releaseState == ReleaseState.none ;
	}
	
	public void refresh(){
		refresh(false);
	}
	public void refresh(boolean force){
		// The state is set before the refreshable check, so even the early return leaves pullState
		// at pull_down_refreshing until computeScroll resets the header.
		pullState = PullState.pull_down_refreshing;
		if (!refreshable && !force ) {
			resetHeadViewPosition(0);
			return;
		}
		
		// Scrolls back only to the header height so the header stays visible while the listener
		// works.
		resetHeadViewPosition(mHeaderViewHeight);
		if ( pullListener != null )
			pullListener.onRefresh(oBookmark);
	}
	
	/**
	 * 下拉刷新数据成功后将View滚动到正确位置
	 * @param height
	 */
	private void resetHeadViewPosition(int height){
		int scrollY = this.getScrollY();  
        // The scroll runs from scrollY by dy; e.g. scrollY -100 with height 70 gives dy 30 and
        // ends at -70, while height 0 gives dy 100 and ends at 0. If the pull is shorter than
        // height, no scroll starts and only a redraw is requested.
        int dy = Math.abs( scrollY ) - height ;
        if ( dy >= 0 ){
        	// 2.调用startScroll()方法来初始化滚动数据并刷新界面；  
        	mScroller.startScroll(0, scrollY, 0, dy, 350);  
        }
        	invalidate();  
	}

    @Override  
    public void computeScroll() {  
        // 1.调用computeScrollOffset()方法,判断滚动是否完成：它内部会根据模式对当前的位置等进行相应的调整 
        if (mScroller.computeScrollOffset()) {  
        	int currY = mScroller.getCurrY();
        	// Once the animation reaches scrollY 0 during a refresh, the header text, arrow and
        	// both states are reset.
        	if ( currY >= 0 && pullState == PullState.pull_down_refreshing ){
        		resetHeadView();
        	}
            this.scrollTo(0, mScroller.getCurrY());  
            postInvalidate();  
        }
        super.computeScroll();  
    }  
	
	private void changeHeaderView(float deltaY){
			int scrollY = getScrollY();
			// A positive scrollY means the content was moved upward, so the pull is cancelled and
			// the layout animates back to 0.
			if(scrollY > 0){
				setPullStateNone();
				resetFootViewPosition(0);//若有上拉刷新时，下拉时需要复位
			}else{
				int tmp = Math.round(deltaY * FACTOR_PULL);
				scrollBy( 0, -tmp );
				// Passes the position after this step, e.g. scrollY -60 and tmp 20 give -80,
				// because scrollBy has already moved the view.
				changeHeaderViewState(scrollY-tmp);
			}
	}
	
	private void resetFootViewPosition(int height){
		int scrollY = this.getScrollY();  
        int dy = Math.abs( scrollY ) - height ;
        if ( dy >= 0 ){
        	// 2.调用startScroll()方法来初始化滚动数据并刷新界面；  
        	mScroller.startScroll(0, scrollY, 0, -dy, 350);  
        }
        invalidate();
	}
	
	private void changeHeaderViewState(int scrollY ){
		int distance = Math.abs( scrollY );
		// The releaseState checks make each threshold crossing start the flip animation once
		// rather than on every move.
		if ( distance >= mHeaderViewHeight  && releaseState != ReleaseState.release_refresh  ){  // 由下拉刷新变为松开刷新
			if(oBookmark != null)
				tvw_pull.setText(l_release_del[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
			else
				tvw_pull.setText(l_release_add[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
            ivw_pull.clearAnimation();  
            ivw_pull.startAnimation(mFlipAnimation);  
            releaseState = ReleaseState.release_refresh;
		} else if (distance < mHeaderViewHeight && releaseState == ReleaseState.release_refresh){ // 由松开刷新变为下拉刷新
            ivw_pull.clearAnimation();  
            ivw_pull.startAnimation(mReverseFlipAnimation);  
            if(oBookmark != null)
            	tvw_pull.setText(l_pull_del[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
			else
				tvw_pull.setText(l_pull_add[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
            releaseState = ReleaseState.none;
		}
	}
	
	private void changeheaderRefreshingState(){
		ivw_pull.clearAnimation();  
		// Removes the arrow while refreshing; resetHeadView restores the down arrow.
		ivw_pull.setImageDrawable(null);
	}
	
	private void resetHeadView(){
		setPullStateNone();
		releaseState = ReleaseState.none;
		ivw_pull.setImageResource(R.drawable.x_arrow_down);
		if(oBookmark != null)
			tvw_pull.setText(l_pull_del[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
		else
			tvw_pull.setText(l_pull_add[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
	}
	
	/** 
     * 处理滚动监听消息
     */  
    private Handler mHandler = new Handler() {  
  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case MSG_WHAT_SCROLL_DELAYED:  
            	int scrollY = getScrollY();
				// Scrolls by the magnitude of scrollY, so a header held at -70 moves by +70 to 0,
				// and computeScroll then resets the header state.
				int dy = Math.abs( scrollY ) + 0;
				if ( dy >= 0 ){
					// 2.调用startScroll()方法来初始化滚动数据并刷新界面；  
					mScroller.startScroll(0, scrollY, 0, dy, 350);  
				}
                invalidate();  
                break;  
            default:  
                break;  
            }  
        }  
    };  
    
    /**
     * 下拉刷新完成时调用
     */
    public void onRefreshComplete(){
        mHandler.sendEmptyMessage(MSG_WHAT_SCROLL_DELAYED);  
    }
    
    public void onRefreshOrLoadComplete(){
    	// Only a refresh in progress is closed, so calls while idle or repeated calls do nothing.
    	if ( pullState == PullState.pull_down_refreshing )
            onRefreshComplete();
    }
    
    public void setPullListener(onPullListener pullListener){
    	this.pullListener = pullListener;
    }
    
	public interface OnListViewScrollListener{
    	public void onScrollStateChanged(AbsListView view, int scrollState);

    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
    public OnListViewScrollListener onScrollLsnr = null;
    
    public OnListViewScrollListener getOnScrollLsnr() {
        return onScrollLsnr;
    }

    public void setOnScrollLsnr(OnListViewScrollListener listener) {
        onScrollLsnr = listener;
    }

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable ;
	    // The header is hidden whatever value is passed, and a non-refreshable view returns to 0
	    // on release without calling the listener.
	    hideRefreshView() ;
	}
	
	private void hideRefreshView(){
		mHeaderView.setVisibility(View.INVISIBLE);
	}

	public Bookmark getoBookmark() {
		return oBookmark;
	}

	public void setoBookmark(Bookmark oBookmark) {
		this.oBookmark = oBookmark;
	}
	
}
