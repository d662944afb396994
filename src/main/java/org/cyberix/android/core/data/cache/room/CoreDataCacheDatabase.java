/*
 * Abstract cache database that exposes one DAO through getCacheDao, plus two shared
 * SnapshotMigration instances that differ only in the integer passed to their constructor.
 */
package org.cyberix.android.core.data.cache.room;

import app.snapshot.cache.SnapshotMigration;
import app.snapshot.cache.RemoteSubmitter;

import androidx.room.RoomDatabase;

public abstract class CoreDataCacheDatabase extends RoomDatabase {
    public abstract RemoteSubmitter getCacheDao();
    public static final SnapshotMigration MIGRATION_FIRST = new SnapshotMigration(1);

    public static final SnapshotMigration MIGRATION_SECOND = new SnapshotMigration(0);

}
