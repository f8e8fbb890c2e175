/*
 * Result flag and message returned after grading an activity. Its static block maps the grade URL
 * to its two parameters, gradescore and activityId.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * @Title: RateResult.java 
 * @Description: <<提交评分结果实体>>
 */
public class RateResult extends BaseRequestEntity {

	/**执行结果标识*/
	public int flag;
	/**返回结果描述 例如：成功和失败的原因*/
	public String flagMsg;
	@Override
	public String toString() {
		return "RateResult [flag=" + flag + ", flagMsg=" + flagMsg + "]";
	}
	
	public static  String URL_SUBMIT_RATE="m/trainingActivityResult/createActivityGrade";
	public static  String[] PARASM_SUBMIT_RATE=new String[]{"gradescore","activityId"};
	static{
		REQUEST_PARAMS_KEY.put(URL_SUBMIT_RATE, PARASM_SUBMIT_RATE);
	}
	
}
