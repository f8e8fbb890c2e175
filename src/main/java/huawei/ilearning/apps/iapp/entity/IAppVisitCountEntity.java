/*
 * Registers the visit-count request path in the inherited static parameter-key table at class
 * load, pairing it with the keys id, opreType and appType.
 */
package huawei.ilearning.apps.iapp.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

/**
 * iappl类体感记录访问各功能模块的次数
 * 
 */
public class IAppVisitCountEntity extends BaseRequestEntity implements
		Serializable {

	private static final long serialVersionUID = 1951963055362822029L;
	
	public static String URL_ISTORE_ADD_VISIT_COUNT = "mobile/store/istore/addVisitCount";
	
	public static String[] PARAMS_ISTORE_ADD_VISIT_COUNT = {"id","opreType","appType"};
	
	static{
		REQUEST_PARAMS_KEY.put(URL_ISTORE_ADD_VISIT_COUNT, PARAMS_ISTORE_ADD_VISIT_COUNT);
	}
}
