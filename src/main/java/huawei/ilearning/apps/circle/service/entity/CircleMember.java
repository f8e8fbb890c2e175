/*
 * Holds one circle member row; the static block registers the member-list, member-manage and
 * friend-list paths with their parameter names in the inherited REQUEST_PARAMS_KEY table. Members
 * sort by upper-cased userName, preceded by approval status when isNeedComparaState is set.
 * Equality and hashing use userId together with userName.
 */
package huawei.ilearning.apps.circle.service.entity;

import android.text.TextUtils;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

public class CircleMember extends BaseRequestEntity implements Comparable<CircleMember>, Serializable{
	/** 同意 */
	public final static int OPERATION_ACCEPT = 1;
	/** 删除 */
	public final static int OPERATION_DELETE = 2;
	/** 拒绝 */
	public final static int OPERATION_REFUSE = 0;
	
	/**
	 * 序列化唯一id
	 */
	private static final long serialVersionUID = -9112427650130612668L;
	
	public String circleMemberId;
	public String circleId;
	public String userId;
	/** 审批状态 */
	public int status;
	public String imageId;
	public String userName;//userW3AccountCN
	public String empNum;
	public String deptNameCN;//deptName
	public String mIndex;
	public boolean isChecked;
	
	public String deptNameEN;
	public String deptName;
	public String userW3AccountCN;
	
	public String followingUserId;//好友id
	public String followingEmployeeNumber;//好友工号
	public String followingUserAccount;//好友账号
	public String ename;//英文名
	/** 是否需要比较审批状态排序   true要  */
	public boolean  isNeedComparaState;
	
	/**
	 * The no-arg constructor leaves every field at its default (null, 0 or false); callers set the
	 * public fields directly.
	 */
	public CircleMember(){}
	

	/**
	 * @param status
	 * @param imageId
	 * @param userW3AccountCN  userName
	 * @param empNum
	 * @param deptName    deptNameCN
	 * @param mIndex
	 */
	public CircleMember( int status, String imageId, String userW3AccountCN,
			String empNum, String deptName,String mIndex) {
		super();
		this.status = status;
		this.imageId = imageId;
		// The userW3AccountCN argument is stored in userName, not in the userW3AccountCN field,
		// and deptName goes into deptNameCN, so the userW3AccountCN, deptName and deptNameEN
		// fields stay null.
		this.userName = userW3AccountCN;
		this.empNum = empNum;
		this.deptNameCN = deptName;
		this.mIndex = mIndex;
	}
	public static String LIST_CIRCLE_MEMBER = "mobile/imcircle/imcircle/listCircleMember";
	public final static String[] LIST_CIRCLE_MEMBER_PARAM_KEY = new String[] { "circleIds", "currentPage", "pageSize", "isApprove"};
	

	public static String MANAGE_CIRCLE_MEMBER = "mobile/imcircle/imcircle/manageCircleMember";
	public final static String[] MANAGE_CIRCLE_MEMBER_PARAM_KEY = new String[] { "circleMemberId", "circleId", "userId", "operType"};
	
	public static String LIST_FRIENDS = "mobile/imcircle/imcircle/listFriends";
	public final static String[] LIST_FRIENDS_KEY = new String[] { "circleId", "name" };
	
	static{
		REQUEST_PARAMS_KEY.put(LIST_CIRCLE_MEMBER, LIST_CIRCLE_MEMBER_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(MANAGE_CIRCLE_MEMBER, MANAGE_CIRCLE_MEMBER_PARAM_KEY);
		REQUEST_PARAMS_KEY.put(LIST_FRIENDS, LIST_FRIENDS_KEY);
	}
	
	@Override
	public String toString() {
		return "CircleMember [circleMemberId=" + circleMemberId + ", circleId="
				+ circleId + ", userId=" + userId + ", status=" + status
				+ ", imageId=" + imageId + ", userW3AccountCN=" + userName
				+ ", empNum=" + empNum + ", deptName=" + deptNameCN
				+ ", mIndex=" + mIndex + ", isChecked=" + isChecked + "]";
	}


	@Override
	public int compareTo(CircleMember another) {
		int result = 0;
		// When either userName is null the result is 0, so such members compare as equal to every
		// other member.
		if(this == null || another == null || this.userName == null || another.userName == null){
			return result;
		}
		String thisName = this.userName.toUpperCase();
		String anotherName = another.userName.toUpperCase();
		// Only the receiver's isNeedComparaState is read, so it must be set on every element for a
		// status-first sort to be consistent. When statuses differ, the result is their raw
		// difference: status 0 against status 1 gives -1.
		if(isNeedComparaState){
			if(this.status != another.status){
				result = this.status -  another.status;
				return result;
			}
		}
		// Names are compared after toUpperCase, so "alice" and "Alice" compare as 0, and an empty
		// name on either side also yields 0.
		if(!TextUtils.isEmpty(thisName) && !TextUtils.isEmpty(anotherName)){
			result = thisName.compareTo(anotherName);
		}		
		return result;
	}
	
	@Override
    public int hashCode() {
    	// A null userId or userName contributes 0, so a member with both null hashes to 31; the
    	// hash combines the same two fields that equals checks.
    	return (this.userId == null ? 0 : this.userId.hashCode()) + 31 + (this.userName == null ? 0 : this.userName.hashCode());
    }
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if(this == obj){
			result = true;
		}else if(obj == null){
			result = false;
		}else if(getClass() != obj.getClass()){
			result = false;
		}else if(this.userId == null || this.userName == null){
			result = false;
		}else if(obj instanceof CircleMember){
			CircleMember other = (CircleMember)obj;
			if(!this.userId.equals(other.userId)){
				result = false;
			}else if(!this.userName.equals(other.userName)){
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}

	
}
