/*
 * The result of a service screen opened from the local server services list.
 * Written from ActivityResultHandler kind 14 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import androidx.activity.result.ActivityResult
import app.util3.showSuccessSnackbar
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class LocalServerServicesResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Handles codes 2 and 3 as kind 13 does, but with no IR-remote check; the success
        // snackbars show over the screen's content.
        val activity = target as LocalServerServicesActivity
        val activityResult = result as ActivityResult
        when (activityResult.resultCode) {
            2 -> {
                activity.screen.binding.root.showSuccessSnackbar(R.string.controller_removed)
            }

            3 -> {
                activity.screen.binding.root.showSuccessSnackbar(R.string.controller_reset)
            }
        }
    }
}
