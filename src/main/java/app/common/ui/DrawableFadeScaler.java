/*
 * Maps an animation fraction to a drawable's bounds and alpha. The drawable is scaled about a
 * fixed centre and fades as the fraction grows from 0 to 1.
 */
package app.common.ui;

import android.graphics.drawable.Drawable;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton;

public final class DrawableFadeScaler implements Function1 {

    public final Drawable drawable;

    /**
     * The centre and half-sizes are fixed at construction, so every frame scales about the same
     * point.
     */
    public final float centerX;

    public final float halfWidth;

    public final float centerY;

    public final float halfHeight;

    public DrawableFadeScaler(Drawable drawable, float centerX, float halfWidth, float centerY, float halfHeight) {
        this.drawable = drawable;
        this.centerX = centerX;
        this.halfWidth = halfWidth;
        this.centerY = centerY;
        this.halfHeight = halfHeight;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Float; any other type throws ClassCastException.
        float fraction = ((Float) obj).floatValue();
        int i = HoldActionButton.INITIAL_ZERO;
        // Shrinks the drawable around its centre by up to about a fifth while fading it out
        float scale = 1.0f - (0.19999999f * fraction);
        // At fraction 1 the scale is about 0.8, so a half-width of 50 becomes about 40 and the
        // bounds run from centerX - 40 to centerX + 40.
        float scaledHalfWidth = this.halfWidth * scale;
        float centerX = this.centerX;
        float scaledHalfHeight = this.halfHeight * scale;
        float centerY = this.centerY;
        this.drawable.setBounds((int) (centerX - scaledHalfWidth), (int) (centerY - scaledHalfHeight), (int) (centerX + scaledHalfWidth), (int) (centerY + scaledHalfHeight));
        // Alpha falls linearly from 255 at fraction 0 to 0 at fraction 1. At 0.5 it is (int) 127.5
        // = 127.
        this.drawable.setAlpha((int) (255 * (1.0f - fraction)));
        return Unit.INSTANCE;
    }
}
