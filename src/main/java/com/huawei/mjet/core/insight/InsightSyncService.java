/*
 * Uploads stored usage-statistics items to the insight server in the background and deletes each
 * item once its upload succeeds. checkAndStartSync starts the service only when items of the given
 * class are stored, and passes that class's name in the intent. onStartCommand saves the name in a
 * field and starts a worker thread, which loads the stored items and posts them one at a time.
 * getParams reads each item's fields through that class's getters to build the request parameters.
 * The worker stops the service when its loop ends.
 */
package com.huawei.mjet.core.insight;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.ServiceUrl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用于统计数据同步的service
 * @ClassName: InsightSyncService 
 */
public class InsightSyncService extends Service{
    
    /**
     * Class name taken from the start intent; getParams reflects on this class, not on each item's
     * runtime class, to build the request fields.
     */
    private final String LOG_TAG = InsightSyncService.class.getSimpleName();
    private String insightClassName; 
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Read on the main thread before the worker starts, so each new start command replaces the
        // class name used by the threads.
        insightClassName = intent.getStringExtra("insightClassName");
        new Thread(){
            @Override
            public void run() {
                // Items are loaded as InsightItem whatever class name the intent carried; an item
                // is deleted only when its upload succeeds, so failed items stay stored for a
                // later run.
                List<?> allSaveEventList = InsightManager.getInstance(InsightSyncService.this).getAllItems(InsightItem.class);
                for(int index = 0; index < allSaveEventList.size(); index++) {
                    if (sendInsightItem(allSaveEventList.get(index))) {
                        //发送成功就删除之
                        InsightManager.getInstance(InsightSyncService.this).deleteItem(allSaveEventList.get(index));
                    }
                }
                // stopSelf with this start ID stops the service only if no newer start request has
                // arrived, so a later run keeps it alive.
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }
    
    /**
     * Adds deviceType, lang and uid to the reflected fields and posts them to the insight URL;
     * returns true only when the result has no HTTP error, which is what lets the caller delete
     * the item.
     */
    private boolean sendInsightItem(Object object) {
		String insightUrl = ServiceUrl.getInsightUrl(this);
		Map<String, String> paramsMap = getParams(insightClassName,object);
		paramsMap.put("deviceType",new StringBuilder().append(AppConfiguration.getInstance().getDeviceType()).toString());
        paramsMap.put("lang", Commons.getLanguage(getApplicationContext()));
        paramsMap.put("uid", MPUtils.getCurrentUser(this));
		MPHttpResult result = MPHttpRequest.requestPost(getApplicationContext(), insightUrl, paramsMap, null);
		return !MPHttpErrorHandler.hasHttpError(result);
	}
    /**
     * Maps each declared field except serialVersionUID and id to the string value returned by its
     * getter.
     */
    private Map<String,String> getParams(String insightClassName,Object object){
        Map<String,String> paramsMap = new HashMap<String,String>();
        try {
            Class<?> insightClass = Class.forName(insightClassName) ; 
            Field[] fields=insightClass.getDeclaredFields();
            StringBuffer sb = new StringBuffer();
            Object value = null;
            for(int i=0;i<fields.length;i++){ 
                sb.setLength(0);
                String fieldName = fields[i].getName(); 
                if(fieldName.equals("serialVersionUID") || fieldName.equals("id")) {
                    continue;
                }
                // Example: field "eventName" becomes "EventName", so the getter looked up is
                // getEventName and the map key is "EventName", not the field's own name.
                fieldName = fieldName.replaceFirst(fieldName.substring(0, 1), fieldName.substring(0, 1).toUpperCase(Locale.getDefault()));
                sb.append("get").append(fieldName);
                Method method = insightClass.getMethod(sb.toString());
                value = method.invoke(object);
                value = String.valueOf(value);
                // String.valueOf turns a null getter result into "null", so fields with no value
                // are left out of the request.
                if (null == value || value.equals("null")) {
                    continue;
                }
                paramsMap.put(fieldName, (String)value);
            } 
        } catch (Exception e) {
            LogTools.e(LOG_TAG,"", e);
        } 
        return paramsMap;
    }

    /**
     * 启动insight数据上传服务
     * @param context
     */
   public static void checkAndStartSync(Context context, Class<?> insightItemClass) {
        // The service is started only when at least one item of this class is stored.
        if(InsightManager.getInstance(context).getCount(insightItemClass) > 0) {
            //有未发送的统计数据item，启动后台发送
            Intent sendMData = new Intent(context,InsightSyncService.class);
            sendMData.putExtra("insightClassName", insightItemClass.getName());
            context.startService(sendMData);
        }
    }

}
