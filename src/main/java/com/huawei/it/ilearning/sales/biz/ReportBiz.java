/*
 * Declares three reporting calls that each take a Context and return a boolean: submitting report
 * details, updating a target's status and sending crash text.
 */
package com.huawei.it.ilearning.sales.biz;

import android.content.Context;

/**
 * 举报业务处理
 */
public interface ReportBiz {
	public boolean subminReportLoginInfo(Context context,
			String... ReportTargetAndType);

	public boolean updateStatus(Context context, int operationType,
			String targetId, int ReportTargetType);

	public boolean sendCrashInfo(Context context, String crashTitle,
			String crashContent);
}
