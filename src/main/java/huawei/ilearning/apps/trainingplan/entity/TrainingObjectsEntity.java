/*
 * One training target with its category, class name and lookupCode, plus an isSelected flag that
 * starts as false. Its static block registers the training-target URL with no parameters.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 授课班级的培训对象实体
 * 
 */
public class TrainingObjectsEntity extends BaseRequestEntity
{
	/** 培训类别 */
	public String trainingAttr;
    /**培训对象 */
	public String trainingTarget;
    /**授课班级名称 */
	public String activityName;
    /**课程批次 */
	public String lookupCode;
	/** 是否被选中到,false没有被选中，默认没选 */
	public boolean isSelected = false;
	
	public int trainingTargetLable;
	public static String URL = "m/trainingDetail/trainingTarget";
	public static final String[] PARAMS = new String[]
	{};
	static
	{
		REQUEST_PARAMS_KEY.put(URL, PARAMS);
	}
}
