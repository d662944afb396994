/*
 * Room database implementation whose create methods Room calls while building the database. The
 * open delegate comes from SessionDbOpenCallback, and the invalidation tracker watches the
 * sessions and session_houses tables. getSessionDao hands out a single SessionDao_Impl, created on
 * first use and cached by the Lazy, so every caller shares it. No auto-migrations or
 * auto-migration specs are registered.
 */
package org.cyberix.android.core.auth.session.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import app.session2.ImportRepository
import androidx.sqlite.SQLiteConnection
import app.session2.SessionDbOpenCallback
import kotlin.reflect.KClass

public class SessionDatabase_Impl : SessionDatabase() {
  /**
   * The Lazy defers DAO construction until first access and then returns the same instance on
   * every call.
   */
  private val _sessionDao: Lazy<ImportRepository> = lazy{
    ImportRepository(this)
  }


  public override fun createOpenDelegate(): RoomOpenDelegate = SessionDbOpenCallback(this)

  /** Lets the open delegate start invalidation tracking on a freshly opened connection. */
  public fun initInvalidationTracker(connection: SQLiteConnection) {
    internalInitInvalidationTracker(connection)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap = mutableMapOf<String, String>()
    val _viewTables = mutableMapOf<String, Set<String>>()
    // Observers are notified only for changes to these two table names; the empty shadow-table and
    // view maps mean no aliases or views are tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "sessions", "session_houses")
  }

  public override fun clearAllTables() {

  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    // Declares that the ImportRepository DAO type needs no type converters.
    _typeConvertersMap.put(ImportRepository::class, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations = mutableListOf<Migration>()
    return _autoMigrations
  }

  public override fun getSessionDao(): ImportRepository = _sessionDao.value
}
