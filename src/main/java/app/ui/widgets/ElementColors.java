/*
 * Holds six int color settings, with value-based equals, hashCode and toString and a copy helper
 * driven by a bit mask. Three of the fields are final; disabledColor, borderDefaultColor and
 * borderMode can be reassigned after construction.
 */
package app.ui.widgets;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

import app.text2.Utils;

/**
 * Набор цветов для состояния элемента умного дома.
 *
 * @param defaultColor          цвет элемента в обычном режиме
 * @param disabledColor         цвет элемента в неактивном (disabled) состоянии
 * @param fullscreenDefaultColor цвет элемента в обычном режиме на полном экране
 * @param fullscreenDisabledColor цвет элемента в неактивном состоянии на полном экране
 * @param borderDefaultColor    цвет границы элемента в обычном режиме
 * @param borderMode            режим границы элемента
 */

public final class ElementColors {

    public final int defaultColor;
    /**
     * The three mutable fields take part in equals and hashCode. Changing them while the object is
     * a key in a hash-based collection leaves it unfindable there.
     */
    public int disabledColor;
    public final int fullscreenDefaultColor;
    public final int fullscreenDisabledColor;
    public int borderDefaultColor;
    public int borderMode;

    public ElementColors(int defaultColor, int disabledColor, int fullscreenDefaultColor, int fullscreenDisabledColor, int borderDefaultColor, int borderMode) {
        this.defaultColor = defaultColor;
        this.disabledColor = disabledColor;
        this.fullscreenDefaultColor = fullscreenDefaultColor;
        this.fullscreenDisabledColor = fullscreenDisabledColor;
        this.borderDefaultColor = borderDefaultColor;
        this.borderMode = borderMode;
    }

    /**
     * Each set bit in i6 keeps the source's value instead of the argument: bit 2 for disabledColor
     * (i2), bit 16 for borderDefaultColor (i3) and bit 32 for borderMode (i4). defaultColor always
     * comes from i, and both fullscreen colors are always copied from the source, whatever the
     * mask.
     */
    public static ElementColors copy$default(ElementColors elementColors, int i, int i2, int i3, int i4, int i6) {

        int i7;
        int i8;
        int i9;
        int i10;

        if ((i6 & 2) != 0) {
            i2 = elementColors.disabledColor;
        }
        i7 = i2;

        i8 = elementColors.fullscreenDefaultColor;

        i9 = elementColors.fullscreenDisabledColor;

        if ((i6 & 16) != 0) {
            i3 = elementColors.borderDefaultColor;
        }
        i10 = i3;

        if ((i6 & 32) != 0) {
            i4 = elementColors.borderMode;
        }

        // For example, copy$default(c, 7, 0, 0, 0, 2 | 16 | 32) returns a copy of c with
        // defaultColor 7. With a mask of 0, disabledColor, borderDefaultColor and borderMode all
        // become 0.
        return new ElementColors(i, i7, i8, i9, i10, i4);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElementColors)) {
            return false;
        }

        ElementColors other = (ElementColors) obj;
        if (this.defaultColor != other.defaultColor) return false;
        if (this.disabledColor != other.disabledColor) return false;
        if (this.fullscreenDefaultColor != other.fullscreenDefaultColor) return false;
        if (this.fullscreenDisabledColor != other.fullscreenDisabledColor) return false;
        if (this.borderDefaultColor != other.borderDefaultColor) return false;
        if (this.borderMode != other.borderMode) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so the result starts as defaultColor times 31.
        // The next four fields are folded in through ActivityUtils.combineHash with 31, and
        // borderMode is added at the end with no final multiply.
        int result = Integer.hashCode(defaultColor) * 31;
        result = ActivityUtils.combineHash(disabledColor, result, 31);
        result = ActivityUtils.combineHash(fullscreenDefaultColor, result, 31);
        result = ActivityUtils.combineHash(fullscreenDisabledColor, result, 31);
        result = ActivityUtils.combineHash(borderDefaultColor, result, 31);
        return Integer.hashCode(borderMode) + result;
    }

    @Override
    public final String toString() {
        int disabledColor = this.disabledColor;
        int borderDefaultColor = this.borderDefaultColor;
        int borderMode = this.borderMode;

        // The text is built in three steps. Utils.newBuilderWithInt receives the opening labels
        // with the default and disabled values, and Utils.appendIntStringIntString receives both
        // fullscreen values. The borderDefault and borderMode pairs and the closing parenthesis
        // are appended directly.
        StringBuilder sb = Utils.newBuilderWithInt("ElementColors(default=", this.defaultColor, ", disabled=", disabledColor, ", fullscreenDefault=");
        Utils.appendIntStringIntString(sb, this.fullscreenDefaultColor, ", fullscreenDisabled=", this.fullscreenDisabledColor, ", borderDefault=");
        return sb.append(borderDefaultColor).append(", borderMode=").append(borderMode).append(")").toString();
    }
}
