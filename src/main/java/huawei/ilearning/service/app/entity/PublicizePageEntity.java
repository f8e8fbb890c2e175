/*
 * Holds one publicize-page record: guide id and title, attachment id and URL, start, end and
 * current times, and a version. Loading the class registers its service path with an empty key
 * array, so getParams for that path accepts only zero values. The Parcel constructor rebuilds the
 * fields in a fixed order, and CREATOR uses it to create instances.
 */
package huawei.ilearning.service.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 说明 ：宣传页实体
 */
public class PublicizePageEntity extends BaseRequestEntity implements Serializable {
  private static final long serialVersionUID = -2099117568510061615L;
  
  public static String GET_PUBLICIZE_PAGE_SERVICE = "mobile/imbook/imbook/newFindGuide?";
  public static final String[] GET_PUBLICIZE_PAGE_PARAM_KEY = new String[] { };

  static {
    // Runs at class initialisation; before that, getKeys on this path returns null and getParams
    // throws.
    REQUEST_PARAMS_KEY.put(GET_PUBLICIZE_PAGE_SERVICE, GET_PUBLICIZE_PAGE_PARAM_KEY);
  }
  
  public int il_guideId;
  public String il_guideTitle;
  public String il_attachmentId;
  public String il_attachmentUrl;
  public long il_startDate;
  public long il_endDate;
  public long il_curDate;
  public int il_version;
  
  public PublicizePageEntity() {
    super();
  }
  
  public PublicizePageEntity(Parcel source) {
    // Reads an int, three strings, three longs and an int, in this order; whatever wrote the
    // parcel must use the same order.
    il_guideId = source.readInt();
    il_guideTitle = source.readString();
    il_attachmentId = source.readString();
    il_attachmentUrl = source.readString();
    il_startDate = source.readLong();
    il_endDate = source.readLong();
    il_curDate = source.readLong();
    il_version = source.readInt();
  }
  
  public static final Parcelable.Creator<PublicizePageEntity> CREATOR = new Parcelable.Creator<PublicizePageEntity>() {
      
      @Override
      public PublicizePageEntity[] newArray(int size) {
        return new PublicizePageEntity[size];
      }
      
      @Override
      public PublicizePageEntity createFromParcel(Parcel source) {
        return new PublicizePageEntity(source);
      }
    };
  
}
