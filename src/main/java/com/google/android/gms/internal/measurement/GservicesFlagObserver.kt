package com.google.android.gms.internal.measurement

import android.database.ContentObserver
import java.util.concurrent.atomic.AtomicBoolean

/** Marks the [GservicesFlagCache] flag cache stale when the Gservices content changes. */
class GservicesFlagObserver(kind: Int, private val cache: GservicesFlagCache) : ContentObserver(null) {

    override fun onChange(selfChange: Boolean) {
        (cache.b as AtomicBoolean).set(true)
    }
}
