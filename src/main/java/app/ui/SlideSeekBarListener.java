/*
 * Drives a slide-to-unlock control from SeekBar events. The first user-driven progress of a drag
 * is kept in lastProgress as its start. On release a short drag snaps back to 0 without notice.
 * Otherwise the control either animates on to 1000 or resets at once, and the completion listener
 * is called in both cases.
 */
package app.ui;

import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.SeekBar;

import animators.AnimatorCallback;

import org.cyberix.android.core.ui.SlideToUnlockView;

public final class SlideSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SlideToUnlockView slideView;

    public SlideSeekBarListener(SlideToUnlockView slideToUnlockView) {
        this.slideView = slideToUnlockView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int startProgress = this.slideView.lastProgress;
            // Only the first progress after a reset is kept, since lastProgress is nonzero from
            // then on; a drag reported at 0 leaves it at 0, so the next move is taken instead.
            if (startProgress != 0) {
                return;
            }
            this.slideView.lastProgress = progress;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        SlideToUnlockView slideToUnlockView = this.slideView;
        int max = slideToUnlockView.getMax();
        int progress = slideToUnlockView.getProgress();
        int delta = progress - slideToUnlockView.lastProgress;
        // A drag of at most a tenth of max and at most 200 counts as no slide: the control resets
        // and the listener is not called. With max 1000, moving from 50 to 200 gives delta 150, so
        // it resets.
        if (delta <= max / 10 && delta <= 200) {
            slideToUnlockView.lastProgress = 0;
            slideToUnlockView.setFocusableInTouchMode(true);
            slideToUnlockView.setProgress(0);
            return;
        } else if (max - progress > max / 10) {
            ObjectAnimator objAn = ObjectAnimator.ofObject(slideToUnlockView, "progress", new IntEvaluator(), new Object[]{progress, Integer.valueOf(1000)});
            objAn.addListener(new AnimatorCallback(2, this));
            objAn.setInterpolator(new AccelerateInterpolator());
            objAn.setDuration(300L);
            objAn.start();
            slideToUnlockView.clearAnimation();
        } else {
            // A release within the last tenth resets at once, and the listener below is still
            // called.
            slideToUnlockView.lastProgress = 0;
            slideToUnlockView.setFocusableInTouchMode(true);
            slideToUnlockView.setProgress(0);
        }
        // Reached from both the animated path and the immediate reset path; the listener is
        // optional.
        OnSlideCompleteListener onSlideCompleteListener = slideToUnlockView.activationListener;
        if (onSlideCompleteListener != null) {
            onSlideCompleteListener.onSlideComplete();
        }
    }
}
