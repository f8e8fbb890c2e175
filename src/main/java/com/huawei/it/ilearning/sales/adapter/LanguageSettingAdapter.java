/*
 * Backs a language picker with the fixed names in strs and shows the row at the saved index in the
 * theme red and every other row in black. The index is read once in the constructor from the
 * key_language_index preference, defaulting to 0, so the highlight only moves when a new adapter
 * is built. A row's position equals the name's index in strs, which is what the saved index refers
 * to.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageSettingAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Filled from strs in order so list positions equal array indexes; getList returns this same
     * list.
     */
    private List<String> languageList = new ArrayList<String>();

    /**
     * Index of the highlighted row; a stored value outside the list's range leaves every row
     * black.
     */
    private int last_position;

    public static final String[] strs = new String[]{"中文(简体)", "中文(繁体)", "English",
            "español", "français", "Deutsch", "日本人", "Korean", "português",
            "русский", "Intalian",
            "Malaysia", "العربية", "Philippines", "Indonesia",
            "polski", "ไทย", "Türk", "United Arab Emirates", "Qatar", "Kuwait", "Bahrain",
            "Egypt", "Kenya", "Romania", "Serbia", "Viet Nam","Saudi Arabia","Pakistan", "Oman",
           "Iran"};

    @Override
    public void onClick(View v) {

    }

    public LanguageSettingAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        last_position = SharedPreferencesUtil.getInt(mContext, "key_language_index", 0);
        for (int i = 0; i < strs.length; i++) {
            languageList.add(strs[i]);
        }
    }

    public List<String> getList() {
        return languageList;
    }


    @Override
    public int getCount() {
        return languageList == null ? 0 : languageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; otherwise position must be within range.
        return languageList == null || languageList.size() == 0 ? null
                : languageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.language_setting_item,
                    null);
            holder.tv = (TextView) convertView
                    .findViewById(R.id.language_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // highlight the currently selected language
        if (position == last_position) {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.theme_red));
        } else {
            // Black is set explicitly because a recycled row may still be red from the highlighted
            // position.
            holder.tv.setTextColor(mContext.getResources().getColor(
                    R.color.black));
        }
        holder.tv.setText(languageList.get(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView tv;
    }
}
