package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class CreateNewPlanEntity extends BaseRequestEntity{
	//活动名称  例如：换屏保活动  
	public String activityName;
	//激发兴趣四部曲 例如 :激发兴趣
	public String trainingTarget;
	/**
	 * Request for a new plan. The keys below differ from some field names (trainingForm against
	 * trainingFormId, targetAttr against targetAttrId), so the values must be mapped by key, not
	 * by field.
	 */
	public static String COMMIT_NEW_PLAN = "m/trainingplan/createActivity";
	//课程班级教师ID 例如:发布人ID
	public Long teacherId;
	//上课地点 可为空例如： 工大本部
    public String activityContent;
	//开课象开班花名册人数统计
	public Long trainingNumber;	
	// 培训对象ID
	public Long trainingFormId;
	//目标属性
	public Long targetAttrId;
	//开课日期:开课日期
	public String startingDateStr;
	//结课日期 开课日期  
	public String endingDateStr;
	//时区 （东9区）
	public String timeZone;
	//城市ID
	public Long cityId;
  public  static  final   String[] COMMIT_NEW_PLAN_KEY=new String[] {
	  "activityName",// 活动名称
	  "teacherId", // 课程班级教师ID
	  "activityContent",// 上课地点
	  "trainingNumber",// 开课象开班花名册人数统计
	  "trainingTarget",// 激发兴趣四部曲
	  "trainingForm",// 培训对象ID
	  "targetAttr",// 目标属性
	  "startingDateStr",// 开课日期
	  "endingDateStr",// 结课日期
	  "timeZone",// 时区
	  "cityId",// 城市ID
	  "userLanguage", // 国家语言
	  "trainingAttr",// 培训类别
	  "trainingAddress"// 培训地点
  };
	static {
		// Binds the fourteen keys to the create URL.
		REQUEST_PARAMS_KEY.put(COMMIT_NEW_PLAN, COMMIT_NEW_PLAN_KEY);
	}

	
}
