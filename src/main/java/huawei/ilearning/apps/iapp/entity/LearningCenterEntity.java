/*
 * Describes one category in the learning-center list, with its titles, dates, image and header
 * color, and registers the category-list path with the keys id and classifyType when the class
 * loads.
 */
package huawei.ilearning.apps.iapp.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.List;

public class LearningCenterEntity extends BaseRequestEntity {

	/**
	 * iAppl类对应的分类列表
	 */
	public static String GET_ALL_LIST = "mobile/store/istore/getCategoryList";

	public static final String[] GET_ALL_LIST_PARAM_KEY = { "id",
			"classifyType" };

	static {
		REQUEST_PARAMS_KEY.put(GET_ALL_LIST, GET_ALL_LIST_PARAM_KEY);
	}

	public int id;
	public String title;
	public String updateDate;
	public String updateTime;
	public String catetionDate;
	public String catetionTime;
	public String classifyImgId;
	public String headBGColor;

	public String appUpdateDate;
	public String appUpdateTime;
	public String appTitle;

	public int appCateLanguage;

	public String newupdateFlag;
	/**
	 * Stays null until a caller assigns it, because nothing here creates the list.
	 */
	public List<LearningResEntity> subItems;
}
