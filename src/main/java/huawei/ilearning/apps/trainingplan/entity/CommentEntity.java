/*
 * Carries one comment on a training activity and can pass between Android components as a
 * Parcelable. Its static block puts the comment-list URL and its parameter names into the shared
 * REQUEST_PARAMS_KEY map from BaseRequestEntity, so the mapping exists once the class has loaded.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package huawei.ilearning.apps.trainingplan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

/**
 * @Title: CommentEntity.java 
 * @Description: <<评论详情实体>>
 */
public class CommentEntity extends BaseRequestEntity implements Parcelable{
	/**评论Id*/
	public long commentId;
	/**训练活动ID*/
	public long activityId;
	/**评论的人名字*/
	public String commentPersonName;
	/**w3Id*/
	public String w3Account;
	/**员工编号*/
	public String employeeNumber;
	/**评论内容*/
	public String commentContent;
	/**评论时间*/
	public String commentTime;
	/**图片地址*/
	public  String attaIds;
	
	public String getAttaIds() {
		return attaIds;
	}

	public void setAttaIds(String attaIds) {
		this.attaIds = attaIds;
	}

	public String getCommentPersonName() {
		return commentPersonName;
	}

	public void setCommentPersonNameName(String name) {
		this.commentPersonName = name;
	}

	public String getw3Account() {
		return w3Account;
	}

	public void setW3Account(String w3HuaweiAccount) {
		this.w3Account = w3HuaweiAccount;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String date) {
		this.commentTime = date;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	
	public CommentEntity(){
		
	}

	/**
	 * Relative endpoint path that also serves as the map key under which PARAMS_GET_COMMENTS is
	 * registered.
	 */
	public static  String URL_GET_COMMENTS = "m/trainingDetail/commentList";
	public static  String[] PARAMS_GET_COMMENTS=new String[] { "currentPage","pageSize","activityId"};
	static{
		REQUEST_PARAMS_KEY.put(URL_GET_COMMENTS, PARAMS_GET_COMMENTS);
	}
	
	
     /**
      * 实现序列化Parcelable
      * @param in
      */
	public CommentEntity(Parcel in){
		// Reads in exactly the order writeToParcel writes: two longs, then six strings. Reordering
		// either side shifts every later field.
		commentId=in.readLong();
		activityId=in.readLong();
		attaIds=in.readString();
		w3Account=in.readString();
		employeeNumber=in.readString();
		commentContent=in.readString();
		commentPersonName=in.readString();
		commentTime=in.readString();
		
	}
	
	@Override
	public int describeContents() {
		// The content holds no file descriptors, so it returns 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.commentId);
		dest.writeLong(this.activityId);
		dest.writeString(this.attaIds);
		dest.writeString(this.w3Account);
		dest.writeString(this.employeeNumber);
		dest.writeString(this.commentContent);
		dest.writeString(this.commentPersonName);
		dest.writeString(this.commentTime);
	}
	
	/**
	 * The Parcelable contract requires CREATOR, and Android finds it by this name to rebuild
	 * single CommentEntity objects and arrays of them.
	 */
	public static final Parcelable.Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
		
		@Override
		public CommentEntity[] newArray(int size) {
			return new CommentEntity[size];
		}
		
		@Override
		public CommentEntity createFromParcel(Parcel source) {
			return new CommentEntity(source);
		}
	};

	@Override
	public String toString() {
		// Includes every field, the comment content among them.
		return "CommentEntity [commentId=" + commentId + ", activityId="
				+ activityId + ", commentPersonName=" + commentPersonName
				+ ", w3Account=" + w3Account + ", employeeNumber="
				+ employeeNumber + ", commentContent=" + commentContent
				+ ", commentTime=" + commentTime + ", attaIds=" + attaIds +"]";
	}	

	

}
