/*
 * Binds message items to list rows in one of three layouts (picture, text or course group), chosen
 * by each item's message type, and sends taps on course entries to the matching detail screen.
 * getItemViewType shifts the 1-based message type to a 0-based view type for recycling, and
 * getView shifts it back. getView inflates a layout and holder only when no recycled view is
 * given, then fills the holder from the item's MessageData list. Course-group rows show the first
 * entry as a large header and rebuild the other entries as child rows on every bind; the header
 * and the child rows carry a Course tag that onClick reads to pick an activity by category. The
 * isOriginal flag, set once at construction, switches the image source, the header click handling
 * and the task icons to an alternate mode.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetail;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.activity.mylearning.MyPractiseActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyQuestionnaireActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyTaskDetailActivity;
import com.huawei.it.ilearning.sales.activity.topic.TopicDetailActivity;
import com.huawei.it.ilearning.sales.activity.video.VideoDetail;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.biz.vo.MessageData;
import com.huawei.it.ilearning.sales.biz.vo.MessageItem;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.customwidget.CustomEllipsizingTextView;
import com.huawei.it.ilearning.sales.listener.LearningStateImgClickListener;
import com.huawei.it.ilearning.sales.pushmes.util.PushMesUtil;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicConst;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.App;
import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.cases.CaseDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MessageListAdapter extends PublicAdapter<MessageItem> implements
		View.OnClickListener{
	
	/**
	 * Fixed at construction. When true, the picture row loads the first MessageData's image id,
	 * the course header's click goes through processOrgOnClick, and task rows take their icon from
	 * PublicUtil.getResourceImage instead of from the task state.
	 */
	private boolean isOriginal ;

	/**
	 * Defaults to the non-original mode, so header click targets are built from the item's url and
	 * task icons follow the task state.
	 */
	public MessageListAdapter(Context ctx, List<MessageItem> list) {
		this(ctx, list,false);
	}
	public MessageListAdapter(Context ctx, List<MessageItem> list, boolean isOrg) {
		super(ctx, list);
		this.isOriginal=isOrg;
	}

	@Override
	public int getCount() {
		// datas, mContext and inflater are not declared in this class, so they are inherited from
		// PublicAdapter.
		return datas.size();
	}

	@Override
	public MessageItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		MessageItem data = datas.get(position);
		// Message types are 1-based but adapter view types must run from 0, so msgType 1 (picture)
		// maps to 0, 2 (text) to 1 and 3 (course group) to 2. getView adds the 1 back.
		return data.getMsgType() - 1;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only views tagged with a Course react to a tap: the course-group header and each child
		// row that getView tags.
		Object tag = v.getTag();
		if (tag != null && tag instanceof Course) {
			
			Course course = (Course) tag;
			// Each recognised category builds an Intent. Any other category, such as 4 or 8,
			// leaves intent null, and the tap does nothing.
			int category = course.getCategory();
			if (1 ==  category) {
				intent = new Intent(mContext, CourseDetail.class);
				intent.putExtra("course", course);
			} else if (2 ==  category) {
				intent = new Intent(mContext, TopicDetailActivity.class);
				intent.putExtra("course", course);
			} else if (3 ==  category) {
				intent = new Intent(mContext, VideoDetail.class);
				intent.putExtra("course", course);
			} else if ( 5 == category ) {
				intent = new Intent(mContext, MyTaskDetailActivity.class);
				// The task screen receives the id as a decimal string and -1 as its exam id.
				intent.putExtra("intent_activityId", new StringBuilder().append(course.getId()).toString());
				intent.putExtra("intent_examid", -1);
			} else if (6 ==  category ) {
				// For questionnaires, endDate is checked for the marker values "1" and "2" before
				// the begin date is looked at. The -6 tag built in getView fills it from the
				// item's expired field.
				String endDate = course.getEndDate();
				
				// An endDate of "1" shows the expired toast and opens nothing.
				if ("1".equals(endDate)) {
					PublicUtil
							.squareToast(
									mContext,
									mContext.getString(R.string.l_other_expired),
									null, 0).show();
					return;
				}
				
				int taskState = course.getTaskState();
				if ( taskState == 3 ) {
					Intent intent2 = new Intent(mContext, MyQuestionnaireActivity.class);
					intent2.putExtra("intent_activityId", new StringBuilder().append(course.getId()).toString());
				}
				
				SimpleDateFormat df;
				// Only the day part is formatted, so a questionnaire whose begin date is today
				// passes the check below.
				String format = "yyyy/MM/dd";
				df = new SimpleDateFormat(format);
				String todaty = df.format(new Date());
				String beginDate = PushMesUtil.getStringNotNull(course
						.getBeginDate());
				// String.compareTo returns a positive difference when beginDate sorts after
				// today's yyyy/MM/dd text. So either a later start or an endDate of "2" shows the
				// not-started toast and returns without opening anything.
				if (beginDate.compareTo(todaty) >= 1
						|| "2".equals(endDate)) {
					PublicUtil
							.squareToast(
									mContext,
									mContext.getString(R.string.l_not_start),
									null, 1).show();
					return;
				}
				intent = new Intent(mContext, MyQuestionnaireActivity.class);
				intent.putExtra("intent_activityId", new StringBuilder().append(course.getId()).toString());
			} else if (7 == category ) {
				intent = new Intent(mContext, MyPractiseActivity.class);
				// The practice id is cast from long to int.
				intent.putExtra("intent_practiseId", (int) course.getId());
			} else if(category == 15){
				intent = new Intent(mContext, BookDetailActivity.class);
				String id = new StringBuilder().append(course.getId()).toString();
				// Books and cases turn the id into its decimal string and pass it to
				// PublicUtil.parseInt, with -1 as the second argument.
				int courseid = PublicUtil.parseInt(id, -1);
				intent.putExtra("intent_extra_book_id",
						courseid);
			}
			else if(category == 16){
				intent = new Intent(mContext, CaseDetailActivity.class);
				String id = new StringBuilder().append(course.getId()).toString();
				int courseid = PublicUtil.parseInt(id, -1);
				intent.putExtra("intent_extra_case_id",
						courseid);
			}

			if (intent != null) {
				mContext.startActivity(intent);
			}

		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which is msgType - 1.
		return 5;
	}

	/**
	 * Cached child views of the picture row. The holder is stored as the row's tag so a recycled
	 * row can skip findViewById.
	 */
	public class PicHolder {
		public TextView txtInfo;
		public TextView msgTitle;
		public TextView txtTime;
		public AsyImageView img_msg;
	}

	/**
	 * Cached child views of the text row. txtInfo is the custom ellipsizing view rather than a
	 * plain TextView.
	 */
	public class TxtHolder {
		public CustomEllipsizingTextView txtInfo;
		public TextView msgTitle;
		public TextView txtTime;

	}

	/**
	 * Cached views of the course-group row: rlt_course is the clickable header, and
	 * layout_courseItem is the container rebuilt for the later entries. getView can read the
	 * private fields because this is an inner class of the adapter.
	 */
	public class CourseHolder {

		private RelativeLayout rlt_course;
		private AsyImageView bigImage;
		private TextView bigTitle;
		private TextView txtTime;
		private LinearLayout layout_courseItem;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Restores the 1-based message type so the branches below compare against msgType values.
		int vType = getItemViewType(position) + 1;
		PicHolder picHolder;
		CourseHolder courseHolder;
		TxtHolder txtHolder;
		// Only types 1, 2 and 3 inflate a layout; any other type gets an empty view, so getTag
		// below always has a view.
		if (null == convertView) {
			// Holders are built only for freshly inflated views. A recycled convertView already
			// carries the holder for its type, because getItemViewType keeps the layouts in
			// separate recycling pools.
			if (vType == 2) {
				txtHolder = new TxtHolder();
				convertView = inflater.inflate(R.layout.msg_item_txt, null);
				txtHolder.txtInfo = (CustomEllipsizingTextView) convertView.findViewById(R.id.txtInfo);
				txtHolder.msgTitle = (TextView) convertView.findViewById(R.id.msgTitle);
				txtHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				convertView.setTag(txtHolder);
			} else if (vType == 1) {

				picHolder = new PicHolder();
				convertView = inflater.inflate(R.layout.msg_item_pic, null);
				picHolder.img_msg = (AsyImageView) convertView.findViewById(R.id.img_msg);
				picHolder.txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
				picHolder.msgTitle = (TextView) convertView.findViewById(R.id.msgTitle);
				picHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				
				convertView.setTag(picHolder);
				
			} else if (vType == 3) {

				courseHolder = new CourseHolder();
				convertView = inflater.inflate(R.layout.msg_item_course, null);
				courseHolder.rlt_course = (RelativeLayout)convertView.findViewById(R.id.rlt_course);
				courseHolder.bigImage = (AsyImageView) convertView.findViewById(R.id.bigImg);
				courseHolder.bigTitle = (TextView) convertView.findViewById(R.id.bigTitle);
				courseHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				courseHolder.layout_courseItem = (LinearLayout)convertView.findViewById(R.id.layout_courseItem);
								
				convertView.setTag(courseHolder);

			} else {
				convertView = new View(mContext);
			}
		}

		// The screen width in pixels sets every image and icon size below. The worked sizes assume
		// a width of 1080.
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		
		Object holder = convertView.getTag();
		MessageItem item = getItem(position);
		String msgTitle = item.getMsgTitle();

		String pubTime = item.getPubDate();

		// Every branch reads msgDatas without a null check, so items must supply a list, though it
		// may be empty.
		List<MessageData> msgDatas = item.getMsgDatas();
		
		if (vType == 2 ) {

			TxtHolder txtHolder_ = (TxtHolder) holder;
			
			// Text messages read only the first MessageData; an item without one shows no text.
			String descString = msgDatas.isEmpty() ? null : msgDatas.get(0).getDesc();
			
			if (!TextUtils.isEmpty(descString)) {
				txtHolder_.txtInfo.setText(Html.fromHtml(descString));
			}else {
				txtHolder_.txtInfo.setText("");
			}
			txtHolder_.msgTitle.setText(msgTitle);
			// The time line is the publish date, two spaces, then the app title. The picture row
			// and the course row use the same format.
			txtHolder_.txtTime.setText(pubTime + "  " + item.getAppTitle());

		}else if (vType == 1 ) {
			PicHolder picHolder_ = (PicHolder)holder;

			// An empty list falls back to a fresh MessageData, so the description and image-id
			// reads below still have an object to call.
			MessageData data = msgDatas.isEmpty() ? new MessageData() : msgDatas.get(0);
			
			String descString = data.getDesc();
			if (!TextUtils.isEmpty(descString)) {
				picHolder_.txtInfo.setText(Html.fromHtml(descString));
			}else {
				picHolder_.txtInfo.setText("");
			}

			picHolder_.msgTitle.setText(msgTitle);
			picHolder_.txtTime.setText(pubTime + "  " + item.getAppTitle());
			
			// Sets a 16:9 banner. With a width of 1080, the height is 1080*9/16 = 607 after
			// integer division.
			picHolder_.img_msg.getLayoutParams().height = screenWidth * 9/16;
			// Original mode takes the image from the first MessageData. Otherwise it uses the
			// item-level msgImageId.
			if(isOriginal){
				picHolder_.img_msg.loadImage(data.getImgId(), PublicConst.Size.BIG_PIC);
			}else {
				picHolder_.img_msg.loadImage(item.getMsgImageId(), PublicConst.Size.BIG_PIC);
			}

		}else if (vType == 3 ) {
			
			// The type check skips binding when the view's tag is not a CourseHolder.
			if (holder instanceof CourseHolder) {
				CourseHolder courseHolder_ = (CourseHolder)holder;
				
				courseHolder_.txtTime.setText(pubTime + "  " + item.getAppTitle());
				
				// Child rows are rebuilt on every bind, so the container is cleared first. Without
				// this, a recycled row would keep the previous item's entries as well.
				courseHolder_.layout_courseItem.removeAllViews();

				// Entry 0 fills the large header, and every later entry becomes an inflated child
				// row. Each MessageData must carry a Course, since getCourse() is dereferenced
				// directly.
				for (int i = 0; i <msgDatas.size(); i++) {
										
					Course course = msgDatas.get(i).getCourse();

					String title = course.getTitle();
					long viewCount = course.getViewCount();
					int category = course.getCategory();
					String courseImgUrl = course.getImageUrl();
					if (i== 0){
						
						courseHolder_.bigTitle.setText(title);
						
						// With a width of 1080, the header image is 1080*7/16 = 472 pixels high.
						courseHolder_.bigImage.getLayoutParams().height = screenWidth * 7 /16;

						courseHolder_.bigImage.loadImage(courseImgUrl, PublicConst.Size.BIG_PIC);		
						
						String url = item.getUrl();
						int imType = item.getImType();
						if (isOriginal) {
							processOrgOnClick(courseHolder_.rlt_course,url);
						}else {
							
							// url holds "activityId##imType"
							if (!StringUtils.isEmptyOrNull(url) && url.contains("##")) {
								// strs[0] is the activity id. strs[1] is a fallback type, used
								// only when the item's own imType is 0. A non-numeric part makes
								// Integer.parseInt or Long.parseLong throw NumberFormatException.
								String[] strs = url.split("##");
								String activityId = strs[0];
								if( imType==0 ){
									imType = Integer.parseInt(strs[1]);
								}
								// A type that is still 0 after parsing sets no listener and no tag
								// here.
								if (imType != 0) {
									courseHolder_.rlt_course.setOnClickListener(this);
									// Types -5 and -6 wrap the activity id in a new Course of
									// category 5 (task) or 6 (questionnaire), so onClick opens
									// that screen. For example, url "123##-6" with imType 0 tags a
									// category-6 Course with id 123. Any other non-zero type tags
									// the entry's own course.
									if (imType == -5) {
										Course c = new Course(5);
										c.setId(Long.parseLong(activityId));
										c.setTaskType(5);
										courseHolder_.rlt_course.setTag(c);
									} else if (imType == -6) {
										Course c = new Course(
												6);
										c.setId(Long.parseLong(activityId));
										// The questionnaire checks in onClick read this end-date
										// marker and the entry's begin date.
										c.setEndDate(item.getExpired());
										c.setTaskType(6);
										c.setBeginDate(course.getBeginDate());
										courseHolder_.rlt_course.setTag(c);
									} else {
										courseHolder_.rlt_course.setTag(course);
									}
								}
							}
							else {
								// The url value "-1000" makes the header show an update prompt
								// instead of opening anything.
								if ("-1000".equals(url)) {
									courseHolder_.rlt_course.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											App.showToast(mContext.getString(R.string.l_need_update_to_use));
										}
									});
								}
								else {
									// Clearing the listener stops a recycled header from opening
									// the previous item's target.
									courseHolder_.rlt_course.setOnClickListener(null);
								}
							}
						}
					}
					else{
						int finishState = course.getFinishState();
						int taskState = course.getTaskState();
						String beginDate= PushMesUtil.getStringNotNull(course.getBeginDate());
						String endDate = PushMesUtil.getStringNotNull(course.getEndDate());
						View convertView2;
						// Categories 5, 6 and 7 use the task row layout. All other categories use
						// the course row layout.
						if (category == 5 ||
								category == 6 ||
								category == 7
							) {
							convertView2 = inflater.inflate(R.layout.item_msg_course_task, null);
							
							TextView tvw_title = (TextView) convertView2.findViewById(R.id.tvw_title);
							TextView tvw_content = (TextView) convertView2.findViewById(R.id.tvw_content);
							ImageView ivw_state = (ImageView) convertView2.findViewById(R.id.ivw_state);
							ImageView learningStateImg = (ImageView) convertView2.findViewById(R.id.img_learning_state);
							TextView learningStateTxt = (TextView) convertView2.findViewById(R.id.txt_learning_state);
							FrameLayout fly_left =  (FrameLayout)convertView2.findViewById(R.id.rly_left);
							
							// With a width of 1080, the left frame is 1080/6.5 = 166 high and
							// 1080/6.5*1.6 = 265 wide.
							fly_left.getLayoutParams().height = (int) (screenWidth / 6.5);
							fly_left.getLayoutParams().width = (int) (screenWidth / 6.5*1.6f);
							
							// With a width of 1080, the state icon is 1080/8 = 135 high and
							// 135*1.12 = 151 wide.
							ivw_state.getLayoutParams().width = (int) (screenWidth / 8*1.12f);
							ivw_state.getLayoutParams().height = (screenWidth / 8);
							
							tvw_title.setText(course.getTitle());
							// task_pass stays as the icon for any task state outside 1 to 4.
							int resoureId = R.drawable.task_pass;
							
							SimpleDateFormat df;
							String format = "yyyy/MM/dd HH:mm:ss";
							df = new SimpleDateFormat(format);
							// Both strings are compared as text in the zero-padded yyyy/MM/dd
							// HH:mm:ss layout; endDate's dashes are turned into slashes first.
							String todaty = df.format(new Date());
							boolean expireFlag = false;
							
							// A positive compareTo result means today sorts after the end date, so
							// the task counts as expired. Equal text or a later end date does not.
							if (todaty.compareTo(endDate.replace("-", "/")) >= 1
									) {
								expireFlag = true;
							}
							
							if (isOriginal) {
								resoureId = PublicUtil.getResourceImage(category, course.getImageUrl());
							}
							else {
								// State 1 shows pass, 2 shows failed, 3 shows a new icon (a test
								// variant for questionnaires), and 4 shows joined.
								if (taskState == 1) {
									resoureId = R.drawable.task_pass;
								}else if (taskState == 2) {
									resoureId = R.drawable.task_failed;
								}else if (taskState == 3) {
									if (category == 6) {
										resoureId = R.drawable.task_new_test;
									}else {
										resoureId = R.drawable.task_new;
									}
									
									// A new task or questionnaire past its end date switches to
									// the expired icon. Practices (category 7) never get it.
									if (category != 7 && expireFlag) {
										resoureId = R.drawable.expired;
									}
								}else if (taskState == 4) {
									resoureId = R.drawable.task_joined;
								}
							}
							
							ivw_state.setBackgroundResource(resoureId);
							//练习没有有效日期
							if (category != 7) {
								// Only the date part before the first space is kept, and its
								// dashes become slashes, so a dashed date with a time shows as a
								// slashed date alone.
								if (!TextUtils.isEmpty(beginDate)
										&& beginDate.contains(" ")) {
									beginDate = beginDate.substring(0,
											beginDate.indexOf(" "));
									beginDate = beginDate.replace("-", "/");
								}
								if (!TextUtils.isEmpty(endDate)
										&& endDate.contains(" ")) {
									endDate = endDate.substring(0,
											endDate.indexOf(" "));
									endDate = endDate.replace("-", "/");

								}
								
								tvw_content.setVisibility(View.VISIBLE);
								// The valid-date label is followed by the begin date, a dash and
								// the end date.
								tvw_content.setText(mContext.getString(R.string.l_valid_date)
										+ beginDate + "-" + endDate);
							}else {
								tvw_content.setVisibility(View.GONE);
							}
							
							// For finish state 1, an expired task or questionnaire shows the
							// overdue start icon. States outside 1 to 3 leave the inflated
							// layout's defaults.
							switch (finishState) {
							case 1:
								if (category == 7 || !expireFlag) {
									learningStateImg.setImageResource(R.drawable.icon_start);
								}else {
									learningStateImg.setImageResource(R.drawable.icon_start_overdue);
								}
								
								learningStateTxt.setText("START");
								break;
							case 2:
								learningStateImg.setImageResource(R.drawable.icon_in_progress);
								learningStateTxt.setText("IN PROGRESS");
								break;
							case 3:
								learningStateImg.setImageResource(R.drawable.icon_attended);
								learningStateTxt.setText("ATTENDED");
								break;
							default:
								break;
							}
						} else {
							convertView2 = inflater.inflate(R.layout.course_list_item,null);
							AsyImageView picImg = (AsyImageView) convertView2.findViewById(R.id.course_pic);
							View topicMark = convertView2.findViewById(R.id.ico_type);
							View videoMark = convertView2.findViewById(R.id.btnplay);
							TextView course_title = (TextView)convertView2.findViewById(R.id.course_title);
							
							ImageView type_icon = (ImageView)convertView2.findViewById(R.id.course_type_icon);

							RelativeLayout rly_image_bg = (RelativeLayout)convertView2.findViewById(R.id.rly_image_bg);
							
							TextView course_view_count = (TextView)convertView2.findViewById(R.id.course_view_count);

							TextView tvw_praise_num = (TextView) convertView2.findViewById(R.id.tvw_praise_num);
							// On this fresh inflation every mark starts visible, and the category
							// branch below hides whatever does not apply.
							type_icon.setVisibility(View.VISIBLE);
							convertView2.findViewById(R.id.course_type_line).setVisibility(View.VISIBLE);
							topicMark.setVisibility(View.VISIBLE);
							videoMark.setVisibility(View.VISIBLE);	
							
							TextView video_section = (TextView)convertView2.findViewById(R.id.video_section);
							
							ImageView learningStateImg = (ImageView) convertView2.findViewById(R.id.img_learning_state);
							TextView learningStateTxt = (TextView) convertView2.findViewById(R.id.txt_learning_state);
							
							FrameLayout fly_left = (FrameLayout)convertView2.findViewById(R.id.rly_left);
							fly_left.getLayoutParams().height = (int) (screenWidth / 6.5);
							fly_left.getLayoutParams().width = (int) (screenWidth / 6.5*1.6f);

							// Topics hide the learning state. Videos hide the type icon and show
							// the section label. Other categories show the learning state and hide
							// both marks.
							if(category==2){
								topicMark.setVisibility(View.VISIBLE);
								videoMark.setVisibility(View.GONE);
								
								learningStateTxt.setVisibility(View.GONE);
								learningStateImg.setVisibility(View.GONE);

							}else if(category==3){
								videoMark.setVisibility(View.VISIBLE);
								topicMark.setVisibility(View.GONE);	
								
								type_icon.setVisibility(View.GONE);
								video_section.setVisibility(View.VISIBLE);
								
								video_section.setText(LanguageInfo.l_Section(LanguageInfo.CURRENT_LANGUAGE_INDEX, course.getN_section()));
							}else {
								learningStateTxt.setVisibility(View.VISIBLE);
								learningStateImg.setVisibility(View.VISIBLE);
								videoMark.setVisibility(View.GONE);
								topicMark.setVisibility(View.GONE);	
								
							}

							PublicUtil.setIconByCourse(course, type_icon);
							
							switch (finishState) {
							case 1:
								learningStateImg.setImageResource(R.drawable.icon_start);
								learningStateTxt.setText("START");
								break;
							case 2:
								learningStateImg.setImageResource(R.drawable.icon_in_progress);
								learningStateTxt.setText("IN PROGRESS");
								break;
							case 3:
								learningStateImg.setImageResource(R.drawable.icon_attended);
								learningStateTxt.setText("ATTENDED");
								break;
							default:
								break;
							}
							
							// The learning-state icon carries the course for its own listener,
							// separate from the row-wide click handled by onClick.
							learningStateImg.setTag(course);
							learningStateImg.setOnClickListener(new LearningStateImgClickListener(mContext));
							
							
							course_title.setText(title);
							course_view_count.setText(new StringBuilder().append(viewCount).toString());
							tvw_praise_num.setText(new StringBuilder().append(course.getAcclaimNumber()).toString());
							
							// With a width of 1080, 1080/7 = 154 by integer division. Courses,
							// topics and videos get 246 by 154, category 8 gets 154 by 154, books
							// get 118 by 154, cases get 83 by 96, and others get 151 by 135.
							if (course.getCategory() == 2 || 
									course.getCategory() == 1 || 
									course.getCategory() == 3) {
								picImg.getLayoutParams().width = (int) (screenWidth / 7 * 1.6f);
								picImg.getLayoutParams().height = screenWidth / 7;
							} else if (course.getCategory() == 8) {
								picImg.getLayoutParams().width = (screenWidth / 7);
								picImg.getLayoutParams().height = screenWidth / 7;
							}else if (course.getCategory() == 16) {
								rly_image_bg.setBackgroundResource(R.drawable.case_bg);
								picImg.getLayoutParams().width = (screenWidth / 13);
								picImg.getLayoutParams().height = (int) (screenWidth / 13*1.16f);
							} else if (course.getCategory() == 15) {
								picImg.getLayoutParams().width = (int) (screenWidth / 7 /1.3f);
								picImg.getLayoutParams().height = screenWidth / 7;
							}
							else {
								picImg.getLayoutParams().width = (int) (screenWidth / 8*1.12f);
								picImg.getLayoutParams().height = screenWidth / 8;
							}
							// Cases show a fixed play icon over case_bg. All other categories load
							// the course image over the transport background.
							if (course.getCategory() == 16) {
								rly_image_bg.setBackgroundResource(R.drawable.case_bg);
								picImg.setImageResource(R.drawable.icon_case_play_new);
							}
							else {
								rly_image_bg.setBackgroundResource(R.drawable.transport);
								picImg.loadImage(courseImgUrl);
							}
							
						}
						
						// Each child row carries its course as its tag and routes taps through
						// onClick.
						courseHolder_.layout_courseItem.addView(convertView2);
						convertView2.setTag(course);
						convertView2.setOnClickListener(this);
						
						// Separators follow every child row except the last. With four entries,
						// rows 1, 2 and 3 are added, and lines follow rows 1 and 2.
						if (i != msgDatas.size()-1 && i!=0) {
							ImageView line = new ImageView(mContext);
							line.setBackgroundColor(mContext.getResources().getColor(R.color.gray_rever));
							ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
							line.setLayoutParams(lineParams);
							courseHolder_.layout_courseItem.addView(line);
						}
					}
					

				}
			}
		}
		return convertView;

	}
	
	/**
	 * Builds the target Intent once, at bind time, through PublicUtil.processIStore; the cast
	 * requires mContext to be an Activity. If no Intent comes back, no listener is set here.
	 */
	private void processOrgOnClick(View view, String data) {
		final Intent intent = PublicUtil.processIStore((Activity) mContext, data, false);
		if (intent != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(intent);
				}
			});
		}
	}
}
