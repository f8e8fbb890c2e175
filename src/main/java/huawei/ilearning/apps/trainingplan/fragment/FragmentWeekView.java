/*
 * Shows a seven-day WeekView of a city's training plans and opens a plan's detail screen when an
 * event is tapped. Each week change or reshow computes a begin date fourteen days before the given
 * day and requests five weeks of plans. The callback keeps only plans lying wholly inside that
 * window, turns them into WeekViewEvents, keeps one per id, and has the WeekView cache and
 * position them before redrawing. City, teacher flag and teacher id are read from shared
 * preferences when the view is created. A date passed to setWeekDate is applied the next time the
 * view is created or shown.
 */
package huawei.ilearning.apps.trainingplan.fragment;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseFragment;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.trainingplan.PlanDetailActivity;
import huawei.ilearning.apps.trainingplan.TrainingActivity;
import huawei.ilearning.apps.trainingplan.entity.PlanEntity;
import huawei.ilearning.apps.trainingplan.entity.WeekViewEvent;
import huawei.ilearning.apps.trainingplan.service.TrainingplanService;
import huawei.ilearning.apps.trainingplan.utils.EmptyHelper;
import huawei.ilearning.apps.trainingplan.widget.WeekView;
import huawei.ilearning.service.app.entity.ResultEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FragmentWeekView extends BaseFragment implements
		WeekView.EventClickListener, WeekView.WeekChangeListener {

	/**
	 * Date to jump to on the next onCreateView or onHiddenChanged; it is reset to now after each
	 * use.
	 */
	private Calendar calendar;
	private String title;
	private long cityId = -1;
	private int isTeacher = -1;
	private long teacherId = -1;
	/**
	 * Number of weeks requested; with the fourteen-day offset, the window spans 35 days starting
	 * fourteen days before the given day.
	 */
	private int weeks = 5;
	private List<WeekViewEvent> events;
	private String beginTime;
	/**
	 * 86,400,000 ms.
	 */
	private static final long ONE_DAY_LONG = 24 * 60 * 60 * 1000l;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private static final int DEFAULT_VALUE = -1;
	/**
	 * Time of the last accepted event click, used for the 500 ms debounce.
	 */
	private long lastStartTime = 0;
	InputStream in;

	private WeekView weekView;
	private static final int REQ_GET_PALNS_INWEEKVIEW = 1111;
	private static final String pattern = "yyyy-MM-dd";

	public static FragmentWeekView getInstance() {
		return new FragmentWeekView();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		LogUtils.d("sdafsdf" + args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		weekView = new WeekView(mContext);
		isTeacher = SharedPreferencesUtil.getInt(mContext,
				"isTeacher");
		teacherId = SharedPreferencesUtil.getLong(mContext,
				"teacherId");
		cityId = SharedPreferencesUtil.getLong(mContext,
				"current_cityid");
		weekView.setOnEventClickListener(this);
		weekView.setWeekChangeListenerr(this);
		weekView.setNumberOfVisibleDays(7);
		if (calendar != null) {
			weekView.goToDate(calendar);
			calendar = Calendar.getInstance();
		}
		return weekView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getWeekPlans(String beginTime) {
		// No request is sent while the city id is still -1.
		if (cityId != -1) {
			// With no begin date yet, the start is the first day of the current week (DAY_OF_WEEK
			// 1, Sunday in Calendar numbering) minus fourteen days, and it is stored for later
			// calls.
			if (EmptyHelper.isEmpty(beginTime)) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_WEEK, 1);
				calendar.add(Calendar.DAY_OF_MONTH, -14);
				beginTime = sdf.format(calendar.getTime());
				this.beginTime = beginTime;
			}
			try {
				// 向服务器发送参数 城市ID 开始时间 周数 是否是讲师 如果是讲师 讲师ID
				TrainingplanService.getPlansInWeekView(mContext,
						REQ_GET_PALNS_INWEEKVIEW, callback, cityId, beginTime,
						weeks, isTeacher, teacherId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	EntityCallbackHandlerExtra callback = new EntityCallbackHandlerExtra() {

		@Override
		public void onSuccess(int requestCode, ResultEntity re) {
			Log.d("FragmentWeekView", "requestCode=" + requestCode
					+ "=re.toString=" + re.toString());
			dismissWaitDialog();
			switch (requestCode) {
			case REQ_GET_PALNS_INWEEKVIEW:
				final List<PlanEntity> list = re.getList(PlanEntity.class);
				// A null list or a missing view leaves the previous events on screen.
				if (list != null && weekView != null) {
					// The rect map is cleared before rebuilding, so events from the previous
					// window are not drawn again.
					if (weekView.mEventRectsMap != null) {
						weekView.mEventRectsMap.clear();
					}
					events = new ArrayList<WeekViewEvent>();
					for (PlanEntity p : list) {
						// A plan is kept only if it starts strictly after beginTime and ends
						// strictly before beginTime plus 35 days. For example, with beginTime on
						// day 0, a plan starting on day 0 or ending on day 35 is dropped. Dates
						// are parsed as yyyy-MM-dd, so any trailing time part is ignored, and a
						// ParseException skips only that plan.
						try {
							// 处理返回的数据 按指定大小处理
							if (sdf.parse(p.getStartDate()).getTime() > sdf
									.parse(beginTime).getTime()
									&& sdf.parse(p.getEndDate()).getTime() < sdf
											.parse(beginTime).getTime()
											+ weeks
											* 7
											* ONE_DAY_LONG) {
								WeekViewEvent w = new WeekViewEvent();
								w.setPlanEntity(p);
								// equals compares ids only, so removing before adding keeps one
								// event per id: the last one returned.
								events.remove(w);
								events.add(w);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// Events are sorted before caching. Each event is then cached, positions are
					// computed for each group in the rect map, and only then is the view redrawn.
					weekView.sortEvents(events);
					for (WeekViewEvent ev : events) {
						//耗时
						weekView.cacheEvent2(ev);
					}
					if (weekView.mEventRectsMap != null) {
						for (Map.Entry<Long, ArrayList<WeekView.EventRect>> et : weekView
								.mEventRectsMap.entrySet()) {
							// 计算位置 耗时
							weekView.computePositionOfEvents(et.getValue());
						}
						weekView.invalidate();
					}

				}

				break;
			}
		}

		@Override
		public void onFinish(int requestCode) {
			dismissWaitDialog();
		}

		@Override
		public void onFailure(int requestCode, int errorCode) {
			Log.d("FragmentWeekView", "requestCode=" + requestCode
					+ "数据请求失败" + errorCode);
		}
	};

	@Override
	public void onEventClick(WeekViewEvent event, RectF eventRect) {
		// A click within 500 ms of the last accepted one is dropped, so the detail screen is not
		// opened twice.
		if ((System.currentTimeMillis() - lastStartTime) < 500) {
			LogUtils.e("this click event time so short , retrn ");
			return;
		}
		lastStartTime = System.currentTimeMillis();
		Bundle bundle = new Bundle();
		bundle.putLong("activityId", event.getId());
		Intent intent = new Intent(mContext, PlanDetailActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		Log.d("Fragment", "activityId==" + event.getId());

	}

	/**
	 * Refetches only once the view exists, reusing the current begin date.
	 */
	public void onCityChanged(long newCity) {
		this.cityId = newCity;
		Log.d("FragmentWeekView", "cityId=" + newCity);
		if (weekView != null) {
			getWeekPlans(beginTime);
		}
	}

	/**
	 * Only stores the date; it is applied on the next onCreateView or onHiddenChanged.
	 */
	public void setWeekDate(Date date) {
		LogUtils.d("setWeekDate==" + date.getDay());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.calendar = calendar;
	}

	@Override
	public void onWeekChange(Calendar calendar) {
		if (calendar != null) {
			Log.d("FragmentWeeKView", "onWeekChange 方法调用了");
			Calendar calendar_temp = (Calendar) calendar.clone();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int week = calendar.get(Calendar.WEEK_OF_YEAR);
			// A late-December day can fall in week 1 of the next year. The week number is then
			// taken from seven days earlier plus one; for example, week 52 a week before gives 53,
			// so the title stays within the current year.
			if (month == 11 && week == 1) {
				calendar_temp.add(Calendar.DATE, -7);
				week = calendar_temp.get(Calendar.WEEK_OF_YEAR) + 1;
			}
			title = this.getResources().getString(R.string.title_week_plan,
					year, month + 1, week);
			Log.d("FragmentWeekView", "onWeekChange year=" + year + "=month="
					+ month + "=day=" + day + "==week=" + week);
			((TrainingActivity) mContext).changeTitle(title);
			// The request's begin date is fourteen days before the reported day.
			Calendar beginOfFirstVisibleWeek = (Calendar) calendar.clone();
			beginOfFirstVisibleWeek.add(Calendar.DAY_OF_MONTH, -14);
			beginTime = sdf.format(beginOfFirstVisibleWeek.getTime());
			Log.d("FragmentWeekView", "请求参数：--onWeekChanged beginTime="
					+ beginTime);
			getWeekPlans(beginTime);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On each reshow, the title is restored, plans are refetched, and the view jumps to the
		// stored date before the date is reset to now.
		if (!hidden) {
			((TrainingActivity) mContext).changeTitle(title);
			Log.d("fragment--onresume", "onresume");
			Log.d("FragmentWeekView", "请求参数：--onHiddenChanged beginTime="
					+ beginTime);
			getWeekPlans(beginTime);
			if (weekView != null) {
				weekView.goToDate(calendar);
				calendar = Calendar.getInstance();
				//设置日历上从9点开始显示 
				weekView.goToHour(9);
				weekView.invalidate();
			}
		}
	}
}
