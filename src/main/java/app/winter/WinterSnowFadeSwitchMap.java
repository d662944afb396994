/*
 * Builds a table indexed by WinterSnowView.Fade ordinal that gives HOME 1 and SPLASH 2. Other
 * constants keep 0, and because each entry has its own try, a constant missing at run time leaves
 * only its slot at 0.
 */
package app.winter;

import org.cyberix.android.app.smart_home.ui.view.winter.WinterSnowView;

public abstract class WinterSnowFadeSwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$view$winter$WinterSnowView$Fade;

    static {
        int[] map = new int[WinterSnowView.Fade.values().length];
        try {
            map[WinterSnowView.Fade.HOME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[WinterSnowView.Fade.SPLASH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$view$winter$WinterSnowView$Fade = map;
    }
}
