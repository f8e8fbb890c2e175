package com.huawei.mjet.request.redirectservice;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MPDealRedirectServiceManager {

	private final String LOG_TAG = getClass().getSimpleName();
	/**
	 * Built eagerly when the class loads; getInstance() always returns this one object, so the
	 * level cache is shared by all callers.
	 */
	private static MPDealRedirectServiceManager manager = new MPDealRedirectServiceManager();
	
	public final String VIP_SERVICE_LEVEL = "vip";
	public final String FAST_SERVICE_LEVEL = "fast";
	public final String SLOW_SERVICE_LEVEL = "slow";
	public final String COMMON_SERVICE_LEVEL = "common";
	/**
	 * The key is the service name , the value is service level.
	 */
	private ConcurrentHashMap<String, String> cacheServerLevel;
	
	private MPDealRedirectServiceManager() {
		cacheServerLevel = new ConcurrentHashMap<String, String>();
	}
	
	public static MPDealRedirectServiceManager getInstance() {
		return manager;
	}
	
	public void cacheServiceLevel(Context context, String requestUrl,Map<String, List<String>> returnHeader) {
		String serviceName = getServiceName(context, requestUrl);
		
		if(serviceName == null || "".equals(serviceName)){
			return;
		}
		
		// For service "serviceA" the header looked for is "MEAP_serviceA_LEVEL".
		String serviceLevelTag = "MEAP_" + serviceName + "_LEVEL";
		
		/*
		 * Get the service level from the header.
		 */
		if(returnHeader != null){
			// A missing, null or empty header value returns without touching the cache, so a level
			// cached before stays in use.
			if (!returnHeader.containsKey(serviceLevelTag)
					|| returnHeader.get(serviceLevelTag) == null
					|| returnHeader.get(serviceLevelTag).size() <= 0) {
				LogTools.p(LOG_TAG, "[Method:cacheServiceLevel]  hearder not contains " + serviceLevelTag
						+ " or the format is incorrect..");
				return;
			} else {
				if (cacheServerLevel == null) {
					return;
				}
				// Only the first value of the header is kept, and it overwrites any level cached
				// earlier for the same service.
				cacheServerLevel.put(serviceName, returnHeader.get(serviceLevelTag).get(0));
			}
		}
	}
	
	/**
	 * @Title: getServiceUrlWithLevel
	 * @Description: Parse the url, if the service has the level,
	 * 				for example, original "url = http://ip:port/m/Service?service=serviceA", 
	 * 				after deal with this method , the result is "url = http://ip:port/m/Service/slow?service=serviceA".
	 * 				
	 * @param context The context
	 * @param url The url need to deal with 
	 * @return dealed url
	 */
	public String getServiceUrlWithLevel(Context context, String url) {
		String serviceName = this.getServiceName(context, url);
		
		if(serviceName == null || "".equals(serviceName)){
			return url;
		}
		
		if(cacheServerLevel != null && cacheServerLevel.containsKey(serviceName)){
			// The value of this concurrentHashMap is the service level.
			String serviceLevel = cacheServerLevel.get(serviceName);
			
			String newServiceLevel = "";
			
			// Only the four names below are recognised, ignoring case; an unknown level leaves
			// newServiceLevel empty, so the url goes out unchanged, the same as "common".
			if(serviceLevel.equalsIgnoreCase(VIP_SERVICE_LEVEL)){
				newServiceLevel = VIP_SERVICE_LEVEL;
			} else if(serviceLevel.equalsIgnoreCase(FAST_SERVICE_LEVEL)){
				newServiceLevel = FAST_SERVICE_LEVEL;
			} else if(serviceLevel.equalsIgnoreCase(SLOW_SERVICE_LEVEL)){
				newServiceLevel = SLOW_SERVICE_LEVEL;
			} else if(serviceLevel.equalsIgnoreCase(COMMON_SERVICE_LEVEL)){
				newServiceLevel = "";
			}
			
			/**
			 * Change "/m/Service" in the url to "/m/Service/level".
			 */
			if(!"".equals(newServiceLevel)){
				if(url.contains("/m/Service")){
					// replace() changes every occurrence of "/m/Service", so a url holding it
					// twice gets the level inserted at each place.
					url = url.replace("/m/Service", "/m/Service/" + newServiceLevel);
					LogTools.d(LOG_TAG, "[Method:getServiceUrlWithLevel]  the real url to request is :"+url);
				}
			}
		}
		
		return url;
	}
	
	/**
	 * @Title: getServiceName
	 * @Description: Parse the url, get the service name.
	 * 				It is assumed that the request contain the dispatchservice. 
	 * 				If there is no dispatchservice, this function is not effective.
	 * 				
	 * @param context the context
	 * @param url the request url
	 * @return the service name need to query
	 */
	protected String getServiceName(Context context, String url) {
		String serviceName = "";
		
		// Only urls that start with the proxy address give a service name; any other url, empty or
		// null, gives "", and callers then leave the url and cache alone.
		if(TextUtils.isEmpty(url) || !url.startsWith(MPUtils.getProxy(context))){
			return "";
		}
		
		serviceName = StringUtils.getParamValueOfUrl(url, "service");
		
		// Turns a null parameter value into "", so callers see one empty result.
		if(serviceName == null || "".equals(serviceName)){
			serviceName = "";
		}
		
		return serviceName;
	}
	
}
