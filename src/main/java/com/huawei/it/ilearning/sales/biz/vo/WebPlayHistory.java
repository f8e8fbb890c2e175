/*
 * Holds one play-history record in public fields; toString prints all three.
 */
package com.huawei.it.ilearning.sales.biz.vo;

public class WebPlayHistory {
    public int fid;					//记录所属ID
    public String startUrl;
    public String lastUrl;			//最后播放位置

	@Override
	public String toString() {
		return "WebPlayHistory [fid=" + fid + ", startUrl=" + startUrl
				+ ", lastUrl=" + lastUrl + "]";
	}
    
}
