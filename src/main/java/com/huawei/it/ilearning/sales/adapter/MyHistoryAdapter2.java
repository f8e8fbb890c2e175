/*
 * Lists browsing history as one flat sequence mixing date header rows and content rows, each built
 * from its own layout and holder. refresh(HistoryRetVo, int) stores the server's today and
 * yesterday strings, which header rows compare against to show translated labels, then passes the
 * entries on. The list refresh replaces data on page 1 and appends later pages, dropping a leading
 * header that repeats the last date already held in lastDate. removeItem deletes an entry together
 * with a header left without entries; it and reset do not notify the list. Content rows pick
 * icons, labels and a Course tag for the state icon from category and finish state.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryItemVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.HistoryRetVo;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryAdapter2 extends BaseAdapter {
	
	/**
	 * Date string of the last entry added so far; the first header of the next page is compared
	 * with it.
	 */
	private String lastDate = null;
	
	private Context mContext;
	
	private LayoutInflater inflater;
	
	private int screenWidth = 720;

	/**
	 * Indexed by LanguageInfo.CURRENT_LANGUAGE_INDEX: index 0 gives the English label, 1 the
	 * Chinese one.
	 */
	private static final String[] today = { "Today", "今天" };

	private static final String[] yesterday = { "Yesterday", "昨天" };

	/**
	 * getView calls equals on this and yesterdayStr for every header row, so both must be non-null
	 * before headers are drawn; refresh(HistoryRetVo, int) or the setters provide them.
	 */
	private String todayStr;

	private String yesterdayStr;

	public String getTodayStr() {
		return todayStr;
	}

	public void setTodayStr(String todayStr) {
		this.todayStr = todayStr;
	}

	public String getYesterdayStr() {
		return yesterdayStr;
	}

	public void setYesterdayStr(String yesterdayStr) {
		this.yesterdayStr = yesterdayStr;
	}

	private List<HistoryItemVo> itemVos = new ArrayList<HistoryItemVo>();

	public MyHistoryAdapter2(Context ctx) {
		this.mContext = ctx;
		inflater = LayoutInflater.from(mContext);
		DisplayMetrics dm2 = ctx.getResources().getDisplayMetrics();
        screenWidth = dm2.widthPixels;
	}

	public void refresh(HistoryRetVo retVo, int currentPage) {
		// A null result changes nothing, including the today and yesterday strings.
		if (retVo != null) {
			todayStr = retVo.getToday();
			yesterdayStr = retVo.getYesterday();
			List<HistoryItemVo> itemVos = retVo.getItemVos();
			refresh(itemVos, currentPage);
		}
	}

	/**
	 * Empties the rows without notifying the list.
	 */
	public void reset() {
		if (this.itemVos != null) {
			this.itemVos.clear();
		}
	}

	public void removeItem(int pos) {
		// Also removes the header before pos when it would be left empty: the next entry is a
		// header or pos is the last entry, and the entry before pos is a header. With [D1, A, D2,
		// B], removing 1 drops A and D1 leaving [D2, B]; removing 3 drops B and D2. The list is
		// not notified.
		if (this.itemVos != null && this.itemVos.size() > pos) {
			boolean bflay = false;
			if (this.itemVos.size() > pos + 1) {
				HistoryItemVo vo = this.itemVos.get(pos + 1);
				if (vo.getType() == HistoryItemVo.TYPE_DATE) {
					bflay = true;
				}
			} else {
				bflay = true;
			}
			if (bflay) {
				HistoryItemVo vo = this.itemVos.get(pos - 1);
				if (vo.getType() == HistoryItemVo.TYPE_DATE) {
					bflay = true;
				} else {
					bflay = false;
				}
			}
			this.itemVos.remove(pos);
			if (bflay) {
				// pos was removed first, so the header before it is still at pos - 1.
				this.itemVos.remove(pos - 1);
			}
		}

	}

	/**
	 * 刷新数据----------
	 * 
	 * 注意 history 然后data里面的日期会有重复，进行判断上一次的日期有没有写，有的话就不写
	 * 
	 * @param items
	 */
	public void refresh(List<HistoryItemVo> items, int currentPage) {
		// An empty or null page returns without notifying and leaves lastDate unchanged.
		if (items == null || items.isEmpty()) {
			return;
		}
		if (currentPage == 1) {
			this.itemVos.clear();
			if (items != null) {
				this.itemVos.addAll(items);
				HistoryItemVo vo = this.itemVos.get(getCount() - 1);// 获得集合最后一个的数据
				this.lastDate = vo.getDateString();
			}
		} else {
			// On later pages a first header equal to lastDate would repeat the header already
			// shown, so it is removed from the caller's own list before appending, and its entries
			// continue under the earlier header.
			HistoryItemVo vo = items.get(0);
			if (vo.getType() == HistoryItemVo.TYPE_DATE) {
				String newDate = vo.getDateString();
				if (this.lastDate.equals(newDate)) {
					// 删除第一个数据
					items.remove(0);
					this.itemVos.addAll(items);
				} else {
					this.itemVos.addAll(items);
				}
			} else {
				// A page that does not start with a header is logged and appended as it is.
				Log.e("history", "refresh Data Error=" + items);
				this.itemVos.addAll(items);
			}
			// lastDate is taken from the page's last entry, header or content, through
			// getDateString.
			HistoryItemVo lastVo = items.get(items.size() - 1);
			this.lastDate = lastVo.getDateString();
		}
		Log.d("history", this.itemVos.toString());
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemVos.size();
	}

	@Override
	public HistoryItemVo getItem(int position) {
		return itemVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Returns the number of types of Views that will be created by
	 * {@link #getView}.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The entry's own type is returned, so TYPE_DATE and TYPE_ITEM have to be 0 and 1 to fit
		// the two view types from getViewTypeCount, as ListView requires.
		HistoryItemVo vo = itemVos.get(position);
		int type = vo.getType();
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItemVo vo = getItem(position);
		int type = getItemViewType(position);
		Holder1 holder1;
		Holder2 holder2;
		// ListView hands back a convertView only from a row of the same view type, so the tag read
		// below matches the type.
		if (convertView == null) {
			if (type == HistoryItemVo.TYPE_DATE) {
				holder1 = new Holder1();
				convertView = inflater.inflate(R.layout.item_myhistory_date,
						null);
				holder1.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder1.layout_row_time = convertView.findViewById(R.id.layout_row_time);
				convertView.setTag(holder1);
			} else {
				holder2 = new Holder2();
				convertView = inflater.inflate(R.layout.item_myhistory_list,
						null);
				holder2.history_image = (AsyImageView) convertView
						.findViewById(R.id.history_image);
				holder2.history_image_style = (ImageView) convertView.findViewById(R.id.history_image_style);
				holder2.tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				holder2.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder2.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder2.topic_mark = convertView.findViewById(R.id.topic_mark);
				holder2.btnplay = (ImageView) convertView.findViewById(R.id.btnplay);
				holder2.learningStateImg = (ImageView) convertView.findViewById(R.id.img_learning_state);
				holder2.learningStateTxt = (TextView) convertView.findViewById(R.id.txt_learning_state);
				holder2.layout_row_data = (RelativeLayout) convertView.findViewById(R.id.layout_row_data);
				
				// At a width of 720 the thumbnail becomes 163x102 (integer 720 / 7 = 102, times
				// 1.6) and the play button 55x63 (720 / 13 = 55, times 1.16).
				holder2.history_image.getLayoutParams().height = screenWidth / 7;
				holder2.history_image.getLayoutParams().width = (int) ((screenWidth / 7 * 1.6f));
				holder2.btnplay.getLayoutParams().width = screenWidth / 13;
				holder2.btnplay.getLayoutParams().height = (int) ((screenWidth / 13 * 1.16f));
				// The state icon's listener is attached once here; each bind only replaces its
				// Course tag.
				holder2.learningStateImg.setOnClickListener(new LearningStateImgClickListener(mContext));
				convertView.setTag(holder2);
			}
		}

		Object tag = convertView.getTag();
		if (type == HistoryItemVo.TYPE_DATE) {
			holder1 = (Holder1) tag;
			String name = vo.getDateString();
			// Header dates equal to the server's today or yesterday strings show a translated
			// label; other dates show as given.
			if (todayStr.equals(name)) {
				holder1.tv_date.setText(today[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
			} else if (yesterdayStr.equals(name)) {
				holder1.tv_date
						.setText(yesterday[LanguageInfo.CURRENT_LANGUAGE_INDEX]);
			} else {
				holder1.tv_date.setText(name);
			}
			// Setting even an empty listener makes the header clickable, so taps on it are taken
			// by this handler.
			holder1.layout_row_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		} else if (type == HistoryItemVo.TYPE_ITEM) {
			holder2 = (Holder2) tag;
			String title = vo.getTITLE();
			String swimageid = vo.getSWIMAGEID();
			holder2.tv_title.setText(title);
			// 文件大小
			String size = vo.getFILESIZE();
			// 类型
			String category = vo.getMTYPE();
			
			String id = vo.getCOURSEID();
			int finishState = vo.getFinishState();
			//时长
			String time = vo.getCOURSETIME();
			//案例专用
			String il_author = vo.getIl_author();
			
			if(!TextUtils.isEmpty(category) && "16".equals(category)){
				// Case rows expect il_author as "name account" split at the last space; without a
				// space the whole string is the name and the account is empty. A null author throws.
				int cut = il_author.lastIndexOf(" ");
				if (cut < 0) {
					cut = il_author.length();
				}
				String name = il_author.substring(0, cut);
				String account = il_author.substring(cut);
				holder2.tv_time.setText(name);
				holder2.tv_time.setPadding(0, 0, 0, 0);
				holder2.tv_size.setText(account);
				holder2.learningStateImg.setClickable(false);
			}else{
				// Non-case rows show a missing size as 0MB and a missing duration as 0 plus the
				// minute label, load the thumbnail from the image id and keep the state icon
				// clickable.
				if(TextUtils.isEmpty(size)){
					size = "0";
				}
				holder2.tv_size.setText(size + "MB");
				if(TextUtils.isEmpty(time)){
					time = "0";
				}
				holder2.learningStateImg.setClickable(true);
				holder2.history_image.loadImage(swimageid);
				holder2.tv_time.setPadding(0, 0, BitmapUtil.dip2px(12), 0);
				holder2.tv_time.setText(time + mContext.getResources().getString(R.string.l_minute));
			}
			//学习状态
			holder2.learningStateTxt.setVisibility(View.VISIBLE);
			holder2.learningStateImg.setVisibility(View.VISIBLE);
			// Finish states 1, 2 and 3 map to START, IN PROGRESS and ATTENDED.
			switch(finishState){
				case 1 :
					holder2.learningStateImg.setImageResource(R.drawable.icon_start);
					holder2.learningStateTxt.setText("START");
					break;
				case 2 :
					holder2.learningStateImg.setImageResource(R.drawable.icon_in_progress);
					holder2.learningStateTxt.setText("IN PROGRESS");
					break;
				case 3 :
					holder2.learningStateImg.setImageResource(R.drawable.icon_attended);
					holder2.learningStateTxt.setText("ATTENDED");
					break;
			}
			//-1 其它 1课程 2千课 3直播 4 其它
			if(!TextUtils.isEmpty(category)){
				Course course = null;
				if ("1".equals(category)) { //课程
					try {
						// Picks the type icon from column 1 of Course.typePics by the parsed
						// course type; any exception, such as an index outside the table, falls
						// back to row 0.
						holder2.history_image_style.setBackgroundResource(Course.typePics[PublicUtil.parseInt(vo.getCOURSETYPE())][1]);
					} catch (Exception e) {
						holder2.history_image_style.setBackgroundResource(Course.typePics[0][1]);
					}
					holder2.history_image_style.setVisibility(View.VISIBLE);
					holder2.topic_mark.setVisibility(View.GONE);
					holder2.btnplay.setVisibility(View.GONE);
					course = new Course(1);
				} else if ("2".equals(category)) { //千课
					holder2.topic_mark.setVisibility(View.VISIBLE);
					holder2.btnplay.setVisibility(View.GONE);
					// Hidden here; types 1, 3 and 16 show it again.
					holder2.history_image_style.setVisibility(View.GONE);
					holder2.learningStateImg.setVisibility(View.GONE);
					holder2.learningStateTxt.setVisibility(View.GONE);
					course = new Course(2);
				} else if ("3".equals(category)) { //直播
					holder2.history_image_style.setBackgroundResource(Course.typePics[1][1]);
					holder2.topic_mark.setVisibility(View.GONE);
					holder2.btnplay.setVisibility(View.VISIBLE);
					holder2.btnplay.setImageResource(R.drawable.video_play);
					holder2.history_image_style.setVisibility(View.VISIBLE);
					course = new Course(3);
				} else if ("4".equals(category)) {
					// Category 4 uses Course(3) like live rows but leaves the style overlay
					// untouched.
					course = new Course(3);
					holder2.topic_mark.setVisibility(View.GONE);
					holder2.btnplay.setVisibility(View.VISIBLE);
					holder2.btnplay.setImageResource(R.drawable.video_play);
				} else if ("16".equals(category)) { //案例
					course = new Course(16);
					holder2.topic_mark.setVisibility(View.GONE);
					holder2.btnplay.setVisibility(View.VISIBLE);
					holder2.btnplay.setImageResource(R.drawable.icon_case_play_new);
					
					holder2.history_image_style.setBackgroundResource(R.drawable.style_case);
					holder2.history_image_style.setVisibility(View.VISIBLE);
					// Case rows replace the thumbnail with a bundled drawable instead of loading
					// the image id.
					holder2.history_image.setImageResource(R.drawable.case_bg);
				} else{
					// Any other category still gets a Course, typed -1.
					course = new Course(-1);
				}
				course.setTitle(title);
				course.setImageUrl(swimageid);
				// COURSEID has to be a decimal string; Long.valueOf throws NumberFormatException
				// otherwise, null included.
				course.setId(Long.valueOf(id));
				holder2.learningStateImg.setTag(course);
			}
		}
		return convertView;
	}

	/**
	 * Child views of a content row, looked up once when the row is inflated.
	 */
	public class Holder2 {
		AsyImageView history_image;
		ImageView history_image_style;
		TextView tv_date;
		TextView tv_title;
		TextView tv_size;
		TextView tv_time;
		LinearLayout ll_item;
		LinearLayout ll_date;
		View topic_mark;
		ImageView btnplay;
		ImageView learningStateImg; //学习状态
		TextView learningStateTxt; //学习状态
		RelativeLayout layout_row_data;
	}

	/**
	 * Child views of a date header row.
	 */
	public class Holder1 {
		TextView tv_date;
		View layout_row_time;
	}
}
