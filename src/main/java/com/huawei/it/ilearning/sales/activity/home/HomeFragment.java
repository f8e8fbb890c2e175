/*
 * Hosts the home screen's three pages (find, task and circle) in a ViewPager, with three text tabs
 * whose color and underline image follow the selected page. Tapping a tab calls changeCourseTab
 * and moves the pager. A swipe goes through onPageSelected, which asks the new child to load its
 * data and updates the tabs without moving the pager again. oldTabPosition records the highlighted
 * tab and skips repeated updates. The first page is the task page when the preset taskList holds a
 * task with finish state 1, otherwise the find page. A pending hasMsg makes onResume switch to the
 * task page and refresh it.
 */
package com.huawei.it.ilearning.sales.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.adapter.PageFragmentAdapter;
import com.huawei.it.ilearning.sales.biz.vo.ret.HomeRowVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.TaskVoNew;
import com.huawei.it.ilearning.sales.fragment.home.HomeTaskFragment;

import huawei.ilearning.apps.BasicFragment;
import huawei.ilearning.apps.circle.fragment.FactionFragment;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private static final int POSITION_FIND = 0x00;
	/**
	 * The position constants must match the order in which initView adds the child fragments:
	 * find, task, circle.
	 */
	private final int POSITION_TASK = 0x01;
	private final int POSITION_CIRCLE = 0x02;

	private ViewPager coursePager;
	private View mView;
	private TextView tv_task, tv_find, tv_circle;
	private ImageView ivw_task, ivw_find, ivw_circle;
	protected ArrayList<HomeRowVo> homeFinds = null;
	public ArrayList<TaskVoNew> taskList = null;

	private HomeTaskFragment homeTaskFragment;
	/**
	 * Public so it can be set from outside; onResume reads it and clears it.
	 */
	public boolean hasMsg;//是否有通知消息，即有任务更新，要显示任务

	private ArrayList<BasicFragment> childFragments;
	private PageFragmentAdapter coursePageAdapter;

	/** 记录的是左右滑动后Fragment的标记 **/
	private int oldTabPosition;

	/** 显示的是哪一个 fragment (对应 {@link #POSITION_FIND } ) **/
	private int showPosition = 0;

	public void initData() {
		if (homeFinds == null) {

		}

	}

	public static HomeFragment getInstance() {
		HomeFragment homeFragment = new HomeFragment();
		return homeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once; later calls return the same view with its pager and tabs
		// unchanged.
		if (mView == null) {
			mView = inflater.inflate(R.layout.home, container, false);
			initView(mView);
			initListener();
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (hasMsg) {//通知已经回来，去接通知的那一刻
			// Cleared before acting, so each notice causes only one switch to the task page.
			hasMsg = false;
			// A switch without animation still fires onPageSelected, which updates the tabs and
			// loads the task page.
			setCurrentPage(POSITION_TASK);
			//如果已经是收到了最新的更新，则直接刷新adapter
			if (coursePageAdapter != null) {
				coursePageAdapter.refreshList(POSITION_TASK);
			}
		}
	}

	private void initView(View root) {
		tv_find = (TextView) root.findViewById(R.id.tv_find);
		tv_task = (TextView) root.findViewById(R.id.tv_task);
		tv_circle = (TextView) root.findViewById(R.id.tv_circle);
		ivw_find = (ImageView) root.findViewById(R.id.ivw_find);
		ivw_task = (ImageView) root.findViewById(R.id.ivw_task);
		ivw_circle = (ImageView) root.findViewById(R.id.ivw_circle);

		coursePager = (ViewPager) root.findViewById(R.id.viewPager_01);
		// The adapter uses the activity's fragment manager, not a child fragment manager of this
		// fragment.
		coursePageAdapter = new PageFragmentAdapter(getActivity().getSupportFragmentManager());
		childFragments = new ArrayList<BasicFragment>();
		childFragments.add(HomeBaseFragment.getInstance());
		homeTaskFragment = HomeTaskFragment.getInstance();
		childFragments.add(homeTaskFragment);
		childFragments.add(FactionFragment.getInstance());

		coursePager.setAdapter(coursePageAdapter);
		coursePageAdapter.setFragments(childFragments);

		// With three pages, a limit of 3 keeps every page alive when the others are off screen.
		coursePager.setOffscreenPageLimit(3);

		// taskList must be set before the view is created to affect the first page; it is also
		// handed to the task fragment.
		if (taskList != null) {
			for (TaskVoNew tv : taskList) {//进行跟遍历
				// Stops at the first task with finish state 1; one such task in a list of ten is
				// enough to open on the task page.
				if (tv.getFinishState() == 1) {//获取是否有新任务
					showPosition = POSITION_TASK;
					break;
				}
			}
			homeTaskFragment.setLstTaskVo(taskList);
		}

		// Marks the chosen child as selected before the pager moves to it.
		childFragments.get(showPosition).setSelectedWhenInit(true);
		changeCourseTab(showPosition, true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setCurrentPage(int index) {
		if (coursePager != null) {
			coursePager.setCurrentItem(index, false);
		}
	}

	private void initListener() {
		tv_find.setOnClickListener(this);
		tv_task.setOnClickListener(this);
		tv_circle.setOnClickListener(this);
		coursePager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The page position is used directly as an index into childFragments, in the order
			// they were added.
			BasicFragment currentFragment = childFragments.get(position);
			//a b 页面 进行加载分别隔页面 懒加载 B
			if (currentFragment != null) {
				currentFragment.loadDataForOut();
			}
			changeCourseTab(position, false);
		}
	}

	/**
	 * 切换tab
	 * 
	 * @param position
	 * 参考的是 3个常量 {@link #POSITION_FIND} {@link #POSITION_TASK}
	 * {@link #POSITION_CIRCLE}
	 */
	private void changeCourseTab(int position, boolean isChangePager) {
		// Repeated selection of the current tab does nothing, so a tab tap followed by its
		// onPageSelected does not redraw the tabs twice.
		if (position != oldTabPosition) {
			changeUnderLine(position);
			// Taps pass true to move the pager; swipes pass false because the pager is already on
			// that page.
			if (isChangePager) {
				setCurrentPage(position);
			}
			oldTabPosition = position;
		}
	}

	/**
	 * 切换内容页面下划线
	 *  
	 * @param position
	 */
	private void changeUnderLine(int position) {
		switch (position) {
		case POSITION_FIND:
			tv_find.setTextColor(getColorRes(R.color.red_line));
			tv_task.setTextColor(getColorRes(R.color.home_text_black));
			tv_circle.setTextColor(getColorRes(R.color.home_text_black));
			ivw_find.setVisibility(View.VISIBLE);
			ivw_task.setVisibility(View.GONE);
			ivw_circle.setVisibility(View.GONE);
			break;
		case POSITION_TASK:
			tv_find.setTextColor(getColorRes(R.color.home_text_black));
			tv_task.setTextColor(getColorRes(R.color.red_line));
			tv_circle.setTextColor(getColorRes(R.color.home_text_black));
			ivw_task.setVisibility(View.VISIBLE);
			ivw_find.setVisibility(View.GONE);
			ivw_circle.setVisibility(View.GONE);
			break;
		case POSITION_CIRCLE:
			tv_find.setTextColor(getColorRes(R.color.home_text_black));
			tv_task.setTextColor(getColorRes(R.color.home_text_black));
			tv_circle.setTextColor(getColorRes(R.color.red_line));
			ivw_find.setVisibility(View.GONE);
			ivw_task.setVisibility(View.GONE);
			ivw_circle.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find:
			// The literal 0 is the same value as POSITION_FIND.
			changeCourseTab(0, true);
			break;
		case R.id.tv_task:
			changeCourseTab(POSITION_TASK, true);
			break;
		case R.id.tv_circle:
			changeCourseTab(POSITION_CIRCLE, true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onLanguageChange(int extra) {
		// The extra value is ignored; the labels are read again from resources in the current
		// language.
		setStaticText(extra);
	}

	private void setStaticText(int extra) {
		tv_task.setText(getResources().getString(R.string.l_task));
		tv_find.setText(getResources().getString(R.string.l_find));
		tv_circle.setText(getResources().getString(R.string.l_circle));

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
