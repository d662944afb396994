/*
 * Runs the guard settings screen action chosen by the integer code when invoked as a function.
 * Code 0 starts adding a sensor: in direct wizard mode it opens WizardActivity, or shows a
 * snackbar when a Z-Wave controller is required and the current house lacks one; otherwise it
 * opens MainBottomSheet in its wizard state. Code 1 reloads the settings and the house, and any
 * other code reports a failure to apply settings.
 */
package app.guard

import android.content.Intent
import android.view.View
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceStart
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceType
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R
import settings.AppSettings
import state.events.hasFragmentOfType

/**
 * Действия экрана настроек охраны: 0 — добавление датчика, 1 — повторная загрузка настроек,
 * остальные — сообщение об ошибке применения настроек.
 */
class GuardSettingsAction(
    private val activity: GuardSettingsActivity,
    private val action: Int
) : () -> Unit {


    override operator fun invoke() {
        when (action) {
            0 -> {

                if (AppSettings.isDirectWizardMode()) {

                    /* Z Wave device  */
                    if (SslSocketFactoryProvider.deviceSettings.isCustomServer() && !activity.getHouseViewModel()
                            .house
                            .hasZwayController()
                    ) {
                        activity.showSnackbar2(activity.getString(R.string.zwave_unavailable))
                        return

                    } else {
                        // CLEAR_TOP reuses an existing wizard instance in the task. The add-device
                        // start and the "sensor" type are reported after the activity is started.
                        val intent = Intent(activity, WizardActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            putExtra("extra_type_key", 4)
                        }
                        activity.startActivity(intent)
                        reportAddDeviceStart(activity)
                        reportAddDeviceType(activity, "sensor")
                    }

                } else {
                    // The sheet is shown only when none is already attached, so repeated taps do
                    // not stack sheets.
                    if (!hasFragmentOfType(activity.supportFragmentManager, MainBottomSheet::class.java)) {
                        MainBottomSheet(
                                CalledFrom.GUARD,
                                MainBottomSheet.BottomSheetState.WIZARD,
                                null,
                            )
                            .show(activity.supportFragmentManager, "")
                    }
                }
            }

            1 -> {
                // Hides the error state and shows progress before starting both loads; nothing
                // here hides the progress bar again.
                activity.errorState.visibility = View.GONE
                activity.loadProgressBar.visibility = View.VISIBLE
                activity.settingsViewModel.loadSettings()
                activity.getHouseViewModel().loadCurrentHouse(false)
            }

            else -> {
                // On failure the message is shown and the apply button leaves its loading state so
                // the user can retry.
                activity.showSnackbar2(activity.getString(R.string.error_apply_settings))
                activity.applyButton.hideLoading()
            }
        }
    }
}
