/*
 * A screen that names its layout by resource id; HomeUtils.setupActivity inflates it through
 * ActivityCallbacks.
 */
package screen

import android.view.View
import app.common.screen.ActivityCallbacks

interface ScreenHost : ActivityCallbacks {
    fun getLayoutId(): Int

    override fun provideLayoutRes(): Int = getLayoutId()

    override fun provideBindingView(): View? = null
}
