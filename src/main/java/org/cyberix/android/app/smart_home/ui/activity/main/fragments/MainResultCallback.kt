/*
 * Handles activity results for the main fragments, and the id tells which screen the result
 * belongs to and what the fragment is cast to. Id 0 only notifies CamerasMainFragment, id 1 reacts
 * to the camera editor's result code, and any other id treats the fragment as ScriptsMainFragment.
 * Pairing an id with the wrong fragment type throws ClassCastException when the result arrives.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.cyberix.android.app.smart_home_services.R

class MainResultCallback(
    val fragment: BaseMainFragment,
    val id: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (id) {
            0 -> (fragment as CamerasMainFragment).onResultReceived()

            1 -> {
                val camerasFragment = fragment as CamerasMainFragment

                // 20: edited, cameras left; 21: edited, no cameras left
                when (result.resultCode) {
                    // Both edit outcomes refresh the edit button and reload the cameras; they
                    // differ only in whether the list or the empty state is shown first. Any other
                    // result code changes nothing.
                    20 -> {
                        timber.log.Timber.i(
                            "RESULT_EDIT_FILLED"
                        )
                        camerasFragment.showCameras()
                        camerasFragment.refreshEditButton()
                        camerasFragment.loadCameras()
                    }

                    21 -> {
                        timber.log.Timber.i(
                            "RESULT_EDIT_EMPTY"
                        )
                        camerasFragment.showEmptyState()
                        camerasFragment.refreshEditButton()
                        camerasFragment.loadCameras()
                    }
                }
            }

            else -> {
                val scriptsFragment = fragment as ScriptsMainFragment
                val resultCode = result.resultCode

                // 30: script deleted, 31: script saved
                if (
                    resultCode == 30
                ) {
                    // Only a deletion shows the confirmation message; a save reloads without one.
                    scriptsFragment.showMessage(
                        R.string.script_deleted,
                        R.drawable.ic_symbol_circle_check
                    )
                }
                // Result codes other than 30 and 31 leave the scripts list as it is.
                if (
                    resultCode == 31 ||
                    resultCode == 30
                ) {
                    // Логируем получение результата
                    timber.log.Timber.d(
                        "script editor finished with result %s, reloading scripts",
                        resultCode
                    )
                    scriptsFragment.reloadScripts()
                }
            }
        }
    }
}
