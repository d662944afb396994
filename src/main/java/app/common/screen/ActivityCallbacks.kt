/*
 * How an activity supplies its content to HomeUtils.setupActivity: a layout resource, or, when
 * that is 0, a view the activity builds itself.
 */
package app.common.screen

import android.view.View

interface ActivityCallbacks {
    fun provideLayoutRes(): Int

    fun provideBindingView(): View?
}
