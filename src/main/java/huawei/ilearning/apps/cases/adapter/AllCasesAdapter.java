/*
 * Binds a list of CaseEntity records to list rows, one inflated cases_list_item row per case.
 * getView reuses a recycled row through the holder kept in its tag, then calls fillData to write
 * the push date, author, title, visit count, grade, description and rating style. getCount,
 * getItem and getItemId accept a null list and return 0, null and -1. Rows are reused, so every
 * rating branch sets the backgrounds again instead of relying on the previous row's state.
 */
package huawei.ilearning.apps.cases.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.cases.entity.CaseEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class AllCasesAdapter extends PublicAdapter<CaseEntity> {

	public AllCasesAdapter(Context context, List<CaseEntity> datas) {
		super(context, datas);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public CaseEntity getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the case id, widened from int to long; any out-of-range position throws
		// from List.get.
		return datas == null ? -1 : datas.get(position).il_caseId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cases_list_item, null);
			// The holder is built once per new row by the base class's getViewHolder and stored as
			// the tag, so recycled rows skip that setup.
			holder = (ViewHolder) getViewHolder(this, ViewHolder.class, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		fillData(holder, getItem(position));
		return convertView;
	}

	public void fillData(ViewHolder holder, CaseEntity ce) {
		final String format = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Treats il_pushDateL as epoch milliseconds and formats it in the device's default time
		// zone; for example, 0 gives 1970/01/01 in UTC.
		String pushDate = sdf.format(Long.valueOf(ce.il_pushDateL));
		holder.cases_pushDate.setText(pushDate);
		String authore = ce.il_author;
		// The author is split at the last space. The name gets everything before it, and the
		// account keeps the leading space. If there is no space, the whole string is the name
		// and the account is empty.
		if (!StringUtils.isEmptyOrNull(authore)) {
			// 截取 userName account
			int split = authore.lastIndexOf(" ");
			if (split < 0) {
				split = authore.length();
			}
			// For "ab cd", lastIndexOf gives 2, so the name is "ab" and the account is " cd".
			String name = authore.substring(0,
					split);
			String account = authore.substring(split);
			holder.cases_author.setText(name);
			holder.tvw_account.setText(account);
		}
		holder.cases_caseName.setText(ce.il_caseName);

		holder.cases_visitCount.setText(new StringBuilder(String
				.valueOf(ce.il_visitCount)).toString());

		// Float.parseFloat throws on a null or non-numeric grade; "3.14" is shown as "3.1", with
		// the decimal separator taken from the default locale.
		holder.cases_grade_1.setText(String.format("%.1f",
				Float.parseFloat(ce.il_grade)));

		holder.cases_description.setText(ce.il_desriptions);

		if ("A".equals(ce.il_rating)) {
			holder.cases_rating.setText(new StringBuilder(String
					.valueOf(ce.il_rating)).toString());
			holder.case_item_top.setBackgroundResource(R.drawable.bg_cases_grade_a);
			holder.cases_rating.setBackgroundResource(R.drawable.bg_cases_grade_a);
			// Alpha is reset to 1 because a reused row may still carry the 0.5 set by the
			// Unevaluated branch.
			holder.case_item_top.setAlpha(1);
		} else if ("B".equals(ce.il_rating)) {
			holder.cases_rating.setText(ce.il_rating);
			holder.case_item_top.setBackgroundResource(R.drawable.bg_cases_grade_b);
			holder.cases_rating.setBackgroundResource(R.drawable.bg_cases_grade_b);
			holder.case_item_top.setAlpha(1);
		} else if ("C".equals(ce.il_rating)) {
			holder.cases_rating.setText(ce.il_rating);
			holder.case_item_top.setBackgroundResource(R.drawable.bg_cases_grade_c);
			holder.cases_rating.setBackgroundResource(R.drawable.bg_cases_grade_c);
			holder.case_item_top.setAlpha(1);
		} else if ("Unevaluated".equals(ce.il_rating)) {
			holder.cases_rating.setText("");
			holder.cases_rating.setBackgroundResource(R.drawable.bg_cases_grade_unevaluted);
			holder.case_item_top.setBackgroundResource(R.drawable.bg_cases_grade_unevaluted);
			// Unevaluated rows show no rating text and are drawn at half opacity.
			holder.case_item_top.setAlpha((float) 0.5);
		} else {
			holder.cases_rating.setText(ce.il_rating);
			// Resource id 0 clears any grade background left on a reused row.
			holder.case_item_top.setBackgroundResource(0);
			holder.cases_rating.setBackgroundResource(0);
		}
	}

	class ViewHolder {
		public RelativeLayout rll_case_list_item;
		public TextView cases_author;
		public TextView cases_pushDate;
		public TextView tvw_account;
		public TextView cases_rating;
		public TextView cases_caseName;
		public TextView cases_visitCount;
		public TextView cases_grade_1;
		public TextView cases_description;
		public View case_item_top;
	}

}
