/*
 * A province entry with district code, name and address ID plus its cities; cityList starts as an
 * empty list rather than null. Its static block registers the address-list URL with no parameters.
 */
package huawei.ilearning.apps.trainingplan.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity extends BaseRequestEntity{
	//区域编码
	public String districtCode;
	//区域名称
	public String districtName;
	//城市ID
	public int addrId;
	//城市列表
	public List<CityEntity> cityList=new ArrayList<CityEntity>();
	
	public static String ALL_PROVINCE="m/trainingPersioninfo/getAddressList";
	public static final String[] ALL_PROVINCE_PARAM_KEY=new String[]{};
	
	static {	
		REQUEST_PARAMS_KEY.put(ALL_PROVINCE, ALL_PROVINCE_PARAM_KEY);
	}
}
