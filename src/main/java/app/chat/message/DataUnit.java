/*
 * Three size units, KB, MB and GB, each paired with a string resource id for its label. The
 * constants are also collected into EnumEntries when the class loads.
 */
package app.chat.message;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;
import org.cyberix.android.app.smart_home_services.R;

public enum DataUnit {
    KB(R.string.KB),
    MB(R.string.MB),
    GB(R.string.GB);


    private static final EnumEntries ENTRIES;  // Declaration of the static final field

    static {
        DataUnit[] values = DataUnit.values();
        ENTRIES = AppUtils.enumEntries(values); // Initialization of the static final field
    }

    /**
     * Holds an R.string id, not the text itself. It must be resolved through Android resources
     * before it can be shown.
     */
    private final int label;

    DataUnit(int labelRes) {
        this.label = labelRes;
    }
}
