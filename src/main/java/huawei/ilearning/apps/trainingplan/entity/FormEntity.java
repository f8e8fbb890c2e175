/*
 * One training form item: a display name plus a numeric code and ID.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class FormEntity extends BaseRequestEntity{
	// 训练形式名称
	public String itemName;
	// 训练形式编码
	public long itemCode;
	// 训练形式ID
	public long itemId;
}
