/*
 * Shows short or long messages in a single custom-layout Toast that is created lazily and then
 * reused. The first call to toastShort, toastLong or getInstance inflates base_view_toast on the
 * application context and stores the Toast in a static field. Later calls only set the text of its
 * tvw_toast view and the duration, then show it again.
 */
package huawei.ilearning.apps.trainingplan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.ilearning.sales.R;

/**
* Description:  Toast工具类 <br> 
*/
public class ToastUtils {
	/**
	 * Shared by all callers, so a new message overwrites the text of this same instance.
	 */
	private static Toast toast;
	
	public static void toastShort(Context context, String msg) {
		if (toast == null) {
			toast = getToastInstance(context);
		}
		
		TextView tvw_toast = (TextView) toast.getView().getRootView().findViewById(R.id.tvw_toast);
		tvw_toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void toastLong(Context context, String msg) {
		if (toast == null) {
			toast = getToastInstance(context);
		}
		
		TextView tvw_toast = (TextView) toast.getView().findViewById(R.id.tvw_toast);
		tvw_toast.setText(msg);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
     * 获取Toast实例
     * @param context
     * @return
     */
    public static Toast getInstance(Context context) {
        if (toast == null) {
        	toast = getToastInstance(context);
        }
        return toast;
    }
    
    private static Toast getToastInstance(Context context) {
    	// Only the application context is used, so the static field keeps no reference to the
    	// caller's context.
    	Toast toast = new Toast(context.getApplicationContext());
    	
    	View tView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.base_view_toast, null);
        toast.setView(tView);
        
        return toast;
    }
}
