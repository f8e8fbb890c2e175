/*
 * Builds request parameter maps for server calls, keyed by the request URL. A shared static
 * registry maps each URL to its ordered array of parameter names, and subclasses add entries from
 * their own static initializers. The static getParams variants look the URL up, check that the
 * caller's values match those names by position, and pair them into a map. The instance getParams
 * methods instead turn the object's own fields into a map through BeanUtils, optionally limited to
 * the URL's keys.
 */
package huawei.ilearning.service.app.entity;

import com.huawei.it.ilearning.android.Enviroment;
import com.huawei.it.ilearning.engine.util.BeanUtils;
import com.huawei.mjet.datastorage.db.annotation.Id;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明 ：请求实体基类
 */
public class BaseRequestEntity {
  /**
   * These are computed once at class load from Enviroment.SERVER_URL, so a later change to that
   * value does not reach these strings.
   */
  public static String DEFAULT_URL_HEADER = Enviroment.SERVER_URL + "/ilearningmobile/";
  public static String DEFAULT_URL =  DEFAULT_URL_HEADER + "services/";
  public static String DEFAULT_URL_SERVLET = DEFAULT_URL_HEADER + "servlet/";

  /**文件上传用key**/
  public static String FILE_UPLOAD = DEFAULT_URL_HEADER
      + "servlet/mobileupload?ulType=mobileUploadMobileCourseFile&"
      + "imageType=imageFace&attType=AttachmentDemo&"
      + "batchId=10&uploadCourseType=jpg";
  
  /**
   * Single parameter name for FILE_UPLOAD; getParams with that URL therefore expects exactly one
   * value.
   */
  public static final String[] FILE_UPLOAD_PARAMS_KEY = { "file" };
  
  /**
   * 参数key，以URL为key，value是该请求的参数key数组
   */
  public final static HashMap<String, String[]> REQUEST_PARAMS_KEY = new HashMap<String, String[]>() {
    private static final long serialVersionUID = -9133330151267024927L;

    {
      // Only FILE_UPLOAD is registered here; other URLs appear once their declaring class has been
      // loaded, such as PublicizePageEntity's static block, and until then getKeys returns null
      // for them.
      put(FILE_UPLOAD, FILE_UPLOAD_PARAMS_KEY);
    }
  };
  
  public static Map<String, Object> getParams(String surl , Object... params) throws Exception {
    String[] pKey = getKeys(surl);
    // An unregistered URL gives a null key array and throws, as does a count mismatch: a URL
    // registered with {"file"} called with two values fails here.
    if (pKey == null || pKey.length != params.length) {
      throw new Exception("param error,request " + Arrays.toString(pKey) + ",but you are:" + Arrays.toString(params));
    }
    HashMap<String, Object> pm = new HashMap<String, Object>();
    for (int i = 0; i < params.length; i++) {
      // Null values are left out of the map; the rest are turned into strings by concatenation,
      // and the key at the same index names each one.
      if (params[i] != null) {
        pm.put(pKey[i], params[i] + "");
      }
    }
    return pm;
  }
  
  public static Map<String, Object> getParamsWithFile(String surl , Object... params) throws Exception {
    String[] pKey = getKeys(surl);
    if (pKey == null || pKey.length != params.length) {
      throw new Exception("param error,request " + Arrays.toString(pKey) + ",but you are:" + Arrays.toString(params));
    }
    HashMap<String, Object> pm = new HashMap<String, Object>();
    for (int i = 0; i < params.length; i++) {
      if (params[i] != null) {
        // Unlike getParams, values are stored unchanged, so objects such as File keep their type.
        pm.put(pKey[i], params[i]);
      }
    }
    return pm;
  }
  
  public static Map<String, Object> getParamsWithFiles(File[] files , String surl ,
      Object... params) throws Exception {
    String[] pKey = getKeys(surl);
    if (pKey == null || pKey.length != params.length) {
      throw new Exception("param error,request " + Arrays.toString(pKey) + ",but you are:" + Arrays.toString(params));
    }
    HashMap<String, Object> pm = new HashMap<String, Object>();
    for (int i = 0; i < params.length; i++) {
      if (params[i] != null) {
        pm.put(pKey[i], params[i]);
      }
    }
    
    // Files are keyed independently of the registry, by index: two files become "fileData0" and
    // "fileData1". The files array must be non-null.
    String fileKey = "fileData";
    
    for (int i = 0; i < files.length; i++) {
      pm.put(fileKey + i, files[i]);
    }
    return pm;
  }
  
  @Id
  public long id = -1;
  
  /**
   * Maps every field BeanUtils reads from this object, with no URL check.
   */
  public Map getParams() throws Exception {
    return getParams(this);
  }
  
  /**
   * 带有URL参数
   */
  public Map getParams(String surl) throws Exception {
    return getParams(this , surl);
  }
  
  public static Map getParams(Object obj) throws Exception {
    return BeanUtils.beanToMap(obj);
  }
  
  /**
   * 根据URL对应的key取参数
   */
  public static Map getParams(Object obj , String surl) throws Exception {
    return BeanUtils.beanToMap(obj , getKeys(surl));
  }
  
  /**
   * Lookup uses exact string equality, so the URL must be the very string that was registered;
   * unknown URLs return null.
   */
  public static String[] getKeys(String surl) {
    return REQUEST_PARAMS_KEY.get(surl);
  }
}
