/*
 * Renders one practice question inside a host screen. getInstance copies the question, its
 * category map, the practice summary, the icon spans, the zero-based position, the host's progress
 * adapter and the host's navigation views into public fields. onCreateView binds the layout and
 * then calls fillPage. fillPage writes the section header, the coloured question heading, one
 * tappable row per option, the answer and explanation block, the previous and next controls, and
 * the answer toggle. Option taps change the ExamOption objects held in the question's own option
 * list and then refresh the adapter, so the host's progress list sees the same selection state.
 */
package com.huawei.it.ilearning.sales.activity.mylearning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.adapter.PractiseNumberAdapter;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamCategoryVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamOption;
import com.huawei.it.ilearning.sales.biz.vo.ret.PractiseVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;

import java.util.HashMap;
import java.util.List;

/**
 * 练习页面fragment
 * 
 */
public class PractiseFragment extends Fragment {
	private TextView tvw_content_title;// 本部分标题
	private TextView tvw_content_tip;// 分类题目文字提示
	private TextView tvw_subject_title;// 题目
	private LinearLayout lly_option;// 选项列表
	private RelativeLayout rly_paser;
	private LinearLayout lly_paser_result;// 答案标题布局
	private TextView tvw_parse_result_title;// 正确答案
	private TextView tvw_parse_result;// 答案内容
	private LinearLayout lly_paser;// 解析标题布局
	private ImageView ivw_parse;// 解析图标
	private TextView tvw_parse_title;// 解析
	private ImageView ivw_parse_content;//解析内容：图片
	private TextView tvw_parse_content;// 解析内容：文本

	/**
	 * Maps each question to its category. It is looked up by the question object, and fillPage
	 * fills nothing when this map is null or has no entry for oSubjectVo.
	 */
	public HashMap<SubjectVo, ExamCategoryVo> mapSubjectVo;// 对应保存的题目、属于的考试分类
	public List<SubjectVo> lstSubjectVos;// 题目集合列表
	public PractiseVo oPractiseVo;// 练习大类
	public SubjectVo oSubjectVo;// 传入的题目对象
	public PractiseNumberAdapter adapter;
	/**
	 * Icon spans indexed by question type. Index 0 is the fallback, so the list must hold at least
	 * one span.
	 */
	public List<ImageSpan> lstImageSpan;
	/**
	 * Zero-based position of this question in lstSubjectVos. It is shown one-based in the heading
	 * and decides whether this is the first or last question for the navigation buttons.
	 */
	public int mIndex;
	/**
	 * Fragment-wide flag from the host, separate from oSubjectVo.isParse(). When true, the finish
	 * control on the last question is disabled and setState leaves the again-practise icon as it
	 * is.
	 */
	public boolean isParse;

	/**
	 * These views belong to the host layout and are shared by every fragment given them, so
	 * whichever fragment fills its page last decides their text and enabled state.
	 */
	public TextView tvw_previous;
	public ImageView ivw_previous;
	public LinearLayout lly_previous;
	public ImageView ivw_next;
	public LinearLayout lly_next;
	public TextView tvw_next;
	public ImageView ivw_again_practise;
	public TextView tvw_again_practise;
	public ScrollView svw_content;


	/**
	 * All state travels through these public fields rather than fragment arguments. When
	 * mapSubjectVo holds this question, lstImageSpan, adapter, lstSubjectVos and every view passed
	 * here must be non-null.
	 */
	public static PractiseFragment getInstance(SubjectVo oSubjectVo, HashMap<SubjectVo, ExamCategoryVo> mapSubjectVo,
			final PractiseVo oPractiseVo, List<ImageSpan> lstImageSpan, int mIndex, final PractiseNumberAdapter adapter,
			List<SubjectVo> lstSubjectVos, TextView tvw_previous, ImageView ivw_previous, LinearLayout lly_previous,
			boolean isParse, final ImageView ivw_next, final LinearLayout lly_next, final TextView tvw_next,
			final ImageView ivw_again_practise, final TextView tvw_again_practise, final ScrollView svw_content) {
		PractiseFragment oPractiseFragment = new PractiseFragment();
		oPractiseFragment.oSubjectVo = oSubjectVo;
		oPractiseFragment.mapSubjectVo = mapSubjectVo;
		oPractiseFragment.oPractiseVo = oPractiseVo;
		oPractiseFragment.lstImageSpan = lstImageSpan;
		oPractiseFragment.mIndex = mIndex;
		oPractiseFragment.adapter = adapter;
		oPractiseFragment.lstSubjectVos = lstSubjectVos;
		oPractiseFragment.tvw_previous = tvw_previous;
		oPractiseFragment.ivw_previous = ivw_previous;
		oPractiseFragment.lly_previous = lly_previous;
		oPractiseFragment.isParse = isParse;
		oPractiseFragment.ivw_next = ivw_next;
		oPractiseFragment.lly_next = lly_next;
		oPractiseFragment.tvw_next = tvw_next;
		oPractiseFragment.ivw_again_practise = ivw_again_practise;
		oPractiseFragment.tvw_again_practise = tvw_again_practise;
		oPractiseFragment.svw_content = svw_content;
		return oPractiseFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_practise, null);
		tvw_content_title = (TextView) view.findViewById(R.id.tvw_content_title);
		tvw_content_tip = (TextView) view.findViewById(R.id.tvw_content_tip);
		tvw_subject_title = (TextView) view.findViewById(R.id.tvw_subject_title);
		lly_option = (LinearLayout) view.findViewById(R.id.lly_option);
		rly_paser = (RelativeLayout) view.findViewById(R.id.rly_paser);
		lly_paser_result = (LinearLayout) view.findViewById(R.id.lly_paser_result);
		tvw_parse_result_title = (TextView) view.findViewById(R.id.tvw_parse_result_title);
		tvw_parse_result = (TextView) view.findViewById(R.id.tvw_parse_result);
		lly_paser = (LinearLayout) view.findViewById(R.id.lly_paser);
		ivw_parse = (ImageView) view.findViewById(R.id.ivw_parse);
		tvw_parse_title = (TextView) view.findViewById(R.id.tvw_parse_title);
		ivw_parse_content = (ImageView) view.findViewById(R.id.ivw_parse_content);
		tvw_parse_content = (TextView) view.findViewById(R.id.tvw_parse_content);
		// fillPage writes to every view looked up above, so all the lookups must run first.
		fillPage(inflater);
		return view;
	}



	/** 填页面数据 */
	private void fillPage(LayoutInflater inflater) {
		// Without the map no category can be found, so the inflated layout stays empty. A question
		// with no category entry is skipped the same way.
		if (mapSubjectVo == null) {
			return;
		}
		final ExamCategoryVo oExamCategoryVo = mapSubjectVo.get(oSubjectVo);
		if (oExamCategoryVo != null) {
			int from = 0;
			int to = 0;
			// Category sizes are added up in list order until this question's category is reached,
			// matched by identity. For sizes 5, 3, 4 and the second category, to becomes 8 and
			// from stays 5. The following increment turns from into 6, giving the section's range
			// 6 to 8.
			for (ExamCategoryVo o : oPractiseVo.getLstExamCategoryVo()) {
				to += o.getNumber();
				if (oExamCategoryVo == o) {
					break;
				}
				from = to;
			}
			from += 1;
			tvw_content_title.setText(oExamCategoryVo.getTitle());
			StringBuffer tip = new StringBuffer();
			// A one-question section shows a single number instead of a range: from 6 and to 6
			// gives 本部分含6题. The section total is the score times the question count.
			if (to == from) {
				tip.append("本部分含" + from + "题，" + "每题" + oExamCategoryVo.getScore() + "分，共" + oExamCategoryVo.getScore()
						* oExamCategoryVo.getNumber() + "分");
			} else {
				tip.append("本部分含" + from + "-" + to + "题，" + "每题" + oExamCategoryVo.getScore() + "分，共" + oExamCategoryVo.getScore()
						* oExamCategoryVo.getNumber() + "分");
			}
			tvw_content_tip.setText(tip.toString());

			// 设置题目序号，前面加提示图片，给不同字体进行着色
			int number = mIndex + 1;
			// The leading asterisk is a placeholder that the image span below covers, so the
			// cursor arithmetic depends on this exact text layout.
			String content = new StringBuilder("* ").append(number).append("/").append(oPractiseVo.getSum()).append("  ")
					.append(oSubjectVo.getTitle()).toString();
			SpannableStringBuilder builder = new SpannableStringBuilder(content);
			int form_cursor = 0;
			int to_cursor = 1;
			// Picks the icon for this question type. If getType() is outside the list, the
			// exception is swallowed and the first icon stays.
			ImageSpan is = lstImageSpan.get(0);
			try {
				 is = lstImageSpan.get(oSubjectVo.getType());
			} catch (Exception e) {
			}
			builder.setSpan(is, form_cursor, to_cursor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			form_cursor = to_cursor;
			// For question 3 of 20 the text is "* 3/20  title". The icon covers 0 to 1, the red "
			// 3" covers 1 to 3, the grey "/20" covers 3 to 6, and everything from 6 onward is
			// black.
			to_cursor += String.valueOf(new StringBuilder(" ").append(number)).length();
			// 当前序号
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), form_cursor, to_cursor,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			form_cursor = to_cursor;
			to_cursor += String.valueOf("/" + oPractiseVo.getSum()).length();
			// 总的题目数
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), form_cursor, to_cursor,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			form_cursor = to_cursor;
			// 题目内容
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), form_cursor,
					content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvw_subject_title.setText(builder);

			// 选项
			List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
			// Rows are rebuilt on every fill in list order, so row i always shows option i. The
			// click handler depends on this to reach other rows.
			lly_option.removeAllViews();
			if (lstExamOption != null) {
				StringBuffer result = new StringBuffer();
				for (int i = 0; i < lstExamOption.size(); i++) {
					final ExamOption o = lstExamOption.get(i);
					View convertView = inflater.inflate(R.layout.item_practise_subject_content, null);
					TextView tvw_option_id = (TextView) convertView.findViewById(R.id.tvw_option_id);
					TextView tvw_option_title = (TextView) convertView.findViewById(R.id.tvw_option_title);
					tvw_option_title.setText(o.getOptionTitle());
					// Letters come from the index: 0 gives A (char 65), 1 gives B, and so on.
					char c = (char) (i + 65);
					// Each correct option's letter is collected with a trailing separator, so
					// correct options A and C build A、C、 before the last separator is dropped.
					if (o.getIsRightFlag() == 1) {
						result.append(c).append("、");
					}
					tvw_option_id.setText(String.valueOf(c));
					// The option object is kept in the letter view's tag, and setOptionStyle and
					// the click handler read it back from there.
					tvw_option_id.setTag(o);
					setOptionStyle(tvw_option_id, false);
					// Taps only act before the question is marked parsed. A tap toggles the
					// option; if the option is now selected and the type is neither 2 nor 4, every
					// other selected option is cleared. The adapter is then refreshed.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!oSubjectVo.isParse()) {
								final TextView tv = (TextView) v.findViewById(R.id.tvw_option_id);
								final ExamOption oExamOption = (ExamOption) tv.getTag();
								oExamOption.setSelect(!oExamOption.isSelect());
								tv.setTag(oExamOption);
								setOptionStyle(tv, true);
								if (oExamOption.isSelect() && !(oSubjectVo.getType() == 2 || oSubjectVo.getType() == 4)) {
									List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
									for (int i = 0; i < lstExamOption.size(); i++) {
										ExamOption o = lstExamOption.get(i);
										if (o != oExamOption && o.isSelect()) {
											// The option's list index is used to reach its row,
											// which holds because the rows were added in list
											// order.
											View convertView = lly_option.getChildAt(i);
											TextView t = (TextView) convertView.findViewById(R.id.tvw_option_id);
											o.setSelect(!o.isSelect());
											t.setTag(o);
											setOptionStyle(t, true);
										}
									}
								}
								adapter.refresh(lstSubjectVos);
							}
						}
					});
					lly_option.addView(convertView);
				}
				// Drops the trailing separator, so A、C、 becomes A、C. When no option is flagged
				// correct, this is skipped and the answer text stays empty.
				if(!TextUtils.isEmpty(result)){
					result = result.deleteCharAt(result.length() - 1);
				}
				tvw_parse_result.setText(result);
			}
			tvw_parse_title.setText("解析：");
			tvw_parse_result_title.setText("正确答案：");
			
			/** 加载解析内容 */
			final String sParse = oSubjectVo.getSubjectParse();
			// The literal string "null" is treated like a missing explanation.
			if(TextUtils.isEmpty(sParse) || "null".equals(sParse)){
				tvw_parse_content.setText("暂无解析");
			}else{
				tvw_parse_content.setText(oSubjectVo.getSubjectParse());
			}

			// 已解析时显示答案详情、解析内容
			if (oSubjectVo.isParse()) {
				rly_paser.setVisibility(View.VISIBLE);
			} else {
				rly_paser.setVisibility(View.GONE);
			}

			// 上一题按钮状态
			tvw_previous.setText("上一题");
			// The first question has nothing before it, so the previous control is dimmed and
			// disabled.
			if (mIndex == 0) {
				ivw_previous.setBackgroundResource(R.drawable.previous_light);
				tvw_previous.setEnabled(false);
				lly_previous.setEnabled(false);
			} else {
				ivw_previous.setBackgroundResource(R.drawable.previous);
				tvw_previous.setEnabled(true);
				lly_previous.setEnabled(true);
			}

			// 下一题/完成
			if (mIndex == lstSubjectVos.size() - 1) {
				if (isParse) {
					ivw_next.setBackgroundResource(R.drawable.finish_practise_light);
					lly_next.setEnabled(false);
					tvw_next.setEnabled(false);
				} else {
					ivw_next.setBackgroundResource(R.drawable.finish_practise);
					tvw_next.setEnabled(true);
					lly_next.setEnabled(true);
				}
				tvw_next.setText("完成");
			} else {
				ivw_next.setBackgroundResource(R.drawable.next);
				tvw_next.setEnabled(true);
				lly_next.setEnabled(true);
				tvw_next.setText("下一题");
			}

			// 底部列表进度刷新
			adapter.refresh(lstSubjectVos);

			// 重新测试、查看答案交替显示
			setState(oSubjectVo, false);
		}
	}

	/**
	 * 重新测试、查看答案交替显示
	 * 
	 * @param o
	 * @param change
	 *            是否改变题目集合中的状态
	 */
	private void setState(final SubjectVo o, final boolean change) {
		// flag marks an unparsed question; only for such a question does the change pass clear
		// selections.
		boolean flag = false;
		if (o.isParse()) {
			// The icon is swapped only when the fragment-wide isParse flag is false; otherwise it
			// keeps whatever icon it already shows.
			if(!isParse){
				ivw_again_practise.setBackgroundResource(R.drawable.again_practise);
			}
			tvw_again_practise.setText("重新测试");
			svw_content.setBackgroundColor(getResources().getColor(R.color.genreally_item));
			rly_paser.setVisibility(View.VISIBLE);
		}else{
			ivw_again_practise.setBackgroundResource(R.drawable.view_result);
			tvw_again_practise.setText("查看答案");
			svw_content.setBackgroundColor(getResources().getColor(R.color.white));
			flag = true;
			rly_paser.setVisibility(View.GONE);
		}
		
		// With change set, each row is restyled from its tag, and for an unparsed question each
		// option's selection is cleared first. fillPage passes false, so there only the toggle
		// views, background and answer block are updated.
		if(change){
			for (int index = 0; index < lly_option.getChildCount(); index++) {
				View v = lly_option.getChildAt(index);
				TextView tv = (TextView) v.findViewById(R.id.tvw_option_id);
				// 恢复答案
				if (flag && tv.getTag() != null) {
					final ExamOption oExamOption = (ExamOption) tv.getTag();
					oExamOption.setSelect(false);
					v.setTag(oExamOption);
				}
				// 颜色显示
				setOptionStyle(tv, false);
			}
		}
	}

	/**
	 * 选择题答案风格
	 * 
	 * @param tv
	 * @param change
	 *            是否改变原集合的值
	 */
	private void setOptionStyle(TextView tv, boolean change) {
		// The option comes from the tag, so the tag must be set before the first call.
		final ExamOption oExamOption = (ExamOption) tv.getTag();
		// For a parsed question, selected options get a right or wrong badge from their flag: 1 is
		// right, 0 is wrong. Unselected options, and any other flag value, keep their current
		// style.
		if (oSubjectVo.isParse()) {
			// 做正确解析背景 1为正确选项
			if (oExamOption.isSelect() && oExamOption.getIsRightFlag() == 1) {
				tv.setTextColor(getResources().getColor(R.color.transcolor));
				tv.setBackgroundResource(R.drawable.par_right);
			} else if (oExamOption.isSelect() && oExamOption.getIsRightFlag() == 0) {
				tv.setTextColor(getResources().getColor(R.color.transcolor));
				tv.setBackgroundResource(R.drawable.par_errer);
			}
		} else {// 未解析时的背景
			if (oExamOption.isSelect()) {
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.task_select_selected);
			} else {
				tv.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
				tv.setBackgroundResource(R.drawable.task_select_normal);
			}
		}

		// Writes the same option object back at its own index in the question's option list. The
		// selection itself was already changed on that shared object.
		if (change) {
			List<ExamOption> lstExamOption = oSubjectVo.getLstOption();
			for (int i = 0; i < lstExamOption.size(); i++) {
				ExamOption o = lstExamOption.get(i);
				if (oExamOption == o) {
					lstExamOption.set(i, oExamOption);
				}
			}
		}
	}
}
