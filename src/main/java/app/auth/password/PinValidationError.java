/*
 * Lists the six outcomes of checking a pair of PIN fields: both empty, first or second empty,
 * mismatch, too short and invalid characters. PinStatusMapping turns these ordinals into switch
 * case numbers.
 */
package app.auth.password;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

public enum PinValidationError {
    EMPTY_BOTH,
    EMPTY_FIRST,
    EMPTY_SECOND,
    MISMATCH,
    TOO_SHORT,
    INVALID_ALPHABET;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
}
