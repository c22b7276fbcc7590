/*
 * Parcelable creator of FreshFoodCatalog: rebuilds a catalog through its Parcel constructor.
 */
package soho.wsc.cms.fmv;

import android.os.Parcel;
import android.os.Parcelable;

class FreshFoodCatalogCreator implements Parcelable.Creator<FreshFoodCatalog> {
    @Override
    public FreshFoodCatalog createFromParcel(Parcel parcel) { return new FreshFoodCatalog(parcel); }

    @Override
    public FreshFoodCatalog[] newArray(int size) { return new FreshFoodCatalog[size]; }
}
