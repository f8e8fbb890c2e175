/*
 * Maps JSON text onto bean objects by reflection: a public method whose name equals "set" plus a
 * declared field name, ignoring case, is called with that field's value from the JSON object.
 * parseObj fills one object with string values, while parseItem builds a list from the array under
 * a key and converts each value to String, int, double or long through invokeSetMethod. The
 * parseItem2 and parseObjAndItem variants handle setters whose parameter is a List by wrapping the
 * nested array as {name:array} and passing it to parseItem or parseItem2. parseILearningItem and
 * parseILearingObj wrap these results in a map with flag, flagMsg and paging values. Every target
 * class needs an accessible no-argument constructor because newInstance creates each object.
 */
package com.huawei.it.ilearning.sales.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON字符串解析工具类
 *
 */
public class JSONParserUtil {

	/**
	 * 解析普通对象
	 * @param clz 对象类型
	 * @param result json字符串
	 * @return  对象
	 * @throws Exception
	 */
	public static Object parseObj(Class<?> clz, String result) throws Exception {
		// newInstance throws unless the class has an accessible no-argument constructor, and that
		// exception propagates to the caller.
		Object o = clz.newInstance();
		Method[] methods = clz.getMethods();
		JSONObject obj = new JSONObject(result);
		for (int j = 0; j < methods.length; j++) {
			String methodName = methods[j].getName();
			if (methodName.startsWith("set")) {
				// getDeclaredFields returns only the class's own fields, so setters for inherited
				// fields never match here.
				Field[] fields = clz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					// Matching ignores case, e.g. method setUserName and field "username" both
					// become "setusername".
					if (methodName.toLowerCase().equals(("set" + fields[i].getName()).toLowerCase())) {
						try {
							// optString gives "" for a missing key; a setter that does not take a
							// String makes invoke throw, which is printed and skipped.
							methods[j].invoke(o, obj.optString(fields[i].getName()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return o;
	}
	
	public static List<?> parseItem(Class<?> clz, String result, String itemName) throws Exception {

		Method[] methods = clz.getMethods();
		List<Object> objList = new ArrayList<Object>();
		JSONObject obj = new JSONObject(result);
		// getJSONArray throws when the key is missing or is not an array, and the exception
		// propagates.
		JSONArray oJsonArray = obj.getJSONArray(itemName);
		for (int i = 0; i < oJsonArray.length(); i++) {
			// An array element that is not a JSON object causes a ClassCastException, which is not
			// caught.
			JSONObject info = (JSONObject) oJsonArray.get(i);
			Object o = clz.newInstance();
			for (int j = 0; j < methods.length; j++) {
				String methodName = methods[j].getName();
				if (methodName.startsWith("set")) {
					Field[] fields = clz.getDeclaredFields();
					for (int k = 0; k < fields.length; k++) {
						if (methodName.toLowerCase().equals(("set" + fields[k].getName()).toLowerCase())) {							
							try {								
								// Any failure setting one field is dropped silently and the
								// remaining fields are still set.
								invokeSetMethod(o,methods[j],info,fields[k].getName());
							} catch (Exception ignored) {
							}
						}
					}
				}
			}
			objList.add(o);
		}
		return objList;
	}
	
	private static void invokeSetMethod(Object o,Method method,JSONObject info,String fieldName) throws Exception{
		// Compares the string form of the parameter type: primitives print as "int", wrappers as
		// "class java.lang.Integer", the same form String.class.toString() has. Any other type,
		// such as boolean or List, matches no branch and the setter is not called. Missing keys
		// give 0 for int and long and NaN for double.
		Type paramType=method.getGenericParameterTypes()[0];
		String paramTypeStr=paramType.toString();
		try {
			if(paramTypeStr.equals(String.class.toString())){
				method.invoke(o, info.optString(fieldName));
			} 
			else if(paramTypeStr.equals("int") || paramTypeStr.equals(Integer.class.toString())){
				method.invoke(o, info.optInt(fieldName));
			}
			else if(paramTypeStr.equals("double") || paramTypeStr.equals(Double.class.toString())){
				method.invoke(o, info.optDouble(fieldName));
			}
			else if(paramTypeStr.equals("long") || paramTypeStr.equals(Long.class.toString())){
				method.invoke(o, info.optLong(fieldName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 把"itemName"项里面的对象解析成List
	 * 
	 * @param clz
	 * @param subClz
	 * @param result
	 * @return
	 */
	public static List<?> parseItem2(Class<?> clz, Class<?> subClz, String result, String itemName) throws Exception {
		Method[] methods = clz.getMethods();
		List<Object> objList = new ArrayList<Object>();
		JSONObject obj = new JSONObject(result);
		JSONArray ja = obj.getJSONArray(itemName);
		for (int k = 0; k < ja.length(); k++) {
			JSONObject info = (JSONObject) ja.get(k);
			Object o = clz.newInstance();
			for (int j = 0; j < methods.length; j++) {
				String methodName = methods[j].getName();
				if (methodName.startsWith("set")) {
					Field[] fields = clz.getDeclaredFields();
					for (int i = 0; i < fields.length; i++) {
						if (methodName.toLowerCase().equals(("set" + fields[i].getName()).toLowerCase())) {
							Type[] types = methods[j].getParameterTypes();
							if (types.length > 0) {
								//如果为集合时，把对应的数据添加到列表
								if (types[0].toString().contains("java.util.List")) {
									if (itemName == null) {
										// itemName is the parameter itself, so once replaced it
										// keeps this field's name for the later fields and array
										// elements of this call.
										itemName = fields[i].getName();
									}
									// optString of a nested array returns its JSON text, which is
									// then wrapped into an object under itemName.
									String str = info.optString(fields[i].getName());
									// For example, a field value [{"id":"1"}] with itemName
									// "items" becomes {items:[{"id":"1"}]}; org.json accepts the
									// unquoted key, and parseItem reads the array back under that
									// name.
									List<?> objList2 = parseItem(subClz, "{" + itemName + ":" + str + "}", itemName);
									methods[j].invoke(o, objList2);
								} else {
									try {
										methods[j].invoke(o, info.optString(fields[i].getName()));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
			objList.add(o);
		}
		return objList;
	}

	 /**
	  * 解析对象及对象里面包含的对象
	  * @param clz 对象
	  * @param subClz 集合里面的对象
	  * @param result 字符串
	  * @return
	  * @throws Exception
	  */
	public static Object parseObjAndItem(Class<?> clz, Class<?> subClz, String result) throws Exception {
		Object o = clz.newInstance();
		Method[] methods = clz.getMethods();
		JSONObject obj = new JSONObject(result);
		for (int j = 0; j < methods.length; j++) {
			String methodName = methods[j].getName();
			if (methodName.startsWith("set")) {
				Field[] fields = clz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (methodName.toLowerCase().equals(("set" + fields[i].getName()).toLowerCase())) {
						Type[] types = methods[j].getParameterTypes();
						if (types.length > 0) {
							if (types[0].toString().contains("java.util.List")) { // 如果是集合类型

								// The whole result is passed, so the list must sit at the top
								// level under a key equal to the field's name.
								List<?> objList = parseItem(subClz, result, fields[i].getName());

								methods[j].invoke(o, objList);
							} else {
								try {
									// getString throws a JSONException for a missing key, which is
									// caught and printed; only JSONException is caught here, so a
									// setter that rejects a String makes the whole call throw.
									methods[j].invoke(o, obj.getString(fields[i].getName()));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return o;
	}

	/**
	 * 把MAP字符串里面的对象解析成对象列表
	 * 
	 * @param clz 对象类型
	 * @param subClz 集合里面对象类型
	 * @param result json字符串
	 * @return 对象解析成的Object
	 */
	public static Object parseObjAndItem(Class<?> clz, Class<?> subClz, Class<?> subClz2, String result) throws Exception {
		Object o = clz.newInstance();
		Method[] methods = clz.getMethods();
		JSONObject obj = new JSONObject(result);
		for (int j = 0; j < methods.length; j++) {
			String name = methods[j].getName();
			if (name.startsWith("set")) {
				Field[] fs = clz.getDeclaredFields();
				for (int i = 0; i < fs.length; i++) {
					if (name.toLowerCase().equals(("set" + fs[i].getName()).toLowerCase())) {
						Type[] types = methods[j].getParameterTypes();
						if (types.length > 0) {
							// 如果是集合类型
							if (types[0].toString().contains("java.util.List")) {
								// subClz is the element type of the top-level list, and subClz2 is
								// the element type of the lists nested inside each of its
								// elements.
								List<?> objList = parseItem2(subClz, subClz2, result, fs[i].getName());
								methods[j].invoke(o, objList);
							} else {
								try {
									methods[j].invoke(o, obj.optString(fs[i].getName()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return o;
	}

	/**
	 * 把MAP字符串里面的对象解析成对象列表
	 * 
	 * @param clz 对象类型
	 * @param subClz 集合里面对象类型
	 * @param subClz2 多个集合里面的对象类型
	 * @param result json字符串
	 * @return 对象解析成的Object
	 */
	public static Object parseObjAndItem(Class<?> clz, Class<?> subClz, Class<?>[] subClz2, String[] itemNames, String result)
			throws Exception {
		Object o = clz.newInstance();
		Method[] methods = clz.getMethods();
		JSONObject obj = new JSONObject(result);
		for (int i = 0; i < methods.length; i++) {
			String methodName = methods[i].getName();
			if (methodName.startsWith("set")) {
				Field[] fields = clz.getDeclaredFields();
				for (int j = 0; j < fields.length; j++) {
					if (methodName.toLowerCase().equals(("set" + fields[j].getName()).toLowerCase())) {
						Type[] types = methods[i].getParameterTypes();
						if (types.length > 0) {
							// 如果是集合类型
							if (types[0].toString().contains("java.util.List")) {
								// Each list setter is tried against every pair whose item name
								// contains the class's simple name, ignoring case, e.g. item name
								// "courseList" with class Course. Each match calls the setter
								// again, so when several pairs match, the last one wins. itemNames
								// must have at least as many entries as subClz2.
								for (int k = 0; k < subClz2.length; k++) {
									if (itemNames[k].toLowerCase().contains(subClz2[k].getSimpleName().toLowerCase())) {
										String str = obj.optString(fields[j].getName());
										// The array is read from this field's key in the JSON, and
										// itemNames[k] serves only as the wrapper key that
										// parseItem2 reads it back from.
										List<?> objList = parseItem2(subClz, subClz2[k], "{" + itemNames[k] + ":" + str + "}", itemNames[k]);
										methods[i].invoke(o, objList);
									}
								}
							} else {
								try {
									methods[i].invoke(o, obj.optString(fields[j].getName()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return o;
	}

	public static void main(String[] args) throws Exception {
	}

	/**
	 * 解析同一服务器的列表数据
	 * @param clz 列表里面对象类型
	 * @param result json字符串
	 * @param itemName 列表属性名
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> parseILearningItem(Class<?> clz, String result, String itemName) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject obj = new JSONObject(result);
		// getString throws when flag or flagMsg is missing, while totalCount and totalPage default
		// to 0.
		String flag = obj.getString("flag");
		String flagMsg = obj.getString("flagMsg");
		int totalCount = obj.optInt("totalCount");
		int totalPage = obj.optInt("totalPage");
		map.put("flag", flag);
		map.put("flagMsg", flagMsg);
		map.put("totalCount", totalCount);
		map.put("totalPage", totalPage);
		// The array is serialized again and wrapped under a quoted key so that parseItem can find
		// it by itemName.
		map.put("items", parseItem(clz, "{\"" + itemName + "\":" + obj.getJSONArray(itemName) + "}", itemName));
		return map;
	}
	
	/**
	 * 解析同一滴的对象数据
	 * @param clz 对象类型
	 * @param result json字符串
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> parseILearingObj(Class<?> clz, String result) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject obj = new JSONObject(result);
		String flag = obj.getString("flag");
		String flagMsg = obj.getString("flagMsg");
		map.put("flag", flag);
		map.put("flagMsg", flagMsg);
		// parseObj parses the full result, so flag and flagMsg are also set on the object when it
		// has matching setters.
		map.put("object", parseObj(clz, result));
		return map;
	}
	
	/**
	 * Reads in 1024-byte chunks and decodes UTF-8 only once all the bytes are collected, so a
	 * multibyte character split across chunks still decodes correctly. Only the output buffer is
	 * closed, and the input stream is left for the caller.
	 */
	public static String inputStreamToString(InputStream in) throws Exception{ 
	     String result = null; 
	     ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
	     try{ 
	      byte[] data = new byte[1024];        
	      int count = -1;  
	      while((count = in.read(data,0,1024)) != -1){ 
	       outStream.write(data, 0, count); 
	      } 
	      result = new String(outStream.toByteArray(), "UTF-8"); 
	     } finally{ 
	      outStream.close(); 
	     } 
	     return result; 
	}
}
