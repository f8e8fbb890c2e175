/*
 * Holds one training plan's details (outline, content, lecturer, dates, rating and state codes)
 * and lets it pass between Android components as a Parcelable. A static block registers the
 * plan-detail request path with its parameter names in the REQUEST_PARAMS_KEY map inherited from
 * BaseRequestEntity. The parcel constructor and writeToParcel must handle the twelve fields in the
 * same order.
 */
package huawei.ilearning.apps.trainingplan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.ilearning.service.app.entity.BaseRequestEntity;

public class TrainingPlanInfo extends BaseRequestEntity implements Parcelable
{
    public String activityName; //培训大纲

    public String activityContent; //培训内容

    public String teacherName; //讲师姓名

    public String teacherIntroduce; //讲师简介

    public String startingDate;  //培训开始时间

    public String endingDate;  //培训结束时间

    public double avgScore;  //评分

    public long attaId;   //锚定id

    public int isCurrentTeacher; //是否当前用户确认的讲师

    public int evaluatePersonCount; //评论人数

    public int activityState; //计划状态(0:被取消,1:已提交，2:待审批，3:已审批)

    public int evaluatePersonState; //训后评估状态(0:训后评估(未创建)，1:训后评估(待提交)，2:训后评估(待审批)，3:训后评估(已驳回)，5:训后评估(已通过) 如果该字段的值为0或者3，说明未创建或被驳回，需要重新创建。
                                        //若该字段的值为5则表示已通过。

    public static final int NOT_RATE =0;

    public static final int HAS_RATE =1;

    /**
     * Relative path of the plan-detail request; it is also the key under which its parameter names
     * are registered below.
     */
    public static String GET_ACTIVITY_INFO = "m/trainingDetail/planDetail";

    /**
     * The plan-detail request takes a single parameter, the plan id.
     */
    public static String[] PARAMS_GET_ACTIVITY_INFO = { "id" };

    static {
        // Runs once when the class is loaded, so the path-to-parameters entry exists before any
        // instance is built.
        REQUEST_PARAMS_KEY.put(GET_ACTIVITY_INFO, PARAMS_GET_ACTIVITY_INFO);
    }

    public TrainingPlanInfo() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from the
     * declaration order: teacherName comes after the two dates, and isCurrentTeacher comes before
     * teacherIntroduce. Reordering one side without the other shifts every later value into the
     * wrong field.
     */
    public TrainingPlanInfo(Parcel parcel) {
        activityName = parcel.readString();
        activityContent = parcel.readString();
        startingDate = parcel.readString();
        endingDate = parcel.readString();
        teacherName = parcel.readString();
        isCurrentTeacher = parcel.readInt();
        teacherIntroduce = parcel.readString();
        attaId = parcel.readLong();
        evaluatePersonCount = parcel.readInt();
        avgScore = parcel.readDouble();
        activityState = parcel.readInt();
        evaluatePersonState = parcel.readInt();
    }

    /**
     * Android uses this to rebuild single instances through the parcel constructor and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<TrainingPlanInfo> CREATOR = new Creator<TrainingPlanInfo>() {

        @Override
        public TrainingPlanInfo createFromParcel(Parcel source) {
            return new TrainingPlanInfo(source);
        }

        @Override
        public TrainingPlanInfo[] newArray(int size) {
            return new TrainingPlanInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(activityContent);
        dest.writeString(startingDate);
        dest.writeString(endingDate);
        dest.writeString(teacherName);
        dest.writeInt(isCurrentTeacher);
        dest.writeString(teacherIntroduce);
        dest.writeLong(attaId);
        dest.writeInt(evaluatePersonCount);
        dest.writeDouble(avgScore);
        dest.writeInt(activityState);
        dest.writeInt(evaluatePersonState);
    }

    @Override
    public String toString() {
        // Lists all twelve fields, but puts avgScore before evaluatePersonCount, unlike the parcel
        // order.
        return "TrainingPlanInfo [activityName=" + activityName +
               ", activityContent=" + activityContent +
               ", startingDate=" + startingDate +
               ", endingDate=" + endingDate +
               ", teacherName=" + teacherName +
               ", isCurrentTeacher=" + isCurrentTeacher +
               ", teacherIntroduce=" + teacherIntroduce +
               ", attaId=" + attaId +
               ", avgScore=" + avgScore +
               ", evaluatePersonCount=" + evaluatePersonCount +
               ", activityState=" + activityState +
               ", evaluatePersonState=" + evaluatePersonState +
               "]";
    }
}
