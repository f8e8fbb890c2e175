/*
 * Turns a list of subscription entities into list rows, reusing recycled row views. Each row shows
 * either il_name or il_eName, depending on the global language index, plus a mark when the
 * entity's il_isSelected equals the selected value.
 */
package huawei.ilearning.apps.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

import huawei.ilearning.apps.setting.SubscribeActivity;
import huawei.ilearning.apps.setting.entity.SubscribeEntity;

import java.util.ArrayList;

/**
 * Rows of one subscription category: the name in the current language and a mark on the
 * selected row.
 */
public class SubscribeSecondAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SubscribeEntity> list;

    public SubscribeSecondAdapter(Context context, ArrayList<SubscribeEntity> list) {
        this.mContext = context;
        // The list is stored, not copied, so later changes to it appear once the adapter is told
        // its data changed.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public SubscribeEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout
            // parameters, while the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_subscribe_second_item, parent, false);
        }
        SubscribeEntity se = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.subscribe_second_title_tv);
        ImageView selected = (ImageView) convertView.findViewById(R.id.subscribe_second_selected_iv);
        // Index 1 picks il_name; any other index picks il_eName.
        title.setText(LanguageInfo.CURRENT_LANGUAGE_INDEX == 1 ? se.il_name : se.il_eName);
        // INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or not
        // a row is selected.
        selected.setVisibility(se.il_isSelected == SubscribeActivity.SUBSCRIBE_ITEM_SELECTED ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
