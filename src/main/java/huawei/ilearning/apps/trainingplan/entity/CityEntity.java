/*
 * One city entry: district code and name plus a numeric address ID.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class CityEntity extends BaseRequestEntity{
	//区域编码
	public String districtCode;
	//区域名称
	public String districtName;
	//城市ID
	public int addrId;
}
