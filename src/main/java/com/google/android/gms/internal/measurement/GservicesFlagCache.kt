package com.google.android.gms.internal.measurement

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the process-wide Gservices flag cache that RouterDiscoveryHandler.getFlagValue fills and
 * reads under the cache's own lock. The library's cache keeps these fields private, so this class
 * gives the merged code its own.
 */
class GservicesFlagCache {

    /** True once the prefixed flags were bulk-loaded for the current cache generation. */
    @JvmField
    var a: Boolean = false

    /**
     * Set by [GservicesFlagObserver] when the Gservices content changes; the next lookup then
     * resets the cache.
     */
    @JvmField
    val b: Any = AtomicBoolean(false)

    /** Flag name to value; null until the first lookup registers the observer. */
    @JvmField
    var c: Any? = null

    /** Typed caches whose keys are left out of a bulk load. */
    @JvmField
    val d: Any = HashMap<String, Boolean>()

    @JvmField
    val e: Any = HashMap<String, Int>()

    @JvmField
    val f: Any = HashMap<String, Long>()

    @JvmField
    val g: Any = HashMap<String, Float>()

    /** Token of the cache generation. */
    @JvmField
    var h: Any? = null

    /** Name prefixes answered only by the bulk load. */
    @JvmField
    val i: Any = arrayOf<String>()

    companion object {
        @JvmField
        val instance = GservicesFlagCache()
    }
}
