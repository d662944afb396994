/*
 * When invoked, this deferred action compares the captured index with the bar's current
 * animationToken. Only when they match does it call animateToValue with the stored target and
 * duration.
 */
package app.ui.widgets;

import org.cyberix.android.designapi.CyberixProgressBar;

/**
 * Animates the progress bar to the target value while its animation token still matches.
 */
public final class ProgressBarAnimationAction implements kotlin.jvm.functions.Function0 {

    public final int index;
    public final CyberixProgressBar progressBar;
    public final float targetProgress;
    public final long animationDuration;

    public ProgressBarAnimationAction(int index, CyberixProgressBar progressBar, float targetProgress, long animationDuration) {
        this.index = index;
        this.progressBar = progressBar;
        this.targetProgress = targetProgress;
        this.animationDuration = animationDuration;
    }

    @Override
    public final Object invoke() {
        // A mismatch means the token no longer equals the captured index, so the request is
        // dropped without animating. Unit is returned in both cases.
        if (index == progressBar.animationToken) {
            progressBar.animateToValue(targetProgress, animationDuration, index, null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
