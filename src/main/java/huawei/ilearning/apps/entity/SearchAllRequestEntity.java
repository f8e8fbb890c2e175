/*
 * Entity for the searchAll request. When the class loads, it registers that endpoint's parameter
 * names in the inherited REQUEST_PARAMS_KEY map. It holds one course's fields, which travel
 * through a Parcel using the CREATOR, the Parcel constructor and writeToParcel. The static getData
 * turns a JSON array of course objects into Course instances. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order.
 */
package huawei.ilearning.apps.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.it.ilearning.sales.biz.vo.Course;
import com.huawei.it.ilearning.sales.util.LogUtil;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAllRequestEntity extends BaseRequestEntity implements
		Parcelable, Serializable {

	private static final long serialVersionUID = -850170086215595119L;

	public static String SEARCH_ALL = "mobile/imbook/imbook/searchAll";
	/**
	 * Parameter names for the search call. The static block below stores them under SEARCH_ALL.
	 */
	public static final String[] SEARCH_ALL_PARAMS_KEY = new String[] {
		"title", "clientVer" ,
		"pageSize" , "currentPage" };

	public long il_courseId;
	public long il_courseImageId;
	public String il_courseName;
	public int il_courseType;
	public int il_subType;
	public int il_finishState;
	public int il_praiseCount;
	public long il_visitCount;
	
	

	public long getIl_courseId() {
		return il_courseId;
	}

	public void setIl_courseId(long il_courseId) {
		this.il_courseId = il_courseId;
	}

	public long getIl_courseImageId() {
		return il_courseImageId;
	}

	public void setIl_courseImageId(long il_courseImageId) {
		this.il_courseImageId = il_courseImageId;
	}

	public String getIl_courseName() {
		return il_courseName;
	}

	public void setIl_courseName(String il_courseName) {
		this.il_courseName = il_courseName;
	}

	public int getIl_courseType() {
		return il_courseType;
	}

	public void setIl_courseType(int il_courseType) {
		this.il_courseType = il_courseType;
	}

	public int getIl_finishState() {
		return il_finishState;
	}

	public void setIl_finishState(int il_finishState) {
		this.il_finishState = il_finishState;
	}

	public int getIl_praiseCount() {
		return il_praiseCount;
	}

	public void setIl_praiseCount(int il_praiseCount) {
		this.il_praiseCount = il_praiseCount;
	}

	public int getIl_subType() {
		return il_subType;
	}

	public void setIl_subType(int il_subType) {
		this.il_subType = il_subType;
	}

	public long getIl_visitCount() {
		return il_visitCount;
	}

	public void setIl_visitCount(long il_visitCount) {
		this.il_visitCount = il_visitCount;
	}

	public static final Parcelable.Creator<SearchAllRequestEntity> CREATOR = new Parcelable.Creator<SearchAllRequestEntity>() {
		@Override
		public SearchAllRequestEntity createFromParcel(Parcel source) {
			return new SearchAllRequestEntity(source);
		}

		@Override
		public SearchAllRequestEntity[] newArray(int size) {
			return new SearchAllRequestEntity[size];
		}
	};

	/**
	 * The read order mirrors writeToParcel: two longs (course id, image id), the name string, four
	 * ints (type, subType, finishState, praiseCount), then the visit count long. Reordering one
	 * side without the other shifts every later field.
	 */
	public SearchAllRequestEntity(Parcel parcel) {
		il_courseId = parcel.readLong();
		il_courseImageId = parcel.readLong();
		il_courseName = parcel.readString();
		il_courseType = parcel.readInt();
		il_subType = parcel.readInt();
		il_finishState = parcel.readInt();
		il_praiseCount = parcel.readInt();
		il_visitCount = parcel.readLong();
	}
	

	@Override
	public String toString() {
		return "SearchAllRequestEntity [il_courseId=" + il_courseId
				+ ", il_courseImageId=" + il_courseImageId + ", il_courseName="
				+ il_courseName + ", il_courseType=" + il_courseType
				+ ", il_finishState=" + il_finishState + ", il_praiseCount="
				+ il_praiseCount + ", il_subType=" + il_subType
				+ ", il_visitCount=" + il_visitCount + "]";
	}

	static {
		// This runs once, at class initialization. The SEARCH_ALL mapping exists only after
		// something has loaded this class.
		REQUEST_PARAMS_KEY.put(SEARCH_ALL, SEARCH_ALL_PARAMS_KEY);
	}

	public SearchAllRequestEntity() {
	}

	@Override
	public int describeContents() {
		// The Parcel holds no file descriptors, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(il_courseId);
		dest.writeLong(il_courseImageId);
		dest.writeString(il_courseName);
		dest.writeInt(il_courseType);
		dest.writeInt(il_subType);
		dest.writeInt(il_finishState);
		dest.writeInt(il_praiseCount);
		dest.writeLong(il_visitCount);
	}
	
	/**
	 * Builds one Course per array element. A null or empty array gives an empty list. Missing keys
	 * fall back to the optXxx defaults, 0 for numbers and "" for strings. Any exception, such as
	 * an element that is not a JSON object, is logged and ends the loop, so the courses built so
	 * far are returned instead of an error.
	 */
	public static List<Course> getData(JSONArray jsonArray) {
		
			List<Course> courseList = new ArrayList<Course>();
			try {
				if (jsonArray == null || jsonArray.length() == 0)
					return courseList;
				
				JSONObject item = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					Course course = new Course(-1);
					
					item = jsonArray.getJSONObject(i);
					
					course.setId(item.optLong("il_courseId"));
					LogUtil.d("il_courseId="+item.optLong("il_courseId"));
					
					// The image id is read with optString, so a numeric 123 becomes the string
					// "123" and is stored as the image URL value.
					course.setImageUrl(item.optString("il_courseImageId"));
					LogUtil.d("il_courseImageId="+item.optLong("il_courseImageId"));
					
					course.setTitle(item.optString("il_courseName"));
					
					LogUtil.d("il_courseName="+item.optLong("il_courseName"));
					
					// The course type is stored as the Course category.
					course.setCategory(item.optInt("il_courseType"));
					
					course.setFinishState(item.optInt("il_finishState"));
					
					// 赞数
					course.setAcclaimNumber(item.optInt("il_praiseCount"));
					
					// 浏览数
					course.setViewCount(item.optLong("il_visitCount"));

					courseList.add(course);
				}
				
			} catch (Exception e) {
				LogUtil.d(SearchAllRequestEntity.class.getSimpleName(), e.toString());
				e.printStackTrace();
			}
			
			return courseList;
		
	}

	
	
	
}
