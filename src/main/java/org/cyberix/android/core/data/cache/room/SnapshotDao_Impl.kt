/*
 * Room's name for the generated snapshot DAO of CoreDataCacheDatabase, which the app holds as
 * app.snapshot.cache.RemoteSubmitter.
 */
package org.cyberix.android.core.data.cache.room

typealias SnapshotDao_Impl = app.snapshot.cache.RemoteSubmitter
