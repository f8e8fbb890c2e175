/*
 * Case record shown in case lists, carrying the fields the server returns for a case. It also
 * registers four request paths with their parameter key lists in the base class's map, can be
 * built from a Parcel, and orders cases newest first by push time. It is Serializable, so whole
 * objects can also be passed that way.
 */
package huawei.ilearning.apps.cases.entity;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;
import java.util.List;

public class CaseEntity extends BaseRequestEntity implements
		Comparable<CaseEntity>, Serializable {

	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5306728909133910426L;

	/**
	 * caseId
	 */
	public int il_caseId;

	/**
	 * 图片ID
	 */
	public String imageId;

	/**
	 * 名称
	 */
	public String il_caseName;

	/**
	 * 评分
	 */
	public String il_grade;

	/**
	 * 来源账号
	 */
	public String il_author;

	/**
	 * 浏览次数
	 */
	public int il_visitCount;

	/**
	 * 下载次数
	 */
	public int il_downloadCount;

	/**
	 * 关键字
	 */
	public String il_keyWords;

	/**
	 * 文件ID
	 */
	public String il_attachementId;

	/**
	 * 文件名称
	 */
	public String il_attachementName;

	/**
	 * 解决状态，0未解决，1已解决，2讨论的问题
	 */
	public int il_finishState;

	/**
	 * 交易就绪情况,A,B,C
	 */
	public String il_rating;

	/**
	 * 简介描述
	 */
	public String il_desriptions;

	/**
	 * 文件链接
	 */
	public String il_attachementUrl;

	/**
	 * 发布时间
	 */
	public long il_pushDateL;

	/**
	 * 文件类型
	 */
	public String il_attachementType;

	/**
	 * 文件大小MB
	 */
	public String il_attachementSizeMB;

	/**
	 * ntkoOCX专用字段
	 */
	public String il_docId;

	/**
	 * 案例类型（部门，专业，共性 0表示继续查询）
	 */
	public int caseType;

	/**
	 * 用户名
	 */
	public String userName;

	/**
	 * 文件集（ntkoOCX专用字段）
	 */
	public List<CaseFile> caseFiles;

	// ============ 拼接成请求路径常量 ============
	public static String GET_DETAIL_SERVICE = "mobile/imcase/imcase/caseDetail"+"?";
	/**
	 * The detail path ends with "?", and that full string, including "?", is the key registered
	 * for caseId.
	 */
	public static final String[] GET_DETAIL_SERVICE_PARAM_KEY = new String[] {"caseId"};

	public static String GET_ALL_LIST = "mobile/imcase/imcase/findCaseList";
	/**
	 * Keys for paged list queries by name and label; the order here is the order listed in the
	 * map.
	 */
	public static final String[] GET_ALL_LIST_PARAM_KEY = new String[] {"il_isTake",
		"il_caseName","currentPage","pageSize","il_lableType","il_lableId"};
	
	public static String CASE_PREVIEW_URL = "mobile/imcase/imcase/casePreviewURL";
	public static final String[] CASE_PREVIEW_URL_PARAM_KEY = new String[] {"cookies",
		"imei","il_docId","il_docVersion"};
	
	public static String QUERY_CASE_RELATE_LIST = "mobile/imcase/imcase/findRelateCaseList";
	public static final String[] QUERY_CASE_RELATE_LIST_PARAM_KEY = new String[] {"il_caseId",
		"currentPage","pageSize"};

	static {
		// Runs once when the class is initialized, so all four paths are registered before any
		// request uses them.
		REQUEST_PARAMS_KEY.put(GET_DETAIL_SERVICE, GET_DETAIL_SERVICE_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(GET_ALL_LIST, GET_ALL_LIST_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(CASE_PREVIEW_URL, CASE_PREVIEW_URL_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(QUERY_CASE_RELATE_LIST, QUERY_CASE_RELATE_LIST_PARAM_KEY);
	}

	public CaseEntity() {

	}

	/**
	 * Reads the fields in a fixed order that the parcel's writer must match; caseType, userName
	 * and caseFiles are not read and keep their defaults.
	 */
	public CaseEntity(Parcel source) {
		this.il_caseId = source.readInt();
		this.imageId = source.readString();
		this.il_caseName = source.readString();
		this.il_grade = source.readString();
		this.il_author = source.readString();
		this.il_visitCount = source.readInt();
		this.il_downloadCount = source.readInt();
		this.il_keyWords = source.readString();
		this.il_attachementId = source.readString();
		this.il_attachementName = source.readString();
		this.il_finishState = source.readInt();
		this.il_rating = source.readString();
		this.il_desriptions = source.readString();
		this.il_attachementUrl = source.readString();
		this.il_pushDateL = source.readLong();
		this.il_attachementType = source.readString();
		this.il_attachementSizeMB = source.readString();
		this.il_docId = source.readString();
	}

	/**
	 * This class does not implement Parcelable.
	 */
	public static final Parcelable.Creator<CaseEntity> CREATOR = new Parcelable.Creator<CaseEntity>() {
		@Override
		public CaseEntity createFromParcel(Parcel source) {
			return new CaseEntity(source);
		}

		@Override
		public CaseEntity[] newArray(int size) {
			return new CaseEntity[size];
		}
	};

	/**
	 * 用来排序
	 */
	@Override
	public int compareTo(CaseEntity another) {
		// A later push time gives -1, so an ascending sort puts the newest case first; for 2000
		// against 1000 the result is -1, and equal times give 0.
		int result = 0;
		if (il_pushDateL > another.il_pushDateL) {
			result = -1;
		} else if (il_pushDateL < another.il_pushDateL) {
			result = 1;
		}
		return result;
	}

}
