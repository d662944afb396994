/*
 * Chains a bar's animation: each end picks a new random height and restarts the same
 * EqualizerBarAnimation from the bar's current height, looping until animating turns false.
 */
package app.audio;

import android.graphics.Rect;
import android.view.animation.Animation;

import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer;

// По окончании анимации столбика запускает её снова к новой случайной высоте.
public final class EqualizerAnimationListener implements Animation.AnimationListener {

    public final FakeEqualizer equalizer;
    public final EqualizerBarAnimation animation;
    public final int index;

    public EqualizerAnimationListener(FakeEqualizer fakeEqualizer, EqualizerBarAnimation equalizerBarAnimation, int i) {
        this.equalizer = fakeEqualizer;
        this.animation = equalizerBarAnimation;
        this.index = i;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Once animating is false the chain stops here, since no new animation starts.
        if (!equalizer.animating) {
            return;
        }
        int index = this.index;
        int randomBarHeight = equalizer.randomBarHeight(index);
        int targetHeight = randomBarHeight;
        EqualizerBarAnimation equalizerBarAnimation = this.animation;
        // The new start height is read from the bar's current clip bounds, falling back to its
        // stored barHeights entry when no clip bounds are set.
        FakeEqualizer barOwner = equalizerBarAnimation.equalizer;
        Rect clipBounds = barOwner.bars[equalizerBarAnimation.index].getClipBounds();
        equalizerBarAnimation.startHeight = clipBounds != null ? clipBounds.height() : barOwner.barHeights[equalizerBarAnimation.index];
        // Example: a clip height of 40 and a random height of 75 make the next run grow the bar
        // from 40 to 75.
        equalizerBarAnimation.targetHeight = targetHeight;
        equalizer.bars[index].startAnimation(equalizerBarAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
