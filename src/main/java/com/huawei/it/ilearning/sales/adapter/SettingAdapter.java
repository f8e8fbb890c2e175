/*
 * Feeds a SettingActivity's list six fixed rows whose labels and icons come from parallel arrays
 * indexed by the row constants. getView binds each row, showing an update badge only on ABOUT and
 * a switch image only on MESSAGE_SETTING. Clicks on the row images come back to this adapter,
 * which reads the row from the view's tag and flips either the saved language or the "UpdateInfo"
 * preference, keeping isUpdate in step.
 */
package com.huawei.it.ilearning.sales.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.CSApplication;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.more.SettingActivity;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.util.Common;
import com.huawei.it.ilearning.sales.util.LanguageInfo;

public class SettingAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Row positions; each value indexes both icons and texts, so their order must match the order
	 * of both arrays.
	 */
	public static final int LANGUAGE = 0;
	  public final static int MESSAGE_SETTING = 1;
	 public final static int ABOUT = 2;
	 public final static int FEEDBACK = 3;
	public final static int LOGOUT = 4;
	  public final static int CHANGE_PWD = 5;
	
	
	/**
	 * Drawable ids in row order; its length of six sets getCount, so texts needs the same six
	 * entries.
	 */
	private Integer[] icons = {R.drawable.set_language,R.drawable.set_message_setting,R.drawable.set_about,R.drawable.set_feedback,R.drawable.set_logout,R.drawable.set_change_pwd};
	private String[] texts ;
	
	private SettingActivity activity;
	private LayoutInflater inflater;
	private SharedPreferences.Editor editor;
	/**
	 * Mirror of the "UpdateInfo" preference: 1, also the default when unset, shows the switch on,
	 * any other value shows it off; onClick writes only 1 or 2.
	 */
	private int isUpdate;
	
	public SettingAdapter(Context context){
		// The cast requires the context to be a SettingActivity, or it throws ClassCastException;
		// activity must be set before refreshLanguage reads its resources.
		this.activity = (SettingActivity) context;
		this.inflater = LayoutInflater.from(activity);
		// false skips notifyDataSetChanged while the adapter is still being built.
		refreshLanguage(false);
		SharedPreferences preferences = activity.getSharedPreferences(CSApplication.APP_SHARED_PREFRENCES, Context.MODE_PRIVATE);
		editor = preferences.edit();
		isUpdate = preferences.getInt("UpdateInfo", 1);
	}
	
	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's drawable id, boxed as Integer, not a settings object.
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public void refresh(){
		notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds all six labels from the activity's current resources; pass true to redraw the rows
	 * at once, as onClick does after switching language.
	 */
	public void refreshLanguage(boolean isNotify){
		texts = new String[]{
				activity.getResources().getString(R.string.l_language_setting),
				activity.getResources().getString(R.string.l_set_message),
				activity.getResources().getString(R.string.l_about),
				activity.getResources().getString(R.string.l_feedback),
				activity.getResources().getString(R.string.l_logout),
				activity.getResources().getString(R.string.l_change_password)
		};
		if(isNotify){
			refresh();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			// The click listener is set when a row is first inflated; the position tag is set on
			// every bind below, so a recycled view acts for the row it now shows.
			convertView = inflater.inflate(R.layout.item_setting_adapter, null);
			holder.tvw_setting = (TextView) convertView.findViewById(R.id.tvw_setting);
			holder.ivw_setting = (ImageView) convertView.findViewById(R.id.ivw_setting);
			holder.ivw_update = (ImageView) convertView.findViewById(R.id.ivw_update);
			holder.ivw_update_language = (ImageView) convertView.findViewById(R.id.ivw_update_language);
			holder.ivw_update_message = (ImageView) convertView.findViewById(R.id.ivw_update_message);
			
			holder.ivw_update_language.setOnClickListener(this);
			holder.ivw_update_message.setOnClickListener(this);
			
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Boxed as Integer so onClick can cast the tag back to a row constant.
		holder.ivw_update_language.setTag(position);
		holder.ivw_update_message.setTag(position);
		
		holder.tvw_setting.setText(texts[position]);
		holder.ivw_setting.setBackgroundResource(icons[position]);
		// On the ABOUT row the update badge shows only when a session exists and reports an
		// upgrade.
		if(position == ABOUT){
			if(Session.exist()&&Session.getSession().isUpgradable()){
				holder.ivw_update.setVisibility(View.VISIBLE);
			} else {
				holder.ivw_update.setVisibility(View.GONE);
			}
		} else {
			holder.ivw_update.setVisibility(View.GONE);
		}
		
		// MESSAGE_SETTING is the only row whose switch icon is visible.
		if(position==MESSAGE_SETTING){
			holder.ivw_update_message.setVisibility(View.VISIBLE);
			if(isUpdate==1){
				holder.ivw_update_message.setImageResource(R.drawable.bt_switch_on_n);
			}else{
				holder.ivw_update_message.setImageResource(R.drawable.bt_switch_off_n);
			}
		}else{
			holder.ivw_update_message.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class Holder{
		TextView tvw_setting;
		ImageView ivw_setting;
		ImageView ivw_update;
		ImageView ivw_update_language;
		ImageView ivw_update_message;
	}
	

	@Override
	public void onClick(View v) {
		// The tag holds the position of the row the view currently shows.
		int position = (Integer) v.getTag();
		// Example: with CURRENT_LANGUAGE_INDEX 0 the button shows bt_language_cn and 1 is saved;
		// any other index shows bt_language_en and saves 0, so each click flips between the two.
		if(position == LANGUAGE){
			ImageView btn = (ImageView) v;
			if(LanguageInfo.CURRENT_LANGUAGE_INDEX == 0){
				btn.setImageResource(R.drawable.bt_language_cn);
				Common.saveLanguage(activity, 1);
			} else{
				btn.setImageResource(R.drawable.bt_language_en);
				Common.saveLanguage(activity, 0);
			}
			// Saving comes first so the broadcast, updateLanguage and the label rebuild all run
			// after the stored language has changed.
			Intent languageIntent = new Intent("com.huawei.action.update.language");
			activity.sendBroadcast(languageIntent);
			activity.updateLanguage();
			refreshLanguage(true);
		} else if(position==MESSAGE_SETTING){
			ImageView btn = (ImageView) v;
			if(isUpdate==1){
				btn.setImageResource(R.drawable.bt_switch_off_n);
				editor.putInt("UpdateInfo", 2);
				isUpdate=2;
			}else{
				btn.setImageResource(R.drawable.bt_switch_on_n);
				editor.putInt("UpdateInfo", 1);
				isUpdate=1;
			}
			// commit writes the preference synchronously before onClick returns.
			editor.commit();
		}
	}

}
