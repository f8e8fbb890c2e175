/*
 * Describes one circle and registers the circle service endpoints, each paired with the ordered
 * parameter names it takes. The static block runs once when the class loads and stores every
 * endpoint-to-keys pair in the inherited REQUEST_PARAMS_KEY map. The public fields hold a circle's
 * data, and the Parcel constructor plus CREATOR rebuild an instance from a parcel.
 */
package huawei.ilearning.apps.circle.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

import java.io.Serializable;

public class FactionEntity extends BaseRequestEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other endpoints here, this one is prefixed with DEFAULT_URL_HEADER and has no
     * trailing question mark.
     */
    public static String CREATE_FACTION_SERVICES = DEFAULT_URL_HEADER + "servlet/mobileupload";

    public final static String[] CREATE_FACTION_SERVICES_PARAM_KEY = {"circleId", "name", "note", "tag", "isPublic",
            "managerCN", "memberCount", "clang", "fileData"};

    public static String GET_FACTION_DETAIL_SERVICES = "mobile/imcircle/imcircle/findCircle?";

    public static final String[] GET_FACTION_DETAIL_SERVICES_PARAM_KEY = {"circleId" };

    public static String JOIN_FACTION_SERVICES = "mobile/imcircle/imcircle/joinCircle?";

    public static final String[] JOIN_FACTION_SERVICES_PARAM_KEY = { "circleId", "isPublic", "operType", "isAdmin",
            "userIds", "userAccounts" };
    
    public static String ACCEPT_OR_REFUSE_INVITE = "mobile/imcircle/imcircle/manageCircleMember?";

    public static final String[] ACCEPT_OR_REFUSE_INVITE_PARAM_KEY = { "circleId", "circleMemberId", "userId", "circleInviteId", "isAdminInvite", "operType", "isInvite" };
    
    public static String DISSMISS_FACIONT = "mobile/imcircle/imcircle/disbandmentStudent?";

    public static final String[] DISSMISS_FACIONT_PARAM_KEY = { "circleId"};

    static {
        // The map is keyed by each string's value at class-load time, so reassigning one of these
        // non-final endpoint fields later leaves its registration under the old string.
        REQUEST_PARAMS_KEY.put(CREATE_FACTION_SERVICES, CREATE_FACTION_SERVICES_PARAM_KEY);
        REQUEST_PARAMS_KEY.put(GET_FACTION_DETAIL_SERVICES, GET_FACTION_DETAIL_SERVICES_PARAM_KEY);
        REQUEST_PARAMS_KEY.put(JOIN_FACTION_SERVICES, JOIN_FACTION_SERVICES_PARAM_KEY);
        REQUEST_PARAMS_KEY.put(ACCEPT_OR_REFUSE_INVITE, ACCEPT_OR_REFUSE_INVITE_PARAM_KEY);
        REQUEST_PARAMS_KEY.put(DISSMISS_FACIONT, DISSMISS_FACIONT_PARAM_KEY);
    }

    public int circleId;

    public String name;

    public String note;

    public int memberCount;

    public String tag;

    public int isPublic;

    public String managerCN;

    public String fileId;

    public int isAdmin;

    public int status;

    public int imageId;
    
    public int clang;
    
    public FactionEntity() {

    }

    /**
     * Fields are read in a fixed sequence of ints and strings; whatever wrote the parcel must have
     * written the same types in exactly this order, or every later field is misread.
     */
    public FactionEntity(Parcel in) {
        circleId = in.readInt();
        name = in.readString();
        note = in.readString();
        memberCount = in.readInt();
        tag = in.readString();
        isPublic = in.readInt();
        managerCN = in.readString();
        fileId = in.readString();
        isAdmin = in.readInt();
        status = in.readInt();
        imageId = in.readInt();
        clang = in.readInt();
    }

    /**
     * Lets Android rebuild instances and arrays of this type from parcels; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<FactionEntity> CREATOR = new Parcelable.Creator<FactionEntity>() {
        public FactionEntity createFromParcel(Parcel source) {
            return new FactionEntity(source);
        }

        public FactionEntity[] newArray(int size) {
            return new FactionEntity[size];
        }
    };
}
