/*
 * Room database implementation for the snapshots cache, whose create methods Room calls while
 * building the database. The open delegate comes from SnapshotDatabaseCallback, and the
 * invalidation tracker watches only the snapshots table. getCacheDao returns a single
 * SnapshotDao_Impl, created on first use and cached by the Lazy, so all callers share it. No
 * auto-migrations or auto-migration specs are registered.
 */
package org.cyberix.android.core.data.cache.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.snapshot.cache.RemoteSubmitter
import app.snapshot.cache.SnapshotDatabaseCallback
import kotlin.reflect.KClass

public class CoreDataCacheDatabase_Impl : CoreDataCacheDatabase() {
  /**
   * The Lazy defers DAO construction until first access and then returns the same instance on
   * every call.
   */
  private val _snapshotDao: Lazy<RemoteSubmitter> = lazy{
    SnapshotDao_Impl(this)
  }


  public override fun createOpenDelegate(): RoomOpenDelegate = SnapshotDatabaseCallback(this)

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap = mutableMapOf<String, String>()
    val _viewTables = mutableMapOf<String, Set<String>>()
    // Observers are notified only for changes to the snapshots table; the empty shadow-table and
    // view maps mean no aliases or views are tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "snapshots")
  }

  public override fun clearAllTables() {

  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    // Declares that the RemoteSubmitter DAO type needs no type converters.
    _typeConvertersMap.put(RemoteSubmitter::class, emptyList())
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

  public override fun getCacheDao(): RemoteSubmitter = _snapshotDao.value

  /** Lets the open delegate, a class of its own here, start the protected invalidation tracker. */
  internal fun initInvalidationTracker(connection: SQLiteConnection) {
    internalInitInvalidationTracker(connection)
  }
}
