/*
 * The result of a service screen opened from the local server services list.
 * Written from ActivityResultHandler kind 14 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import app.ui.binding.TitleBinding
import feature.camera.ui.AppUtils as MessageUtils
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class LocalServerServicesResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Handles codes 2 and 3 as kind 13 does, but with no IR-remote check. Its
        // success snackbars are attached to the root layout of the screen's title header.
        val activity = target as LocalServerServicesActivity
        val activityResult = result as ActivityResult
        when (activityResult.resultCode) {
            2 -> {
                MessageUtils.showSuccessSnackbar(
                    (activity.screen.header as TitleBinding).root as LinearLayout,
                    R.string.controller_removed,
                )
            }

            3 -> {
                MessageUtils.showSuccessSnackbar(
                    (activity.screen.header as TitleBinding).root as LinearLayout,
                    R.string.controller_reset,
                )
            }
        }
    }
}
