/*
 * Holds a list-shaped payload: a timestamp, a total count, and info, a JSON string with the
 * entries. ResultEntity.geResultListEntity creates instances by parsing JSON. The Parcel
 * constructor and writeToParcel use the same field order. getList parses info lazily into a cached
 * collection that is not parcelled.
 */
package huawei.ilearning.service.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.it.ilearning.engine.util.JSONUtils;

import java.util.Collection;
import java.util.List;

/**
 * 说明 ：返回的list结果
 */
public class ResultList implements Parcelable {
  
  private String timestamp;
  private int total_num;
  private String info;
  
  /** 
   * @return  the timestamp
   */
  
  public String getTimestamp() {
    return timestamp;
  }
  
  /**
   * @param timestamp the timestamp to set
   */
  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }
  
  /** 
   * @return  the total_num
   */
  public int getTotal_num() {
    return total_num;
  }
  
  /**
   * @param total_num the total_num to set
   */
  public void setTotal_num(int total_num) {
    this.total_num = total_num;
  }
  
  /** 
   * @return  the info
   */
  public String getInfo() {
    return info;
  }
  
  /**
   * @param info the info to set
   */
  public void setInfo(String info) {
    this.info = info;
  }
  
  public ResultList() {
    super();
  }
  
  /**
   * Reads a string, an int and a string, matching the write order in writeToParcel; both must
   * change together.
   */
  public ResultList(Parcel source) {
    timestamp = source.readString();
    total_num = source.readInt();
    info = source.readString();
  }
  
  /** 
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    return 0;
  }
  
  /**
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(timestamp);
    dest.writeInt(total_num);
    dest.writeString(info);
  }
  
  private Collection<?> mCollection;
  
  @SuppressWarnings("unchecked")
  public <T> Collection<T> getList(Class<T> genericType) {
    // Only the first successful parse is stored, and later calls return it whatever genericType
    // they pass. setInfo does not clear this cache, so after a successful parse, changing info
    // leaves getList returning the old collection. A failed parse leaves the cache null, so the
    // next call retries.
    if (mCollection == null) {
      try {
        mCollection = JSONUtils.parseCollection(info , List.class, genericType);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return (Collection<T>) mCollection;
  }
  
  /**
   * Rebuilds instances through the Parcel constructor, so it depends on the same field order.
   */
  public static final Parcelable.Creator<ResultList> CREATOR = new Parcelable.Creator<ResultList>() {
      public ResultList createFromParcel(Parcel source) {
        return new ResultList(source);
      }
      
      public ResultList[] newArray(int size) {
        return new ResultList[size];
      }
    };
}
