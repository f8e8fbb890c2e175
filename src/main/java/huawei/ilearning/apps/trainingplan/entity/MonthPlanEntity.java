/*
 * Monthly plan result: the month's total plan count, a color state for the current day and the
 * calendar content. Its static block registers the monthly-plan URL with its five query parameter
 * names.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 获取本月 安排总数和 根据当前日期 要显示效果
 * 
 */
public class MonthPlanEntity extends BaseRequestEntity
{
    public static String MONTH_PLAN = "m/trainingplan/monthlyPlan";
    /** 本月计划安排总数 */
    public  int planTotals;
    /** 当天安排的颜色状态，和 planTotals 结合使用 */
    public  int colorState;
    /** 安排内容 * */
    public  String calendar;
    public static String[] MONTH_PLAN_PARAM = new String[]
            { "cityId", "preMonths", "nextMonths", "isTeacher", "teacherId" };
    static
    {
        REQUEST_PARAMS_KEY.put(MONTH_PLAN, MONTH_PLAN_PARAM);
    }
}
