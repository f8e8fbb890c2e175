/*
 * Base holder that gives a download task the progress view it updates.
 */
package com.huawei.it.ilearning.sales.download;

import android.view.View;

/**
 * 视图持有者基类
 */
public abstract class IViewHolder {
	public View progressView;//为了所有的progress的都显示同样的progress
}
