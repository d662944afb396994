/*
 * A screen that names its content layout; ComponentHost sets it as the content view in onCreate.
 * It is a screen of HomeUtils.setupActivity too (ActivityCallbacks): the same layout, no binding view.
 */
package screen;

import android.view.View;

import app.common.screen.ActivityCallbacks;

public interface ScreenLayout extends ActivityCallbacks {
    int getLayoutId();

    @Override
    default int provideLayoutRes() {
        return getLayoutId();
    }

    @Override
    default View provideBindingView() {
        return null;
    }
}
