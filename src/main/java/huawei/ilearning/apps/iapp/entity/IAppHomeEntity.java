/*
 * Holds one entry of the home screen's banner data and, at class load, registers its request path
 * in the inherited static REQUEST_PARAMS_KEY with the single key id. The Parcel constructor
 * restores only the news, course, URL and image fields, in a fixed order.
 */
package huawei.ilearning.apps.iapp.entity;

import android.os.Parcel;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

/**
 * 点播首页实体
 * 
 */
public class IAppHomeEntity extends BaseRequestEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static String QUERY_FINDISTOREHOME = "mobile/store/istore/findIStoreHome";

	public static final String[] QUERY_FINDISTOREHOME_PARAM_KEY = { "id" };

	public String il_appPic1;
	public String il_appPic2;
	public String il_appPic3;
	public String il_apppic4;

	public int il_newsId;
	public String il_title;
	public String il_description;

	public int il_courseId;
	public String il_courseType;
	public String il_url;
	public String il_imageId;

	static {
		REQUEST_PARAMS_KEY.put(QUERY_FINDISTOREHOME,
				QUERY_FINDISTOREHOME_PARAM_KEY);
	}

	public IAppHomeEntity() {
	};

	/**
	 * Fields are read in exactly this order, so whatever writes the parcel must write them in the
	 * same order or values land in the wrong fields.
	 */
	public IAppHomeEntity(Parcel source) {
		il_newsId = source.readInt();
		il_title = source.readString();
		il_description = source.readString();
		il_courseId = source.readInt();
		il_courseType = source.readString();
		il_url = source.readString();
		il_imageId = source.readString();
	}
}
