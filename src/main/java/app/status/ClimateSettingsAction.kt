/*
 * Runs one of three climate settings screen actions, chosen by an integer code.
 * Code 0 toggles the notification switch, and 1 opens the wizard bottom sheet. Any other code
 * hides the error view, shows progress, and reloads the settings and suitable counts.
 */
package app.status

import android.view.View
import app.common.snackbar.AppUtils
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

class ClimateSettingsAction(
    private val activity: ClimateSettingsActivity,
    private val action: Int
) : () -> Unit {

    override fun invoke() {

        when (action) {

            0 -> activity.notificationSwitch.let {

                // Reads the current checked state and writes its inverse, so each call flips the
                // switch.
                AppHelper.setTrailingSwitchChecked(it, !AppHelper.isTrailingSwitchChecked(it))
            }

            1 -> activity.supportFragmentManager.let {

                // Skips showing a sheet when one is already attached, so repeated triggers do not
                // stack sheets.
                if (!AppUtils.hasFragmentOfType(it, MainBottomSheet::class.java)) {

                    MainBottomSheet(CalledFrom.CLIMATE, MainBottomSheet.BottomSheetState.WIZARD).show(
                        activity.supportFragmentManager,
                        ""
                    )
                }
            }

            else -> {

                activity.errorState.visibility = View.GONE
                activity.loadProgressBar.visibility = View.VISIBLE

                activity.settingsViewModel.loadSettings()

                activity.dashboardViewModel.loadSuitableCount(
                    activity.houseId,
                    activity.sectionId,
                    null
                )
            }
        }

    }
}
