package com.huawei.it.ilearning.sales.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.more.BarcodeActivity;
import com.huawei.it.ilearning.sales.activity.more.CommentActivity;
import com.huawei.it.ilearning.sales.activity.more.MessageActivity;
import com.huawei.it.ilearning.sales.activity.more.SettingActivity;
import com.huawei.it.ilearning.sales.activity.mylearning.MyDownload;
import com.huawei.it.ilearning.sales.activity.mylearning.MyFavorite;
import com.huawei.it.ilearning.sales.activity.mylearning.RecordsActivity;
import com.huawei.it.ilearning.sales.biz.CourseBizFactory;
import com.huawei.it.ilearning.sales.biz.vo.Session;
import com.huawei.it.ilearning.sales.listener.RightRemindListerner;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.OperatingReportUtil;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.circle.CircleListActivity;

import java.util.Map;

/**
 * Right menu of the main screens: the user, then records, downloads, favourites, messages (with
 * the unread count), comments, study groups, scan and settings, each opening its screen.
 * getNewMessgeNum asks the server for the unread messages, new replies to the user's comments and
 * circle requests waiting for the user, marks the rows and tells the host through its listener.
 */
public class RightFragment extends Fragment implements View.OnClickListener {
	/** Row ids, icons, titles, screens and analytics events, in menu order. */
	private static final int[] ROW_IDS = { R.id.tvw_myhistory, R.id.tvw_download, R.id.tvw_favorite, R.id.tvw_message,
			R.id.tvw_comment, R.id.tvw_faction, R.id.tvw_barcode, R.id.tvw_setting };
	/**
	 * All the row arrays are matched by index. Adding or moving a row means changing every array
	 * at the same position.
	 */
	private static final int[] ROW_ICONS = { R.drawable.frg_myhistory, R.drawable.frg_download,
			R.drawable.frg_favorite, R.drawable.frg_message, R.drawable.frg_comment, R.drawable.frg_faction,
			R.drawable.frg_bar_code, R.drawable.frg_setting };
	private static final int[] ROW_TITLES = { R.string.l_records, R.string.l_mydownload, R.string.l_favourite,
			R.string.l_message, R.string.l_my_comment, R.string.l_circle, R.string.l_scan, R.string.l_setting };
	private static final Class<?>[] ROW_SCREENS = { RecordsActivity.class, MyDownload.class, MyFavorite.class,
			MessageActivity.class, CommentActivity.class, CircleListActivity.class, BarcodeActivity.class,
			SettingActivity.class };
	private static final String[] ROW_EVENTS = { OperatingReportUtil.ILEARNING_USERCENTER_RECORDS_CLICK,
			OperatingReportUtil.ILEARNING_USERCENTER_DOWNLOADS_CLICK,
			OperatingReportUtil.ILEARNING_USERCENTER_COLLECTS_CLICK,
			OperatingReportUtil.ILEARNING_USERCENTER_MESSAGES_CLICK,
			OperatingReportUtil.ILEARNING_USERCENTER_COMMENTS_CLICK,
			OperatingReportUtil.ILEARNING_USERCENTER_STUDYGROUPS_CLICK,
			OperatingReportUtil.ILEARNING_USERCENTER_SCAN_CLICK,
			OperatingReportUtil.ILEARNING_USERCENTER_SETTINGS_CLICK };

	/**
	 * Bound to the main looper, so results from the worker thread touch views only on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View mView;
	private TextView tvw_username, tvw_message_num;
	/** Unread messages, new comment replies and waiting circle requests; name is the user's. */
	private int msgCount, rattingCount, waitAppCount;
	private String name;
	private RightRemindListerner remindListerner;
	private LeftFragment.OnSwitchFragmentLsnr onSwitchLsnr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The menu is built only once. Later calls return the same view, refreshed by showState.
		if (mView == null) {
			Context ctx = inflater.getContext();
			int pad = BitmapUtil.dip2px(ctx, 16);
			LinearLayout menu = new LinearLayout(ctx);
			menu.setOrientation(LinearLayout.VERTICAL);
			tvw_username = new TextView(ctx);
			// The resource ids let showState and onClick find these views again.
			tvw_username.setId(R.id.tvw_username);
			tvw_username.setPadding(pad, pad, pad, pad);
			menu.addView(tvw_username);
			for (int i = 0; i < ROW_IDS.length; i++) {
				LinearLayout row = new LinearLayout(ctx);
				row.setGravity(Gravity.CENTER_VERTICAL);
				TextView title = new TextView(ctx);
				title.setId(ROW_IDS[i]);
				title.setCompoundDrawablePadding(pad);
				title.setPadding(pad, pad, pad, pad);
				title.setOnClickListener(this);
				// Zero width with weight 1 lets the title fill the row and leaves the count at its
				// end.
				row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				// Only the message row gets a count next to its title.
				if (ROW_IDS[i] == R.id.tvw_message) {
					tvw_message_num = new TextView(ctx);
					tvw_message_num.setId(R.id.tvw_message_num);
					tvw_message_num.setPadding(pad, 0, pad, 0);
					row.addView(tvw_message_num);
				}
				menu.addView(row);
			}
			ScrollView scroll = new ScrollView(ctx);
			scroll.addView(menu);
			mView = scroll;
		}
		// Refreshes on every view creation, since the counts may have changed while the view was
		// detached.
		showState();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the titles on return so they follow the current language.
		showState();
		OperatingReportUtil.onPageStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		OperatingReportUtil.onPageEnd(this);
	}

	public void setListerner(RightRemindListerner listerner) {
		remindListerner = listerner;
	}

	/** The host's module switch; every row of this menu opens a screen of its own instead. */
	public void setOnSwitchFragmentListener(LeftFragment.OnSwitchFragmentLsnr lsnr) {
		onSwitchLsnr = lsnr;
	}

	/**
	 * Asks the server for the counts off the main thread; the rows and the host's listener get
	 * them on the main thread. No answer leaves the counts as they were.
	 */
	public void getNewMessgeNum() {
		// Holds the application context so the worker thread keeps no activity. Without an
		// attached activity nothing is asked.
		final Context app = getActivity() == null ? null : getActivity().getApplicationContext();
		if (app == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking request, so it runs off the main thread.
				final Map<String, String> counts = CourseBizFactory.getInstance(app).requestMessageNewCount();
				// A null or empty reply keeps the previous counts and does not call the listener.
				if (counts == null || counts.isEmpty()) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The fields are written on the main thread, where showState reads them.
						msgCount = PublicUtil.parseInt(counts.get("msgCount"), 0);
						rattingCount = PublicUtil.parseInt(counts.get("rattingCount"), 0);
						waitAppCount = PublicUtil.parseInt(counts.get("waitAppCount"), 0);
						// A missing or empty name makes showState fall back to the session
						// account.
						name = counts.get("name");
						showState();
						if (remindListerner != null) {
							// Called even when showState has returned early because the fragment
							// was detached in the meantime.
							remindListerner.getRightRemindState(msgCount, rattingCount, waitAppCount);
						}
					}
				});
			}
		}).start();
	}

	/** Titles in the current language, the user and the unread marks. */
	private void showState() {
		// A posted result can arrive before the view exists or after the fragment is detached.
		// Both skip the update.
		if (mView == null || !isAdded()) {
			return;
		}
		tvw_username.setText(TextUtils.isEmpty(name) ? Session.getSession().getUserInfo().getW3HuaweiAccount() : name);
		for (int i = 0; i < ROW_IDS.length; i++) {
			int icon = ROW_ICONS[i];
			// rattingCount changes no icon. Only the message and circle rows get a mark.
			if (ROW_IDS[i] == R.id.tvw_message && msgCount > 0) {
				icon = R.drawable.frg_message_remind;
			} else if (ROW_IDS[i] == R.id.tvw_faction && waitAppCount > 0) {
				icon = R.drawable.frg_faction_remind;
			}
			TextView title = (TextView) mView.findViewById(ROW_IDS[i]);
			title.setText(ROW_TITLES[i]);
			title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
		// The count shows only when it is positive.
		tvw_message_num.setText(String.valueOf(msgCount));
		tvw_message_num.setVisibility(msgCount > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ROW_IDS.length; i++) {
			// The tapped view is matched to its row index, so its event and screen come from the
			// same position in the arrays.
			if (ROW_IDS[i] == v.getId()) {
				OperatingReportUtil.onEvent(getActivity(), ROW_EVENTS[i]);
				Intent intent = new Intent(getActivity(), ROW_SCREENS[i]);
				if (ROW_IDS[i] == R.id.tvw_faction) {
					// The study groups row opens the user's own circles, with the invitations and
					// the way to all circles.
					intent.putExtra("intent.extra.circle.aboutme", CircleListActivity.ABOUTME);
				}
				startActivity(intent);
				// Only one row can match. A view without a row id does nothing.
				return;
			}
		}
	}
}
