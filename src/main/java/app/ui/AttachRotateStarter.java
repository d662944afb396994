/*
 * Delays a rotation until a view is attached to a window. On attach it unregisters itself from the
 * stored view, then starts the animation on the attached view, so the animation starts once.
 * Detach is ignored.
 */
package app.ui;

import android.view.View;
import android.view.animation.RotateAnimation;

public final class AttachRotateStarter implements View.OnAttachStateChangeListener {
    public final View view;
    public final RotateAnimation animation;

    public AttachRotateStarter(View v, RotateAnimation animation) {
        this.view = v;
        this.animation = animation;
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        view.removeOnAttachStateChangeListener(this);
        v.startAnimation(animation);

    }
}
