/*
 * Two TLS modes, LEGACY_TRUST_ALL at ordinal 0 and SYSTEM_DEFAULT at ordinal 1.
 */
package api.connection;

import kotlin.enums.EnumEntriesKt;

public enum TlsMode {
    LEGACY_TRUST_ALL,
    SYSTEM_DEFAULT;
    static {
        EnumEntriesKt.enumEntries(values());
    }
}
