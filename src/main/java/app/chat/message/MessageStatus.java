/*
 * Delivery states of a message, each tied to a drawable resource for its icon and a color
 * resource. getIcon and getColor return those resource ids.
 */
package app.chat.message;

import app.common.snackbar.AppUtils;
import app.serialization.EnumEntries;
import org.cyberix.android.app.smart_home_services.R;

public enum MessageStatus {
    /**
     * Only SENDING uses the secondary icon color; SENT and READ share the brand color.
     */
    SENDING(R.drawable.ic_time_clock, R.color.icon_secondary),
    SENT(R.drawable.ic_symbol_check, R.color.icon_brand),
    READ(R.drawable.ic_symbol_check_double, R.color.icon_brand);


    private static final EnumEntries ENTRIES;  // Declaration of the static final field

    static {
        MessageStatus[] values = MessageStatus.values();
        ENTRIES = AppUtils.enumEntries(values); // Initialization of the static final field
    }

    private final int color;
    private final int icon;

    public final int getColor() {
        return color;
    }

    public final int getIcon() {
        return icon;
    }
    /**
     * The constructor takes the icon first and the color second, matching the order in the
     * constants above.
     */
    MessageStatus(int iconRes, int colorRes) {
        this.icon = iconRes;
        this.color = colorRes;
    }
}
