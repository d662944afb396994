/*
 * Callback bound to one ShadowLayout, with an index that picks what each value does: 0 applies a
 * shadow radius, 1 an elevation, both from a Float. Any other index ignores the value and
 * refreshes the paint, then redraws the shadow.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.cyberix.android.core.ui.ShadowLayout;

public final class ShadowLayoutCallback implements Function1 {
    public final int index;
    public final ShadowLayout layout;

    public ShadowLayoutCallback(ShadowLayout shadowLayout, int index) {
        this.index = index;
        this.layout = shadowLayout;
    }

    @Override
    public final Object invoke(Object value) {
        switch (index) {
            // Cases 0 and 1 return early and skip the refresh below; a value that is not a Float
            // throws ClassCastException.
            case 0:
                ShadowLayout.applyShadowRadius(this.layout, (Float) value);
                return Unit.INSTANCE;
            case 1:
                ShadowLayout.applyShadowElevation(this.layout, (Float) value);
                return Unit.INSTANCE;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
        this.layout.updatePaint();
        this.layout.invalidateShadow();
        return Unit.INSTANCE;
    }
}
