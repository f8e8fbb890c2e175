/*
 * Extends the shared result entity with one integer, hasCircle, and carries it through parcels by
 * appending it after the fields the parent writes.
 */
package huawei.ilearning.apps.circle.service.entity;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.ilearning.service.app.entity.ResultEntity;

public class FactionResultEntity extends ResultEntity implements Parcelable {
    public int hasCircle;

    public FactionResultEntity() {

    }

    /**
     * The parent reads its own fields first, so hasCircle must be read last, mirroring
     * writeToParcel below.
     */
    public FactionResultEntity(Parcel in) {
        super(in);
        hasCircle = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing super first keeps hasCircle at the end of the parcel, where the Parcel
        // constructor expects it.
        super.writeToParcel(dest, flags);
        dest.writeInt(hasCircle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FactionResultEntity> CREATOR = new Creator<FactionResultEntity>() {

        @Override
        public FactionResultEntity createFromParcel(Parcel source) {
            return new FactionResultEntity(source);
        }

        @Override
        public FactionResultEntity[] newArray(int size) {
            return new FactionResultEntity[size];
        }
    };
}
