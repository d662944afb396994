/*
 * Fieldless value type for a list-item icon built from one fixed drawable and one fixed color
 * resource. Every ListItemIcon equals every other. hashCode is 31 times the drawable id's hash
 * plus the color id's hash, so equal instances share a hash.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home_services.R;

public final class ListItemIcon {

    @Override
    public final String toString() {
        return "CyberixListItemIcon(iconRes=2131232268, iconColorRes=2131100060)";
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(R.drawable.ic_logo_cyberix);
        return hash * 31 + Integer.hashCode(R.color.icon_secondary);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListItemIcon)) {
            return false;
        }
        return true;
    }
}
