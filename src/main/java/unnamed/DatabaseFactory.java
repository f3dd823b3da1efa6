/*
 * Opens the database file reader.db at schema version 1 through SQLiteOpenHelper, which creates
 * the file on first use and calls onCreate or onUpgrade as the stored version requires.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the app's local database. */
public final class DatabaseFactory extends SQLiteOpenHelper {

    private static final String NAME = "reader.db";

    public DatabaseFactory(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
