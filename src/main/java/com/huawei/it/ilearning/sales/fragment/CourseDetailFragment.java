/*
 * Shows view count, downloads, size, section and description for a course. getInstance stores a
 * search key in the arguments, onAttach keeps the host activity, and onCreateView reads that
 * activity's course category to choose which rows appear. fillDate is called later with a Course
 * to fill in the values. It shows the description through PublicUtil.getSpannableString when a key
 * is present.
 */
package com.huawei.it.ilearning.sales.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.CourseDetailBaseActivity;
import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.LanguageInfo;
import com.huawei.it.ilearning.sales.util.PublicUtil;

/** 课程详情页面 */
public class CourseDetailFragment extends Fragment{
	private TextView tvw_viewcount;
	private TextView tvw_download;
	private TextView tvw_synopsis;
	private TextView tvw_synopsis_value;
	private TextView tvw_size;
	private LinearLayout lly_section;
	private LinearLayout lly_size;
	
	private CourseDetailBaseActivity attachActivity;
	/**
	 * Read from the arguments in onCreate; when non-empty, fillDate passes it with the theme red
	 * colour to PublicUtil.getSpannableString for the description.
	 */
	public String key;
	/**
	 * Cached so that later onCreateView calls return the same view tree and keep the field
	 * references valid.
	 */
	private View view;
	private TextView tvw_section;
	
	public static CourseDetailFragment getInstance(String key) {
		CourseDetailFragment fragment = new CourseDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CourseDetailBaseActivity, otherwise this cast throws
		// ClassCastException.
		attachActivity=(CourseDetailBaseActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			key = getArguments().getString("key");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.course_detail_fragment_page, null);
			
			tvw_viewcount = (TextView) view.findViewById(R.id.tvw_viewcount);
			tvw_size = (TextView) view.findViewById(R.id.tvw_size);
			tvw_download = (TextView) view.findViewById(R.id.tvw_download);
			lly_size=(LinearLayout) view.findViewById(R.id.lly_size);
			lly_section=(LinearLayout) view.findViewById(R.id.lly_section);
			tvw_section=(TextView) view.findViewById(R.id.tvw_section);
			// Category 2 hides the size row and shows the section row, with its text set later in
			// fillDate; category 3 shows the section row with l_Section text now; other categories
			// keep the layout defaults.
			if(attachActivity.course.getCategory() == 2){
				lly_size.setVisibility(View.GONE);
				lly_section.setVisibility(View.VISIBLE);
			}else if(attachActivity.course.getCategory() == 3){
				lly_section.setVisibility(View.VISIBLE);
				tvw_section.setText(LanguageInfo.l_Section(LanguageInfo.CURRENT_LANGUAGE_INDEX, attachActivity.course.getN_section()));
			}
			tvw_synopsis = (TextView) view.findViewById(R.id.tvw_synopsis);
			tvw_synopsis_value = (TextView) view.findViewById(R.id.tvw_synopsis_value);
			tvw_synopsis.setText(getResources().getString(R.string.l_description));
		}
		return view;
	}
	
	public void fillDate(Course c) {
		// 视图尚未创建时不填充
		if(c == null || tvw_viewcount == null)return;
		tvw_viewcount.setText(c.getViewCount()+"");
		tvw_download.setText(c.getDownlaodNums()+"");
		String totalSize = c.getContentSize();
		// Example: an empty size gives "0MB", and ".5" becomes "0.5" and shows as "0.5MB".
		if(TextUtils.isEmpty(totalSize)){
			totalSize = "0";
		}
		//当返回的文档内容大小为小数点开头时，进行处理
		if(totalSize.indexOf(".")==0){
			totalSize = "0"+totalSize;
		}
		tvw_size.setText(totalSize+"MB");
		String txt_synopsis = c.getDescription();
		if (!TextUtils.isEmpty(key)) {
			Spanned spanned_synopsis = PublicUtil.getSpannableString(key, txt_synopsis, getActivity().getResources().getColor(R.color.theme_red));
			tvw_synopsis_value.setText(spanned_synopsis);
		}else{
			tvw_synopsis_value.setText(txt_synopsis);
		}
		// For category 2, the section row shows l_Coures text built from the course's section
		// count.
		if(attachActivity.course.getCategory() == 2){
			tvw_section.setText(LanguageInfo.l_Coures(LanguageInfo.CURRENT_LANGUAGE_INDEX, c.getN_section()));
		}
	}

	public TextView getTvw_section() {
		return tvw_section;
	}

	public void setTvw_section(TextView tvw_section) {
		this.tvw_section = tvw_section;
	}
}
