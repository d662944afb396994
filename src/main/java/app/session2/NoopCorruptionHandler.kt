/*
 * A stateless singleton, so one instance can be passed to every open of the import-state database.
 */
package app.session2

import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase

/**
 * `DatabaseErrorHandler` for the import-state database that ignores corruption
 * and leaves the database file in place.
 */
object NoopCorruptionHandler : DatabaseErrorHandler {
    override fun onCorruption(dbObj: SQLiteDatabase) {
        // Intentionally does nothing.
    }
}
