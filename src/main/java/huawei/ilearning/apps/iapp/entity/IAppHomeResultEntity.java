/*
 * Carries the home screen's result counts, titles and color as a Parcelable, placing its own
 * fields after the base result's parcel data. writeToParcel calls super first, and the Parcel
 * constructor calls super(source) first, so both sides keep one order: base fields, then three
 * ints, then three strings. CREATOR rebuilds instances through that constructor.
 */
package huawei.ilearning.apps.iapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.ilearning.service.app.entity.ResultEntity;

public class IAppHomeResultEntity extends ResultEntity implements Parcelable {

	public int il_istoreMsgCount;
	public int il_circleNewsCount;
	public int hasCircle;
	public String il_appTitleCN;
	public String il_appTitleEN;
	public String il_appColor;

	public IAppHomeResultEntity() {
	}

	public IAppHomeResultEntity(Parcel source) {
		super(source);
		il_istoreMsgCount = source.readInt();
		il_circleNewsCount = source.readInt();
		hasCircle = source.readInt();
		il_appTitleCN = source.readString();
		il_appTitleEN = source.readString();
		il_appColor = source.readString();

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must go at the same position here and in the Parcel constructor, or every
		// later value is read into the wrong field.
		super.writeToParcel(dest, flags);
		dest.writeInt(il_istoreMsgCount);
		dest.writeInt(il_circleNewsCount);
		dest.writeInt(hasCircle);
		dest.writeString(il_appTitleCN);
		dest.writeString(il_appTitleEN);
		dest.writeString(il_appColor);
	}

	public static final Parcelable.Creator<IAppHomeResultEntity> CREATOR = new Parcelable.Creator<IAppHomeResultEntity>() {
		@Override
		public IAppHomeResultEntity createFromParcel(Parcel source) {
			return new IAppHomeResultEntity(source);
		}

		@Override
		public IAppHomeResultEntity[] newArray(int size) {
			return new IAppHomeResultEntity[size];
		}

	};
}
