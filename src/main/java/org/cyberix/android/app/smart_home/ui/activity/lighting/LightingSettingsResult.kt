/*
 * The lighting screen's settings result: codes 11 and 12 notify the activity and reload the lighting sections.
 * Written from ActivityResultHandler kind 20 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.lighting

import androidx.activity.result.ActivityResult
import app.syrabex.SyraBexFragment
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class LightingSettingsResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Handles codes 11 and 12 (SectionItemsApplyObserver: 11 when no lighting device is left,
        // 12 when some are). Each first switches the activity to the matching state (the connect
        // devices stub or the normal view), then reloads the lighting fragment's section items,
        // but only if that fragment is found and its serverAvailable is true. Other codes are
        // ignored.
        val activity = target as LightingActivity
        val activityResult = result as ActivityResult
        when (activityResult.resultCode) {
            11 -> {
                activity.showConnectDevicesView()
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentLighting) as SyraBexFragment?
                if (fragment != null && fragment.serverAvailable) {
                    fragment.loadSectionItems()
                }
            }

            12 -> {
                activity.hideLayoutServiceStub()
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentLighting) as SyraBexFragment?
                if (fragment != null && fragment.serverAvailable) {
                    fragment.loadSectionItems()
                }
            }
        }
    }
}
