/*
 * volatile makes an instance, once set, visible to every thread; get() asks the factory for the
 * writable database on each call.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/** The app's local database, one for the process (RepositoryImpl creates it). */
public final class Database {

    public static volatile Database instance;
    public static final Object lock = new Object();

    private final DatabaseFactory factory;

    public Database(DatabaseFactory factory) {
        this.factory = factory;
    }

    public SQLiteDatabase get() {
        return factory.getWritableDatabase();
    }
}
