/*
 * Result flag and message returned after starting or closing a training activity. Its static block
 * registers both endpoints. Start sends activityId and activityState, and close sends
 * activityAddress as well.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class StartOrCloseActivityResult extends BaseRequestEntity {
	
	/**执行结果标识*/
	public int flag;
	/**返回结果描述 例如：成功和失败的原因*/
	public String flagMsg;
	@Override
	public String toString() {
		// The text is labelled ActivityResult, not the class name.
		return "ActivityResult [flag=" + flag + ", flagMsg=" + flagMsg + "]"; 
	}


	public static String URL_START_ACTIVITY="m/traingStartOrClose/traingPlanStart";
	/**activityId :  活动ID activityState  活动状态  activityAddress 地址*/
	public static String[] PARAMS_START_ACTIVITY=new String[]{"activityId","activityState"};
	
	public static String URL_CLOSE_ACTIVITY="m/traingStartOrClose/traingPlanClose";
	public static String[] PARAMS_CLOSE_ACTIVITY=new String[]{"activityId","activityState","activityAddress"};
	
	static{
		REQUEST_PARAMS_KEY.put(URL_START_ACTIVITY, PARAMS_START_ACTIVITY);
		REQUEST_PARAMS_KEY.put(URL_CLOSE_ACTIVITY, PARAMS_CLOSE_ACTIVITY);
	}

}
