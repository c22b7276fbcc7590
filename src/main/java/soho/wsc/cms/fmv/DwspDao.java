/*
 * Reads and writes tbDwsp rows through DatabaseHelper, treating rows that share an enrevision
 * value as one set. Callers insert rows, find the newest revision, fetch that revision's rows
 * grouped by enffcat, look up rows by category or by type and source, and prune all but the newest
 * few revisions. Cursors returned to callers are open and must be closed by them.
 */
package soho.wsc.cms.fmv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DwspDao {
    private DatabaseHelper helper;

    public DwspDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Returns null if the query throws, so the public cursor methods may hand back null.
     */
    private Cursor query(String tableName, String[] column, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            cursor = db.query(tableName, column, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    private Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            // Positioned on the first row so that single-value results can be read with getLong(0)
            // at once.
            if (cursor != null) cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    // counts the distinct values of the given column
    private int countDistinct(String column) {
        Cursor cursor = query("tbDwsp", new String[]{"count(distinct(" + column + "))"}, null, null, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    private long queryMaxRevision() {
        long maxRevision = -1;
        Cursor cursor = rawQuery("select max(enrevision) from tbDwsp", null);
        // -1 marks that no cursor or no row came back; getLatestRevision maps it to 0.
        if (cursor != null && cursor.getCount() > 0) {
            maxRevision = cursor.getLong(0);
        }
        if (cursor != null) cursor.close();
        return maxRevision;
    }

    public int countByRevision(String revision) {
        Cursor cursor = query("tbDwsp", new String[]{"count()"}, "enrevision=?", new String[]{revision}, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public long insertRecord(ContentValues contentValues) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the new row id, or -1 if SQLite rejects the insert. The database is closed after
        // each insert and reopened by the next helper call.
        long id = db.insert("tbDwsp", "null", contentValues);
        db.close();
        return id;
    }

    public Cursor queryByCategoryAndRevision(String category, long revision) {
        return query("tbDwsp", null, "enffcat=? AND enrevision=?", new String[]{category, String.valueOf(revision)}, null, null, null, null);
    }

    public Cursor queryByTypeAndSource(String type, String source) {
        // Newest revision first.
        return query("tbDwsp", null, "enftype=? AND ensource=?", new String[]{type, source}, null, null, "enrevision DESC", null);
    }

    public void closeDatabase() {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void deleteOldRevisions(int revisionsToKeep) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = countDistinct("enrevision");
        // Each pass deletes every row of the oldest remaining revision and then recounts; e.g.
        // revisions 1 to 4 with revisionsToKeep 2 delete 1, then 2, leaving 3 and 4.
        while (count > revisionsToKeep) {
            db.execSQL("delete from tbDwsp where enrevision = (select min(enrevision) from tbDwsp)");
            count = countDistinct("enrevision");
        }
        db.close();
    }

    public long getLatestRevision() {
        long version = queryMaxRevision();
        return version == -1 ? 0 : version;
    }

    public Cursor queryLatest() {
        Cursor cursor = null;
        long version = queryMaxRevision();
        if (version != -1) {
            // Grouping by enffcat yields one row per enffcat in the newest revision; null is
            // returned when no revision was found.
            cursor = query("tbDwsp", null, "enrevision=?", new String[]{String.valueOf(version)}, "enffcat", null, null, null);
        }
        return cursor;
    }
}
