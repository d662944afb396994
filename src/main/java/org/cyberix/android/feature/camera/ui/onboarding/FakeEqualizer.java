/*
 * Draws a row of bars that looks like an audio equalizer and can be set bouncing. The constructor
 * turns the fixed dp heights into pixels and adds one bar view per height, with flexible spacers
 * between bars. Each bar view is as tall as maxBarHeight, and its visible height comes from clip
 * bounds centred on the view. startAnimations gives the bars the active tint and starts a random
 * out-and-back animation on each one. stopAnimations restores the inactive tint and the resting
 * heights, and the animating flag keeps it from running twice.
 */
package org.cyberix.android.feature.camera.ui.onboarding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Space;

import app.audio.EqualizerAnimationListener;
import app.audio.EqualizerBarAnimation;

import logging.Logger3;

import java.util.concurrent.ThreadLocalRandom;

import org.cyberix.android.app.smart_home_services.R;

import app.common.snackbar.AppUtils;

public class FakeEqualizer extends LinearLayout {
    /**
     * Resting heights in dp, one per bar. The array length sets barCount, which is 22 here.
     */
    public static final int[] barHeightDp = {97, 68, 52, 88, 72, 52, 72, 52, 72, 52, 43, 80, 47, 58, 88, 97, 32, 58, 88, 52, 68, 97};
    public static final int barCount = barHeightDp.length;
    public final View[] bars = new View[barCount];
    public final int[] barHeights = new int[barCount];
    /**
     * Set true by startAnimations and false by stopAnimations, so a second stop finds nothing to
     * undo.
     */
    public boolean animating = false;
    /**
     * Every bar is laid out at this height, 204 dp in pixels; in this class the layout height
     * stays fixed and only the clip bounds change what shows.
     */
    public final int maxBarHeight = AppUtils.dpToPx(204, getContext());

    public FakeEqualizer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // 0 is LinearLayout.HORIZONTAL, so the bars run left to right.
        setOrientation(0);
        int barWidthPx = AppUtils.dpToPx(5, context);
        for (int i = 0; i < barCount; i++) {
            this.barHeights[i] = AppUtils.dpToPx(barHeightDp[i], context);
        }
        for (int i2 = 0; i2 < barCount; i2++) {
            // A weight-1 spacer goes before every bar except the first, so spare width is shared
            // evenly between bars and the outer bars sit at the edges.
            if (i2 > 0) {
                LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, 0);
                spacerParams.weight = 1.0f;
                Space spacer = new Space(context);
                addView(spacer, spacerParams);
            }
            View bar = new View(context);
            this.bars[i2] = bar;
            bar.setLayoutParams(new LinearLayout.LayoutParams(barWidthPx, this.maxBarHeight));
            bar.setBackgroundResource(R.drawable.feature_camera_bg_eq_bar);
            bar.setBackgroundTintList(ColorStateList.valueOf(barTint(i2, false)));
            Rect clip = new Rect();
            // The bar has no width yet before layout, so clipBar falls back to 5 dp here.
            clipBar(clip, i2, this.barHeights[i2]);
            bar.setClipBounds(clip);
            addView(bar);
        }
    }

    /**
     * Fills clip with a band of the given height centred in maxBarHeight: at 1 px per dp, a height
     * of 97 gives top (204-97)/2 = 53 and bottom 150. While the view width is still 0, the 5 dp
     * bar width is used.
     */
    public final void clipBar(Rect clip, int index, int height) {
        int top = (this.maxBarHeight - height) / 2;
        int width = this.bars[index].getWidth() > 0 ? this.bars[index].getWidth() : AppUtils.dpToPx(5, getContext());
        clip.set(0, top, width, top + height);
    }

    public final int barTint(int index, boolean active) {
        int baseColor = getResources().getColor(active ? R.color.feature_camera_eq_bar_active : R.color.feature_camera_eq_bar_inactive, null);
        // Bars fade out towards both edges of the equalizer
        float center = (barCount - 1) / 2.0f;
        // With 22 bars the centre is 10.5. Index 0 gets (10.5-10.5)/5 = 0, which is fully
        // transparent, and index 1 gets 0.2. Indexes 5 to 16 reach 1 or more and are capped at 1.
        float alpha = Math.min(1.0f, (center - Math.abs(index - center)) / 5.0f);
        // The 0xFFFFFF mask keeps the colour's RGB, and the scaled alpha replaces the top byte:
        // 0.2 becomes round(51.0) = 51.
        return (baseColor & 16777215) | (Math.round(255.0f * alpha) << 24);
    }

    public final void startAnimations() {
        for (int i = 0; i < barCount; i++) {
            this.bars[i].setBackgroundTintList(ColorStateList.valueOf(barTint(i, true)));
            int targetHeight = randomBarHeight(i);
            EqualizerBarAnimation anim = new EqualizerBarAnimation(this, i, targetHeight);
            anim.setInterpolator(new DecelerateInterpolator());
            // Each bar gets a random 50 to 149 ms, so the bars move out of step.
            anim.setDuration(ThreadLocalRandom.current().nextInt(50, 150));
            // 2 is Animation.REVERSE, so with a repeat count of 1 each bar runs toward its target
            // once and then back.
            anim.setRepeatMode(2);
            anim.setRepeatCount(1);
            anim.setAnimationListener(new EqualizerAnimationListener(this, anim, i));
            this.bars[i].startAnimation(anim);
        }
        this.animating = true;
    }

    public final void stopAnimations() {
        // A repeated stop only logs, so the tint and clip reset below run once for each start.
        if (!this.animating) {
            Logger3.instance.log("already stopped", new Object[0]);
            return;
        }
        Rect clip = new Rect();
        for (int i = 0; i < barCount; i++) {
            this.bars[i].setBackgroundTintList(ColorStateList.valueOf(barTint(i, false)));
            this.bars[i].clearAnimation();
            clipBar(clip, i, this.barHeights[i]);
            this.bars[i].setClipBounds(clip);
        }
        this.animating = false;
    }

    /**
     * Returns the resting height plus a random offset in [-25 dp, 25 dp), clamped between 20 dp
     * and maxBarHeight. At 1 px per dp, bar 16 (32) with an offset of -20 gives 12, which is
     * raised to 20.
     */
    public final int randomBarHeight(int index) {
        int min = AppUtils.dpToPx(20, getContext());
        int raw = ThreadLocalRandom.current().nextInt(-AppUtils.dpToPx(25, getContext()), AppUtils.dpToPx(25, getContext()));
        return Math.max(min, Math.min(this.maxBarHeight, this.barHeights[index] + raw));
    }
}
