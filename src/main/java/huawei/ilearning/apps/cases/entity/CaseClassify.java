/*
 * Builds a classification label tree from the label-tree JSON, passes nodes between Android
 * components as Parcelables, and registers the label-tree request with the base class's parameter
 * map. parseResult puts a synthetic "All" entry first, then each top-level label with its
 * children. Each non-empty child list begins with that same "All" object. Only two levels are
 * read, because parseClassifyObj ignores any il_childrenList inside a child. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package huawei.ilearning.apps.cases.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.it.ilearning.engine.converter.annotation.MoonEntity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类entity
 */
@MoonEntity(methodRule = true)
public class CaseClassify extends BaseRequestEntity implements Parcelable {
	
	/** 产品线 */
	public static final int TYPE_PRODUCT = 1;

	/** 專業方向 */
	public static final int TYPE_PROFESSIONAL = 2;

	/** 通用板塊 */
	public static final int TYPE_COMMON = 3;

	/** 业务部门信息 */
	public static final int TYPE_DEPARTMENT = 4;
	
	public int fid;
	/** il_id 分类标签id */
	public long il_id;
	/** il_name 名称（中文） */
	public String il_name;
	/** il_eName 名称（英文） */
	public String il_eName;
	/** il_treeHeight 树高顺序 */
	public int il_treeHeight;
	/** userId 更新用户工号 */
	public long userId;
	/** il_type 类型 1.产品线 2.專業方向 3.通用板塊 4.业务部门 */
	public int il_type;
	/** 下级名字列表 */
	public List<CaseClassify> il_childrenList;
	
	public long getIl_id() {
		return il_id;
	}

	public void setIl_id(long il_id) {
		this.il_id = il_id;
	}

	public String getIl_name() {
		return il_name;
	}

	public void setIl_name(String il_name) {
		this.il_name = il_name;
	}

	public String getIl_eName() {
		return il_eName;
	}

	public void setIl_eName(String il_eName) {
		this.il_eName = il_eName;
	}

	public int getIl_treeHeight() {
		return il_treeHeight;
	}

	public void setIl_treeHeight(int il_treeHeight) {
		this.il_treeHeight = il_treeHeight;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getIl_type() {
		return il_type;
	}

	public void setIl_type(int il_type) {
		this.il_type = il_type;
	}

	public List<CaseClassify> getIl_childrenList() {
		return il_childrenList;
	}

	public void setIl_childrenList(List<CaseClassify> il_childrenList) {
		this.il_childrenList = il_childrenList;
	}
	
	public CaseClassify() {
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them; fid is not in the parcel, so
	 * it comes back as 0.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public CaseClassify(Parcel source) {
		this.il_id = source.readLong();
		this.il_name = source.readString();
		this.il_eName = source.readString();
		this.il_treeHeight = source.readInt();
		this.userId = source.readLong();
		this.il_type = source.readInt();

		// CaseClassify's own class loader lets the nested children be rebuilt through CREATOR; a
		// list written as null reads back as null.
		this.il_childrenList = source.readArrayList(this.getClass().getClassLoader());
	}

	/**
	 * Android uses this creator to rebuild single nodes and arrays of nodes from a parcel.
	 */
	public static final Parcelable.Creator<CaseClassify> CREATOR = new Parcelable.Creator<CaseClassify>() {
		@Override
		public CaseClassify createFromParcel(Parcel source) {
			return new CaseClassify(source);
		}

		@Override
		public CaseClassify[] newArray(int size) {
			return new CaseClassify[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.il_id);
		dest.writeString(this.il_name);
		dest.writeString(this.il_eName);
		dest.writeInt(this.il_treeHeight);
		dest.writeLong(this.userId);
		dest.writeInt(this.il_type);
		
		// writeList writes each child as a Parcelable, so a whole subtree goes into one parcel.
		dest.writeList(il_childrenList);
	}
	
	public static String GET_ALL_LABLE_FOR_CASE = "imobile/lableService/labelService/findLableTreeList";
	/**
	 * An empty key array means the label-tree request sends no parameters.
	 */
	public static final String[] ALL_LABLE_FOR_CASE = new String[] {};

	static{
		// Runs once when the class is initialized, so the path is known to the base class before
		// any request is built.
		REQUEST_PARAMS_KEY.put(GET_ALL_LABLE_FOR_CASE, ALL_LABLE_FOR_CASE);
	}

	/**
	 * 解析返回结果
	 * 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public static List<CaseClassify> parseResult(String result)
			throws Exception {
		JSONObject jo = new JSONObject(result);
		// getJSONArray throws JSONException if "items" is missing, and parseResult passes it on.
		JSONArray ja = jo.getJSONArray("items");
		List<CaseClassify> dataList = new ArrayList<CaseClassify>();
		// This single "All" object, with id 0 and type 0, is placed both at the head of the top
		// list and at the head of every non-empty child list.
		CaseClassify classify1 = new CaseClassify();
		classify1.setIl_name("全部");
		classify1.setIl_eName("All");
		dataList.add(classify1);
		for (int i = 0, len = ja.length(); i < len; i++) {
			JSONObject keyValue = ja.getJSONObject(i);
			CaseClassify classify = parseClassifyObj(keyValue, true);
			// 下级适配
			JSONArray itemJA = keyValue.getJSONArray("il_childrenList");
			List<CaseClassify>  class2List = new ArrayList<CaseClassify>();
			// Three JSON children give a list of four, "All" followed by the three; zero children
			// give an empty list.
			if(itemJA.length() > 0){
				class2List.add(classify1);
			}
			for (int j = 0, len2 = itemJA.length(); j < len2; j++) {
				JSONObject keyValueItem = itemJA.getJSONObject(j);
				CaseClassify classifyItem = parseClassifyObj(keyValueItem, false);
				class2List.add(classifyItem);
			}
			classify.setIl_childrenList(class2List);
			dataList.add(classify);
		}
		return dataList;
	}

	private static CaseClassify parseClassifyObj(
			JSONObject jo, boolean topParent) throws Exception {
		CaseClassify classify = new CaseClassify();
		// Top-level labels copy il_name into il_eName, so {"il_name":"X","il_eName":"Y"} yields
		// "X" for both names.
		if (topParent) {
			classify.il_eName = jo.optString("il_name");
		} else {
			classify.il_eName = jo.optString("il_eName");
		}
		// Missing keys give 0 for the numbers and "" for the strings, not an exception.
		classify.il_id = jo.optLong("il_id");
		classify.il_name = jo.optString("il_name");
		classify.il_treeHeight = jo.optInt("il_treeHeight");
		classify.il_type = jo.optInt("il_type");
		return classify;
	}
}
