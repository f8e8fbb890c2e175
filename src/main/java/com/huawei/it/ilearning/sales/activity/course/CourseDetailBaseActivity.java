/*
 * Base screen for a course detail page: a bottom ViewPager of tabbed fragments for details,
 * related courses and comments, plus favourite, download and exercise actions that all act on the
 * shared course field. A subclass may call setbShow or setContent first and then calls initBottom,
 * or initBookBottom for a pager holding only comments. Either one builds the fragment list,
 * attaches a DetailPagerAdapter and, through initListener, links tab touches and page changes to
 * the three highlight methods. course must be assigned before then because initListener reads its
 * category. Analytics event ids are chosen by category 1, 2 or 3.
 */
package com.huawei.it.ilearning.sales.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.mylearning.DownloadDetialActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.CoursesBiz;
import com.huawei.it.ilearning.sales.biz.vo.Comment;
import com.huawei.it.ilearning.sales.biz.vo.CommentDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.TopicParent;
import com.huawei.it.ilearning.sales.fragment.CourseDetailFragment;
import com.huawei.it.ilearning.sales.util.DownloadManager;
import com.huawei.it.ilearning.sales.util.DownloadTask;
import com.huawei.it.ilearning.sales.util.HistoryReportUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情基础页面
 */
public abstract class CourseDetailBaseActivity extends CourseBaseActivity implements CommentAdapter.OnReplyClickListener {
	
	/**
	 * 底部评论页面
	 */
	protected static final int BOTTOM_PAGE_COMMENT = 2;
	
	/**
	 * 参数key
	 */
	private String key;
	
	/**
	 * 底部左边页面
	 */
	protected final int DETAIL_LEFT = 0;
	
	/**
	 * 底部中间页面
	 */
	protected final int DETAIL_CENTER = 1;
	
	/**
	 * 底部右边页面
	 */
	protected final int DETAIL_RIGHT = 2;
	
	/**
	 * 课程详情数据对象
	 */
	public Course course;
	
	/**
	 * 是否结束界面
	 */
	protected boolean doFinish;
	
	/**
	 * 设置是否结束界面
	 * @param doFinish
	 */
	public void setDoFinish(boolean doFinish) {
		this.doFinish = doFinish;
	}
	
	/**
	 * 底部页面适配器
	 */
	private DetailPagerAdapter adapterDetail;
	
	/**
	 * 是否使用自定义的页面集合
	 */
	private boolean bCustom = false;
	
	/**
	 * 资料切换图标
	 */
	protected ImageView ivw_left;
	
	/**
	 * 相关课程切换图标
	 */
	protected ImageView ivw_center;
	
	/**
	 * 评论切换图标
	 */
	protected ImageView ivw_right;
	
	/**
	 * 资料切换文字
	 */
	protected TextView tvw_left;
	
	/**
	 * 相关课程切换文字
	 */
	protected TextView tvw_center;
	
	/**
	 * 评论切换文字
	 */
	protected TextView tvw_right;
	
	/**
	 * 资料布局
	 */
	protected LinearLayout lly_left;
	
	/**
	 * 相关课程布局
	 */
	protected LinearLayout lly_center;
	
	/**
	 * 评论布局
	 */
	protected LinearLayout lly_right;
	
	/**
	 * 底部页面ViewPager
	 */
	protected ViewPager vpaDetail;
	
	/**
	 * 底部切换触摸监听器
	 */
	protected MyOnTouchListener onTouchlsnr;
	
	/**
	 * 资料页面
	 */
	private CourseDetailFragment oCourseDetailFragment;
	
	/**
	 * 相关课程页面
	 */
	protected RelateCourseFragment oRelateCourseFragment;
	
	/**
	 * 底部页面集合
	 */
	private ArrayList<Fragment> lstFragment;
	
	/**
	 * 评论页面
	 */
	protected CommentFragment oCommmentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key comes from the launching intent's "key" extra and is null when that extra is
		// absent. initAdapter later hands it to CourseDetailFragment.getInstance.
		key = getIntent().getStringExtra("key");
	}
	
	/**
	 * 底部页面
	 */
	protected void initBottom(){
		ivw_left = (ImageView) findViewById(R.id.ivw_left);
		ivw_center = (ImageView) findViewById(R.id.ivw_center);
		ivw_right = (ImageView) findViewById(R.id.ivw_right);
		tvw_left = (TextView) findViewById(R.id.tvw_left);
		tvw_center = (TextView) findViewById(R.id.tvw_center);
		tvw_right = (TextView) findViewById(R.id.tvw_right);
		vpaDetail = (ViewPager) findViewById(R.id.detailViewPager);
		lly_left = (LinearLayout) findViewById(R.id.lly_left);
		lly_center = (LinearLayout) findViewById(R.id.lly_center);
		lly_right = (LinearLayout) findViewById(R.id.lly_right);
		
		// The views must be looked up first: initAdapter may hide lly_right and sets the adapter
		// on vpaDetail, and initListener then registers on these same views.
		initAdapter();
		
		initListener();
	}
	
	/**
	 * Builds a pager that holds only the comment fragment, at index 0. onPageSelected maps index 0
	 * to the left highlight. No details fragment is created here, so fillCourseDetail does nothing
	 * in this mode.
	 */
	protected void initBookBottom(){
		ivw_left = (ImageView) findViewById(R.id.ivw_left);
		ivw_center = (ImageView) findViewById(R.id.ivw_center);
		ivw_right = (ImageView) findViewById(R.id.ivw_right);
		tvw_left = (TextView) findViewById(R.id.tvw_left);
		tvw_center = (TextView) findViewById(R.id.tvw_center);
		tvw_right = (TextView) findViewById(R.id.tvw_right);
		vpaDetail = (ViewPager) findViewById(R.id.detailViewPager);
		lly_left = (LinearLayout) findViewById(R.id.lly_left);
		lly_center = (LinearLayout) findViewById(R.id.lly_center);
		lly_right = (LinearLayout) findViewById(R.id.lly_right);
		
		lstFragment = new ArrayList<Fragment>();
		oCommmentFragment = new CommentFragment();
		lstFragment.add(oCommmentFragment);
		
		adapterDetail = new DetailPagerAdapter(getSupportFragmentManager());
		adapterDetail.setContent(lstFragment);
		vpaDetail.setAdapter(adapterDetail);
		// The offscreen limit equals the page count, so every page stays alive while swiping and
		// none is rebuilt. With three pages the limit is 3.
		vpaDetail.setOffscreenPageLimit(lstFragment.size());
		
		initListener();
	}
	
	/**
	 * 是否显示相关课程页面
	 */
	private boolean bShow = true;
	
	private void initAdapter(){
		
		// A list passed in through setContent is used as given, and bShow is then ignored.
		if(!bCustom){
			lstFragment = new ArrayList<Fragment>();
			setoCourseDetailFragment(CourseDetailFragment.getInstance(key));
			lstFragment.add(getoCourseDetailFragment());
			if(bShow) {
				oRelateCourseFragment = new RelateCourseFragment();
				lstFragment.add(oRelateCourseFragment);
			} else {
				// Without the related page the list holds two pages, details at index 0 and
				// comments at index 1, and the right-hand tab layout is hidden.
				lly_right.setVisibility(View.GONE);
			}
			oCommmentFragment = new CommentFragment();
			lstFragment.add(oCommmentFragment);
		}
		
		adapterDetail = new DetailPagerAdapter(getSupportFragmentManager());
		adapterDetail.setContent(lstFragment);
		vpaDetail.setAdapter(adapterDetail);
		vpaDetail.setOffscreenPageLimit(lstFragment.size());
	}
	
	/**
	 * 选择页面
	 * @param pos
	 */
	protected void selectPage(int pos){
		// The check skips the call before initBottom has run and when the requested page is
		// already showing.
		if(vpaDetail != null && vpaDetail.getCurrentItem() != pos){
			vpaDetail.setCurrentItem(pos);
		}
	}
	
	/**
	 * Must be called before initBottom. Only the reference is stored here;
	 * DetailPagerAdapter.setContent copies the elements into its own list.
	 */
	protected void setContent(ArrayList<Fragment> lstFragment){
		bCustom = true;
		this.lstFragment = lstFragment;
	}
	
	private void initListener(){
		onTouchlsnr = new MyOnTouchListener();
		tvw_left.setOnTouchListener(onTouchlsnr);
		tvw_right.setOnTouchListener(onTouchlsnr);
		tvw_center.setOnTouchListener(onTouchlsnr);
		
		vpaDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Positions 0 and 1 get their own highlight, and any other position falls through
				// to the right tab.
				if (position == DETAIL_LEFT) {
					selectedLeft();
				} else if (position == DETAIL_CENTER) {
					selectedCenter();
				} else {
					selectedRight();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// For category 2, the related-course data is flattened into the course's child list: each
		// TopicParent's cList is appended in order, so two topics holding 3 and 2 courses give 5
		// children. resCount is then shown in the detail fragment's section label.
		if(course.getCategory() == 2){
			oRelateCourseFragment.setOnTopicRelateCourseGetDataOKLsr(new RelateCourseFragment.OnTopicRelateCourseGetDataOKLsr() {
				
				@Override
				public void onTopicRelateCourseGetDataOK(List<TopicParent> tList,int resCount) {
					List<Course> childList = new ArrayList<Course>();
					
					for(int i = 0; i < tList.size(); i ++) {
						List<Course> cList = tList.get(i).cList;
						childList.addAll(cList);
					}
					CourseDetailBaseActivity.this.course.setChildList(childList);
					
					CourseDetailBaseActivity.this.oCourseDetailFragment.getTvw_section().setText(LanguageInfo.l_Section(LanguageInfo.CURRENT_LANGUAGE_INDEX, resCount));
				}
			});
		}
		
		// Copies the acclaim count reported by the comment fragment back into course, so the
		// shared object stays current.
		if(oCommmentFragment != null){
			oCommmentFragment.setCommentListener(new CommentFragment.ICommentListener() {
				
				@Override
				public void fillCommentCourse(CommentDetail oCommentDetail) {
					if(course != null){
						course.setAcclaimNumber(oCommentDetail.getAcclaimNumber());
					}
				}
			});
		}
	}
	
	/**
	 * 自定义点击监听器
	 *
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		/**
		 * Reacts to every touch event, down and up alike, and returns true, which consumes the
		 * event. Any view other than the left and center tabs selects the right page.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (R.id.tvw_left == v.getId()) {
				// The highlight is also set directly because onPageSelected fires only when the
				// page actually changes, and a tap on the current tab would otherwise not restyle
				// it.
				vpaDetail.setCurrentItem(DETAIL_LEFT);
				selectedLeft();
			} else if (R.id.tvw_center == v.getId()) {
				vpaDetail.setCurrentItem(DETAIL_CENTER);
				selectedCenter();
			} else {
				vpaDetail.setCurrentItem(DETAIL_RIGHT);
				selectedRight();
			}
			return true;
		}
	}
	
	/**
	 * 选中资料页面
	 */
	private void selectedLeft(){
		ivw_left.setVisibility(View.VISIBLE);
		ivw_center.setVisibility(View.INVISIBLE);
		ivw_right.setVisibility(View.INVISIBLE);
		tvw_left.setTextColor(getResources().getColor(R.color.theme_red));
		tvw_right.setTextColor(getResources().getColor(R.color.holo_black));
		tvw_center.setTextColor(getResources().getColor(R.color.holo_black));
	}
	
	/**
	 * 选中相关课程页面
	 */
	private void selectedCenter(){
		ivw_center.setVisibility(View.VISIBLE);
		ivw_left.setVisibility(View.INVISIBLE);
		ivw_right.setVisibility(View.INVISIBLE);
		tvw_center.setTextColor(getResources().getColor(R.color.theme_red));
		tvw_right.setTextColor(getResources().getColor(R.color.holo_black));
		tvw_left.setTextColor(getResources().getColor(R.color.holo_black));
	}
	
	/**
	 * 选中评论页面
	 */
	private void selectedRight(){
		ivw_right.setVisibility(View.VISIBLE);
		ivw_center.setVisibility(View.INVISIBLE);
		ivw_left.setVisibility(View.INVISIBLE);
		tvw_right.setTextColor(getResources().getColor(R.color.theme_red));
		tvw_center.setTextColor(getResources().getColor(R.color.holo_black));
		tvw_left.setTextColor(getResources().getColor(R.color.holo_black));
	}
	
	public void setbShow(boolean bShow) {
		this.bShow = bShow;
	}

	/**
	 * Only viewCount is copied into course; the whole object goes to the detail fragment's
	 * fillDate. Nothing happens while no detail fragment exists.
	 */
	public void fillCourseDetail(Course o){
		
		if(getoCourseDetailFragment() != null){
			
			if(course != null){
				course.setViewCount(o.getViewCount());
			}
			
			getoCourseDetailFragment().fillDate(o);
		}
	}
	
	/**
	 * 收藏
	 */
	protected void favoriteResources() {
		// The type string follows the category: 2 and 3 map to themselves, and every other
		// category uses type "1" with the course event id. A null course shows the failure toast
		// and collects nothing.
		CoursesBiz coursesBiz = CourseBizFactory.getInstance(getApplicationContext());
		if(course == null){
			PublicUtil.squareToast(this, getResources().getString(R.string.l_favourite_fail), null, Toast.LENGTH_SHORT).show();
		} else {
			
			String type = "1";
			String eventId = "iLearning_studyCenter_course_detail_collect_click";
			if(course.getCategory() == 2) {
				type = "2";
				eventId = "iLearning_studyCenter_feature_detail_collect_click";
			} else if (course.getCategory() == 3){
				type = "3";
				eventId = "iLearning_studyCenter_video_detail_collect_click";
			}
			
			coursesBiz.collect(course,type);
			
			//收藏事件
			OperatingReportUtil.onEvent(this, eventId);
		}
	}
	
	
	/**
	 * 下载资源
	 */
	protected void downloadResources() {
		// Checks run in this order: storage present, any network, then Wi-Fi. On a non-Wi-Fi
		// connection the dialog asks first. Its positive button downloads and dismisses, and the
		// negative button has no listener, so CustomDialog simply dismisses it.
		if (!PublicUtil.isExistSd()) {
			PublicUtil.squareToast(this, getResources().getString(R.string.l_sd_not_exist), null, Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if (!PublicUtil.isNetActive(this)) {
			showToast(getString(R.string.network_unconnected));
			return;
		}
		if (!PublicUtil.isWifiActive(this)) {
			final CustomDialog dialog = new CustomDialog()
			.setMessage(getResources().getString(R.string.l_wifi))
			.setNegativeText(getResources().getString(R.string.l_cancel))
			.setPositiveText(getResources().getString(R.string.l_sure));
			dialog.onPositiveListener(new CustomDialog.OnCustomListener() {
				@Override
				public void onClick() {
					download();
					dialog.dismiss();
				}
			});
			dialog.show(getSupportFragmentManager(), "");
		}else {
			download();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		String eventId = "";
		// course is read here, after super.onDestroy, and a null course sends no event. Categories
		// outside 1 to 3 leave eventId empty, and no event is sent.
		switch (course == null ? 0 : course.getCategory()) {
		case 1:
			eventId = "iLearning_studyCenter_course_detail_back_click";
			break;
		case 2:
			eventId = "iLearning_studyCenter_feature_detail_back_click";
			break;
		case 3:
			eventId = "iLearning_studyCenter_video_detail_back_click";
			break;
		default:
			break;
		}
		
		if(!TextUtils.isEmpty(eventId)){
			//返回事件
			OperatingReportUtil.onEvent(this, eventId);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 下载
	 */
	private void download() {
		// Categories 2 and 3 can be downloaded only through their children, so without children
		// they show a tip and stop. A course with children of any category opens the per-child
		// download screen.
		if((course.getCategory() == 2 || course.getCategory() == 3) && !course.hasChild()){
			PublicUtil.squareToast(this, getResources().getString(R.string.l_tip), null, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(course.hasChild()){
			Intent i = new Intent(this,DownloadDetialActivity.class);
			i.putExtra("course", course);
			startActivity(i);
		} else {
			long ls = Long.valueOf(course.getByteSize());
			Log.d("DOWNLOAD", "course size: "+ ls + "byte");
			// A size equal to the free space is refused as well: 500 bytes against 500 free shows
			// the not-enough-space toast.
			if (ls >= PublicUtil.getSdFreeSize()) {
				Log.d("DOWNLOAD", "PublicUtil.getSdFreeSize()="+PublicUtil.getSdFreeSize());
				PublicUtil.squareToast(this, getResources().getString(R.string.l_sd_size_not), null, Toast.LENGTH_SHORT).show();
				return;
			} else {
				DownloadTask task = new DownloadTask(getApplicationContext(), course);
				task.setFile(true);
				int aa = DownloadManager.getInstance().addTask(task);
				// History is recorded only on a successful add. When addTask returns anything
				// else, category 1 reports the item as already downloaded, while other categories
				// still show the "added" toast.
				if(aa == DownloadManager.ADD_SUCCESS) {
					PublicUtil.squareToast(this, getResources().getString(R.string.l_add_download), null, Toast.LENGTH_SHORT).show();
					HistoryReportUtil.addHistory(this,course.getCategory(),3,course.getId()+"");
				}else{
					if(course.getCategory() == 1){
						PublicUtil.squareToast(this, getResources().getString(R.string.l_downloaded), null, Toast.LENGTH_SHORT).show();
					} else {
						PublicUtil.squareToast(this, getResources().getString(R.string.l_add_download), null, Toast.LENGTH_SHORT).show();
					}
				}
				
				// The download event is sent whatever addTask returned, but only once the size
				// check has passed.
				String eventId = "";
				switch (course.getCategory()) {
				case 1:
					eventId = "iLearning_studyCenter_course_detail_download_click";
					break;
				case 2:
					eventId = "iLearning_studyCenter_feature_detail_download_click";
					break;
				case 3:
					eventId = "iLearning_studyCenter_video_detail_download_click";
					break;
				default:
					break;
				}
				
				if(!TextUtils.isEmpty(eventId)){
					//下载事件
					OperatingReportUtil.onEvent(this, eventId);
				}
			}
		}
		
	}
	
	/**
	 * 开始考试（测试）
	 */
	protected void doExercise(int paperId){
		// The paper id travels under the "intent_practiseId" extra.
		Intent intent = new Intent(this, MyPractiseActivity.class);
		intent.putExtra("intent_practiseId", paperId);
		startActivity(intent);
	}
	
	/*
	 * 显示收藏结果弹出框
	 */
	public void showToast( Bundle bundle ){
		
		// Only code 1 counts as success. Any other value, including 0 when the key is missing,
		// shows the failure toast with the bundle's "message" as its second line.
		int s_code = bundle.getInt( "code" );
		if( s_code == 1 ){
		
			PublicUtil.squareToast(this, getResources().getString(R.string.l_favourite_success),
					getResources().getString(R.string.l_faourite_tip), Toast.LENGTH_SHORT).show();
			
		}else{
			String m = bundle.getString("message");
			PublicUtil.squareToast(this, getResources().getString(R.string.l_favourite_fail), m, Toast.LENGTH_SHORT).show();
		}
		
	}

	public CourseDetailFragment getoCourseDetailFragment() {
		return oCourseDetailFragment;
	}

	public void setoCourseDetailFragment(CourseDetailFragment oCourseDetailFragment) {
		this.oCourseDetailFragment = oCourseDetailFragment;
	}
	
	
	@Override
	public void onReplyClick(Comment comment) {
		// A reply tap is ignored when no comment fragment was created.
		if(oCommmentFragment != null) {
			oCommmentFragment.replyComment(comment);
		}
	}

	/**
	 * 获取相关课程完成状态
	 * @return  相关课程完成状态
	 */
	public int getFinishStatus() {
		// Delegates to the related-course fragment, so it relies on that fragment having been
		// created.
		return oRelateCourseFragment.getFinishStatus();
	}
}
