/*
 * Carries one server response: a status flag and message, paging counters, and the payload as a
 * raw JSON string in items. Accessors parse items lazily through JSONUtils into a typed list, a
 * single object, a ResultList or a map. Most results are cached in private fields that are not
 * written to the Parcel, so a rebuilt instance parses again. Parse failures are printed, and the
 * accessor returns null or the previous value rather than throwing.
 */
package huawei.ilearning.service.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.it.ilearning.engine.util.JSONUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明 ：返回结果实体
 */
public class ResultEntity implements Parcelable {
  /** 解析出错 **/
  public static final int JSON_FORMAT_ERROR = 10;
  /**
   * 1：正常，0：未知错误
   */
  public static final int SUCCESS = 1;
  public static final int UNKOWN_ERROR = 0;
  public static final int SESSION_TIME_OUT = -2;
  public int currentPage = 1;
  
  public int flag;
  // 错误信息
  public String flagMsg;
  public int totalCount;
  public int pageSize;
  public int totalPage;
  public boolean isFromDB;
  public String items;
  
  public ResultEntity() {
    super();
  }
  
  public ResultEntity(Parcel source) {
    // The read order mirrors writeToParcel exactly: flag, flagMsg, totalCount, currentPage,
    // pageSize, totalPage, isFromDB, items. Changing one side requires the same change on the
    // other.
    flag = source.readInt();
    flagMsg = source.readString();
    totalCount = source.readInt();
    currentPage = source.readInt();
    pageSize = source.readInt();
    totalPage = source.readInt();
    // The boolean travels as a byte; any non-zero byte reads back as true.
    isFromDB = source.readByte() != 0;
    items = source.readString();
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(flag);
    dest.writeString(flagMsg);
    dest.writeInt(totalCount);
    dest.writeInt(currentPage);
    dest.writeInt(pageSize);
    dest.writeInt(totalPage);
    dest.writeByte((byte) (isFromDB ? 1 : 0));
    dest.writeString(items);
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  private Collection<?> mCollection;
  private ResultList mListResult;
  
  public <T> List<T> getList(Class<T> genericType) {
    // Only a successful first parse is kept; later calls return the cached list whatever
    // genericType they pass. A failed parse leaves the cache null, so the next call tries again.
    if (mCollection == null) {
      try {
        mCollection = JSONUtils.parseCollection(items , List.class, genericType);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return (List<T>) mCollection;
  }
  
  private Object o = null;
  //得到解析后的单个的JavaBean
  public <T> Object getSingleT(Class<T> genericType) {
    try {
      // Parses items anew on every call and stores the result in o, with no caching.
      o = JSONUtils.parseObject(items, genericType);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return o;
  }
  
  public <T> void setList(List<T> list) {
    // Replaces the cache, so getList then returns this list without parsing items.
    mCollection = list;
  }
  
  //获取自定义Java对象（items里面包含字段的ResultList）
  public ResultList geResultListEntity() {
    // Parsed once and cached; if parsing fails the field stays null and the next call retries.
    if (mListResult == null) {
      try {
        mListResult = JSONUtils.parseObject(items , ResultList.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return mListResult;
  }
  
  private HashMap<String, Object> singleData;
  
  public Object get(String key) {
    Object o;
    // The first call parses all of items into a map; later calls, and get(), reuse that same map.
    if (singleData == null) {
      try {
        singleData = JSONUtils.parseObject(items , HashMap.class);
        o = singleData.get(key);
      } catch (Exception e) {
        e.printStackTrace();
        o = null;
      }
    } else {
      o = singleData.get(key);
    }
    return o;
  }
  
  public Map get() {
    HashMap<String, Object> singleData;
    // Shares the singleData cache with get(key) and returns the cached map itself, so changes made
    // by the caller show up in later get(key) lookups.
    if (this.singleData == null) {
      try {
        this.singleData = JSONUtils.parseObject(items , HashMap.class);
        singleData = this.singleData;
      } catch (Exception e) {
        e.printStackTrace();
        singleData = null;
      }
    } else {
      singleData = this.singleData;
    }
    return singleData;
  }
  
  @Override
  public String toString() {
    return "ResultEntity [flag=" + flag + ", flagMsg=" + flagMsg
        + ", totalCount=" + totalCount + ", currentPage=" + currentPage
        + ", pageSize=" + pageSize + ", totalPage=" + totalPage
        + ", isFromDB=" + isFromDB + ", items=" + items + "]";
  }
  
  public static final Parcelable.Creator<ResultEntity> CREATOR = new Parcelable.Creator<ResultEntity>() {
      public ResultEntity createFromParcel(Parcel source) {
        return new ResultEntity(source);
      }
      
      public ResultEntity[] newArray(int size) {
        return new ResultEntity[size];
      }
    };
  
}
