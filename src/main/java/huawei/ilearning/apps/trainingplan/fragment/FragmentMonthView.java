/*
 * Shows a month calendar of training plans for a city and lets the user reach earlier or later
 * months by pulling. requestPlans asks the service for plans spanning six months back and three
 * ahead. The callback stores the returned list in monthPlans and repaints the plan marks on the
 * calendar. Pulling only extends the calendar and reuses that cached list, with at most six
 * earlier and two later months loaded. A cell tap is forwarded to the hosting activity when that
 * activity implements OnCellClickListener.
 */
package huawei.ilearning.apps.trainingplan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.customwidget.PullToRefreshView;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.trainingplan.entity.MonthPlanEntity;
import huawei.ilearning.apps.trainingplan.entity.TeacherEntity;
import huawei.ilearning.apps.trainingplan.service.TrainingplanService;
import huawei.ilearning.apps.trainingplan.utils.EmptyHelper;
import huawei.ilearning.apps.trainingplan.utils.ToastUtils;
import huawei.ilearning.apps.trainingplan.widget.calendar.CalendarPickerView;
import huawei.ilearning.apps.trainingplan.widget.calendar.MonthCellDescriptor;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 课程计划-月视图
 */
public class FragmentMonthView extends BaseFragment {

	private static final int REQ_MONTH_PLAN = 1;
	/**
	 * Months before and after the current one, sent with the plan request; the pull limits below
	 * (six back, two ahead) are checked separately.
	 */
	private static final int C_BEFORE_MONTH = 6;
	private static final int C_FETURN_MONTH = 3;

	@ViewInject(R.id.calendar_view)
	private CalendarPickerView calendar;
	private View rootView;

	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mRefreshView;

	private OnCellClickListener cellClickListener;

	/**
	 * Teacher status of the current user; it is recomputed in every onCreateView and passed to the
	 * plan request.
	 */
	private int teacherFlag;

	public static FragmentMonthView getInstance() {
		return new FragmentMonthView();
	}

	/**
	 * Last plan list received from the server; it is repainted whenever the loaded months change.
	 */
	private List<MonthPlanEntity> monthPlans = new ArrayList<MonthPlanEntity>();

	/**
	 * Each list gets one entry per month loaded by pulling and serves only as a counter for the
	 * pull limits; the initial capacities cap nothing.
	 */
	private List<String> preMonths = new ArrayList<String>(5);
	private List<String> nextMonths = new ArrayList<String>(1);

	private PullToRefreshView.onPullListener onPullListener = new PullToRefreshView.onPullListener() {
		@Override
		public void onRefresh() {
			// Stops after six earlier months. Marks are cleared and refilled from the cached
			// monthPlans so the newly shown month gets them too; no new request is made.
			if (preMonths.size() < 6) {
				calendar.clearPlanDates();
				String loadPreMonth = calendar.loadPreMonth();
				preMonths.add(loadPreMonth);
				calendar.fillPlanDates(monthPlans);
			} else {
				ToastUtils.toastShort(mContext,getString(R.string.month_plan_max_before));
			}
			// Called in both branches so the pull indicator resets even when the limit is reached.
			mRefreshView.onRefreshComplete();
		}

		@Override
		public void onLoadMore() {
			// Same as onRefresh, but capped at two later months.
			if (nextMonths.size() < 2) {
				calendar.clearPlanDates();
				String loadPreMonth = calendar.loadNextMonth();
				nextMonths.add(loadPreMonth);
				calendar.fillPlanDates(monthPlans);
			} else {
				ToastUtils.toastShort(mContext, getString(R.string.month_plan_max_after));
			}
			mRefreshView.onLoadComplete();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Clicks reach the activity only if it implements the interface; otherwise
		// cellClickListener stays null and taps are not forwarded.
		if (activity instanceof OnCellClickListener) {
			cellClickListener = (OnCellClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the fragment's view is re-created. It must first be
		// detached from its old parent, because adding a view that already has a parent throws
		// IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.train_frg_month, container,
					false);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		teacherFlag = TeacherEntity.isTeacher(mContext);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// Despite its name, this becomes the last day of the current month at 23:59:59. lastYear
		// below becomes the first day of this month at 00:00:00, so the calendar starts with only
		// the current month and pulling extends it.
		Calendar nextYear = Calendar.getInstance();
		nextYear.set(Calendar.DAY_OF_MONTH,
				nextYear.getActualMaximum(Calendar.DAY_OF_MONTH));
		nextYear.set(Calendar.HOUR_OF_DAY,
				nextYear.getActualMaximum(Calendar.HOUR_OF_DAY));
		nextYear.set(Calendar.MINUTE,
				nextYear.getActualMaximum(Calendar.MINUTE));
		nextYear.set(Calendar.SECOND,
				nextYear.getActualMaximum(Calendar.SECOND));

		Calendar lastYear = Calendar.getInstance();

		lastYear.set(Calendar.DAY_OF_MONTH,
				lastYear.getActualMinimum(Calendar.DAY_OF_MONTH));
		lastYear.set(Calendar.HOUR_OF_DAY,
				lastYear.getActualMinimum(Calendar.HOUR_OF_DAY));
		lastYear.set(Calendar.MINUTE, lastYear.getActualMinimum(Calendar.MINUTE));
		lastYear.set(Calendar.SECOND, lastYear.getActualMinimum(Calendar.SECOND));

		// Single-selection mode, with today preselected.
		calendar.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(new Date());

		calendar.setCellClickInterceptor(new CalendarPickerView.CellClickInterceptor() {

			@Override
			public boolean onCellClicked(MonthCellDescriptor cell) {
				if (cellClickListener != null) {
					LogUtil.d("jump to cellClickListener !");
					cellClickListener.onCellClicked(cell);
				}
				return false;
			}

			@Override
			public boolean onCellClicked(Date date) {
				return false;
			}
		});

		mRefreshView.setPullListener(onPullListener);

	}

	/**
	 * Shows a wait dialog that onFinish dismisses. teacherId is read from shared preferences on
	 * each call, so it reflects the last stored value.
	 */
	public void requestPlans(long currentCity) {
		LogUtils.d("begin request City's plans cityId:" + currentCity +",");
		showWaitDialog();
		long teacherId = SharedPreferencesUtil.getLong(mContext,
				"teacherId");
		TrainingplanService.getMonthPlans(mContext, REQ_MONTH_PLAN,
				entityCallbackHandlerExtra, currentCity, C_BEFORE_MONTH,
				C_FETURN_MONTH, teacherFlag, teacherId);
	}

	public void onCityChanged(long newCity) {
		requestPlans(newCity);
	}

	EntityCallbackHandlerExtra entityCallbackHandlerExtra = new EntityCallbackHandlerExtra() {

		@Override
		public void onSuccess(int requestCode, ResultEntity re) {

			// Responses with another request code, or a null result, are ignored.
			if (requestCode == REQ_MONTH_PLAN && re != null) {
				List<MonthPlanEntity> list = re
						.getList(MonthPlanEntity.class);
				// A non-empty result replaces the cached list wholesale. The null check lets the
				// callback run even while the calendar field has not been injected.
				if (EmptyHelper.isNotEmpty(list)) {
					monthPlans.clear();
					monthPlans.addAll(list);
					if (calendar != null) {
						calendar.clearPlanDates();
						calendar.fillPlanDates(monthPlans);
					}
				} else {
					// 若从服务器请求到结果为空，则清除之前的数据
					monthPlans.clear();
					if (calendar != null) {
						calendar.clearPlanDates();
					}
				}
			}
		}

		@Override
		public void onFinish(int requestCode) {
			dismissWaitDialog();
		}
	};

	/**
	 * Implemented by the hosting activity to receive the tapped day cell.
	 */
	public interface OnCellClickListener {
		public void onCellClicked(MonthCellDescriptor cell);
	}
}
