/*
 * Custom view built from animate_progress_view, holding a wait icon over a background image.
 * startLightAnimationEnd stops whatever animators are running and eases the background's height
 * back to the standard guard button size.
 */
package org.cyberix.android.app.smart_home.ui.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import timber.log.Timber;

import app.ui.widgets.SizeAnimatorListener;

import org.cyberix.android.app.smart_home_services.R;

/**
 *
 * Анимированная кнопка охранного режима
 */
public class AnimateProgressView extends RelativeLayout {
    public static final int INITIAL_VALUE = 0;

    public ValueAnimator mainAnimator;
    public ValueAnimator lightAnimator;
    public final AnimatorSet animatorSet = new AnimatorSet();

    public final ImageView waitIcon;

    public final ImageView waitBackground;

    public AnimateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.animate_progress_view, this);
        waitIcon = findViewById(R.id.waitIcon);
        waitBackground = findViewById(R.id.waitBackground);
    }


    /**
     * The update listeners are removed as well as the animators cancelled, so they do not fire
     * again if these animators are reused.
     */
    public final void startLightAnimationEnd() {
        if (mainAnimator != null) {
            mainAnimator.cancel();
            mainAnimator.removeAllUpdateListeners();
        }
        if (lightAnimator != null) {
            lightAnimator.cancel();
            lightAnimator.removeAllUpdateListeners();
        }
        if (mainAnimator != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        waitIcon.clearAnimation();

        final int fromValue = waitBackground.getHeight();
        final int toValue = getResources().getDimensionPixelSize(R.dimen.guard_button_background_size);
        Timber
                .d("startLightAnimationEnd " + fromValue + " -> " + toValue);

        // A height of 0, for example before the first layout, ends the method here and leaves
        // waitBackground unchanged.
        if (fromValue == 0) {
            Timber
                    .d("startLightAnimationEnd: already normalized");
            return;
        }

        final int duration = 200;
        // Example: a 180 px background with a 120 px target dimension steps from 180 down to 120
        // over 200 ms. Each value goes to SizeAnimatorListener on waitBackground, eased by the
        // set's accelerate-decelerate interpolator.
        final ValueAnimator valueAnimator = ValueAnimator
                .ofInt(fromValue, toValue)
                .setDuration(duration);
        valueAnimator.addUpdateListener(new SizeAnimatorListener(waitBackground, 1));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playSequentially(valueAnimator);

        animatorSet.start();
    }
}
