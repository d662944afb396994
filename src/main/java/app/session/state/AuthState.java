/*
 * Three sign-in states, one of them UNKNOWN, with an entry list built once from values() when the
 * class loads.
 */
package app.session.state;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum AuthState {
    SIGNED_IN,
    SIGNED_OUT,
    UNKNOWN;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());
}
