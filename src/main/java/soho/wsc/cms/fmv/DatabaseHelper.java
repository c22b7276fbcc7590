/*
 * Creates and versions the SQLite file holding the tbDwsp table, whose columns come in English and
 * Chinese pairs for categories, type, price, unit, intake, source, provider and revision. Any
 * version change, up or down, drops the table and rebuilds it empty.
 */
package soho.wsc.cms.fmv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "dbDwsp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE tbDwsp (_id INTEGER PRIMARY KEY,encat TEXT,zhcat TEXT,enffcat TEXT,zhffcat TEXT,enftype TEXT,zhftype TEXT,enprice REAL,zhprice REAL,enunit TEXT,zhunit TEXT,enintake TEXT,zhintake TEXT,ensource TEXT,zhsource TEXT,enprovider TEXT,zhprovider TEXT,enrevision DATETIME,zhrevision DATETIME )";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delegating here means a downgrade also wipes the stored rows instead of failing.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbDwsp");
        onCreate(db);
    }
}
