/*
 * Back navigation of the main screen: away from the home tab, back returns to it; on the home tab,
 * back leaves the screen as usual.
 */
package helpers

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import org.cyberix.android.app.smart_home_services.R

object ActivityHelpers {
    @JvmStatic
    fun observeActivity(activity: ComponentActivity, currentTab: () -> Any?, selectHomeTab: () -> Any?) {
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (currentTab() != R.id.rootMainFragment) {
                    selectHomeTab()
                } else {
                    isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })
    }
}
