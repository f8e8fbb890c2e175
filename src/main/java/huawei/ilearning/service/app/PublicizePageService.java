/*
 * Fetches the publicize page message on a ThreadUtils worker, sending the varargs as parameters
 * through execWithParams and passing the reply to the handler.
 */
package huawei.ilearning.service.app;

import android.content.Context;

import com.huawei.it.ilearning.engine.util.ThreadUtils;

import huawei.ilearning.service.app.entity.PublicizePageEntity;
import huawei.ilearning.service.app.listener.EntityCallbackHandlerExtra;

public class PublicizePageService extends BaseService{

	public static boolean isTest = false;

	public static void getPublicizeMsg(final Context c, final int requestCode, final EntityCallbackHandlerExtra r,final Object... params) {	
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				try{
					// Failures are only printed, so the handler gets no callback for them.
					execWithParams(c, requestCode,
					        PublicizePageEntity.GET_PUBLICIZE_PAGE_SERVICE, r, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
