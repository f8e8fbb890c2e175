/*
 * Holds the lists of training forms and training attributes fetched from one endpoint. Its static
 * block registers that endpoint with its single parameter, userLanguage.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.List;

/**
 * 
 * 获取训练形式和训练属性
 */
public class FormAndAttributeEntity extends BaseRequestEntity{
	public static String FORM_AND_ATTRIBUTE = "m/terminalcomservice/paparedDate";
	// 训练形式结果集合
	public List<FormEntity> trainForms;
	// 训练属性结果集合
	public List<AttributeEntity> trainAttributes;
	public static final String[] FORM_AND_ATTRIBUTE_KEY=new String[]{"userLanguage"};
	static{
	REQUEST_PARAMS_KEY.put(FORM_AND_ATTRIBUTE, FORM_AND_ATTRIBUTE_KEY);	
	}
}
