/*
 * Callbacks a downloader reports: connection, speed progress, completion with the file,
 * interruption, and lack of resume support. OnDownLoadAdapter supplies empty bodies, so a caller
 * overrides only what it needs.
 */
package com.huawei.it.ilearning.sales.util;

import java.io.File;

public interface OnDownloadListener {
	/**
	 * 进度
	 */
	public void onProgress(long networkSpeed);

	/**
	 * 下载完成
	 */
	public void onComplete(File f);

	/**
	 * 链接中断
	 */
	public void onBreak(String msg);

	/**
	 * 不支持断点续传
	 */
	public void onUnSupportBk();
	
	/**
	 * 链接成功，开始下载
	 */
	public void onConnected();

	public class OnDownLoadAdapter implements OnDownloadListener {

		@Override
		public void onProgress(long networkSpeed) {

		}

		@Override
		public void onComplete(File f) {

		}

		@Override
		public void onBreak(String msg) {

		}

		@Override
		public void onUnSupportBk() {

		}

		@Override
		public void onConnected() {

		}

	}

}
