/*
 * Runs the session database statements against an in-memory SQLite connection whose two tables are
 * created by hand. SessionStatementBinder inserts one session row with 0 and a list of house rows
 * with 1. MigrationStateUpdate rewrites one session's state and timestamp. SessionHouseQueries
 * with 0, 1 and 2 reads the session, deletes its houses and lists its houses, each scoped to
 * backend, account and environment.
 */
package app.session2

import android.app.Application
import androidx.sqlite.driver.AndroidSQLiteDriver
import androidx.sqlite.execSQL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionQueriesTest {

    @Test
    fun sessionRowsAreStoredUpdatedAndReadPerAccount() {
        // ":memory:" keeps the database only for the life of this connection.
        val connection = AndroidSQLiteDriver().open(":memory:")
        // The two tables as the session database creates them.
        connection.execSQL("CREATE TABLE `sessions` (`backend` TEXT NOT NULL, `accountKey` TEXT NOT NULL, `environmentKey` TEXT NOT NULL, `accountKeyKind` TEXT NOT NULL, `migrationState` TEXT NOT NULL, `importerVersion` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`backend`, `accountKey`, `environmentKey`))")
        // houseId is part of the primary key, so one account can hold several house rows.
        connection.execSQL("CREATE TABLE `session_houses` (`backend` TEXT NOT NULL, `accountKey` TEXT NOT NULL, `environmentKey` TEXT NOT NULL, `houseId` TEXT NOT NULL, `apiHouseId` TEXT NOT NULL, PRIMARY KEY(`backend`, `accountKey`, `environmentKey`, `houseId`))")
        val aliceHouse = SessionHouseEntity("cloud", "alice", "prod", "h1", "api-1")
        SessionStatementBinder(0).insert(connection, SessionEntity("cloud", "alice", "prod", "login", "PENDING", 1, 10L))
        // The alice and bob rows share backend and environment, so the queries below must tell
        // them apart by account key alone.
        SessionStatementBinder(1).insert(connection, listOf(aliceHouse, SessionHouseEntity("cloud", "bob", "prod", "h2", "api-2")))

        // Only alice's row changes: migrationState goes from "PENDING" to "COMPLETED" and
        // updatedAtMs from 10 to 20, while the other columns stay as inserted.
        MigrationStateUpdate("COMPLETED", "cloud", "alice", "prod", 20L).invoke(connection)

        assertEquals(
            SessionEntity("cloud", "alice", "prod", "login", "COMPLETED", 1, 20L),
            SessionHouseQueries("cloud", "alice", "prod", 0).invoke(connection),
        )
        // No session row exists for "carol", so the read returns null.
        assertNull(SessionHouseQueries("cloud", "carol", "prod", 0).invoke(connection))
        assertEquals(listOf(aliceHouse), SessionHouseQueries("cloud", "alice", "prod", 2).invoke(connection))

        // Deleting alice's houses leaves bob's.
        SessionHouseQueries("cloud", "alice", "prod", 1).invoke(connection)
        assertEquals(emptyList<SessionHouseEntity>(), SessionHouseQueries("cloud", "alice", "prod", 2).invoke(connection))
        // Bob's single house survives the deletion scoped to alice.
        assertEquals(1, (SessionHouseQueries("cloud", "bob", "prod", 2).invoke(connection) as List<*>).size)
        connection.close()
    }
}
