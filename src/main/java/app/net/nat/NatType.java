/*
 * Classifies NAT behaviour and reduces it to one of three query strings: symmetric, non-symmetric
 * or unknown. Several constants share a string, so the text does not lead back to a single
 * constant; for example, BLOCKED, UNKNOWN and ERROR all give unknown.
 */
package app.net.nat;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

/**
 * NAT type and the text used for it in queries.
 */
public enum NatType {
    FULL_CONE("non-symmetric"),

    RESTRICTED_CONE("symmetric"),

    PORT_RESTRICTED_CONE("symmetric"),

    BLOCKED("unknown"),

    OPEN_INTERNET("non-symmetric"),

    SYMMETRIC("symmetric"),

    UNKNOWN("unknown"),

    ERROR("unknown");

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());

    private final String queryText;

    NatType(String queryText) {
        this.queryText = queryText;
    }

    public String getQueryText() {
        return queryText;
    }
}
