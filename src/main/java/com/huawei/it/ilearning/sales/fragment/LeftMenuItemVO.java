/*
 * Holds one side-menu entry: titles in two languages, normal and selected icon resource ids, new
 * and update counts, a position, a tag and a beta flag. It is Serializable, and two entries
 * compare equal when their itemTitle values match, whatever their other fields hold.
 */
package com.huawei.it.ilearning.sales.fragment;

import java.io.Serializable;

public class LeftMenuItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the only field read by equals and hashCode, so changing it on an entry already
	 * stored in a hash-based collection makes that entry unfindable.
	 */
	private String itemTitle;
	private String itemTag;
	private int position;
	private int resId;
	
	private int resSelId;
	private String itemTitleEn;
	//是否显示图标
	private boolean isShowBetaTag;
	/**
	 * @return the isShowBetaTag
	 */
	public boolean isShowBetaTag() {
		return isShowBetaTag;
	}
	/**
	 * 设置值
	 */
	public void setShowBetaTag(boolean isShowBetaTag) {
		this.isShowBetaTag = isShowBetaTag;
	}

	private int newNumber;
	private int updateNumber;
	/**
	 * Leaves the counts and resource ids at 0, the beta flag false and every string null.
	 */
	public LeftMenuItemVO() {
		super();
	}
	public LeftMenuItemVO(String itemTitle){
		super();
		this.itemTitle = itemTitle;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getItemTag() {
		return itemTag;
	}
	public void setItemTag(String itemTag) {
		this.itemTag = itemTag;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public int getResSelId() {
		return resSelId;
	}
	public void setResSelId(int resSelId) {
		this.resSelId = resSelId;
	}
	public int getNewNumber() {
		return newNumber;
	}
	public void setNewNumber(int newNumber) {
		this.newNumber = newNumber;
	}
	public int getUpdateNumber() {
		return updateNumber;
	}
	public void setUpdateNumber(int updateNumber) {
		this.updateNumber = updateNumber;
	}
	public String getItemTitleEn() {
		return itemTitleEn;
	}
	public void setItemTitleEn(String itemTitleEn) {
		this.itemTitleEn = itemTitleEn;
	}
	
	/**
	 * Hashes only itemTitle, which keeps it consistent with equals. A null title gives 31*1 + 0 =
	 * 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((itemTitle == null) ? 0 : itemTitle.hashCode());
		return result;
	}
	/**
	 * Two entries with the same title but different icons or counts are equal, as are two entries
	 * with null titles. A lookup such as List.indexOf therefore returns the first entry with that
	 * title.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LeftMenuItemVO other = (LeftMenuItemVO) obj;
		if (itemTitle == null) {
			if (other.itemTitle != null)
				return false;
		} else if (!itemTitle.equals(other.itemTitle))
			return false;
		return true;
	}
	
}
