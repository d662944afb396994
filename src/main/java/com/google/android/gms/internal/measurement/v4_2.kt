package com.google.android.gms.internal.measurement

/**
 * The flag loader that a Gservices role of RouterDiscoveryHandler holds in its items slot: [b] is
 * the Context whose ContentResolver getFlagValue reads the flags through.
 */
class v4_2(@JvmField val b: Any?)
