/*
 * Immutable value holding a popup's size and the x and y offsets at which it is shown. Equality
 * and hashing use all four ints, so positions with the same numbers are interchangeable as keys.
 */
package app.ui;

public final class PopupPosition {
    public final int popupHeight;
    public final int popupWidth;
    public final int xOff;
    public final int yOff;

    public PopupPosition(int popupWidth, int popupHeight, int xOff, int yOff) {
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        this.xOff = xOff;
        this.yOff = yOff;
    }

    @Override
    public String toString() {
        return "PopupPosition(popupWidth=" + this.popupWidth + ", popupHeight=" + this.popupHeight + ", xOff=" + this.xOff + ", yOff=" + this.yOff + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order popupWidth, popupHeight, xOff, yOff with multiplier 31,
        // the same fields that equals compares.
        return (((((Integer.hashCode(this.popupWidth) * 31) + Integer.hashCode(this.popupHeight)) * 31) + Integer.hashCode(this.xOff)) * 31) + Integer.hashCode(this.yOff);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PopupPosition)) {
            return false;
        }
        PopupPosition popupPosition = (PopupPosition) other;
        return this.popupWidth == popupPosition.popupWidth && this.popupHeight == popupPosition.popupHeight && this.xOff == popupPosition.xOff && this.yOff == popupPosition.yOff;
    }
}
