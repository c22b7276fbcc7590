/*
 * Holds one food-price row: paired English and Chinese texts, a price range and a validity date
 * range. The String constructor parses a CSV line into these fields, falling back to zero prices,
 * the current time for dates, or an empty category when parsing fails. The Parcel constructor and
 * writeToParcel mirror each other field for field so a record can move between Android components,
 * with CREATOR as the entry point for rebuilding it.
 */
package soho.wsc.cms.fmv;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Dwsp implements Parcelable {
    /**
     * Shared day/month/year pattern with slash separators, used here to parse the CSV date columns
     * and by MainActivity to format a start date; DATE_FORMAT is the same object under a second
     * name.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat DATE_FORMAT = dateFormat;

    private String category;
    private String categoryChinese;
    private String freshFoodCategoryEnglish;
    private String freshFoodCategoryChinese;
    private String foodTypeEnglish;
    private String foodTypeChinese;
    private Double minPrice;
    private Double maxPrice;
    private String unitEnglish;
    private String unitChinese;
    private String intakeEnglish;
    private String intakeChinese;
    private String sourceEnglish;
    private String sourceChinese;
    private String providerEnglish;
    private String providerChinese;
    private Date startDate;
    private Date endDate;

    /**
     * The unparsed CSV line, carried through parceling alongside the parsed fields.
     */
    private String rawLine;
    /**
     * The CSV constructor does not set this, so it stays 0 until setId is called; it is the first
     * value written to a Parcel.
     */
    private long id;

    /**
     * Like every setter in this class, stores the value and returns it unchanged, so a call can
     * sit inside an expression.
     */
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

    /**
     * Dereferences category, so it needs a non-null value; the default constructor leaves it null,
     * while a completed CSV constructor always leaves a string in it.
     */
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
        // Reads in exactly the order writeToParcel writes: id, the six category and food-type
        // strings, the two prices, the eight unit, intake, source and provider strings, the two
        // dates, then rawLine. Any change on one side must be made on the other.
        id = parcel.readLong();
        category = parcel.readString();
        categoryChinese = parcel.readString();
        freshFoodCategoryEnglish = parcel.readString();
        freshFoodCategoryChinese = parcel.readString();
        foodTypeEnglish = parcel.readString();
        foodTypeChinese = parcel.readString();
        minPrice = parcel.readDouble();
        maxPrice = parcel.readDouble();
        unitEnglish = parcel.readString();
        unitChinese = parcel.readString();
        intakeEnglish = parcel.readString();
        intakeChinese = parcel.readString();
        sourceEnglish = parcel.readString();
        sourceChinese = parcel.readString();
        providerEnglish = parcel.readString();
        providerChinese = parcel.readString();
        // Dates travel as milliseconds since the epoch, so each is rebuilt as a new Date from the
        // stored long.
        startDate = new Date(parcel.readLong());
        endDate = new Date(parcel.readLong());
        rawLine = parcel.readString();
    }

    public Dwsp(String row) {
        rawLine = row;
        // splits on commas that are outside double-quoted fields
        final String REGEX = ",(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
        // The -1 limit keeps trailing empty fields, so a row ending in commas still yields every
        // column. Example: a,"b,c",d gives a, "b,c" and d, because after the inner comma an odd
        // number of quotes remains before the line end.
        String fields[] = row.split(REGEX, -1);

        // Columns are read by fixed position 0 to 17. A row with fewer columns throws
        // ArrayIndexOutOfBoundsException partway through, leaving earlier fields set and later
        // ones null.
        try {
            category = fields[0];
            categoryChinese = fields[1];
            freshFoodCategoryEnglish = fields[2];
            freshFoodCategoryChinese = fields[3];
            foodTypeEnglish = fields[4];
            foodTypeChinese = fields[5];
            // Only the English food type has its double quotes stripped; quotes kept by the split
            // stay in every other column.
            foodTypeEnglish = foodTypeEnglish.replaceAll("\"", "");
            // Replaces one specific character with another in the Chinese food type before it is
            // stored.
            foodTypeChinese = foodTypeChinese.replace("\ued49", "\u9bed");
            // If either price fails to parse, both become 0.0, even when the minimum alone parsed:
            // "12.5" and "n/a" give 0.0 and 0.0.
            try {
                minPrice = Double.valueOf(fields[6]);
                maxPrice = Double.valueOf(fields[7]);
            } catch (NumberFormatException nfe) {
                minPrice = maxPrice = 0.0;
            }
            unitEnglish = fields[8];
            unitChinese = fields[9];
            intakeEnglish = fields[10];
            intakeChinese = fields[11];
            sourceEnglish = fields[12];
            sourceChinese = fields[13];
            providerEnglish = fields[14];
            providerChinese = fields[15];

            // A malformed value in either date column sets both dates to the same current time,
            // discarding a start date that did parse.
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

    public String setCategoryChinese(String categoryChinese) {
        this.categoryChinese = categoryChinese;
        return categoryChinese;
    }

    public Date setEndDate(Date endDate) {
        this.endDate = endDate;
        return endDate;
    }

    public String getCategoryChinese() {
        return categoryChinese;
    }

    public String setFreshFoodCategoryEnglish(String freshFoodCategoryEnglish) {
        this.freshFoodCategoryEnglish = freshFoodCategoryEnglish;
        return freshFoodCategoryEnglish;
    }

    public String getFreshFoodCategoryEnglish() {
        return freshFoodCategoryEnglish;
    }

    public String setFreshFoodCategoryChinese(String freshFoodCategoryChinese) {
        this.freshFoodCategoryChinese = freshFoodCategoryChinese;
        return freshFoodCategoryChinese;
    }

    public String getFreshFoodCategoryChinese() {
        return freshFoodCategoryChinese;
    }

    public String setFoodTypeEnglish(String foodTypeEnglish) {
        this.foodTypeEnglish = foodTypeEnglish;
        return foodTypeEnglish;
    }

    public String getFoodTypeEnglish() {
        return foodTypeEnglish;
    }

    public String setFoodTypeChinese(String foodTypeChinese) {
        this.foodTypeChinese = foodTypeChinese;
        return foodTypeChinese;
    }

    public String getFoodTypeChinese() {
        return foodTypeChinese;
    }

    public String setUnitEnglish(String unitEnglish) {
        this.unitEnglish = unitEnglish;
        return unitEnglish;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public String setUnitChinese(String unitChinese) {
        this.unitChinese = unitChinese;
        return unitChinese;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public String setIntakeEnglish(String intakeEnglish) {
        this.intakeEnglish = intakeEnglish;
        return intakeEnglish;
    }

    public String getUnitEnglish() {
        return unitEnglish;
    }

    public String setIntakeChinese(String intakeChinese) {
        this.intakeChinese = intakeChinese;
        return intakeChinese;
    }

    public String getUnitChinese() {
        return unitChinese;
    }

    public String setSourceEnglish(String sourceEnglish) {
        this.sourceEnglish = sourceEnglish;
        return sourceEnglish;
    }

    public String getIntakeEnglish() {
        return intakeEnglish;
    }

    public String setSourceChinese(String sourceChinese) {
        this.sourceChinese = sourceChinese;
        return sourceChinese;
    }

    public String getIntakeChinese() {
        return intakeChinese;
    }

    public String setProviderEnglish(String providerEnglish) {
        this.providerEnglish = providerEnglish;
        return providerEnglish;
    }

    public String getSourceEnglish() {
        return sourceEnglish;
    }

    public String setProviderChinese(String providerChinese) {
        this.providerChinese = providerChinese;
        return providerChinese;
    }

    public String getSourceChinese() {
        return sourceChinese;
    }

    public String getProviderEnglish() {
        return providerEnglish;
    }

    public String getProviderChinese() {
        return providerChinese;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * Nothing here needs special parcel handling, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unboxes minPrice and maxPrice and calls getTime on both dates, so those four fields must be
     * non-null when a record is written; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(category);
        parcel.writeString(categoryChinese);
        parcel.writeString(freshFoodCategoryEnglish);
        parcel.writeString(freshFoodCategoryChinese);
        parcel.writeString(foodTypeEnglish);
        parcel.writeString(foodTypeChinese);
        parcel.writeDouble(minPrice);
        parcel.writeDouble(maxPrice);
        parcel.writeString(unitEnglish);
        parcel.writeString(unitChinese);
        parcel.writeString(intakeEnglish);
        parcel.writeString(intakeChinese);
        parcel.writeString(sourceEnglish);
        parcel.writeString(sourceChinese);
        parcel.writeString(providerEnglish);
        parcel.writeString(providerChinese);
        parcel.writeLong(startDate.getTime());
        parcel.writeLong(endDate.getTime());
        parcel.writeString(rawLine);
    }

    /**
     * Android's Parcelable mechanism finds the rebuilding factory through this public static field
     * named CREATOR.
     */
    public static final Creator CREATOR = new FoodPriceRecordCreator();
}
