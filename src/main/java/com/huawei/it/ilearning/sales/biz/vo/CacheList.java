/*
 * A plain mutable holder of six string fields with no logic tying them together. Every field
 * starts as an empty string rather than null, so each getter returns "" until a setter stores
 * another value. Callers may still pass null to any setter, and it is stored as given.
 */
package com.huawei.it.ilearning.sales.biz.vo;

/**
 * 列表缓存时间对象
 */
public class CacheList {
	private String label = "";// 缓存列表标识符
	private String refreshTime = "";// 缓存列表最后刷新时间
	private String rootId = "";
	private String secondId = "";
	private String sort = "";
	private String classifyName = "";

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

}
