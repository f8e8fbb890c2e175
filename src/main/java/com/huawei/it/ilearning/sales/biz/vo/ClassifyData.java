/*
 * Maps each parent node to its child list in insertion order, as LinkedHashMap keeps it, and put
 * replaces the children stored under an equal key. Classify does not override equals or hashCode,
 * so keys match by identity, and two parents with the same id stay separate entries.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 获取二级分类的容器对象
 */
public class ClassifyData implements Serializable {

	private static final long serialVersionUID = -729175972285654783L;
	private LinkedHashMap<Classify, ArrayList<Classify>> map = new LinkedHashMap<Classify, ArrayList<Classify>>();
	private int listType = 0;

	public void put(Classify parent, ArrayList<Classify> children) {
		map.put(parent, children);
	}

	public LinkedHashMap<Classify, ArrayList<Classify>> getMap() {
		return map;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}
}
