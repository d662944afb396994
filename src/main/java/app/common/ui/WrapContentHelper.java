/*
 * Keeps height-animation fields for one view. resetLayoutHeight returns that view's layout height
 * to wrap-content, asks every ancestor ViewGroup to lay out again, and clears isAnimating.
 */
package app.common.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class WrapContentHelper {
    public ValueAnimator animator;
    public int duration;
    public int endHeight;

    public final View view;

    public int startHeight;

    public boolean isAnimating = false;

    public WrapContentHelper(View view) {
        this.view = view;
    }

    public final void resetLayoutHeight() {
        final View view = this.view;
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the view measures to its content again
        // instead of keeping a fixed height.
        layoutParams.height = -2;
        view.setLayoutParams(layoutParams);

        // Запрашиваем layout у родителей
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup;
                parent = parent.getParent()) {
            ((ViewGroup) parent).requestLayout();
        }

        // The flag is cleared only after the new params are applied and layout is requested.
        isAnimating = false;
    }
}
