/*
 * Outline provider that keeps a fixed integer radius given at construction and reads it when asked
 * for a view's outline.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ShadowOutlineProvider extends ViewOutlineProvider {
    public final int radius;

    private final void applyBoundsOutline(View view, Outline outline) {
    }

    private final void applyBackgroundOutline(View view, Outline outline) {
    }

    public ShadowOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int radius = this.radius;
    }
}
