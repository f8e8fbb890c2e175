/*
 * Groups learning resources under one title for the new-employee list and registers the
 * category-list path with the keys Id and ClassifyType when the class loads.
 */
package huawei.ilearning.apps.iapp.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.ArrayList;

public class NewEmplLearningEntity extends BaseRequestEntity {
	public static String QUERY_NEWEMPL_LEARNING_LIST = "mobile/store/istore/getCategoryList";
	public static String[] QUERY_NEWEMPL_LEARNING_LIST_PARAM = { "Id" ,"ClassifyType"};

	static {
		REQUEST_PARAMS_KEY.put(QUERY_NEWEMPL_LEARNING_LIST,
				QUERY_NEWEMPL_LEARNING_LIST_PARAM);
	}

	/**
	 * Only title is set here; subItems stays null until a caller fills it.
	 */
	public NewEmplLearningEntity(String title) {
		this.title = title;
	}

	public NewEmplLearningEntity() {
	}

	public String title;
	public ArrayList<LearningResEntity> subItems;
}
