package soho.wsc.cms.fmv;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Dwsp implements Parcelable {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;

    private String category;
    private String nameEnglish;
    private String nameChinese;
    private String detailEnglish;
    private String detailChinese;
    private String unitChinese;
    private Double minPrice;
    private Double maxPrice;
    private String unitEnglish;
    private String originEnglish;
    private String originChinese;
    private String typeEnglish;
    private String typeChinese;
    private String sizeEnglish;
    private String sizeChinese;
    private String weight;
    private Date startDate;
    private Date endDate;

    private String rawLine;
    private long id;

    public long setId(long id) {
        this.id = id;
        return id;
    }

    public Dwsp() {
    }

    public Double setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
        return minPrice;
    }

    public String setCategory(String category) {
        this.category = category;
        return category;
    }

    public Date setStartDate(Date startDate) {
        this.startDate = startDate;
        return startDate;
    }

    public boolean isCategoryEmpty() {
        return category.isEmpty();
    }

    public Double setMaxPrice(Double maxPrice) {
        this.maxPrice = maxPrice;
        return maxPrice;
    }

    /**
     * @param parcel comes from {@link #writeToParcel(Parcel, int)}.
     */
    Dwsp(Parcel parcel) {
        id = parcel.readLong();
        category = parcel.readString();
        nameEnglish = parcel.readString();
        nameChinese = parcel.readString();
        detailEnglish = parcel.readString();
        detailChinese = parcel.readString();
        unitChinese = parcel.readString();
        minPrice = parcel.readDouble();
        maxPrice = parcel.readDouble();
        unitEnglish = parcel.readString();
        originEnglish = parcel.readString();
        originChinese = parcel.readString();
        typeEnglish = parcel.readString();
        typeChinese = parcel.readString();
        sizeEnglish = parcel.readString();
        sizeChinese = parcel.readString();
        weight = parcel.readString();
        startDate = new Date(parcel.readLong());
        endDate = new Date(parcel.readLong());
        rawLine = parcel.readString();
    }

    public Dwsp(String row) {
        rawLine = row;
        // splits on commas that are outside double-quoted fields
        final String REGEX = ",(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
        String fields[] = row.split(REGEX, -1);

        try {
            category = fields[0];
            nameEnglish = fields[1];
            nameChinese = fields[2];
            detailEnglish = fields[3];
            detailChinese = fields[4];
            unitChinese = fields[5];
            detailChinese = detailChinese.replaceAll("\"", "");
            unitChinese = unitChinese.replace("\ued49", "\u9bed");
            try {
                minPrice = Double.valueOf(fields[6]);
                maxPrice = Double.valueOf(fields[7]);
            } catch (NumberFormatException nfe) {
                minPrice = maxPrice = 0.0;
            }
            unitEnglish = fields[8];
            originEnglish = fields[9];
            originChinese = fields[10];
            typeEnglish = fields[11];
            typeChinese = fields[12];
            sizeEnglish = fields[13];
            sizeChinese = fields[14];
            weight = fields[15];

            try {
                startDate = dateFormat.parse(fields[16]);
                endDate = dateFormat.parse(fields[17]);
            } catch (ParseException e) {
                startDate = endDate = new Date();
            }
        } catch (Exception e) {
            // A short row gets an empty category, so parseCsv drops it.
            category = "";
            e.printStackTrace();
        }
    }

    public String getCategory() {
        return category;
    }

    public String setNameEnglish(String nameEnglish) {
        this.nameEnglish = nameEnglish;
        return nameEnglish;
    }

    public Date setEndDate(Date endDate) {
        this.endDate = endDate;
        return endDate;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String setNameChinese(String nameChinese) {
        this.nameChinese = nameChinese;
        return nameChinese;
    }

    public String getNameChinese() {
        return nameChinese;
    }

    public String setDetailEnglish(String detailEnglish) {
        this.detailEnglish = detailEnglish;
        return detailEnglish;
    }

    public String getDetailEnglish() {
        return detailEnglish;
    }

    public String setDetailChinese(String detailChinese) {
        this.detailChinese = detailChinese;
        return detailChinese;
    }

    public String getDetailChinese() {
        return detailChinese;
    }

    public String setUnitChinese(String unitChinese) {
        this.unitChinese = unitChinese;
        return unitChinese;
    }

    public String getUnitChinese() {
        return unitChinese;
    }

    public String setUnitEnglish(String unitEnglish) {
        this.unitEnglish = unitEnglish;
        return unitEnglish;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public String setOriginEnglish(String originEnglish) {
        this.originEnglish = originEnglish;
        return originEnglish;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public String setOriginChinese(String originChinese) {
        this.originChinese = originChinese;
        return originChinese;
    }

    public String getUnitEnglish() {
        return unitEnglish;
    }

    public String setTypeEnglish(String typeEnglish) {
        this.typeEnglish = typeEnglish;
        return typeEnglish;
    }

    public String getOriginEnglish() {
        return originEnglish;
    }

    public String setTypeChinese(String typeChinese) {
        this.typeChinese = typeChinese;
        return typeChinese;
    }

    public String getOriginChinese() {
        return originChinese;
    }

    public String setSizeEnglish(String sizeEnglish) {
        this.sizeEnglish = sizeEnglish;
        return sizeEnglish;
    }

    public String getTypeEnglish() {
        return typeEnglish;
    }

    public String setSizeChinese(String sizeChinese) {
        this.sizeChinese = sizeChinese;
        return sizeChinese;
    }

    public String getTypeChinese() {
        return typeChinese;
    }

    public String setWeight(String weight) {
        this.weight = weight;
        return weight;
    }

    public String getSizeEnglish() {
        return sizeEnglish;
    }

    public String getSizeChinese() {
        return sizeChinese;
    }

    public String getWeight() {
        return weight;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(category);
        parcel.writeString(nameEnglish);
        parcel.writeString(nameChinese);
        parcel.writeString(detailEnglish);
        parcel.writeString(detailChinese);
        parcel.writeString(unitChinese);
        parcel.writeDouble(minPrice);
        parcel.writeDouble(maxPrice);
        parcel.writeString(unitEnglish);
        parcel.writeString(originEnglish);
        parcel.writeString(originChinese);
        parcel.writeString(typeEnglish);
        parcel.writeString(typeChinese);
        parcel.writeString(sizeEnglish);
        parcel.writeString(sizeChinese);
        parcel.writeString(weight);
        parcel.writeLong(startDate.getTime());
        parcel.writeLong(endDate.getTime());
        parcel.writeString(rawLine);
    }

    public static final Creator CREATOR = new FoodPriceRecordCreator();
}
