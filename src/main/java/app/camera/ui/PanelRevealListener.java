/*
 * Animator listener that ends a panel animation in one of two ways, depending on whether the
 * animated view is the owner's panelFrame: it either places the panel and lays out all panels
 * again, or resets both views. In both cases it then clears the owner's currentAnimator, the same
 * field PanelHideListener clears in mode 0.
 */
package app.camera.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.FrameLayout;

import org.cyberix.android.feature.camera.ui.list.CameraPanelView;

public final class PanelRevealListener implements Animator.AnimatorListener {
    public final View view;
    public final CameraPanelView owner;
    public final FrameLayout panelView;
    public final int position;

    public PanelRevealListener(View current, CameraPanelView owner, FrameLayout panel, int position) {
        this.view = current;
        this.owner = owner;
        this.panelView = panel;
        this.position = position;
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        if (this.view == this.owner.binding.cameraPanelPreview) {
            CameraPanelView.setViewHeight(this.panelView, this.position);
            // The width passed is the inner width: for a width of 400 with padding 16 on each
            // side, it is 400 - 16 - 16 = 368.
            this.owner.updateWidth(this.owner.getWidth() - this.owner.getPaddingLeft() - this.owner.getPaddingRight(), false);
        } else {
            CameraPanelView.wrapContentHeight(this.view);
            CameraPanelView.wrapContentHeight(this.panelView);
        }
        // The animator has ended, so cancelAnimation only drops the panel's reference to it.
        this.owner.cancelAnimation();
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }
}
