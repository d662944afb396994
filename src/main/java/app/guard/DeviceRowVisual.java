/*
 * Value object for the look of a guard device row: a status color resource and whether a spinner
 * shows. equals, hashCode and toString all use both fields, so two instances with the same pair
 * are interchangeable as keys or in list diffs.
 */
package app.guard;

public final class DeviceRowVisual {
    public final boolean showSpinner;
    public final int statusColorRes;

    public DeviceRowVisual(int i, boolean z) {
        this.statusColorRes = i;
        this.showSpinner = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceRowVisual)) {
            return false;
        }
        DeviceRowVisual deviceRowVisual = (DeviceRowVisual) obj;
        if (this.statusColorRes != deviceRowVisual.statusColorRes || this.showSpinner != deviceRowVisual.showSpinner) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the color hash plus the spinner hash. For example, color 5 with the
        // spinner shown gives 155 + 1231 = 1386.
        return Boolean.hashCode(this.showSpinner) + (Integer.hashCode(this.statusColorRes) * 31);
    }

    @Override
    public final String toString() {
        int i = this.statusColorRes;
        boolean z = this.showSpinner;
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceRowVisual(statusColorRes=");
        sb.append(i);
        sb.append(", showSpinner=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }
}
