/*
 * Wraps one Dwsp as a category entry and keeps a label that localize switches between the English
 * and Chinese fresh-food category. Parceling stores only the record, so a rebuilt entry starts
 * with the English label again.
 */
package soho.wsc.cms.fmv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class FreshFoodCatalog implements Parcelable {
    private Dwsp record;
    private String label;

    FreshFoodCatalog(Parcel parcel) {
        record = parcel.readParcelable(Dwsp.class.getClassLoader());
        label = record.getFreshFoodCategoryEnglish();
    }

    public FreshFoodCatalog(Dwsp fst) {
        record = fst;
        label = record.getFreshFoodCategoryEnglish();
    }

    public String localize(String language) {
        // String.matches needs the whole string to be "zh", so any other value, such as "zh-TW",
        // selects English.
        label = (language.matches("zh") ? record.getFreshFoodCategoryChinese() : record.getFreshFoodCategoryEnglish());
        return label;
    }

    public Date getStartDate() {
        return record.getStartDate();
    }

    public Dwsp getRecord() {
        return record;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(record, i);
    }

    public static final Creator CREATOR = new FreshFoodCatalogCreator();
}
