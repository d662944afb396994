/*
 * Applies the stored LayoutTransition to the stored ViewGroup when run. Callers pass these in the
 * constructor and post the runnable wherever the transition should take effect.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import android.animation.LayoutTransition;
import android.view.ViewGroup;

/**
 * Устанавливает {@link LayoutTransition} для {@link ViewGroup} при запуске.
 */
public final class LayoutTransitionRunnable implements Runnable {

    public final int type;
    public final ViewGroup viewGroup;
    public final LayoutTransition layoutTransition;

    public LayoutTransitionRunnable(ViewGroup viewGroup, LayoutTransition layoutTransition, int type) {
        this.type = type;
        this.viewGroup = viewGroup;
        this.layoutTransition = layoutTransition;
    }

    @Override
    public final void run() {
        // Every value of type, including ones not listed, takes the same path, so type does not
        // change the behaviour.
        switch (type) {
            default:
            case 0:
            case 1:
                viewGroup.setLayoutTransition(layoutTransition);
                return;
        }
    }
}
