/*
 * Shows a looping, auto-advancing banner of home entries in a ViewPager, with a row of RadioButton
 * dots below it. setData wraps the list with the last item in front and the first item at the end.
 * It builds one page per wrapped item and one dot per real item. When the pager comes to rest on
 * an edge duplicate, the page listener jumps without animation to the matching real page, so the
 * loop shows no seam. A Handler message advances one page every 3000 ms until a touch or stopMove
 * clears autoFlag. Tapping an image starts the activity that PublicUtil.processFocus builds from
 * that entry.
 */
package huawei.ilearning.apps.iapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.iapp.entity.IAppHomeEntity;

import java.util.ArrayList;

public class FocusWidgetFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * 定义 ViewPager 对象
	 */
	private ViewPager mViewPager;

	/**
	 * 定义 FocusImagePagerAdapter 对象
	 */
	private FocusImagePagerAdapter mAdapter;

	/**
	 * 定义显示序号的RadioGroup
	 */
	private RadioGroup mGroup;

	/**
	 * 装入展示图片的列表
	 */
	private ArrayList<View> focusImages;

	/**
	 * 一张图片时初始化坐标
	 */
	private static final int INDEX_INIT_ONE = 0;

	/**
	 * 多张序号图片时初始化坐标
	 */
	private static final int INDEX_INIT_OTHERS = 1;

	/**
	 * 对应Activity
	 */
	private Context context;

	/**
	 * 布局 转换器
	 */
	private LayoutInflater mInflater;

	/**
	 * Each message moves the pager one page ahead and posts the next message, so one pending
	 * message keeps the cycle running. Clearing autoFlag ends the cycle when the next message
	 * arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (autoFlag) {
				try {
					int next = mViewPager.getCurrentItem();
					mViewPager.setCurrentItem(next + 1);
					this.sendEmptyMessageDelayed(0, 3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private boolean autoFlag = true;

	public static FocusWidgetFragment getInstance() {
		return new FocusWidgetFragment();
	}

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and returned again when the fragment's view is recreated, so
		// the pager, adapter and dot group persist across recreation.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_focus_widget,
					container, false);
			mViewPager = (ViewPager) mView
					.findViewById(R.id.viewpager_focus_iapp);
			mInflater = inflater;
			mGroup = (RadioGroup) mView.findViewById(R.id.rg_focus_iapp);
			mAdapter = new FocusImagePagerAdapter();
			mViewPager.setAdapter(mAdapter);

			// Any touch stops auto-advance until setData runs again. Returning false lets the
			// pager still handle the swipe.
			mViewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					autoFlag = false;
					return false;
				}
			});
		}
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDestroy() {
		// Removing pending messages here keeps a queued advance from reaching the pager after the
		// fragment is destroyed.
		stopMove();
		super.onDestroy();
	}

	/**
	 * 设置View
	 */
	public void setData(ArrayList<IAppHomeEntity> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// This needs mInflater, mAdapter and mGroup from onCreateView, plus the attached context,
		// so it must run after the view is created. stopMove comes first so that a second call
		// does not leave two advance cycles running.
		try {
			// 先停止原有的移动
			stopMove();
			/* 增加虚假图片数据，实现实际效果 */
			ArrayList<IAppHomeEntity> fakeData = makeFakeData(data);

			// 创建图片视图
			setImages(fakeData);

			// 创建RadioButton
			addRadioButton(data);

			// 启动监听器
			initListener();

			// 设置初始显示图片和序号
			int initIdx = INDEX_INIT_ONE;
			// With three items the wrapped list is [c,a,b,c,a], and index 1 shows a, the first
			// real item.
			switch (data.size()) {
			case 0:
				initIdx = INDEX_INIT_ONE;
				break;
			default:
				initIdx = INDEX_INIT_OTHERS;
			}
			mViewPager.setCurrentItem(initIdx);

			// 设置初始化的RadioButton
			((RadioButton) mGroup.getChildAt(0)).setChecked(true);

			// 设置是否自动移动
			if (data.size() > 1) {
				autoFlag = true;
				handler.sendEmptyMessageDelayed(0, 3000);
			} else {
				autoFlag = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 停止自动移动 */
	public void stopMove() {
		try {
			autoFlag = false;
			if (handler != null) {
				handler.removeMessages(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听事件
	 */
	private void initListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentPosition;

			@Override
			public void onPageSelected(int position) {
				// 选择屏幕时
				currentPosition = position;
				// Maps a wrapped page back to its dot. With three items there are five pages: page
				// 4 maps to dot 0, page 0 to dot 2 (size minus 3), and page 2 to dot 1.
				if (focusImages != null && focusImages.size() > 0) {
					// 记录当前所在坐标
					int index;

					// 计算修正 index
					if (position == focusImages.size() - 1) {
						index = 0;
					} else if (position == 0) {
						index = focusImages.size() - 3;
					} else {
						index = position - 1;
					}
					// 选中当前坐标的RadioButton按钮
					RadioButton btn = (RadioButton) mGroup
							.getChildAt(index);
					if (btn != null) {
						btn.setChecked(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
				LogUtil.d("lyy", "offset=" + positionOffset);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					LogUtil.d("info", "SCROLL_STATE_IDLE");
					// The jump happens only at rest, so the swipe onto the duplicate finishes
					// first. With five pages, resting on 4 moves to 1 and resting on 0 moves to 3,
					// and each pair shows the same image.
					if (currentPosition == focusImages.size() - 1) {
						mViewPager.setCurrentItem(1, false);
					}
					if (currentPosition == 0) {
						mViewPager.setCurrentItem(
								focusImages.size() - 2, false);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					LogUtil.d("info", "SCROLL_STATE_DRAGGING");
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					LogUtil.d("info", "SCROLL_STATE_SETTLING");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 多张时首尾各增加一张替身(针对数据，不针对View)
	 */
	private ArrayList<IAppHomeEntity> makeFakeData(
			ArrayList<IAppHomeEntity> data) {
		// Example: [a,b,c] becomes [c,a,b,c,a]. The added ends are the same object references, not
		// new entities. A single item is returned unchanged.
		if (data == null || data.isEmpty()) {
			return null;
		}
		ArrayList<IAppHomeEntity> result = new ArrayList<IAppHomeEntity>();
		if (data.size() == 1) {
			// 只有一张，不进行修改
			result.addAll(data);
		} else {
			// 一张以上的情况
			for (IAppHomeEntity pre : data) {
				result.add(pre);
			}

			// 添加第一张（替身）
			result.add(0, data.get(data.size() - 1));
			// 添加最后一张（替身）
			result.add(data.get(0));
		}
		return result;
	}

	/**
	 * 设置显示图片的视图
	 */
	private void setImages(ArrayList<IAppHomeEntity> data) {

		if (data == null || data.isEmpty()) {
			return;
		}

		// Each call replaces the page list, so the old views are dropped from the adapter's
		// source.
		focusImages = new ArrayList<View>();
		initFoucsPatchView(data);
	}

	private void initFoucsPatchView(ArrayList<IAppHomeEntity> dataList) {
		focusImages.clear();
		View focusItemView;
		AsyImageView key_focus;
		for (int i = 0; i < dataList.size(); i++) {
			IAppHomeEntity entity = dataList.get(i);
			focusItemView = mInflater.inflate(
					R.layout.item_focus_patch, null);
			key_focus = (AsyImageView) focusItemView
					.findViewById(R.id.img_focus_patch);
			key_focus.loadImage(entity.il_imageId,
					PublicConst.Size.S_BIG_PIC);
			key_focus.setOnClickListener(this);
			// The tag carries the entity to onClick, and edge duplicates carry the same entity as
			// their real page.
			key_focus.setTag(entity);
			focusImages.add(focusItemView);
		}
		// getItemPosition returns POSITION_NONE, so this notification makes the pager discard and
		// re-create every page from the new list.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		try {
			IAppHomeEntity fEntity = (IAppHomeEntity) v
					.getTag();
			// A missing or empty il_url makes the tap do nothing. The intent is built from
			// il_courseType, which must parse as an int or the exception is caught and printed,
			// and from il_courseId.
			if (fEntity == null || fEntity.il_url == null
					|| fEntity.il_url.isEmpty()) {
				return;
			}
			Intent intent = PublicUtil.processFocus(context,
					Integer.parseInt(fEntity.il_courseType),
					String.valueOf(fEntity.il_courseId));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动态加载RadioButton
	 */
	private void addRadioButton(ArrayList<IAppHomeEntity> dataList) {

		mGroup.removeAllViews();

		for (int i = 0; i < dataList.size(); i++) {
			// Adds one dot per real item: 3dp square with a 10dp right margin. The dots are not
			// clickable, because only the page listener checks them.
			RadioButton radioButton = new RadioButton(getActivity());
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					BitmapUtil.dip2px(context, 3),
					BitmapUtil.dip2px(context, 3));
			params.setMargins(0, 0, BitmapUtil.dip2px(context, 10), 0);
			radioButton.setLayoutParams(params);
			radioButton.setClickable(false);
			radioButton.setButtonDrawable(R.drawable.selector_focus_button);
			mGroup.addView(radioButton, params);
		}
	}

	public class FocusImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 私有变量 focusImages 数量
			return focusImages == null ? 0 : focusImages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// 固定代码
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 获取 view 视图，position 表示对应的 view
			container.addView(focusImages.get(position));
			return focusImages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// 销毁视图
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
