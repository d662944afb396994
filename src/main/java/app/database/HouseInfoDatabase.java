/*
 * Owns the helper for the houseinfo.db file at schema version 5 with kind 0, and closes that
 * helper when this object is closed.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import org.cyberix.android.app.smart_home.ApplicationSmartHome;

public final class HouseInfoDatabase implements AutoCloseable {
    public final DatabaseHelper helper = new DatabaseHelper(ApplicationSmartHome.instance, "houseinfo.db", (SQLiteDatabase.CursorFactory) null, 5, 0);
    
    @Override
    public void close()
    {
        helper.close();
    }
}
