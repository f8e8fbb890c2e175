package com.huawei.it.ilearning.sales.biz.vo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Paging and status envelope of a server reply ({flag, flagMsg, currentPage, pageSize, totalPage,
 * hasCircle, items}); it travels in broadcasts, so the items array stays with the sender.
 */
public class BaseMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private int currentPage;
	private int pageSize;
	private int pageTotal;
	public int hasCircle;
	/**
	 * JSONArray is not Serializable, so after deserialization getJsonArr returns null.
	 */
	private transient JSONArray jsonArr;

	public BaseMsg(JSONObject json) {
		// The opt methods never throw: missing keys give 0, "" or null. "flag" and "totalPage" are
		// read into code and pageTotal.
		code = json.optInt("flag");
		message = json.optString("flagMsg");
		currentPage = json.optInt("currentPage");
		pageSize = json.optInt("pageSize");
		pageTotal = json.optInt("totalPage");
		hasCircle = json.optInt("hasCircle");
		// Null when "items" is missing or not an array.
		jsonArr = json.optJSONArray("items");
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public JSONArray getJsonArr() {
		return jsonArr;
	}
}
