/*
 * Shows a list of strings in a focusable popup that closes on outside touches, and reports which
 * row was tapped. The constructor keeps the context and the list, then builds the view and binds a
 * SettingListviewAdapter to the ListView. A row tap dismisses the popup and passes the position to
 * the listener if one is set. changeData appends to that same list and refreshes the adapter.
 */
package com.huawei.it.ilearning.sales.activity.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.adapter.SettingListviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting popupwindow
 *
 */
public class SettingPopupWindow extends PopupWindow {

	private SettingListviewAdapter adapter;
	private List<String> strings = new ArrayList<String>();
	private Context mContext;
	
	public SettingPopupWindow(Context context , List<String> strings){
		super(context);
		this.mContext = context;
		// The caller's list object is kept, not copied, so changeData also appends to the caller's
		// list.
		this.strings = strings;
		initView();
	}
	
	//set up the PopupWindow
	private void initView(){
		View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setting_popupwindow, null);
		setContentView(view);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		// A background drawable is set together with outside touchability so that touches outside
		// the popup can dismiss it.
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		
		ListView listview = (ListView) view.findViewById(R.id.popupwindow);
		adapter = new SettingListviewAdapter(mContext, strings);
		listview.setAdapter(adapter);
		
		//popupwindow item click
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				// With no listener registered, a tap only closes the popup.
				if (listener != null) {
					listener.onPopupWindowItemClick(position);
				}
			}
		});
	}
	
	//change strings data
	public void changeData(List<String> mList){
		// Items are appended, never replaced, so calling this twice with the same list shows each
		// entry twice.
		strings.addAll(mList);
		adapter.notifyDataSetChanged();
	}
	
	private OnPopupWindowClickListener listener;
	
	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener){
		this.listener = listener;
	}
	
	public interface OnPopupWindowClickListener{
		/**
		 * click the popupwindow item
		 * @param position 
		 */
		public void onPopupWindowItemClick(int position);
	}
}
