package com.google.android.gms.internal.measurement

/**
 * Makes the scope that one loop iteration runs in, with the loop variable bound to the element.
 * The interpreter's own interface for this is not public in play-services-measurement, so the
 * loops of RouterDiscoveryHandler take this one.
 */
interface LoopScopeFactory {
    fun scopeFor(value: zzaq): zzh
}
