package org.cyberix.android.iotapi.net;

/**
 * How server certificates are trusted.
 */
public enum TrustMode {
    LEGACY_TRUST_ALL,
    SYSTEM_DEFAULT
}
