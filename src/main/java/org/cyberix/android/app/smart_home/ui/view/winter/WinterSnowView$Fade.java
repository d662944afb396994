/*
 * Two fade curves, HOME and SPLASH, that map an animation progress fraction to a factor through
 * factor(); at progress 1 both give 1.
 */
package org.cyberix.android.app.smart_home.ui.view.winter;

import kotlin.NoWhenBranchMatchedException;

import app.common.snackbar.AppUtils;

import app.serialization.EnumEntries;

import winter.ActivityCallbacks;

public enum WinterSnowView$Fade {
    HOME,
    SPLASH;

    /**
     * These deprecated constants hold the same numbers that factor() uses as literals.
     */
    @Deprecated
    public static final float FADE_FRACTION = 0.35F;
    @Deprecated
    public static final float RETAINED_FRACTION = 0.65F;
    private static final EnumEntries $ENTRIES = AppUtils.enumEntries(values());
    private static final ActivityCallbacks Companion = new ActivityCallbacks();

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    /**
     * HOME rises from 0 as 0.65p²+0.35p, so p=0.5 gives 0.3375. SPLASH starts at 0.65 and rises
     * linearly, so p=0.5 gives 0.825.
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
