/*
 * Holds the fade curves that the winter snow views draw with. The same constants stand in
 * WinterSnowView$Fade.java, which stays out of the build: Java and Kotlin callers name the curve
 * WinterSnowView.Fade, a nested class that the top-level file can't provide.
 */
package org.cyberix.android.app.smart_home.ui.view.winter;

import kotlin.NoWhenBranchMatchedException;

public final class WinterSnowView {

    public enum Fade {
        HOME,
        SPLASH;

        /**
         * HOME rises from 0 as 0.65p²+0.35p; SPLASH starts at 0.65 and rises linearly. At progress
         * 1 both give 1.
         */
        public final float factor(float progressFraction) {
            switch (this) {
                case HOME:
                    return (0.65F * progressFraction + 0.35F) * progressFraction;
                case SPLASH:
                    return progressFraction * 0.35F + 0.65F;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    private WinterSnowView() {
    }
}
