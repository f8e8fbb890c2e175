package huawei.ilearning;

import android.content.Context;
import android.widget.Toast;

/**
 * The application context for code that has none of its own. CSApplication.onCreate calls init
 * before anything reads it.
 */
public final class App {

	/**
	 * Null until init runs; everything here needs init to have been called.
	 */
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Toasts need a thread with a Looper, normally the main thread.
	 */
	public static void showToast(String msg) {
		Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show();
	}
}
