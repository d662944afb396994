/*
 * Immutable margin set for a snackbar, with value equality over start, top, end and bottom.
 */
package app.ui.widgets;

import app.text2.Utils;
import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

public final class SnackbarMargins {
    public final int start;
    public final int top;
    public final int end;
    public final int bottom;

    // Bit 8 of the mask means the bottom margin was left at its default
    public SnackbarMargins(int bottom, int mask) {
        // Only the bottom margin can be set through this constructor; start, top and end are
        // always 0. With mask 8, or any mask having that bit such as 12, bottom becomes 0 whatever
        // was passed; with mask 0, a bottom of 16 stays 16.
        this(0, 0, 0, (mask & 8) != 0 ? 0 : bottom);
    }

    public SnackbarMargins(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    @Override
    public final String toString() {
        return Utils.newBuilderWithInt("SnackbarMargins(start=", this.start, ", top=", this.top, ", end=")
                .append(this.end).append(", bottom=").append(this.bottom).append(")").toString();
    }

    @Override
    public final int hashCode() {
        // Starts from start times 31, folds in top and end through ActivityUtils.combineHash with
        // factor 31, and adds bottom, covering the same four fields equals compares.
        int result = Integer.hashCode(this.start) * 31;
        result = ActivityUtils.combineHash(this.top, result, 31);
        result = ActivityUtils.combineHash(this.end, result, 31);
        return result + Integer.hashCode(this.bottom);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof SnackbarMargins) {
            SnackbarMargins other2 = (SnackbarMargins) other;
            return this.start == other2.start
                    && this.top == other2.top
                    && this.end == other2.end
                    && this.bottom == other2.bottom;
        }
        return false;
    }
}
