/*
 * Static registry mapping service names to objects: registering a name again replaces the earlier
 * object, and getService throws for a name never registered instead of returning null.
 */
package huawei.ilearning.service.app;

import java.util.HashMap;

public class AppServiceFactory {
	
	private static HashMap<String, Object> serviceMap = new HashMap<String, Object>();
	
	public static final String SERVICE_COURSE = "service_course";

	public static void registerService(String serviceName, Object serviceObj){
		serviceMap.put(serviceName, serviceObj);
	}
	
	public static Object getService(String name) throws Exception{
		if(!serviceMap.containsKey(name)){
			throw new Exception("no service for " + name);
		}
		return serviceMap.get(name);
	}
	
}
