/*
 * Plain record pairing an fid and an index with a urlMd5 string, printable through toString.
 */
package com.huawei.it.ilearning.sales.biz.vo;

public class PicHistory {

	public int fid;
	public int mIndex;
	public String urlMd5;

	@Override
	public String toString() {
		return "PicHistory [fid=" + fid + ", mIndex=" + mIndex + ", urlMd5=" + urlMd5 + "]";
	}

}
