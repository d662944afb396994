/*
 * Immutable value that pairs a label resource id with a set of types and compares by both fields,
 * so equal filters match in sets and maps.
 */
package app.camera3;

import java.util.Set;

public final class FilterItem {

    public final int labelRes;

    public final Set types;

    public FilterItem(int labelRes, Set types) {
        this.labelRes = labelRes;
        this.types = types;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FilterItem) {
            FilterItem filterItem = (FilterItem) obj;
            if (this.labelRes == filterItem.labelRes && this.types.equals(filterItem.types)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: for labelRes 2 and a types set whose hash is 5, this gives
        // 2*31+5 = 67.
        return this.types.hashCode() + (Integer.hashCode(this.labelRes) * 31);
    }

    @Override
    public final String toString() {
        return "FilterItem(labelRes=" + this.labelRes + ", types=" + this.types + ")";
    }
}
