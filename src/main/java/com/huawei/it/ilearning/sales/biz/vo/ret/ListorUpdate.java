package com.huawei.it.ilearning.sales.biz.vo.ret;


/**
 * A message-subscription tag as JSONParserUtil fills it through its setters.
 */
public class ListorUpdate {
	/**
	 * Both fields stay null until the parser sets them.
	 */
	private String tagId;
	private String tagType;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagType() {
		return tagType;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}
}
