/*
 * Value type bundling five Android resource ids for a record's look: icon, title, strip color,
 * background color and icon tint. Equality, hash and text form all use all five ids.
 */
package app.camera3;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

public final class RecordStyle {
    public final int iconRes;
    public final int titleRes;
    public final int stripColorRes;
    public final int backgroundColorRes;
    public final int iconTintRes;

    public RecordStyle(int iconRes, int titleRes, int stripColorRes, int backgroundColorRes, int iconTintRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.stripColorRes = stripColorRes;
        this.backgroundColorRes = backgroundColorRes;
        this.iconTintRes = iconTintRes;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal at once. Otherwise the other object must be a RecordStyle
        // with all five ids equal, so two styles differing only in iconTintRes are unequal.
        if (this != obj) {
            if (obj instanceof RecordStyle) {
                RecordStyle other = (RecordStyle) obj;
                if (this.iconRes == other.iconRes && this.titleRes == other.titleRes && this.stripColorRes == other.stripColorRes && this.backgroundColorRes == other.backgroundColorRes && this.iconTintRes == other.iconTintRes) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the ids from left to right: it starts from 31 times the icon hash, passes each
        // next id through ActivityUtils.combineHash with 31, and adds the tint hash last.
        return Integer.hashCode(this.iconTintRes) + ActivityUtils.combineHash(this.backgroundColorRes, ActivityUtils.combineHash(this.stripColorRes, ActivityUtils.combineHash(this.titleRes, Integer.hashCode(this.iconRes) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Prints every id by name, for example RecordStyle(iconRes=1, titleRes=2, stripColorRes=3,
        // backgroundColorRes=4, iconTintRes=5).
        StringBuilder o = new StringBuilder("RecordStyle(iconRes=");
        o.append(this.iconRes);
        o.append(", titleRes=");
        o.append(this.titleRes);
        o.append(", stripColorRes=");
        o.append(this.stripColorRes);
        o.append(", backgroundColorRes=");
        o.append(this.backgroundColorRes);
        o.append(", iconTintRes=");
        o.append(this.iconTintRes);
        o.append(')');
        return o.toString();
    }
}
