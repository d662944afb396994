/*
 * Per-sector state for a drawn control: four mutable flags (pressed, border enabled, disabled,
 * show border), plus a CircleClipDrawable used as the mask of a RippleDrawable. equals, hashCode
 * and toString look only at the flags. Two sectors with equal flags are therefore equal even
 * though each holds its own drawables.
 */
package app.ui.widgets;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;

import app.hash.HashUtil;

public final class SectorState {
    public final CircleClipDrawable shape;
    public final RippleDrawable ripple;

    public boolean pressed;
    public boolean borderEnabled;
    public boolean disabled;
    public boolean showBorder;

    public SectorState() {
        this.pressed = false;
        this.borderEnabled = false;
        this.disabled = false;
        this.showBorder = false;

        CircleClipDrawable shape = new CircleClipDrawable();
        this.shape = shape;

        // The content layer is null and the clip shape is the mask, so ripples are limited to that
        // shape; with a fully transparent ripple color no ripple is visible.
        RippleDrawable ripple = new RippleDrawable(
                ColorStateList.valueOf(Color.TRANSPARENT),
                null,
                shape
        );
        this.ripple = ripple;
    }

    @Override
    public final String toString() {
        String prefix = "SectorState(isPressed=" + this.pressed;
        String middle = prefix + ", isBorderEnabled=" + this.borderEnabled;
        return middle + ", isDisabled=" + this.disabled + ", showBorder=" + this.showBorder + ")";
    }

    @Override
    public final int hashCode() {
        // Flags fold in the same order equals compares them; changing any flag changes the hash,
        // so a state kept in a hashed collection must not be mutated there.
        int hash = Boolean.hashCode(this.pressed) * 31;
        hash = HashUtil.combineHash(hash, 31, this.borderEnabled);
        hash = HashUtil.combineHash(hash, 31, this.disabled);
        return hash + Boolean.hashCode(this.showBorder);
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SectorState) {
                SectorState that = (SectorState) other;
                return this.pressed == that.pressed && this.borderEnabled == that.borderEnabled && this.disabled == that.disabled && this.showBorder == that.showBorder;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
