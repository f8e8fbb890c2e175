/*
 * Holds a course's FAQ text from the FAQ service. Loading the class registers that path with the
 * single key il_courseId.
 */
package huawei.ilearning.apps.mooc.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

public class MoocFAQResultEntity extends BaseRequestEntity implements
		Serializable {

	private static final long serialVersionUID = 2403976799479862572L;
	/**
	 * Declared long, while course ids in the other entities here are int.
	 */
	public long il_courseId;
	public String il_faqString;
	public static String GET_MOOC_FQA_CONTENT = "mobile/mooc/imccourse/getCourseFAQ";
	public static String[] GET_MOOC_FQA_CONTENT_PARAMS = { "il_courseId" };

	static {
		REQUEST_PARAMS_KEY.put(GET_MOOC_FQA_CONTENT,
				GET_MOOC_FQA_CONTENT_PARAMS);
	}

	@Override
	public String toString() {
		// The label reads MoocFQAResultEntity, not the class name.
		return "MoocFQAResultEntity [il_courseId=" + il_courseId
				+ ", il_faqString=" + il_faqString + "]";
	}

}
