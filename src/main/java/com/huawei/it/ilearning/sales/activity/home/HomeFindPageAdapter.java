/*
 * Binds each row of a home discovery page from a list of resource records, where a record's
 * moduleType picks the area and its number picks the slot. Type 1 fills a banner and a grid of
 * one-third and two-third tiles, and types 2 and 3 fill two five-cell columns of small entries.
 * For each record getView builds a Course and passes it to setDefaultImage for the thumbnail frame
 * and to addClickListener for the tap. The tap opens a detail screen chosen by category, then
 * reports a usage event chosen by slot. Sizes derive from the screen width read in the
 * constructor.
 */
package com.huawei.it.ilearning.sales.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.activity.lightapp.LightApp;
import com.huawei.it.ilearning.sales.activity.more.UpdateActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.ret.FoundResourceVo;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.LightAppUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;
import huawei.ilearning.apps.mooc.MoocCourseDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each data item is one whole page row holding many resources, not one resource. datas, inflater,
 * mContext and getViewHolder come from the PublicAdapter base.
 */
public class HomeFindPageAdapter extends PublicAdapter<HomeFindPageListItem> {
	/**
	 * Holds the records of the row most recently bound. getView overwrites it on every call, so it
	 * only has meaning inside that call.
	 */
	private List<FoundResourceVo> list;
	/**
	 * Screen width in pixels. 720 is only the value until the constructor replaces it with the
	 * display width. Every tile size and the small-screen text switch derive from it.
	 */
	private int screenWidth = 720;
	

	/**
	 * Reads the display width once, so this adapter does not pick up a later change of width. It
	 * also creates the formatter that addClickListener reads when a listener is attached, so it
	 * must run before any view is bound.
	 */
	public HomeFindPageAdapter(Context context, List<HomeFindPageListItem> data) {
		super(context, data);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * The questionnaire expiry check compares this formatter's output with the course end date as
	 * strings. That order matches time order only if the end date uses this same zero-padded
	 * pattern.
	 */
	private SimpleDateFormat sdf;

	@Override
	public int getCount() {
		// One list row per data item, however many resources the item holds.
		return datas.size();
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Holder pattern: a new view is inflated and its holder is cached in the tag, while a
		// recycled view returns the holder stored earlier.
		if (null == convertView) {
			// Inflating with a null parent drops the root's layout attributes. The tile sizes are
			// set in code below instead.
			convertView = inflater.inflate(R.layout.home_find_page, null);
			viewHolder = (ViewHolder) getViewHolder(this, ViewHolder.class, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The "more" link is rebound on every call. Its tap broadcasts a switch-fragment action
		// for a receiver elsewhere to handle, then reports the click.
		viewHolder.txt_find_more.setText(mContext.getResources().getString(
				R.string.l_find_more));
		viewHolder.lt_find_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mContext.sendBroadcast(new Intent(
						"action_switch_fragment"));
				OperatingReportUtil.onEvent(
						mContext,
						"ilearning_studycenter_discovery_more_click");
			}
		});
		// Optional rows and tiles start hidden because a recycled view may still show them from an
		// earlier row. The loop shows only the slots whose number appears in this row's data.
		viewHolder.rt_fouce_1.setVisibility(View.GONE);
		viewHolder.lt_row_3.setVisibility(View.GONE);
		viewHolder.lt_row_4.setVisibility(View.GONE);
		viewHolder.rt_fouce_3.setVisibility(View.GONE);

		list = getItem(position).getItemVos();

		
		// Each record targets one slot by its number. A slot with no record keeps the text and
		// image the recycled view already had, apart from the visibility reset above.
		for (FoundResourceVo obj : list) {
			int moduleType = obj.moduleType;
			int number = obj.number;
			int newsId = obj.newsId;
			String title = obj.title;
			String imageId = obj.imageId;
			String courseOrArea = obj.courseOrArea;
			String url = obj.url;
			// id and category stay -1 unless the url decoding below succeeds.
			int id = -1;
			int category = -1;
			String courseName = null;
			String endDate = obj.endDate;
			if (moduleType == 1) {
				// url is "##"-separated: id, category, image, course name
				if (!StringUtils.isEmptyOrNull(url) && url.contains("##")) {
					// Assumes the split yields at least four parts. The third part is not read
					// here.
					String[] courseOrAreaStr = url.split("##");
					id = PublicUtil.parseInt(courseOrAreaStr[0], -1);
					category = PublicUtil.parseInt(courseOrAreaStr[1], -1);
					courseName = courseOrAreaStr[3];
					// Maps the server code to the category the click handler switches on: -1 to 2
					// (topic), -2 to 3 (video), 1 to 7 to 1 (course), -5 to 5, -6 to 6, and 17
					// kept. Any other code, such as 8, 15 or 16, passes through unchanged.
					// Example: url "42##-2##x##Name" gives id 42 and category 3, so a tap opens
					// VideoDetail.
					if (category == -1) {
						category = 2;
					} else if (category == -2) {
						category = 3;
					} else if (category > 0 && category < 8) {
						category = 1;
					} else if (category == -5) {
						category = 5;
					} else if (category == -6) {
						category = 6;
					} else if (category == 17) {
						category = 17;
					}
				}

				// When url is empty or lacks the separator, the Course is given id -1 and category
				// -1. A tap on it then ends in the no-permission toast through the id check in
				// addClickListener.
				Course courseObject = new Course(category);
				courseObject.setId(id);
				courseObject.setTitle(title);
				courseObject.setImageUrl(imageId);
				courseObject.setEndDate(endDate);
				courseObject.setUrl(url);
				courseObject.purview = obj.purview;
				courseObject.setCourseName(courseName);
				// number picks the tile: 1 is the full-width banner, 2 to 7 fill three rows of
				// one-third and two-third tiles, and 8 and 9 are the hot and new header images.
				// Only slots 1 and 3 to 7 get a click listener.
				switch (number) {
				case 1:
					viewHolder.rt_fouce_1.setVisibility(View.VISIBLE);
					// The part up to and including the first colon goes to the large title, and
					// the rest goes to the normal one. The ASCII colon is tried before the
					// full-width one. Example: "Intro:Sales" shows "Intro:" large and "Sales"
					// below it.
					if (title.contains(":")) {
						viewHolder.txt_fouce_title_big_1.setVisibility(View.VISIBLE);
						viewHolder.txt_fouce_title_big_1.setText(title.substring(0, title.indexOf(":") + 1));
						viewHolder.txt_fouce_title_1.setText(title.substring(title.indexOf(":") + 1));
					}else if (title.contains("：")) {
						viewHolder.txt_fouce_title_big_1.setVisibility(View.VISIBLE);
						viewHolder.txt_fouce_title_big_1.setText(title.substring(0, title.indexOf("：") + 1));
						viewHolder.txt_fouce_title_1.setText(title.substring(title.indexOf("：") + 1));
					}else {
						viewHolder.txt_fouce_title_big_1.setVisibility(View.GONE);
						viewHolder.txt_fouce_title_1.setText(title);
					}
					
					// The banner is full width and half as tall, so 720 px gives 720 x 360.
					viewHolder.rt_fouce_1.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth, screenWidth / 2));
					viewHolder.rt_fouce_1.setPadding(0, 0, 0, 4);
					addClickListener(viewHolder.img_fouce_1, courseObject,number);
					viewHolder.img_fouce_1.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 2:
					// Slots 2 and 3 share a row: 240 + 480 px fill 720. The 2 px padding on their
					// facing sides forms the gap between them.
					viewHolder.rt_fouce_2
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth / 3, screenWidth / 3));
					viewHolder.rt_fouce_2.setPadding(0, 0, 2, 8);
					
					viewHolder.img_fouce_2.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 3:
					viewHolder.rt_fouce_3.setVisibility(View.VISIBLE);
					viewHolder.txt_fouce_title_3.setText(title);
					viewHolder.rt_fouce_3
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth * 2 / 3, screenWidth / 3));
					viewHolder.rt_fouce_3.setPadding(2, 0, 0, 8);
					LogUtils.d("HomeRowVo.POSITION_FIND_1" + courseObject.toString());
					addClickListener(viewHolder.img_fouce_3, courseObject,number);
					viewHolder.img_fouce_3.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 4:
					
					// Slots 4 (two thirds) and 5 (one third) share lt_row_3, so either of them
					// makes that row visible. Slots 6 and 7 do the same with lt_row_4.
					viewHolder.lt_row_3.setVisibility(View.VISIBLE);
					viewHolder.txt_fouce_title_4.setText(title);
					viewHolder.rt_fouce_4
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth * 2 / 3, screenWidth / 3));
					viewHolder.rt_fouce_4.setPadding(0, 0, 2, 8);
					LogUtils.d("HomeRowVo.POSITION_FIND_2" + courseObject.toString());
					addClickListener(viewHolder.img_fouce_4, courseObject,number);
					viewHolder.img_fouce_4.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 5:
					
					viewHolder.lt_row_3.setVisibility(View.VISIBLE);
					viewHolder.txt_fouce_title_5.setText(title);
					LogUtils.d("HomeRowVo.POSITION_FIND_3" + courseObject.toString());
					viewHolder.rt_fouce_5
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth / 3, screenWidth / 3));
					viewHolder.rt_fouce_5.setPadding(2, 0, 0, 8);
					addClickListener(viewHolder.img_fouce_5, courseObject,number);
					viewHolder.img_fouce_5.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 6:
					viewHolder.lt_row_4.setVisibility(View.VISIBLE);
					viewHolder.txt_fouce_title_6.setText(title);
					LogUtils.d("HomeRowVo.POSITION_FIND_1" + courseObject.toString());
					viewHolder.rt_fouce_6
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth / 3, screenWidth / 3));
					viewHolder.rt_fouce_6.setPadding(0, 0, 2, 8);
					addClickListener(viewHolder.img_fouce_6, courseObject,number);
					viewHolder.img_fouce_6.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 7:
					viewHolder.lt_row_4.setVisibility(View.VISIBLE);
					viewHolder.txt_fouce_title_7.setText(title);
					LogUtils.d("HomeRowVo.POSITION_FIND_1" + courseObject.toString());
					viewHolder.rt_fouce_7
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth * 2 / 3, screenWidth / 3));
					viewHolder.rt_fouce_7.setPadding(2, 0, 0, 8);
					addClickListener(viewHolder.img_fouce_7, courseObject,number);
					viewHolder.img_fouce_7.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 8:
					viewHolder.lt_hot_item
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth / 3, screenWidth / 3));
					viewHolder.lt_hot_item.setPadding(0, 0, 2, 0);
					viewHolder.img_hot.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				case 9:
					viewHolder.lt_new_item
							.setLayoutParams(new LinearLayout.LayoutParams(
									screenWidth / 3, screenWidth / 3));
					viewHolder.lt_new_item.setPadding(0, 0, 2, 0);
					viewHolder.img_new.loadImage(imageId,
							PublicConst.Size.BIG_PIC);
					break;
				}
			} else if (moduleType == 2) {
				// In the hot column, newsId is the target id, and courseOrArea gives the category
				// only when it is all digits. Any other text gives category 1, the course detail
				// screen. Example: "15" gives category 15, so the entry gets the book frame and a
				// tap opens BookDetailActivity.
				id = newsId;
				if (StringUtils.isMatch("[0-9]+", courseOrArea)) {
					category = PublicUtil.parseInt(courseOrArea, -1);
				} else {
					category = 1;
				}
				Course courseObject = new Course(category);
				courseObject.setId(id);
				courseObject.setTitle(title);
				courseObject.setImageUrl(imageId);
				courseObject.setEndDate(endDate);
				courseObject.purview = obj.purview;

				switch (number) {
				case 1:
					viewHolder.txt_hot_title_1.setText(title);
					
					// Below 720 px wide, the number and title text shrink and the padding
					// tightens, so both fit in the square cell of a third of the width.
					if (screenWidth < 720) {
						viewHolder.txt_hot_num_1.setTextSize(13);
						viewHolder.txt_hot_title_1.setTextSize(11);
						viewHolder.lt_hot_item_1.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_hot_item_1.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_hot_item_1.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					// The frame and placeholder are set for the category before loadImage starts.
					setDefaultImage(viewHolder.rly_hot_course_1, viewHolder.img_hot_course_1, courseObject.getCategory());
					viewHolder.img_hot_course_1.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					// Hot entries pass their own 1 to 5 as number. In addClickListener their taps
					// therefore report the same usage events as discovery slots 2 to 5, and entry
					// 1 reports none.
					addClickListener(viewHolder.lt_hot_item_1, courseObject,
							number);
					break;
				case 2:
					viewHolder.txt_hot_title_2.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_hot_num_2.setTextSize(13);
						viewHolder.txt_hot_title_2.setTextSize(11);
						viewHolder.lt_hot_item_2.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_hot_item_2.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_hot_item_2.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_hot_course_2, viewHolder.img_hot_course_2, courseObject.getCategory());
					viewHolder.img_hot_course_2.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_hot_item_2, courseObject,
							number);
					break;
				case 3:
					viewHolder.txt_hot_title_3.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_hot_num_3.setTextSize(13);
						viewHolder.txt_hot_title_3.setTextSize(11);
						viewHolder.lt_hot_item_3.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_hot_item_3.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_hot_item_3.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_hot_course_3, viewHolder.img_hot_course_3, courseObject.getCategory());
					viewHolder.img_hot_course_3.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_hot_item_3, courseObject,
							number);
					break;
				case 4:
					viewHolder.txt_hot_title_4.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_hot_num_4.setTextSize(13);
						viewHolder.txt_hot_title_4.setTextSize(11);
						viewHolder.lt_hot_item_4.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_hot_item_4.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_hot_item_4.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_hot_course_4, viewHolder.img_hot_course_4, courseObject.getCategory());
					viewHolder.img_hot_course_4.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_hot_item_4, courseObject,
							number);
					break;
				case 5:
					viewHolder.txt_hot_title_5.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_hot_num_5.setTextSize(13);
						viewHolder.txt_hot_title_5.setTextSize(11);
						viewHolder.lt_hot_item_5.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_hot_item_5.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_hot_item_5.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_hot_course_5, viewHolder.img_hot_course_5, courseObject.getCategory());
					viewHolder.img_hot_course_5.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_hot_item_5, courseObject,
							number);
					break;
				}
			} else if (moduleType == 3) {
				// The new column decodes records exactly as the hot column above does. It fills
				// the txt_new, img_new and lt_new_item views of the same slot number.
				id = newsId;
				if (StringUtils.isMatch("[0-9]+", courseOrArea)) {
					category = PublicUtil.parseInt(courseOrArea, -1);
				} else {
					category = 1;
				}
				Course courseObject = new Course(category);
				courseObject.setId(id);
				courseObject.setTitle(title);
				courseObject.setImageUrl(imageId);
				courseObject.setEndDate(endDate);
				courseObject.purview = obj.purview;
				switch (number) {
				case 1:
					viewHolder.txt_new_title_1.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_new_num_1.setTextSize(13);
						viewHolder.txt_new_title_1.setTextSize(11);
						viewHolder.lt_new_item_1.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_new_item_1.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_new_item_1.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_new_course_1, viewHolder.img_new_course_1, courseObject.getCategory());
					viewHolder.img_new_course_1.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_new_item_1, courseObject,
							number);
					break;
				case 2:
					viewHolder.txt_new_title_2.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_new_num_2.setTextSize(13);
						viewHolder.txt_new_title_2.setTextSize(11);
						viewHolder.lt_new_item_2.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_new_item_2.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_new_item_2.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_new_course_2, viewHolder.img_new_course_2, courseObject.getCategory());
					viewHolder.img_new_course_2.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_new_item_2, courseObject,
							number);
					break;
				case 3:
					viewHolder.txt_new_title_3.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_new_num_3.setTextSize(13);
						viewHolder.txt_new_title_3.setTextSize(11);
						viewHolder.lt_new_item_3.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_new_item_3.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_new_item_3.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_new_course_3, viewHolder.img_new_course_3, courseObject.getCategory());
					viewHolder.img_new_course_3.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_new_item_3, courseObject,
							number);
					break;
				case 4:
					viewHolder.txt_new_title_4.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_new_num_4.setTextSize(13);
						viewHolder.txt_new_title_4.setTextSize(11);
						viewHolder.lt_new_item_4.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_new_item_4.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_new_item_4.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_new_course_4, viewHolder.img_new_course_4, courseObject.getCategory());
					viewHolder.img_new_course_4.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_new_item_4, courseObject,
							number);
					break;
				case 5:
					viewHolder.txt_new_title_5.setText(title);
					
					if (screenWidth < 720) {
						viewHolder.txt_new_num_5.setTextSize(13);
						viewHolder.txt_new_title_5.setTextSize(11);
						viewHolder.lt_new_item_5.setPadding(12, 10, 12, 10);
					}else {
						viewHolder.lt_new_item_5.setPadding(15, 15, 15, 10);
					}
					viewHolder.lt_new_item_5.setLayoutParams(new LinearLayout.LayoutParams(
							screenWidth / 3, screenWidth / 3));
					setDefaultImage(viewHolder.rly_new_course_5, viewHolder.img_new_course_5, courseObject.getCategory());
					viewHolder.img_new_course_5.loadImage(imageId,
							PublicConst.Size.MIDDLE_PIC);
					addClickListener(viewHolder.lt_new_item_5, courseObject,
							number);
					break;
				}
			}
		}

		return convertView;
	}
	/**
	 * Sizes the frame at and the image ai from screenWidth / 6 or / 11, and picks a background and
	 * placeholder by category: 15 gets a book frame, 16 a case frame, and others a transparent
	 * one. At 720 px the frame is 110 high; a book image is 100 x 76, a case icon 55 x 47, and any
	 * other 110 x 240. It edits the views' existing layout params in place, so both views need
	 * params from the inflated layout.
	 */
	private void setDefaultImage(View at, final AsyImageView ai, int category){
    	at.getLayoutParams().height = screenWidth / 6 - 10;
    	if (15 == category) {
    		at.setBackgroundResource(R.drawable.book_border);
    		ai.getLayoutParams().height = screenWidth / 6 - 20;
        	ai.getLayoutParams().width = (int) ((screenWidth / 6 - 20) / 1.3F);
        	ai.setDefaultImage(R.drawable.bg_default_smalerl);
		}else if (16 == category) {
			at.setBackgroundResource(R.drawable.case_bg);
			ai.getLayoutParams().height = screenWidth / 11 - 10;
			ai.getLayoutParams().width = (int) ((screenWidth / 11 - 10) / 1.16F);
			ai.setDefaultImage(R.drawable.icon_case_play_new);
		}else{
			at.setBackgroundResource(R.drawable.transport);
			ai.getLayoutParams().height = screenWidth / 6 - 10;
			ai.getLayoutParams().width = screenWidth / 3;
			ai.setDefaultImage(R.drawable.bg_default_smalerl);
		}
	}

	/**
	 * Attaches a listener that opens the screen for c's category and then reports a usage event by
	 * slot number. Content with an id below 1 or a purview of 0 only shows a no-permission toast
	 * and reports nothing.
	 */
	public void addClickListener(View v, final Course c,final int number) {
		v.setOnClickListener(new View.OnClickListener() {
			// intent and todaty belong to each listener. todaty is fixed when the listener is
			// attached at bind time, not when the tap happens.
			Intent intent = null;
			String todaty = sdf.format(new Date());
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				if (c.getId() < 1 || c.purview == 0) {
					PublicUtil.showToast(mContext,
							mContext.getString(R.string.l_no_popedom));
				} else {
					int f = c.getCategory();
					if (1 == f) {
						intent = new Intent(mContext,
								CourseDetail.class);
						intent.putExtra("course", c);
					} else if (2 == f) {
						intent = new Intent(mContext,
								TopicDetailActivity.class);
						intent.putExtra("course", c);
					} else if (3 == f) {
						intent = new Intent(mContext,
								VideoDetail.class);
						intent.putExtra("course", c);
					} else if (5 == f) {
						intent = new Intent(mContext,
								MyTaskDetailActivity.class);
						// Task and questionnaire screens take the id as a string. The task screen
						// also gets an exam id of -1.
						intent.putExtra("intent_activityId",
								c.getId() + "");
						intent.putExtra("intent_examid", -1);
					} else if (6 == f) {
						// compareTo is at least 1 only when the current time string sorts after
						// the end date. An expired questionnaire therefore shows a toast and
						// returns before anything opens or is reported.
						if (todaty.compareTo(c.getEndDate())>=1) {
							PublicUtil.squareToast(mContext, mContext.getString(R.string.l_other_expired), null, Toast.LENGTH_SHORT).show();
							return;
						}
						intent = new Intent(mContext,
								MyQuestionnaireActivity.class);
						intent.putExtra("intent_activityId",
								c.getId() + "");
					} else if (7 == f) {
						intent = new Intent(mContext,
								MyPractiseActivity.class);
						intent.putExtra("intent_practiseId",
								PublicUtil.parseInt(c.getId() + ""));
					}else if (15 == f) {
						intent = new Intent(mContext,
								BookDetailActivity.class);
						// Book and case screens take the id as an int parsed back from its string
						// form, with -1 as the fallback. The case screen also gets it under the
						// book key.
						intent.putExtra("intent_extra_book_id", PublicUtil.parseInt(c.getId()+"", -1));
					 }else if (16 == f) {
						 intent = new Intent(mContext,
								 CaseDetailActivity.class);
						 intent.putExtra("intent_extra_case_id", PublicUtil.parseInt(c.getId()+"", -1));
						 intent.putExtra("intent_extra_book_id", PublicUtil.parseInt(c.getId()+"", -1));
					 } else if (17 == f) {
			                // The MOOC screen gets the raw id and the course name taken from the
			                // fourth url part in getView. Only this branch sets the from-home
			                // flag.
			                intent = new Intent(mContext, MoocCourseDetailActivity.class);
			                intent.putExtra("intent_extra_mooc_course_id", c.getId());
			                String course_Name = c.getCourseName();
			                if(PublicUtil.isEmpty(course_Name)){
			                    intent.putExtra("intent_extra_course_name", "" + null);
			                }else{
			                    intent.putExtra("intent_extra_course_name", course_Name);
			                }
			                intent.putExtra("intent_extra_is_from_home", true);
			            }else if (8 == f) {
			            	// Opens a light app straight from the url parts: id, image, title, app
			            	// type and attachment id come from parts 0 and 2 to 5, so six parts
			            	// are needed. Short or malformed urls are caught and logged, and
			            	// nothing opens. mContext must be an Activity for the cast.
			            	if (!StringUtils.isEmptyOrNull(c.getUrl())
									&& c.getUrl().contains("##")) {
			            		try{
			            		String[] courseOrAreaStr = c.getUrl().split("##");
			            		LightAppUtil lightAppUtil = new LightAppUtil((Activity) mContext);
			            		LightApp lightApp=new LightApp();
			            		lightApp.id=PublicUtil.parseInt(courseOrAreaStr[0], -1);
			            		lightApp.image=courseOrAreaStr[2];
			            		lightApp.title=courseOrAreaStr[3];
			            		lightApp.appType=courseOrAreaStr[4];
			            		lightApp.attachementid=courseOrAreaStr[5];
			    				lightAppUtil.openLightApp(lightApp);
			            		}catch (NullPointerException e) {
			            			e.printStackTrace();
			            		}catch (ArrayIndexOutOfBoundsException e) {
			            			e.printStackTrace();
			            		}catch (NumberFormatException e) {
			            			e.printStackTrace();
			    				}
							}
			            	
						} else {
							// Any category not matched above opens UpdateActivity.
							intent = new Intent(mContext,
									UpdateActivity.class);
						}
					// A listener for category 8 never assigns intent, because c's category is
					// fixed per listener. For that category this step is skipped, and only the
					// light app opens.
					if (null != intent){
						mContext.startActivity(intent);
					}

					// Slots 2 and 3 report the same event, slots 4 to 9 report one each, and slot
					// 1 reports none. The report also runs when the light app failed to open.
					switch (number) {
					case 2:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_one_click");
						break;

					case 3:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_one_click");
						break;

					case 4:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_two_click");
						break;
					case 5:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_three_click");
						break;

					case 6:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_four_click");
						break;

					case 7:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_five_click");
						break;

					case 8:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_hot_click");
						break;

					case 9:
						OperatingReportUtil.onEvent(
								mContext,
								"iLearning_studyCenter_discovery_new_click");
						break;
					}
				}
			}
		});
	}

	/**
	 * The base class's getViewHolder fills these fields from the inflated home_find_page layout.
	 * The groups mirror the slot cases in getView.
	 */
	class ViewHolder {
		TextView txt_find_more;
		ImageView img_find_more;
		LinearLayout lt_find_more;

		RelativeLayout rt_fouce_1;
		LinearLayout lt_fouce_title_1;
		TextView txt_fouce_title_big_1; 
		TextView txt_fouce_title_1;
		AsyImageView img_fouce_1;

		RelativeLayout rt_fouce_2;
		AsyImageView img_fouce_2;

		LinearLayout lt_row_3;
		RelativeLayout rt_fouce_3;
		TextView txt_fouce_title_3;
		AsyImageView img_fouce_3;

		RelativeLayout rt_fouce_4;
		TextView txt_fouce_title_4;
		AsyImageView img_fouce_4;

		RelativeLayout rt_fouce_5;
		TextView txt_fouce_title_5;
		AsyImageView img_fouce_5;

		LinearLayout lt_row_4;
		RelativeLayout rt_fouce_6;
		TextView txt_fouce_title_6;
		AsyImageView img_fouce_6;

		RelativeLayout rt_fouce_7;
		TextView txt_fouce_title_7;
		AsyImageView img_fouce_7;

		LinearLayout lt_hot_item;
		AsyImageView img_hot;


		/**
		 * One cell per hot-column slot 1 to 5: the clickable cell, its title, its number label,
		 * the thumbnail, and the thumbnail frame sized by setDefaultImage.
		 */
		LinearLayout lt_hot_item_1;
		TextView txt_hot_title_1;
		AsyImageView img_hot_course_1;
		TextView txt_hot_num_1;
		RelativeLayout rly_hot_course_1;

		LinearLayout lt_hot_item_2;
		TextView txt_hot_title_2;
		AsyImageView img_hot_course_2;
		TextView txt_hot_num_2;
		RelativeLayout rly_hot_course_2;

		LinearLayout lt_hot_item_3;
		TextView txt_hot_title_3;
		AsyImageView img_hot_course_3;
		TextView txt_hot_num_3;
		RelativeLayout rly_hot_course_3;

		LinearLayout lt_hot_item_4;
		TextView txt_hot_title_4;
		AsyImageView img_hot_course_4;
		TextView txt_hot_num_4;
		RelativeLayout rly_hot_course_4;

		LinearLayout lt_hot_item_5;
		TextView txt_hot_title_5;
		AsyImageView img_hot_course_5;
		TextView txt_hot_num_5;
		RelativeLayout rly_hot_course_5;

		LinearLayout lt_new_item;
		AsyImageView img_new;

		/**
		 * Cells of the new column, laid out and bound exactly like the hot-column cells above.
		 */
		LinearLayout lt_new_item_1;
		TextView txt_new_title_1;
		AsyImageView img_new_course_1;
		TextView txt_new_num_1;
		RelativeLayout rly_new_course_1;

		LinearLayout lt_new_item_2;
		TextView txt_new_title_2;
		AsyImageView img_new_course_2;
		TextView txt_new_num_2;
		RelativeLayout rly_new_course_2;

		LinearLayout lt_new_item_3;
		TextView txt_new_title_3;
		AsyImageView img_new_course_3;
		TextView txt_new_num_3;
		RelativeLayout rly_new_course_3;

		LinearLayout lt_new_item_4;
		TextView txt_new_title_4;
		AsyImageView img_new_course_4;
		TextView txt_new_num_4;
		RelativeLayout rly_new_course_4;

		LinearLayout lt_new_item_5;
		TextView txt_new_title_5;
		AsyImageView img_new_course_5;
		TextView txt_new_num_5;
		RelativeLayout rly_new_course_5;

	}
}
