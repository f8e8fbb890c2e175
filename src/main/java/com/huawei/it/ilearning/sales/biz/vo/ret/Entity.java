/*
 * Generic paged result: a status flag and message, paging counters, and the list of items of type
 * T.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.util.List;

public class Entity<T> {
	public int flag;
	public String flagMsg;
	public int totalCount;
	public int currentPage;
	public int pageSize;
	public int totalPage;
	public List<T> items;
}
