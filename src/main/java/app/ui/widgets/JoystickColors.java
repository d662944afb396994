/*
 * Holds the seven color ints a joystick uses for normal, pressed and disabled looks, plus
 * fullscreen and border-mode variants, and gives them value semantics. Two instances are equal
 * only when all seven ints match, and hashCode folds the same seven fields, so the two stay
 * consistent. The two fullscreen colors are fixed at construction, while the other five can be
 * reassigned. Reassigning one changes the equality and hash of an instance already stored in a
 * hash-based collection.
 */
package app.ui.widgets;

import app.text2.Utils;
import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

public final class JoystickColors {

    public int defaultColor;
    public int pressedColor;
    public int disabledColor;
    public final int fullscreenDefaultColor;
    public final int fullscreenPressedColor;
    public int borderModeDefaultColor;
    public int borderModePressedColor;

    /**
     * Takes the colors in the same order as the fields and checks none of them, so any int,
     * including 0, is stored as given.
     */
    public JoystickColors(
            int defaultColor,
            int pressedColor,
            int disabledColor,
            int fullscreenDefaultColor,
            int fullscreenPressedColor,
            int borderModeDefaultColor,
            int borderModePressedColor
    ) {
        this.defaultColor = defaultColor;
        this.pressedColor = pressedColor;
        this.disabledColor = disabledColor;

        this.fullscreenDefaultColor = fullscreenDefaultColor;
        this.fullscreenPressedColor = fullscreenPressedColor;

        this.borderModeDefaultColor = borderModeDefaultColor;
        this.borderModePressedColor = borderModePressedColor;
    }

    @Override
    public final String toString() {
        // Copies the mutable fields to locals first, so one consistent set is read while the text
        // is built through the Utils helpers, which alternate an int with the next label.
        int defaultColor = this.defaultColor;
        int pressedColor = this.pressedColor;
        int disabledColor = this.disabledColor;
        int borderModeDefaultColor = this.borderModeDefaultColor;
        int borderModePressedColor = this.borderModePressedColor;

        StringBuilder builder = Utils.newBuilderWithInt(
                "JoystickColors(default=", defaultColor, ", pressed=", pressedColor, ", disabled=");
        Utils.appendInts(builder, disabledColor, ", fullscreenDefault=", this.fullscreenDefaultColor,
                ", fullscreenPressed=");
        Utils.appendInts(builder, this.fullscreenPressedColor, ", borderModeDefault=", borderModeDefaultColor,
                ", borderModePressed=");
        return Utils.finishWithInt(builder, borderModePressedColor, ")");
    }

    @Override
    public final int hashCode() {
        // Starts from defaultColor times 31, then feeds pressed, disabled, fullscreenDefault,
        // fullscreenPressed and borderModeDefault through ActivityUtils.combineHash with factor 31
        // in that order, and adds borderModePressed last; changing the field order changes every
        // hash.
        return Integer.hashCode(this.borderModePressedColor)
                + ActivityUtils.combineHash(this.borderModeDefaultColor,
                ActivityUtils.combineHash(this.fullscreenPressedColor,
                        ActivityUtils.combineHash(this.fullscreenDefaultColor,
                                ActivityUtils.combineHash(this.disabledColor,
                                        ActivityUtils.combineHash(this.pressedColor,
                                                Integer.hashCode(this.defaultColor) * 31, 31), 31), 31), 31), 31
        );
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof JoystickColors)) return false;
        JoystickColors that = (JoystickColors) other;
        // Compares every field, including the final fullscreen pair, which is the same set
        // hashCode uses.
        return this.defaultColor == that.defaultColor
                && this.pressedColor == that.pressedColor
                && this.disabledColor == that.disabledColor
                && this.fullscreenDefaultColor == that.fullscreenDefaultColor
                && this.fullscreenPressedColor == that.fullscreenPressedColor
                && this.borderModeDefaultColor == that.borderModeDefaultColor
                && this.borderModePressedColor == that.borderModePressedColor;
    }
}
