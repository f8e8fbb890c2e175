/*
 * Plain record of a video's last play position: folder id, index, last play time and path, with a
 * toString.
 */
package com.huawei.it.ilearning.sales.biz.vo;

public class VideoPlayHistory {
	public int fid;
	public long videoFolderId;
	public int mIndex;
	public long lastPlayTime;
	public String mPath;

	@Override
	public String toString() {
		return "VideoPlayHistory [fid=" + fid + ", videoFolderId=" + videoFolderId + ", mIndex=" + mIndex + ", lastPlayTime=" + lastPlayTime + ", mPath=" + mPath + "]";
	}



}
