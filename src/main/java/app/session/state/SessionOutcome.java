/*
 * Three session outcomes, EXISTING, CREATED and LOST, with an entry list built once from values()
 * when the class loads.
 */
package app.session.state;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;

public enum SessionOutcome {
    EXISTING,
    CREATED,
    LOST;

    private static final EnumEntries ENTRIES = AppUtils.enumEntries(values());
}
