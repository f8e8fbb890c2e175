/*
 * Holds one training attribute item: a display name plus a numeric code and ID.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class AttributeEntity extends BaseRequestEntity{
	// 训练属性名称
	public String itemName;
	// 训练属性编码
	public long itemCode;
	// 训练属性ID
	public long itemId;
}
