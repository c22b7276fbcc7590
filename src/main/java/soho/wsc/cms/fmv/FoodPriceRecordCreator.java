/*
 * Parcelable creator of Dwsp: rebuilds a record through its Parcel constructor.
 */
package soho.wsc.cms.fmv;

import android.os.Parcel;
import android.os.Parcelable;

class FoodPriceRecordCreator implements Parcelable.Creator<Dwsp> {
    @Override
    public Dwsp createFromParcel(Parcel parcel) { return new Dwsp(parcel); }

    @Override
    public Dwsp[] newArray(int size) { return new Dwsp[size]; }
}
