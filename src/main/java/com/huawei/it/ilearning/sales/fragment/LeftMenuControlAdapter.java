/*
 * Builds each row of a side-menu list entirely in code, one row per LeftMenuItemVO. The
 * constructor sizes rows from the screen height. getView builds a row only when no reusable row
 * exists for that position. Each row stacks a content area over a one-pixel divider. The content
 * area holds a selection bar, an icon, a title, a new-count badge or update icon, and an optional
 * beta icon. Each part is tagged with a public prefix plus its position, and itemSelectedIndex
 * decides which row is drawn as selected.
 */
package com.huawei.it.ilearning.sales.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

import java.util.List;

public class LeftMenuControlAdapter extends ArrayAdapter<LeftMenuItemVO> {

	public LeftMenuControlAdapter(Context context,
			 List<LeftMenuItemVO> objects,int selectIndex) {
		super(context, 0, objects);
		this.cataLogItems = objects;
		this.itemSelectedIndex = selectIndex;
		// Field initializers run before this body, so initSize overwrites the default sizes below.
		// Without this call, rows would keep the fixed 160 px height.
		initSize(context);
	}
	private String LEFTMENU_CATALOG_BG = "#282828";
	private String LEFTMENU_CATALOG_ITEMDIV_BG = "#3E3E3E";
	public static final String LEFTMENU_CATALOG_LAN_CN="CN";
	public static final String LEFTMENU_CATALOG_LAN_EN="EN";
	private int LEFTMENU_CATALOG_RED = R.drawable.menu_mark;
	public static final String LEFTMENU_CATALOG_RED_TAG = "imgSelected_";
	public static final String LEFTMENU_CATALOG_TAG = "catalogtag_";
	
	/**
	 * These are defaults only: initSize replaces the bar height and the icon height and width with
	 * values derived from the screen height.
	 */
	private int LEFTMENU_CATALOG_RED_WIDTH = 8;
	private int LEFTMENU_CATALOG_RED_HEIGHT = 160;
	private int LEFTMENU_CATALOGITEM_HEIGHT = 40;
	private int LEFTMENU_CATALOGITEM_WIDTH= 40;
	private int LEFTMENU_CATALOGITEM_FONTSIZE = 16;
	private int LEFTMENU_CATALOG_UPDATE_ID = R.drawable.news_icon;
	private int LEFTMENU_CATALOG_NEW_ID = R.drawable.msg_num1;
	private int LEFTMENU_CATALOG_NEW_TAG_SIZE = 11;
	public static final String LEFTMENU_CATALOG_NEW_TAG = "newTag_";
	public static final String LEFTMENU_CATALOG_UPDATE_TAG = "updateTag_";
	
	/**
	 * Compared with each row's position only while that row is built. A value matching no
	 * position, such as -1, leaves every row unselected.
	 */
	private int itemSelectedIndex=0;

	public void setItemSelectedIndex(int itemSelectedIndex) {
		this.itemSelectedIndex = itemSelectedIndex;
		// Rows only restyle when rebuilt; notifyDataSetChanged asks the list to redraw, but
		// getView keeps a recycled convertView built for the same position as it is.
		notifyDataSetChanged();
	}

	public static final String LEFTMENU_CATALOGIMG_TAG = "imgItemDesc_";
	public static final String LEFTMENU_CATALOGITEM_TAG = "txtItemDesc_";
	private List<LeftMenuItemVO> cataLogItems;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is kept only when it was built for this position, whose number its parts'
		// tags carry; LeftMenuControl restyles such a row in place. Any other row is built anew.
		if (v == null || v.findViewWithTag(LEFTMENU_CATALOG_TAG + position) == null) {
			// position must be a valid index into cataLogItems, the same list passed to the
			// ArrayAdapter superclass.
			LeftMenuItemVO p = cataLogItems.get(position);
			LinearLayout leftmenuItem = createListViewItem(getContext(),position,p);
			v = leftmenuItem;
		}
		return v;
	}
	public List<LeftMenuItemVO> getCataLogItems() {
		return cataLogItems;
	}
	public int getItemSelectedIndex() {
		return itemSelectedIndex;
	}
	private LinearLayout createListViewItem(Context context, int position, LeftMenuItemVO itemVO){
		
		LinearLayout fatherlayout = new LinearLayout(context);
		AbsListView.LayoutParams  layout_params = new AbsListView.LayoutParams (
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		fatherlayout.setLayoutParams(layout_params);
		fatherlayout.setBackgroundColor(Color.parseColor(LEFTMENU_CATALOG_BG));
		fatherlayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout childLayout = createListViewItemContent(context,position,itemVO);
		fatherlayout.addView(childLayout);
		// One-pixel divider under the content area; its height comes from the LayoutParams given
		// to addView, not from the view itself.
		ImageView imgBorderBottom = new ImageView(context);
		LinearLayout.LayoutParams imgBottomlayoutParm = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		imgBorderBottom.setBackgroundColor(Color.parseColor(LEFTMENU_CATALOG_ITEMDIV_BG));

		fatherlayout.addView(imgBorderBottom,imgBottomlayoutParm);
		return fatherlayout;
				
	}

	private RelativeLayout createListViewItemContent(Context context, int position ,LeftMenuItemVO itemVO){
		RelativeLayout childLayout = new RelativeLayout(context);
		// Row height equals the selection bar height, which initSize sets to one eleventh of the
		// screen height.
		LayoutParams childLayoutParm = new LayoutParams(
				LayoutParams.MATCH_PARENT, LEFTMENU_CATALOG_RED_HEIGHT);
		childLayout.setLayoutParams(childLayoutParm);
		// getView looks for this tag to decide whether a recycled row was built for this position.
		childLayout.setTag(LEFTMENU_CATALOG_TAG+position);
		childLayout.setBackgroundColor(Color.parseColor(LEFTMENU_CATALOG_BG));
		
		ImageView imgSelTitle = new ImageView(context);
		imgSelTitle.setBackgroundResource(LEFTMENU_CATALOG_RED);
		LayoutParams imgSelTitleParm = new LayoutParams(
				LEFTMENU_CATALOG_RED_WIDTH, LEFTMENU_CATALOG_RED_HEIGHT);
		imgSelTitle.setTag(LEFTMENU_CATALOG_RED_TAG+position);
		// GONE rather than INVISIBLE, so unselected rows hold no bar at all.
		if(position == itemSelectedIndex){
			imgSelTitle.setVisibility(View.VISIBLE);
		}else{
			imgSelTitle.setVisibility(View.GONE);
		}
		childLayout.addView(imgSelTitle,imgSelTitleParm);
		
		
		ImageView imgTitle = new ImageView(context);
		if(position == itemSelectedIndex){
			imgTitle.setBackgroundResource(itemVO.getResSelId());
		}else{
			imgTitle.setBackgroundResource(itemVO.getResId());
		}
		
		LayoutParams imgTitleParm = new LayoutParams(
				LEFTMENU_CATALOGITEM_WIDTH, LEFTMENU_CATALOGITEM_HEIGHT);
		imgTitleParm.addRule(RelativeLayout.CENTER_VERTICAL);
		// The left margin reuses the icon height rather than its width. For example, on a 1920 px
		// tall screen it is 64 px.
		imgTitleParm.leftMargin = LEFTMENU_CATALOGITEM_HEIGHT;
		imgTitle.setTag(LEFTMENU_CATALOGIMG_TAG+position);
		childLayout.addView(imgTitle,imgTitleParm);


		TextView txtTitle = new TextView(getContext());
		txtTitle.setTag(LEFTMENU_CATALOGITEM_TAG+position);
		// Language index 1 shows itemTitle; any other index shows itemTitleEn, which may be null
		// if it was never set.
		if(LanguageInfo.CURRENT_LANGUAGE_INDEX == 1){
		txtTitle.setText(itemVO.getItemTitle());
		}else{
		txtTitle.setText(itemVO.getItemTitleEn());
		}
		// createBetaTag reads this id to place its icon RIGHT_OF the title. Because ids equal
		// positions, they are distinct only within a single row.
		txtTitle.setId(position);
		txtTitle.setTextSize(LEFTMENU_CATALOGITEM_FONTSIZE);
		if(position == itemSelectedIndex){
			txtTitle.setTextColor(Color.RED);
		}else{
			txtTitle.setTextColor(Color.WHITE);
		}

		LayoutParams txtLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		// The text starts 2.5 icon widths from the left. With a width of 58, that is 145 px, clear
		// of an icon spanning 64 to 122 px.
		txtLayout.leftMargin = (int) (LEFTMENU_CATALOGITEM_WIDTH *2.5);
		childLayout.addView(txtTitle, txtLayout);
		
		createItemNewOrUpdateTag(childLayout,context,position,itemVO);
		
		//体验版标记
		createBetaTag(childLayout, context, position, itemVO, txtTitle);
		
		return childLayout;
	}
	private void createBetaTag(RelativeLayout childLayout, Context context,
			int position, LeftMenuItemVO itemVO,TextView txtTitle) {
		// When the flag is false, nothing is added and the row has no beta view.
		if (itemVO.isShowBetaTag()){
			ImageView iv_beta = new ImageView(context);
			iv_beta.setImageResource(R.drawable.ico_beta);
			
			RelativeLayout.LayoutParams txtLayout = new RelativeLayout.LayoutParams(
					-2, -2);
			RelativeLayout	rl_right = new RelativeLayout(context);
			txtLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_right.addView(iv_beta, txtLayout);
			
			
			
			// The wrapper fills the space to the right of the title, so centring inside it places
			// the icon midway between the title and the row's right edge.
			RelativeLayout.LayoutParams   rlLayout = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlLayout.addRule(RelativeLayout.RIGHT_OF, txtTitle.getId());
			childLayout.addView(rl_right, rlLayout);
		}
	
	}
	private void initSize(Context ctx){
		int heightPixels = ctx.getResources().getDisplayMetrics().heightPixels;
		// Worked example: for a height of 1920 px, the bar height is 1920/11 = 174, the icon
		// height is (int)(174/2.7) = 64, and the icon width is 64*39/43 = 58.
		LEFTMENU_CATALOG_RED_HEIGHT = heightPixels/11;
		LEFTMENU_CATALOGITEM_HEIGHT = (int) (LEFTMENU_CATALOG_RED_HEIGHT/2.7);
		LEFTMENU_CATALOGITEM_WIDTH = LEFTMENU_CATALOGITEM_HEIGHT*39/43;
	}
	private void createItemNewOrUpdateTag(RelativeLayout childLayout, Context context,
			int position, LeftMenuItemVO itemVO) {
		// For a 1080 px wide screen, this margin is 36 px, so the badge sits 36 px and the update
		// icon 51 px from the right edge.
		int txtNewCircleMargin = context.getResources().getDisplayMetrics().widthPixels/30;
		//更新图标
		ImageView imgUpdateCircle = new ImageView(context);
		imgUpdateCircle.setBackgroundResource(LEFTMENU_CATALOG_UPDATE_ID);
		LayoutParams imgUpdateCircleParm = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgUpdateCircleParm.addRule(RelativeLayout.CENTER_VERTICAL);
		imgUpdateCircleParm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgUpdateCircleParm.rightMargin = txtNewCircleMargin+15;
		imgUpdateCircle.setTag(LEFTMENU_CATALOG_UPDATE_TAG+position);
		// Both markers start INVISIBLE rather than GONE, so they keep their layout space even when
		// hidden.
		imgUpdateCircle.setVisibility(View.INVISIBLE);
		childLayout.addView(imgUpdateCircle, imgUpdateCircleParm);
		
		//新增图标
		
		LayoutParams imgNewCircleParm = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgNewCircleParm.addRule(RelativeLayout.CENTER_VERTICAL);
		imgNewCircleParm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgNewCircleParm.rightMargin = txtNewCircleMargin;
		TextView txtNewCircle=new TextView(context);
		
		txtNewCircle.setBackgroundResource(LEFTMENU_CATALOG_NEW_ID);
		txtNewCircle.setTextSize(LEFTMENU_CATALOG_NEW_TAG_SIZE);
		// Counts above 10 show as "10+", so 12 reads "10+" while exactly 10 still reads "10".
		if(itemVO.getNewNumber()<=10){
			txtNewCircle.setText(String.valueOf(itemVO.getNewNumber()));
		}else{
			txtNewCircle.setText("10+");
		}
		txtNewCircle.setTextColor(Color.WHITE);
		txtNewCircle.setPadding(0, 0, 0, 6);
		txtNewCircle.setGravity(Gravity.CENTER);
		
		txtNewCircle.setTag(LEFTMENU_CATALOG_NEW_TAG+position);
		txtNewCircle.setVisibility(View.INVISIBLE);
		
		childLayout.addView(txtNewCircle, imgNewCircleParm);
		
		// At most one marker shows, and a positive new count takes precedence over updates. A
		// negative new count sets text but stays hidden.
		if(itemVO.getNewNumber()>0){
			txtNewCircle.setVisibility(View.VISIBLE);
		}else if(itemVO.getUpdateNumber()>0){
			imgUpdateCircle.setVisibility(View.VISIBLE);
		}
		
	}
}
