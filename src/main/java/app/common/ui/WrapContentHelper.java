/*
 * Keeps height-animation fields for one view. resetLayoutHeight returns that view's layout height
 * to wrap-content, asks every ancestor ViewGroup to lay out again, and clears isAnimating.
 */
package app.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import app.colorpicker.LineAnimationUpdateListener;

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

    /**
     * Animates the pinned startHeight to the height the content now needs, scrolling the nearest
     * NestedScrollView back by what the shrunken scroll range no longer allows, and then returns
     * the view to wrap-content.
     */
    public final void startAnimation() {
        final View view = this.view;
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = view.getMeasuredHeight();
        NestedScrollView scroll = null;
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof NestedScrollView) {
                scroll = (NestedScrollView) parent;
                break;
            }
        }
        // duration holds the scroll range and endHeight the scroll position taken before the change.
        int newRange = Math.max(0, duration - (startHeight - targetHeight));
        int scrollBack = Math.max(0, endHeight - newRange);
        ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, targetHeight);
        heightAnimator.setDuration(300L);
        heightAnimator.addUpdateListener(new LineAnimationUpdateListener(this, scroll, scrollBack));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetLayoutHeight();
            }
        });
        this.animator = heightAnimator;
        heightAnimator.start();
    }
}
