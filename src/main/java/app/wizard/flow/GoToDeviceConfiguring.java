/*
 * Action to move to device configuring, carrying a minimum progress value. Equality and hashing
 * depend only on minProgress, so two instances with the same value are interchangeable.
 */
package app.wizard.flow;

import app.helpers.AppHelper;
import strings.StringFormatter;

public final class GoToDeviceConfiguring extends AppHelper {
    public final int minProgress;

    public GoToDeviceConfiguring(int minProgress) {
        this.minProgress = minProgress;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof GoToDeviceConfiguring) && this.minProgress == ((GoToDeviceConfiguring) obj).minProgress;
    }

    public final int hashCode() {
        return Integer.hashCode(this.minProgress);
    }

    public final String toString() {
        // Hands minProgress, a prefix and a suffix to StringFormatter; no other field appears in
        // the text form.
        return StringFormatter.format(this.minProgress, "GoToDeviceConfiguring(minProgress=", ")");
    }
}
