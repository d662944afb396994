/*
 * A screen that names its layout by resource id under getLayoutResId (the PIN settings screen);
 * HomeUtils.setupActivity inflates it through ActivityCallbacks.
 */
package screen

import android.view.View
import app.common.screen.ActivityCallbacks

interface ScreenCallback : ActivityCallbacks {
    fun getLayoutResId(): Int

    override fun provideLayoutRes(): Int = getLayoutResId()

    override fun provideBindingView(): View? = null
}
