/*
 * Animator listener whose end callback runs one of two cleanups chosen by mode. The meaning of
 * target and panelView depends on that mode. Only the end of an animation does any work, since the
 * start, cancel and repeat callbacks are empty.
 */
package app.camera.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import org.cyberix.android.app.smart_home.ui.view.HoldActionButton;
import org.cyberix.android.feature.camera.ui.list.CameraPanelView;

/**
 * Режим 0 — по окончании анимации скрывает панели камеры;
 * иначе снимает оверлей и аниматор с {@link HoldActionButton}.
 */
public final class PanelHideListener implements android.animation.Animator.AnimatorListener {
    public final int mode;
    public final View view;
    public final Object target;
    public final Object panelView;

    /**
     * The caller must pass objects that match mode. For mode 0 these are a FrameLayout and a
     * CameraPanelView; for any other mode they are a Drawable and a ValueAnimator, with a
     * HoldActionButton as view. A mismatch throws ClassCastException at animation end.
     */
    public PanelHideListener(View view, Object target, Object panelView, int mode) {
        this.mode = mode;
        this.view = view;
        this.target = target;
        this.panelView = panelView;
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0: {
                // 8 is View.GONE, so both the animated view and the panel frame are hidden before
                // resetView runs on each of them.
                this.view.setVisibility(8);
                FrameLayout frameLayout = (FrameLayout) this.target;
                frameLayout.setVisibility(8);
                CameraPanelView cameraPanelView = (CameraPanelView) this.panelView;
                CameraPanelView.wrapContentHeight(this.view);
                CameraPanelView.wrapContentHeight(frameLayout);
                // The animator has ended, so cancelAnimation only drops the panel's reference to it.
                cameraPanelView.cancelAnimation();
                return;
            }
            default: {
                HoldActionButton button = (HoldActionButton) this.view;
                button.getOverlay().remove((Drawable) this.target);
                button.animators.remove((ValueAnimator) this.panelView);
                return;
            }
        }
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }
}
