/*
 * Applies the final state of a slide-reveal animation; only onAnimationEnd acts. Index 0 reads a
 * SlideRevealController and any other index reads a RevealAnimationState. Both follow the same steps for
 * their own SlideRevealLayout class: drop the stored animator reference, then either fully reveal
 * or fully collapse depending on reveal. Android's Animator also calls onAnimationEnd after a
 * cancel, so a cancelled animation still reaches this end state.
 */
package app.camera.settings;

import android.animation.Animator;
import android.graphics.Rect;
import android.view.View;

import app.reveal.RevealAnimationState;

import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout;

public final class SlideRevealAnimatorListener implements Animator.AnimatorListener {
    public final int index;
    public final Object target;
    public final boolean reveal;

    public SlideRevealAnimatorListener(Object obj, boolean z2, int i) {
        this.index = i;
        this.target = obj;
        this.reveal = z2;
    }

    private final void cameraRevealCancelled(Animator animator) {}

    private final void cameraRevealRepeated(Animator animator) {}

    private final void cameraRevealStarted(Animator animator) {}

    private final void viewRevealCancelled(Animator animator) {}

    private final void viewRevealRepeated(Animator animator) {}

    private final void viewRevealStarted(Animator animator) {}

    @Override
    public final void onAnimationCancel(Animator animator) {}

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.index) {
            case 0: {
                SlideRevealController viewStateHolder = (SlideRevealController) this.target;
                // Cleared first, so the holder no longer points at this finished animation.
                viewStateHolder.state = null;
                Rect rect = (Rect) viewStateHolder.extra;
                View view = (View) viewStateHolder.secondary;
                SlideRevealLayout slideRevealLayout = (SlideRevealLayout) viewStateHolder.primary;
                // Reveal passes -1 to setRevealedHeight and removes the clip bounds so the whole
                // view draws. Collapse sets the height to 0 and zeroes the reused rect to (0, 0,
                // 0, 0), so the view is clipped to an empty area and draws nothing.
                if (this.reveal) {
                    slideRevealLayout.setRevealedHeight(-1);
                    view.setClipBounds(null);
                } else {
                    slideRevealLayout.setRevealedHeight(0);
                    rect.set(0, 0, 0, 0);
                    view.setClipBounds(rect);
                }
                return;
            }
            default: {
                RevealAnimationState revealAnimationState = (RevealAnimationState) this.target;
                // Same steps as index 0, using the fields animator, clipRect, contentView and
                // revealLayout in place of state, extra, secondary and primary.
                revealAnimationState.animator = null;
                Rect rect = (Rect) revealAnimationState.clipRect;
                View view = (View) revealAnimationState.contentView;
                org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout slideRevealLayout = (org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout) revealAnimationState.revealLayout;
                if (this.reveal) {
                    slideRevealLayout.setRevealedHeight(-1);
                    view.setClipBounds(null);
                } else {
                    slideRevealLayout.setRevealedHeight(0);
                    rect.set(0, 0, 0, 0);
                    view.setClipBounds(rect);
                }
                return;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {}

    @Override
    public final void onAnimationStart(Animator animator) {}
}
