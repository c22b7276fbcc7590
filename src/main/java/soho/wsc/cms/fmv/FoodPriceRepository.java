/*
 * Keeps a local store of wholesale price records in step with a downloaded CSV and serves lists of
 * those records to the UI. Work starts as soon as the object is built: depending on allowDownload
 * and on whether today's revision is already stored, it runs either the downloader's check path,
 * which ends in onActionDone, or a download, which ends in onStringResult with the CSV text.
 * onStringResult parses the text, imports it only when its revision differs from the newest stored
 * one, prunes old rows, reports a status to the LoadListener and records the outcome in
 * SettingsStore. Every database helper opens the DAO, does one query or write, and closes it
 * again.
 */
package soho.wsc.cms.fmv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class FoodPriceRepository implements StringCallback, ActionCallback {

    private Context context;
    private LoadListener listener;
    private int status;
    /**
     * Created lazily by openDatabase and set back to null by closeDatabase, so it is non-null only
     * inside a single helper call.
     */
    private DwspDao database;
    private PriceCsvDownloader downloader;

    public FoodPriceRepository(LoadListener listener, Context context, int allowDownload) {
        init(listener, context, allowDownload);
    }

    private int getCount(Date day){
        openDatabase();
        // The revision column is matched against the day's epoch milliseconds written as a decimal
        // string, so only rows stamped at exactly that instant are counted.
        int result = database.countByRevision(String.valueOf(day.getTime()));
        closeDatabase();
        return result;
    }

    // Collects up to totalRow records; records without a price are skipped unless showNoPrice is set
    private ArrayList extractData(Cursor cursor, int totalRow, boolean showNoPrice){
        ArrayList records = new ArrayList();
        // An empty cursor yields an empty list.
        if (cursor.moveToFirst()) {
            while (true) {
                Dwsp record = getRecord(cursor);
                if(showNoPrice || record.getMinPrice() > 0) {
                    records.add(record);
                    // The limit counts only added records and is checked after adding, so a limit
                    // of 0 or less still returns the first qualifying record. Example: a limit of
                    // 2 over prices 0, 5, 7, 9 returns the 5 and 7 records.
                    if(--totalRow <= 0) break;
                }
                if (!cursor.moveToNext())
                    break;
            }
        }
        return records;
    }

    /**
     * Each column read here must be paired with the same setter as the getter that
     * getContentValues writes to that column, because rows written there are read back here.
     */
    private Dwsp getRecord(Cursor cursor){
        Dwsp record = new Dwsp();
        record.setCategory(
                cursor.getString(cursor.getColumnIndexOrThrow("encat")));
        record.setCategoryChinese(
                cursor.getString(cursor.getColumnIndexOrThrow("zhcat")));
        record.setFreshFoodCategoryEnglish(
                cursor.getString(cursor.getColumnIndexOrThrow("enffcat")));
        record.setFreshFoodCategoryChinese(
                cursor.getString(cursor.getColumnIndexOrThrow("zhffcat")));
        record.setFoodTypeEnglish(
                cursor.getString(cursor.getColumnIndexOrThrow("enftype")));
        record.setFoodTypeChinese(
                cursor.getString(cursor.getColumnIndexOrThrow("zhftype")));
        record.setMinPrice(
                cursor.getDouble(cursor.getColumnIndexOrThrow("enprice")));
        record.setMaxPrice(
                cursor.getDouble(cursor.getColumnIndexOrThrow("zhprice")));
        record.setUnitEnglish(
                cursor.getString(cursor.getColumnIndexOrThrow("enunit")));
        record.setUnitChinese(
                cursor.getString(cursor.getColumnIndexOrThrow("zhunit")));
        record.setIntakeEnglish(
                cursor.getString(cursor.getColumnIndexOrThrow("enintake")));
        record.setIntakeChinese(
                cursor.getString(cursor.getColumnIndexOrThrow("zhintake")));
        record.setSourceEnglish(
                cursor.getString(cursor.getColumnIndexOrThrow("ensource")));
        record.setSourceChinese(
                cursor.getString(cursor.getColumnIndexOrThrow("zhsource")));
        record.setProviderEnglish(
                cursor.getString(cursor.getColumnIndexOrThrow("enprovider")));
        record.setProviderChinese(
                cursor.getString(cursor.getColumnIndexOrThrow("zhprovider")));
        // Both revision columns hold epoch milliseconds.
        record.setStartDate(new Date(
                cursor.getLong(cursor.getColumnIndexOrThrow("enrevision"))));
        record.setEndDate(new Date(
                cursor.getLong(cursor.getColumnIndexOrThrow("zhrevision"))));

        // Only an exact match of the English unit string triggers the conversion. Example: a
        // minimum of 250.0 becomes 2.5 after the division by 100.
        if("($ / Picul)".compareTo(record.getUnitEnglish()) == 0) {
            // Convert per-picul prices to per-catty prices
            record.setUnitEnglish("($ / Catty)");
            record.setUnitChinese("(元／斤)");
            record.setMinPrice(record.getMinPrice() / 100);
            record.setMaxPrice(record.getMaxPrice() / 100);
        }
        return record;
    }

    /**
     * Keeps a rolling log of the last three checks in SettingsStore slots 1 to 3. Each slot takes
     * the value of the next one, then slot 3 gets the new entry, so slot 1 always holds the
     * oldest.
     */
    private void writeStatusFile(int status) {
        SettingsStore settingsStore = new SettingsStore(context);
        settingsStore.setLastCsvDataCheckAt(1, settingsStore.getLastCsvDataCheckAt(2));
        settingsStore.setLastCsvDataCheckAt(2, settingsStore.getLastCsvDataCheckAt(3));

        StringBuilder sb = new StringBuilder();
        // The entry is the timestamp, a colon, then the tick string for status 0 or the ballot-X
        // string for any other status.
        String log = sb.append(getTimestamp()).append(":").append(
                status == 0 ? context.getString(R.string.tick) : context.getString(R.string.ballotX))
                .toString();
        settingsStore.setLastCsvDataCheckAt(3, log);
    }

    /**
     * Inserts every record and stores the returned row id back on it; all inserts share one DAO
     * opened for the whole loop.
     */
    private void importData(ArrayList records) {
        openDatabase();
        Iterator<Dwsp> iterator = records.iterator();
        while (iterator.hasNext()) {
            Dwsp rec = iterator.next();
            rec.setId(database.insertRecord(getContentValues(rec)));
        }
        closeDatabase();
    }

    private void init(LoadListener listener, Context context, int allowDownload) {
        this.listener = listener;
        this.context = context;
        status = 0;

        // With allowDownload 0 the check path always runs and nothing is downloaded.
        if(allowDownload == 0) {
            downloader = new PriceCsvDownloader(this.context);
            // The check path answers through onActionDone; the download path answers through
            // onStringResult.
            downloader.startCheck(this);
            return;
        }

        // Download only when no data for today is stored yet
        if(hasTodayData()) {
            downloader = new PriceCsvDownloader(this.context);
            downloader.startCheck(this);
        } else {
            downloader = new PriceCsvDownloader(this.context);
            downloader.startDownload(this);
        }
    }

    /**
     * Splits on newline only. Each line after the header becomes a Dwsp, and lines whose category
     * is empty are dropped.
     */
    private ArrayList parseCsv(String data) {
        String[] lines = data.split("\n");
        ArrayList records = new ArrayList();

        // The first line is the header
        for (int i = 1; i < lines.length; i++) {
            Dwsp record = new Dwsp(lines[i]);
            if(!record.isCategoryEmpty())
                records.add(record);
        }
        return records;
    }

    /**
     * Rows that match the record's getFreshFoodCategoryEnglish value and its start-date revision, at most 64 of
     * them, with unpriced rows skipped.
     */
    private ArrayList getFFList(Dwsp record) {
        openDatabase();
        Cursor cursor = database.queryByCategoryAndRevision(
                record.getFreshFoodCategoryEnglish(), record.getStartDate().getTime());
        ArrayList records = extractData(cursor, 64, false);
        cursor.close();
        closeDatabase();
        return records;
    }

    /**
     * Rows that match the record's getFoodTypeEnglish and getSourceEnglish values, at most row
     * entries, with unpriced rows skipped; FoodCatalogFragment asks for 5 to build each card.
     */
    private ArrayList getFFList(Dwsp record, int row) {
        openDatabase();
        Cursor cursor = database.queryByTypeAndSource(
                record.getFoodTypeEnglish(), record.getSourceEnglish());
        ArrayList records = extractData(cursor, row, false);
        cursor.close();
        closeDatabase();
        return records;
    }

    /**
     * Keeps the given number of newest revisions; onStringResult calls it with 10 after each
     * import.
     */
    private void deleteOldRevisions(int revisionsToKeep) {
        openDatabase();
        database.deleteOldRevisions(revisionsToKeep);
        closeDatabase();
    }

    /**
     * Builds the row for insertRecord. It must stay the exact mirror of getRecord, column for
     * column.
     */
    private ContentValues getContentValues(Dwsp record){
        ContentValues values = new ContentValues();
        values.put("encat", record.getCategory());
        values.put("zhcat", record.getCategoryChinese());
        values.put("enffcat", record.getFreshFoodCategoryEnglish());
        values.put("zhffcat", record.getFreshFoodCategoryChinese());
        values.put("enftype", record.getFoodTypeEnglish());
        values.put("zhftype", record.getFoodTypeChinese());
        values.put("enprice", record.getMinPrice());
        values.put("zhprice", record.getMaxPrice());
        values.put("enunit", record.getUnitEnglish());
        values.put("zhunit", record.getUnitChinese());
        values.put("enintake", record.getIntakeEnglish());
        values.put("zhintake", record.getIntakeChinese());
        values.put("ensource", record.getSourceEnglish());
        values.put("zhsource", record.getSourceChinese());
        values.put("enprovider", record.getProviderEnglish());
        values.put("zhprovider", record.getProviderChinese());
        values.put("enrevision", record.getStartDate().getTime());
        values.put("zhrevision", record.getEndDate().getTime());
        return values;
    }

    private boolean hasTodayData() {
        return getCount(getToday()) > 0;
    }

    /**
     * Local midnight of the current day, the instant used as today's revision value.
     */
    private Date getToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Current local time as day/month/year hour:minute, used in the status log.
     */
    private String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Rows of the newest revision, up to 128, including rows that have no price.
     */
    private ArrayList getLastData() {
        openDatabase();
        Cursor cursor = database.queryLatest();
        ArrayList records = extractData(cursor, 128, true);
        cursor.close();
        closeDatabase();
        return records;
    }

    private long getLatestDataTime(){
        openDatabase();
        long ts = database.getLatestRevision();
        closeDatabase();
        return ts;
    }

    private void openDatabase(){
        if(database == null)
            database = new DwspDao(context);
    }

    /**
     * Must follow openDatabase, since it uses the DAO before clearing it.
     */
    private void closeDatabase(){
        database.closeDatabase();
        database = null;
    }


    public ArrayList getLatestCatalog() { return getLastData(); }


    public ArrayList getHistory(Dwsp record) { return getFFList(record); }


    public ArrayList getHistory(Dwsp record, int max) {
        return getFFList(record, max);
    }

    @Override
    public void onActionDone() { listener.onStatus(0); }

    @Override
    public void onStringResult(String csv) {
        int status = 0;
        // Missing or empty text means the download or the file read failed. The user sees the
        // downloader's accumulated error log, and status 6 is reported and logged.
        if (csv == null || csv.isEmpty()) {
            listener.showMessage("Problem contacting server.\nPlease check internet connection." +
                    "\n" + downloader.getErrorLog());
            listener.onStatus(6);
            status = 6;
        } else {
            ArrayList records = parseCsv(csv);
            if(records.size() > 0) {
                Date date1 = ((Dwsp) records.get(0)).getStartDate();
                String data1 = Dwsp.DATE_FORMAT.format(date1);
                // Imports only when the first record's formatted start date does not match the
                // formatted newest stored revision, so fetching the same CSV again adds no
                // duplicates. Old rows are then pruned.
                if(!data1.matches(Dwsp.DATE_FORMAT.format(new Date(getLatestDataTime())))) {
                    importData(records);
                    deleteOldRevisions(10);
                }
            }
            // Status 0 is reported even when nothing was imported or the CSV held no records.
            listener.onStatus(0);
            status = 0;
        }
        writeStatusFile(status);
    }
}
