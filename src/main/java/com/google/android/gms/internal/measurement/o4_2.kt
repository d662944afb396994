package com.google.android.gms.internal.measurement

import android.database.ContentObserver
import java.util.concurrent.atomic.AtomicBoolean

/** Marks the [m4_2] flag cache stale when the Gservices content changes. */
class o4_2(kind: Int, private val cache: m4_2) : ContentObserver(null) {

    override fun onChange(selfChange: Boolean) {
        (cache.b as AtomicBoolean).set(true)
    }
}
