/*
 * One page of browse history: a status flag and message, the total count and pages, labels for
 * today and yesterday, and the rows.
 */
package com.huawei.it.ilearning.sales.biz.vo.ret;

import java.util.List;

/**
 * One page of the browse history: flag, paging, the today/yesterday labels and the rows.
 */
public class HistoryRetVo {
	private String flag;
	private String flagMsg;
	private int totalCount;
	private int totalPage;
	private String today;
	private String yesterday;
	private List<String> names;
	/**
	 * The grouped items and the flat itemVos are set separately, and nothing keeps them in step.
	 */
	private List<List<HistoryItemVo>> items;
	/**
	 * Only this flat list has a getter; names and the grouped items can be set but not read back.
	 */
	private List<HistoryItemVo> itemVos;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setFlagMsg(String flagMsg) {
		this.flagMsg = flagMsg;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getYesterday() {
		return yesterday;
	}

	public void setYesterday(String yesterday) {
		this.yesterday = yesterday;
	}

	public void setNames(List<String> names) {
		this.names = names;
	}

	public void setItems(List<List<HistoryItemVo>> items) {
		this.items = items;
	}

	public List<HistoryItemVo> getItemVos() {
		return itemVos;
	}

	public void setItemVos(List<HistoryItemVo> itemVos) {
		this.itemVos = itemVos;
	}
}
