/*
 * Holds one circle row with the user's membership, invite and admin flags, and its static block
 * registers the circle-list and invite-list paths with their parameter names in the inherited
 * REQUEST_PARAMS_KEY table. Identity is the pair circleId and name, shared by equals, hashCode and
 * compareTo, so hash-based and sorted collections agree on which entries are the same.
 */
package huawei.ilearning.apps.circle.service.entity;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

public class CircleListEntity extends BaseRequestEntity implements Serializable,Comparable<CircleListEntity>{

	private static final long serialVersionUID = 1L;
	public int circleMemberId;
	public int userId;
	public int circleId;
	public int imageId;
	public int circleInviteId;
	public String name;
	public String note;
	public int scale;
	public int isAdmin;
	public int isAdminInvite;
	public int status;
	public int inviteStatus;
	public int memberCount;
	public boolean isChecked;
	public int itemType;
	public int isPublic;
	public int waitAppCount;
	
	/**
	 * The path is the key under which CIRCLE_LIST_PARAMS_KEY is registered; it is a non-final
	 * static, so reassigning it after class initialisation leaves the registration under the old
	 * path.
	 */
	public static String CIRCLE_LIST = "mobile/imcircle/imcircle/listCircle";
	public final static String[] CIRCLE_LIST_PARAMS_KEY = new String[] { "name", "aboutMe", "currentPage", "pageSize"};

	public static String INVITE_LIST = "mobile/imcircle/imcircle/listInviteNews";
	public final static String[] INVITE_LIST_PARAMS_KEY = new String[] { "currentPage", "pageSize"};

    @Override
	public String toString() {
		return "CircleListEntity [circleMemberId=" + circleMemberId
				+ ", userId=" + userId + ", circleId=" + circleId + ", imageId="
				+ imageId + ", circleInviteId=" + circleInviteId + ", name="
				+ name + ", note=" + note + ", scale=" + scale + ", isAdmin="
				+ isAdmin + ", isAdminInvite=" + isAdminInvite + ", status="
				+ status + ", inviteStatus=" + inviteStatus + ", memberCount="
				+ memberCount + ", isChecked=" + isChecked + ", itemType="
				+ itemType + ", isPublic=" + isPublic + "]";
	}

	static{
		// Registration happens during class initialisation, so these entries exist only after
		// something has touched CircleListEntity.
		REQUEST_PARAMS_KEY.put(CIRCLE_LIST, CIRCLE_LIST_PARAMS_KEY);
		REQUEST_PARAMS_KEY.put(INVITE_LIST, INVITE_LIST_PARAMS_KEY);
	}
    
    @Override
    public boolean equals(Object obj) {
    	// Two entities are equal when circleId matches and the names are equal by String.equals;
    	// because of the getClass check, an object of a different runtime class, even a subclass,
    	// is never equal.
    	boolean result = true;
    	if(this == obj){
    		result = true;
    	}else if(obj == null){
    		result = false;
    	}else if(getClass() != obj.getClass()){
    		result = false;
    	}else if(obj instanceof CircleListEntity){
    		CircleListEntity entity = (CircleListEntity)obj;
    		if(this.circleId != entity.circleId){
    			result = false;
    		}else if(!this.name.equals(entity.name)){
    			result = false;
    		}
    	}else{
    		result = false;
    	}
    	return result;
    }
    
    @Override
    public int hashCode() {
    	// Only whether circleId is zero feeds the hash: circleId 0 gives 31*1+0 = 31 and any other
    	// id gives 31*1+13 = 44, so every circle with a non-zero id shares hash 44. This still
    	// agrees with equals, because equal objects share circleId.
    	int result = 1;
    	int circleIdHashCode = 0;
    	if(this.circleId != 0){
    		circleIdHashCode = 13;
    	}
    	return 31 * result + circleIdHashCode;
    }

	@Override
	public int compareTo(CircleListEntity entity) {
		// Orders by circleId, then by name, so the ordering agrees with equals.
		int result = this.circleId < entity.circleId ? -1 : (this.circleId == entity.circleId ? 0 : 1);
		// Example: circleId 5 against 7 returns -1 without looking at names; 5 against 5 falls
		// through to the names, where "A" against "B" gives a negative value.
		if(result == 0){
			result = this.name.compareTo(entity.name);
		}
		return result;
	}
	
	
}
