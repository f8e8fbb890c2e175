/*
 * Builds tabs from a title list. Each title inflates one item_tab_main view with width 0 and
 * weight 1, so the tabs share space equally, and each view's id is set to its index. A click
 * reports that index to the OnTabSelectedChangeListener, then recolors the titles, shows the
 * marker only under the chosen tab and hides its badge. The tab views are kept in childTabs, which
 * the title, color and badge methods use; those methods act only on tabs that exist, so
 * setTabsTitles must come first.
 */
package com.huawei.it.ilearning.sales.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabMainView extends LinearLayout implements View.OnClickListener {
	private int tabCount;
	private OnTabSelectedChangeListener mListener;
	/**
	 * Color strings parsed with Color.parseColor when a tab is selected or deselected. setColors
	 * replaces them, but the change only affects later selections.
	 */
	private String selectColor = "#000000";
	private String normalColor = "#ffffff";
	private List<View> childTabs;

	public TabMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TabMainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabMainView(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		childTabs = new ArrayList<View>();
	}

	/**
	 * Appends one view for each of tabCount, so the caller must remove the old views first. Ids 0
	 * to tabCount-1 double as indexes into childTabs, which chageChildTabView and
	 * hideSelectedTabTips rely on.
	 */
	private void refreshTabs(Context context) {
		childTabs.clear();
		for (int i = 0; i < tabCount; i++) {
			View childTab = View.inflate(context, R.layout.item_tab_main, null);
			childTab.setOnClickListener(this);
			childTab.setId(i);
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1);
			params.gravity = Gravity.CENTER | Gravity.BOTTOM;
			childTabs.add(childTab);
			addView(childTab, params);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置总共tab的数量<br/>
	 * 设置后根据标签数量动态加载标签<br/>
	 * 新加载标签，重绘布局
	 * 
	 * @param tabCount
	 */
	private void setTabCount(int tabCount) {
		// Old child views are removed before refreshTabs adds the new set; otherwise both sets
		// would stay in the layout.
		this.tabCount = tabCount;
		removeAllViews();
		refreshTabs(getContext());
		postInvalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		requestLayout();
	}

	public void setOnTabSelectedChangeListener(
			OnTabSelectedChangeListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// v.getId() is the tab index set in refreshTabs. The listener is told first and the look
		// changes afterwards, so a listener reading the titles still sees the old selection
		// colors.
		if (mListener != null) {
			mListener.onTabSelected(v.getId());
		}
		chageChildTabView(v.getId());
	}

	/**
	 * 设置选中和未选中时的标签头文字颜色
	 * 
	 * @param selectColor
	 * @param normalColor
	 */
	public void setColors(String selectColor, String normalColor) {
		this.selectColor = selectColor;
		this.normalColor = normalColor;
	}

	/**
	 * 设置选中位置
	 * 
	 * @param selectedPosition
	 */
	public void chageChildTabView(int selectedPosition) {
		// Matches tabs by id, so a position outside 0 to tab count-1 leaves every tab unselected
		// and hides no badge.
		for (View view : childTabs) {
			TextView tv_title = (TextView) view
					.findViewById(R.id.tv_title_item_tab_main);
			ImageView img_mark = (ImageView) view
					.findViewById(R.id.imgv_mark_item_tab_main);
			if (view.getId() == selectedPosition) {
				tv_title.setTextColor(Color.parseColor(selectColor));
				img_mark.setVisibility(View.VISIBLE);
				hideSelectedTabTips(selectedPosition);
			} else {
				tv_title.setTextColor(Color.parseColor(normalColor));
				img_mark.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 通过资源文件id设置tab头文字<br/>
	 * 使用自己的tab资源文件时，调用这方法就可以改变个数及个数对应的文字
	 * 
	 * @param titlesRes
	 */
	public void setTabsTitles(int[] titlesRes) {
		if (titlesRes != null) {
			setTabCount(titlesRes.length);
			// Titles are applied after setTabCount rebuilds the views, so earlier text colors,
			// marker colors, badges and selection are lost and the tabs start in the layout's
			// default look.
			for (int i = 0; i < childTabs.size(); i++) {
				TextView tv_title = (TextView) childTabs.get(i).findViewById(
						R.id.tv_title_item_tab_main);
				// setText with an int treats each entry as a string resource id.
				tv_title.setText(titlesRes[i]);
			}
		}
	}

	/**
	 * 通过String[]设置tab头文字<br/>
	 * 使用自己的tab资源文件时，调用这方法就可以改变个数及个数对应的文字
	 * 
	 * @param titles
	 */
	public void setTabsTitles(String[] titles) {
		if (titles != null) {
			// Wraps the array as a list and delegates to the list overload, so both overloads
			// share one rebuild path.
			List<String> list = Arrays.asList(titles);
			setTabsTitles(list);
		}
	}

	public void setTabsTitles(List<String> titles) {
		if (titles != null) {
			setTabCount(titles.size());
			for (int i = 0; i < childTabs.size(); i++) {
				TextView tv_title = (TextView) childTabs.get(i).findViewById(
						R.id.tv_title_item_tab_main);
				tv_title.setText(titles.get(i));
			}
		}
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	public void setTextColor(String color) {
		for (int i = 0; i < childTabs.size(); i++) {
			TextView tv_title = (TextView) childTabs.get(i).findViewById(
					R.id.tv_title_item_tab_main);
			tv_title.setTextColor(Color.parseColor(color));
		}
	}

	/**
	 * 设置标签下的滑块颜色
	 * 
	 * @param color
	 */
	public void setImageColor(String color) {
		for (int i = 0; i < childTabs.size(); i++) {
			childTabs
					.get(i)
					.findViewById(R.id.imgv_mark_item_tab_main)
					.setBackgroundColor(Color.parseColor(color));
		}
	}

	/**
	 * 设置标签主体背景颜色
	 * 
	 * @param color
	 */
	public void setMainColor(String color) {
		setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * 刷新标签右上角tip数值
	 * 
	 * @param counts
	 * @throws Exception
	 */
	public void refreshTabTipsCount(int[] counts) throws Exception {
		// Every tab needs exactly one count, and a mismatched length throws before any badge
		// changes. A null array fails on the length read.
		if (childTabs.size() != counts.length) {
			throw new Exception("标签数与tip个数不符！");
		}
		for (int i = 0; i < childTabs.size(); i++) {
			TextView tv_tipsCount = (TextView) childTabs.get(i).findViewById(
					R.id.tv_tipcount_item_tab_main);
			TextView tv_tipsCount_big = (TextView) childTabs.get(i)
					.findViewById(R.id.tv_tipcount_item_tab_main_big);

			// Example for counts {0, 5, 12}: tab 0 hides both badges, tab 1 shows 5 in the small
			// badge, and tab 2 shows 12 in the big badge. At most one badge is visible per tab.
			if (counts[i] > 0) {
				if (counts[i] > 9) {
					tv_tipsCount.setVisibility(View.GONE);
					tv_tipsCount_big.setVisibility(View.VISIBLE);
					tv_tipsCount_big.setText(counts[i] + "");
				} else {
					tv_tipsCount_big.setVisibility(View.GONE);
					tv_tipsCount.setVisibility(View.VISIBLE);
					tv_tipsCount.setText(counts[i] + "");
				}
			} else {
				tv_tipsCount.setVisibility(View.GONE);
				tv_tipsCount_big.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏选中tab的tip值
	 * 
	 * @param position
	 */
	public void hideSelectedTabTips(int position) {
		// position must be a valid index into childTabs, otherwise get throws
		// IndexOutOfBoundsException.
		View selectedView = childTabs.get(position);
		if (selectedView != null) {
			selectedView.findViewById(R.id.tv_tipcount_item_tab_main)
					.setVisibility(GONE);
			selectedView.findViewById(R.id.tv_tipcount_item_tab_main_big)
					.setVisibility(GONE);
		}
	}

	public interface OnTabSelectedChangeListener {
		void onTabSelected(int position);
	}
}
