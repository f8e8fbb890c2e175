/*
 * Describes one planned training activity by date range, name and ID. When the class loads, it
 * registers two endpoints, weekly plan and daily plan, with their parameter names in
 * REQUEST_PARAMS_KEY. Both take cityId, isTeacher and teacherId. The weekly call adds calendar and
 * weeks, while the daily call adds startDate and endDate.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 获取周计划
 * 
 */
public class PlanEntity extends BaseRequestEntity
{
    /** 计划时间 */
    public  String startDate;
    public  String endDate;
    /** 计划内容 * */
    public  String activityName;
    /** 计划活动ID */
    public  long activityId;

    /**
     * Relative paths used as map keys; each matching array names the request fields for that call.
     */
    public static String URL_WEEK_PLAN = "m/trainingplan/weeklyPlan";
    public static String[] WEEK_PLAN_PARAM = new String[]
            { "cityId", "calendar", "weeks", "isTeacher", "teacherId" };
    public static String URL_PLAN_ID = "m/trainingplan/dailyPlan";
    public static String[] URL_PLAN_ID_PARAM = new String[]
            { "cityId", "startDate", "endDate", "isTeacher", "teacherId" };

    static
    {
        REQUEST_PARAMS_KEY.put(URL_WEEK_PLAN, WEEK_PLAN_PARAM);
        REQUEST_PARAMS_KEY.put(URL_PLAN_ID, URL_PLAN_ID_PARAM);
    }

    /**活动发布人*/
    private long teacherId;
    /**训练活动状态*/
    private int activityState;
    
    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getActivityName()
    {
        return activityName;
    }

    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    public long getActivityId()
    {
        return activityId;
    }

    public void setActivityId(long activityId)
    {
        this.activityId = activityId;
    }

    public PlanEntity()
    {

    }

    public long getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(long teacherId) {
		this.teacherId = teacherId;
	}

    public int getActivityState()
    {
        return activityState;
    }

    public void setActivityState(int activityState)
    {
        this.activityState = activityState;
    }

	/**
	 * Fills only the four public fields; teacherId and activityState keep their default of 0.
	 */
	public  PlanEntity(String startDate, String endDate, String activityName, long activityId)
    {
        super();
        this.startDate = startDate;
        this.endDate = endDate;
        this.activityName = activityName;
        this.activityId = activityId;
    }

    @Override
    public String toString()
    {
        // Leaves out teacherId and activityState.
        return "PlanEntity [startDate=" + startDate + ", endDate=" + endDate
                + ", activityName=" + activityName + ", activityId="
                + activityId + "]";
    }
}
