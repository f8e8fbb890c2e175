/*
 * Lays out an exam as one scrolling list. refresh flattens every category's subjects into lstDate,
 * each subject followed directly by its options, and records which category owns each subject and
 * which subject owns each option. getItemViewType picks a layout from the class of each entry, and
 * getView fills that layout. Subject title rows are built once per position and cached until the
 * next refresh, because their HTML title may load images over the network. Option rows are
 * recycled, lettered from A and coloured by their selection state.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.util.ThreadUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamCategoryVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamSubjectAdapter extends BaseAdapter {

	public static final int		MANY_OPTION	= 2;
	/**
	 * View type codes; getViewTypeCount returns one for each of these codes, and each code selects
	 * one row layout.
	 */
	private final int			EXAMTITLEHOLDER	= 0, SUBTITLEHOLDER = 1, SUBCONTENTHOLDER = 2;
	private LayoutInflater		inflater;
	private Context				context;
	private ExamVo				oExamVo;

	private List<ExamCategoryVo>	lstExamCategoryVos;
	private List<SubjectVo>		lstSubjectVos;
	private List<ExamOption>	lstExamOptions;
	private Map<ExamOption, SubjectVo>	mapExamOption;
	private Map<SubjectVo, ExamCategoryVo> mapSubjectVo;

	/**
	 * Flat list of SubjectVo and ExamOption entries in display order; the positions used by the
	 * other methods index into it.
	 */
	public List<Object>			lstDate;

	/**
	 * Icon for each subject type, indexed by the type value, so types 0 and 1 share the same
	 * picture.
	 */
	private List<Integer>		lstImageSpan				= new ArrayList<Integer>();	

	/**
	 * Caches each built subject title row by list position; refresh clears it, since positions may
	 * then point to different subjects.
	 */
	private Map<Integer, View>	mapSubjectHolder;				

	public ExamSubjectAdapter(Context context, ExamVo oExamVo) {
		this.context = context;
		this.oExamVo = oExamVo;
		inflater = LayoutInflater.from(context);
		initDrawable();
		mapSubjectHolder = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return lstDate == null ? 0 : lstDate.size();
	}

	@Override
	public Object getItem(int position) {
		return lstDate == null ? null : lstDate.get(position);
	}

	public void refresh(ExamVo oExamVo) {
		this.oExamVo = oExamVo;
		mapSubjectHolder.clear();
		paserExam();
		notifyDataSetChanged();
	}

	private void paserExam() {
		if (oExamVo == null) {
			return;
		}
		lstExamCategoryVos = oExamVo.getLstExamCategoryVo();
		if (lstExamCategoryVos == null) {
			return;
		}
		lstSubjectVos = new ArrayList<SubjectVo>();
		lstExamOptions = new ArrayList<ExamOption>();
		mapExamOption = new HashMap<ExamOption, SubjectVo>();
		mapSubjectVo = new HashMap<SubjectVo,ExamCategoryVo>();
		// Each run rebuilds the lists and maps from scratch, so nothing from an earlier exam
		// remains once a category list is present.
		lstDate = new ArrayList<Object>();
		List<SubjectVo> lstSubjectVo = null;
		for (ExamCategoryVo oExamCategoryVo : lstExamCategoryVos) {
			lstSubjectVo = oExamCategoryVo.getLstSubjectVo();
			if (lstSubjectVo == null) {
				continue;
			}
			for (SubjectVo oSubjectVo : lstSubjectVo) {
				lstDate.add(oSubjectVo);
				lstSubjectVos.add(oSubjectVo);
				List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
				// A subject without options still gets its owner recorded and its own row, just no
				// option rows after it.
				mapSubjectVo.put(oSubjectVo, oExamCategoryVo);
				if (lstExamOption == null) {
					continue;
				}
				for (ExamOption oExamOption : lstExamOption) {
					lstDate.add(oExamOption);
					lstExamOptions.add(oExamOption);
					mapExamOption.put(oExamOption, oSubjectVo);
				}
			}
		}

	}

	@Override
	public long getItemId(int position) {
		long id = -1;
		if (lstDate == null || lstDate.size() < position) {
			return id;
		}
		// The id comes from the object at the position: the exam id for a category, the subject id
		// for a subject, the option id for an option.
		if (lstDate.get(position) instanceof ExamCategoryVo) {
			id = oExamVo.getExamId();
		} else if (lstDate.get(position) instanceof SubjectVo) {
			SubjectVo oSubjectVo = (SubjectVo) lstDate.get(position);
			id = oSubjectVo.getId();
		} else if (lstDate.get(position) instanceof ExamOption) {
			ExamOption oExamOption = (ExamOption) lstDate.get(position);
			id = oExamOption.getOptionId();
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int i = getItemViewType(position);
		Object object = null;
		if (convertView == null) {
			if (i == EXAMTITLEHOLDER) {
				ExamTitleHolder oExamTitleHolder = new ExamTitleHolder();
				convertView = inflater.inflate(R.layout.item_exam_title, null);
				oExamTitleHolder.tvw_content_tip = (TextView) convertView.findViewById(R.id.tvw_content_tip);
				oExamTitleHolder.tvw_content_title = (TextView) convertView.findViewById(R.id.tvw_content_title);

				convertView.setTag(oExamTitleHolder);
			} else if (i == SUBCONTENTHOLDER) {
				SubContentHolder oSubContentHolder = new SubContentHolder();
				convertView = inflater.inflate(R.layout.item_exam_subject_content, null);
				oSubContentHolder.tvw_option_id = (TextView) convertView.findViewById(R.id.tvw_option_id);
				oSubContentHolder.tvw_option_title = (TextView) convertView.findViewById(R.id.tvw_option_title);
				convertView.setTag(oSubContentHolder);
			}
		}
		// Subject title rows skip the tag because they never use the recycled view; they come from
		// the cache or are built fresh below.
		if(i != SUBTITLEHOLDER){
		    object = convertView.getTag();
		}
		if (i == EXAMTITLEHOLDER) {
			ExamTitleHolder oExamTitleHolder = (ExamTitleHolder) object;
			if (oExamTitleHolder == null) {
				return null;
			}
			ExamCategoryVo oExamCategoryVo = (ExamCategoryVo) lstDate.get(position);
			int fromSubject = 0, toSubject = 0;
			// Sums the question counts of the categories before this one to find its range: with
			// counts 5, 10 and 3, the second category gets fromSubject 6 and toSubject 15.
			for (ExamCategoryVo category : lstExamCategoryVos) {
				if (oExamCategoryVo == category) {
					toSubject += category.getNumber();
					break;
				} else {
					fromSubject += category.getNumber();
					toSubject = fromSubject;
				}
			}
			fromSubject++;
			oExamTitleHolder.tvw_content_title.setText(getTitleText(oExamCategoryVo.getTitle()));
			StringBuffer tip = new StringBuffer();
			// A one-question category gives equal bounds, such as 6 and 6, and uses the
			// single-question wording; in both cases the total is score times question count.
			if (toSubject == fromSubject) {
				tip.append(String.format(context.getString(R.string.l_exam_only_subject_title), fromSubject,
						oExamCategoryVo.getScore(), oExamCategoryVo.getScore() * oExamCategoryVo.getNumber()));
			} else {
				tip.append(String.format(context.getString(R.string.l_exam_subject_title), fromSubject, toSubject,
						oExamCategoryVo.getScore(), oExamCategoryVo.getScore() * oExamCategoryVo.getNumber()));
			}
			oExamTitleHolder.tvw_content_tip.setText(tip.toString());
		} else if (i == SUBTITLEHOLDER) {
			// Reusing the cached row keeps the title and its loaded images from being parsed and
			// fetched again each time the row scrolls back into view.
			if (mapSubjectHolder.get(position) != null) {
				convertView = mapSubjectHolder.get(position);
			} else {
				SubTitleHolder oSubTitleHolder = new SubTitleHolder();
				convertView = inflater.inflate(R.layout.item_exam_subject_title, null);
				oSubTitleHolder.wvw_title = (TextView) convertView.findViewById(R.id.wvw_title);
				oSubTitleHolder.ivw_title = (ImageView) convertView.findViewById(R.id.ivw_title);
				convertView.setTag(oSubTitleHolder);

				SubjectVo oSubjectVo = (SubjectVo) lstDate.get(position);
				try {
					oSubTitleHolder.ivw_title.setVisibility(View.VISIBLE);
					// A type with no entry in lstImageSpan throws here and is ignored, which
					// leaves the icon visible with no image set.
					oSubTitleHolder.ivw_title.setBackgroundResource(lstImageSpan.get(oSubjectVo.getType()));
				} catch (Exception e) {
				}
				// The number is the subject's place among all subjects, counted from 1 across
				// categories, so the third subject reads 3, then a slash and the value from
				// getCategorysum, then the title.
				int number = lstSubjectVos.indexOf(oSubjectVo) + 1;
				StringBuilder oStringBuilder = new StringBuilder();
				String html = oStringBuilder.append("<font color=#FF0000>").append(number).append("</font>")
						.append("<font color=#8E8E8E>").append("/").append(oExamVo.getCategorysum()).append("</font>").append("  ")
						.append(oSubjectVo.getTitle()).toString();

				// strip the server path prefixes from the title html
				while(null != html && html.contains("/ilearningmobile/")){
				    html = html.replace("/ilearningmobile/", "");
				}
				while(null != html && html.contains("/ilearningportal/")){
                    html = html.replace("/ilearningportal/", "");
                }
                
				// Images in the title are loaded from their URL on a worker thread, as the main thread
				// may not reach the network: the title shows at once, and again with its images once
				// they are in. Any failure returns null, so that image is left out.
				final TextView titleView = oSubTitleHolder.wvw_title;
				final String titleHtml = html;
				titleView.setText(Html.fromHtml(titleHtml));
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						final CharSequence title = Html.fromHtml(titleHtml, new Html.ImageGetter() {
							@Override
							public Drawable getDrawable(String src) {
								Drawable drawable = null;
								URL url;
								try {
									url = new URL(src);
									InputStream is = (InputStream) url.getContent();
									drawable = Drawable.createFromStream(is, "src");
									drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
									is.close();
								} catch (Exception e) {
									drawable = null;
								}
								return drawable;
							}
						}, null);
						// post hands the finished text back to the view's thread, since Android
						// views may only be changed on that thread.
						titleView.post(new Runnable() {
							@Override
							public void run() {
								titleView.setText(title);
							}
						});
					}
				});
				// The row is cached after its image load has started, so the view that later
				// receives the images is the one reused for this position.
				mapSubjectHolder.put(position, convertView);
			}
		} else {
			SubContentHolder oSubContentHolder = (SubContentHolder) object;
			ExamOption oExamOption = (ExamOption) lstDate.get(position);
			oSubContentHolder.tvw_option_title.setText(oExamOption.getOptionTitle());
			SubjectVo oSubjectVo = mapExamOption.get(oExamOption);
			// Defaults to A; otherwise the option's index in its subject's list picks the letter,
			// so index 2 gives 65 + 2, that is C.
			char letter = 65;

			for (int index = 0; index < oSubjectVo.getLstOption().size(); index++) {
				ExamOption option = oSubjectVo.getLstOption().get(index);
				// Compares by identity, so the same option object must be in both lstDate and the
				// subject's list, which refresh arranges.
				if (oExamOption == option) {
					letter = (char) (65 + index);
					break;
				}
			}
			oSubContentHolder.tvw_option_id.setText(String.valueOf(letter));
			// setOptionStyle reads the option back from this tag, so the tag must be set before
			// that call.
			oSubContentHolder.tvw_option_id.setTag(oExamOption);
			setOptionStyle(oSubContentHolder.tvw_option_id);
		}
		return convertView;
	}

	/**
	 * Checks the category title against four fixed labels in order and returns the localized name
	 * for the first one it contains; an empty title or no match gives an empty string.
	 */
	private String getTitleText(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		String title[] = new String[] { "单项选择题", "多项选择题", "判断题", "问答题" };
		String titleShow[] = new String[] { context.getString(R.string.l_title_type_single),
				context.getString(R.string.l_title_type_multiple),
				context.getString(R.string.l_title_type_true_or_false),
				context.getString(R.string.l_title_type_questions) };
		for (int j = 0; j < title.length; j++) {
			if (text.contains(title[j])) {
				return titleShow[j];
			}
		}
		return "";
	}

	private void initDrawable() {
		lstImageSpan.add(R.drawable.task_example_2);
		lstImageSpan.add(R.drawable.task_example_2);
		lstImageSpan.add(R.drawable.task_example_1);
		lstImageSpan.add(R.drawable.task_example_3);
		lstImageSpan.add(R.drawable.task_example_4);
	}

	@Override
	public int getItemViewType(int position) {
		int type = -1;
		// Returns -1 when there is no list; an entry of any other class also gives -1.
		if (lstDate == null || lstDate.size() < position) {
			return type;
		}
		if (lstDate.get(position) instanceof ExamCategoryVo) {
			type = EXAMTITLEHOLDER;
		} else if (lstDate.get(position) instanceof SubjectVo) {
			type = SUBTITLEHOLDER;
		} else if (lstDate.get(position) instanceof ExamOption) {
			type = SUBCONTENTHOLDER;
		}
		return type;
	}

	/**
	 * Expects the view's tag to be an ExamOption. Selected options get white text on the selected
	 * background, others blue on the normal one. Returns the subject that owns the option, or null
	 * if refresh did not record one.
	 */
	public SubjectVo setOptionStyle(TextView tv) {
		ExamOption oExamOption = (ExamOption) tv.getTag();
		if (oExamOption.isSelect()) {
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setBackgroundResource(R.drawable.task_select_selected);
		} else {
			tv.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
			tv.setBackgroundResource(R.drawable.task_select_normal);
		}
		return mapExamOption.get(oExamOption);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	public class ExamTitleHolder {
		TextView	tvw_content_tip;
		TextView	tvw_content_title;
	}

	public class SubContentHolder {
		TextView	tvw_option_title;
		TextView	tvw_option_id;
	}

	public class SubTitleHolder {
		TextView	wvw_title;
		ImageView	ivw_title;
	}

	public List<Object> getLstDate() {
		return lstDate;
	}

	/**
	 * Subjects in display order; each one's index plus one is the number shown in its title.
	 */
	public List<SubjectVo> getLstSubjectVos() {
		return lstSubjectVos;
	}

}
