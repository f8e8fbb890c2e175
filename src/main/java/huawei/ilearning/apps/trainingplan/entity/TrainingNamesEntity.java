/*
 * One class entry with its category, training target and activity name. Its static block registers
 * the activity-name-list URL with no request parameters.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 获取所有 授课班级名称
 * 
 */
public class TrainingNamesEntity extends BaseRequestEntity
{
	/** 培训类别 */
	public String trainingAttr;
    /**培训对象 */
	public String traingTarget;
    /**授课班级名称 */
	public String activityName;

	public static String TRAINING_NAME_URL = "m/trainingDetail/activityNameList";
	public static final String[] TRAINING_NAME_PARAMS = new String[]
	{};
	static
	{
		REQUEST_PARAMS_KEY.put(TRAINING_NAME_URL, TRAINING_NAME_PARAMS);
	}

}
