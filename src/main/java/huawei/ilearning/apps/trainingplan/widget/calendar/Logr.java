/*
 * Passes calendar debug messages to the app's LogUtil debug log.
 */
package huawei.ilearning.apps.trainingplan.widget.calendar;

import com.huawei.it.ilearning.sales.util.LogUtil;

final class Logr {

	/**
	 * 打印调试日志
	 */
	public static void d(String message) {
		LogUtil.d(message);
	}
}
