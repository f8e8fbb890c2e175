package huawei.ilearning.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers of the apps layer (not the sales PublicUtil).
 */
public class PublicUtil {

	/** Now as "yyyy-MM-dd HH:mm:ss" in GMT+8, the zone the object logs send beside it. */
	public static String getNowTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Fixed at GMT+8 whatever the device's zone is.
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date());
	}

	/** The value as text; "" for null. */
	public static String getStringNotNull(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/** The system status bar's height in pixels, 0 when the system does not name it. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the name is unknown.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
