/*
 * One training category with its lookup code. Its static block registers the category-list URL
 * with an empty parameter list.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * 获取授课班级的培训类别
 * 
 */
public class TrainingAttributeEntity extends BaseRequestEntity
{
	

	/** 培训类别的编码 */
	public String lookupCode;
    /**该授课班级的培训训类别 */
	public String trainingAttr;

	public static String TrainAttribute_URL = "m/trainingDetail/trainingTypeList";
	public static final String[] TrainAttribute_PARAMS = new String[]
	{};
	static
	{
		REQUEST_PARAMS_KEY.put(TrainAttribute_URL, TrainAttribute_PARAMS);
	}

}
