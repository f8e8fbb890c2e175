/*
 * Builds the numbered grid of an exam's questions. refresh walks every category's subjects in
 * order, gives each a two-digit sequence label, writes that label back into the subject and keeps
 * the subject ids alongside. getView draws one label per cell and highlights the labels found in
 * the selected list, which updateSequence changes. Nothing shows until refresh has run, since the
 * label list starts out null.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamCategoryVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.ExamVo;
import com.huawei.it.ilearning.sales.biz.vo.ret.SubjectVo;

import java.util.ArrayList;
import java.util.List;

public class ExamNumberAdapter extends BaseAdapter {
	private ExamVo			oExamVo;
	private Context			context;
	private List<Integer>	lstNumberId;
	private List<String>	lstSequence;
	/**
	 * Holds sequence labels such as "03", not positions, so entries must match the strings built
	 * in Object2Number.
	 */
	private List<String>	LstSelectNumber;

	public ExamNumberAdapter(Context context, ExamVo oExamVo) {
		this.context = context;
		this.oExamVo = oExamVo;
		LstSelectNumber = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return lstSequence == null ? 0 : lstSequence.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	public void refresh(ExamVo oExamVo) {
		this.oExamVo = oExamVo;
		Object2Number();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Returns the subject id at the same position as its label, or -1 before any subject has
		// been numbered.
		return lstNumberId == null || lstNumberId.size() == 0 ? -1 : lstNumberId
				.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamHolder oExamHolder = null;
		if (convertView == null) {
			oExamHolder = new ExamHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_exam_sequence, null);
			oExamHolder.tvw_sequence = (TextView) convertView
					.findViewById(R.id.tvw_sequence);
			convertView.setTag(oExamHolder);
		} else {
			oExamHolder = (ExamHolder) convertView.getTag();
		}
		oExamHolder.tvw_sequence.setText(lstSequence.get(position));
		// Matches on label text, so a label selected before a refresh stays highlighted if the
		// same label exists afterwards.
		if (LstSelectNumber.contains(lstSequence.get(position) + "")) {
			oExamHolder.tvw_sequence
					.setBackgroundResource(R.color.exam_sequence_select_bg);
			oExamHolder.tvw_sequence.setTextColor(context.getResources()
					.getColor(R.color.white));
		} else {
			oExamHolder.tvw_sequence
					.setBackgroundResource(R.color.exam_sequence_no_select_bg);
			oExamHolder.tvw_sequence.setTextColor(context.getResources()
					.getColor(R.color.exam_sequence_no_select_font));
		}
		return convertView;
	}

	private void Object2Number() {
		// A null exam or category list returns early and leaves the earlier lists and the
		// selection as they were.
		if (oExamVo == null) {
			return;
		}
		List<ExamCategoryVo> lstExamCategoryVo = oExamVo
				.getLstExamCategoryVo();
		if (lstExamCategoryVo == null) {
			return;
		}
		lstNumberId = new ArrayList<Integer>();
		lstSequence = new ArrayList<String>();
		List<SubjectVo> lstSubjectVo = null;
		// The counter runs across all categories, so numbering continues from one category to the
		// next instead of restarting.
		int index = 0;
		for (ExamCategoryVo oExamCategoryVo : lstExamCategoryVo) {
			lstSubjectVo = oExamCategoryVo.getLstSubjectVo();
			if (lstSubjectVo == null) {
				continue;
			}
			for (SubjectVo oSubjectVo : lstSubjectVo) {
				index++;
				lstNumberId.add(oSubjectVo.getId());
				String sSequence = null;
				// Pads one-digit numbers: the 1st subject gets "01", the 9th "09", the 10th "10".
				if (index < 10) {
					sSequence = "0" + index;
				} else {
					sSequence = index + "";
				}
				oSubjectVo.setSequenceId(sSequence);
				lstSequence.add(sSequence);
			}
		}
	}

	public void updateSequence(String position, boolean isSelect) {
		if (isSelect) {
			if (!LstSelectNumber.contains(position)) {
				LstSelectNumber.add(position);
			}
		} else {
			if (LstSelectNumber.contains(position)) {
				// position is a String here, so this removes the matching label by value, not an
				// entry by index.
				LstSelectNumber.remove(position);
			}
		}
		notifyDataSetChanged();

	}

	/**
	 * Returns the adapter's own list, so changes made through it show in the highlights after the
	 * next redraw.
	 */
	public List<String> getLstSelectNumber() {
		return LstSelectNumber;
	}

	static class ExamHolder {
		TextView	tvw_sequence;
	}

	public List<Integer> getLstNumberId() {
		return lstNumberId;
	}

}
