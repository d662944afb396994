/*
 * Internal StoreOwner that only carries the SnapshotCache passed at construction.
 */
package store

import app.snapshot.cache.SnapshotCache

internal class StoreHolder(
    val store: SnapshotCache,
) : StoreOwner
