/*
 * Holds the resources shown in one row of the home find list, and its getter never returns null.
 */
package com.huawei.it.ilearning.sales.activity.home;

import com.huawei.it.ilearning.sales.biz.vo.ret.FoundResourceVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页-发现 页面list页每项对象 <p>
 * 1.封装了首页-发现（栏目）页面中 每项的数据
 */
public class HomeFindPageListItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**首页发现项每个子项的数据**/
	private List<FoundResourceVo> itemVos;

	public List<FoundResourceVo> getItemVos() {
		// An unset list returns a new empty list each time, so items added to that returned list
		// are not stored.
		return itemVos == null ? new ArrayList<FoundResourceVo>() : itemVos;
	}

	public void setItemVos(List<FoundResourceVo> itemVos) {
		this.itemVos = itemVos;
	}

}
