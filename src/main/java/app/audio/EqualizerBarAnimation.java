/*
 * Animation that interpolates one equalizer bar's height from startHeight to targetHeight,
 * applying each frame through clipBar and the bar's clip bounds.
 */
package app.audio;

import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer;

// Плавно меняет видимую высоту столбика эквалайзера через clip bounds.
public final class EqualizerBarAnimation extends Animation {

    public final FakeEqualizer equalizer;
    public final int index;
    public int startHeight;
    public int targetHeight;
    public final Rect clipRect;

    public EqualizerBarAnimation(FakeEqualizer equalizer, int i, int i2) {
        this.equalizer = equalizer;
        this.clipRect = new Rect();
        this.index = i;
        this.targetHeight = i2;
        Rect clipBounds = equalizer.bars[i].getClipBounds();
        // Without clip bounds, the starting height comes from barHeights for this bar.
        this.startHeight = clipBounds != null ? clipBounds.height() : equalizer.barHeights[i];
    }

    @Override
    public final void applyTransformation(float f, Transformation transformation) {
        // Example: start 20, target 60 and progress 0.5 give round(40*0.5 + 20) = 40.
        int round = Math.round(((targetHeight - startHeight) * f) + startHeight);
        int[] levels = FakeEqualizer.barHeightDp;
        FakeEqualizer bars = equalizer;
        Rect rect = this.clipRect;
        int i = this.index;
        // clipRect is reused across frames and passed to clipBar before being set as the bar's
        // clip.
        bars.clipBar(rect, i, round);
        equalizer.bars[i].setClipBounds(rect);
    }
}
