/*
 * Turns a numeric action id into one action on a GuardActivity, run when the object is invoked as
 * a function. Action 0 starts adding a device: it either launches WizardActivity directly or, when
 * direct opening isn't allowed, shows MainBottomSheet in the WIZARD state. Action 1 opens guard
 * settings, and 2 and any other id open auto start settings. Activity state such as houseViewModel
 * and the fragment manager is read when the action is invoked, not when the object is built.
 */
package app.guard

import state.events.hasFragmentOfType
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import app.network2.SslSocketFactoryProvider
import app.settings.AppSettings
import config.canOpenWizardDirectly
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceStart
import org.cyberix.android.app.smart_home.ui.activity.devices.reportAddDeviceType
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.app.smart_home_services.R

class GuardActionCallback(
    private val activity: GuardActivity,
    private val actionId: Int
) : () -> Unit {

    override fun invoke() {
        when (actionId) {
            0 -> {
                if (AppSettings.canOpenWizardDirectly()) {
                    // A custom server whose house has no Z-Wave blocks the wizard, so only the
                    // zwave_unavailable snackbar appears and no activity starts.
                    if (SslSocketFactoryProvider.deviceSettings.isCustomServer() && !activity.houseViewModel.house.hasZwayController()) {
                        val string: String = activity.getString(R.string.zwave_unavailable)
                        val findViewById: View? = activity.findViewById<View>(android.R.id.content)
                        if (findViewById != null) {
                            AppUtils.makeSnackbar(findViewById, string, -1, activity.getResources().getDrawable(
                                R.drawable.ic_symbol_xmark, null),
                                Orientation.HORIZONTAL, null,
                                SnackbarMargins(0, 0, 0, 12), Edge.BOTTOM, null, true).show()
                        }
                    } else {
                        val intent = Intent(activity, WizardActivity::class.java)
                        intent.addFlags(67108864)
                        intent.putExtra("extra_type_key", 4)
                        activity.startActivity(intent)
                        // Both reports come after startActivity, so they fire only on the path
                        // that actually launches the wizard, with the device type fixed to sensor.
                        reportAddDeviceStart(activity)
                        reportAddDeviceType(activity, "sensor")
                        return
                    }
                } else {
                    val fragmentManager: FragmentManager = activity.supportFragmentManager
                    // An existing MainBottomSheet in the fragment manager suppresses a new one, so
                    // repeated taps don't stack sheets.
                    if (!hasFragmentOfType(fragmentManager, MainBottomSheet::class.java)) {
                        MainBottomSheet(CalledFrom.GUARD, MainBottomSheet.BottomSheetState.WIZARD).show(activity.supportFragmentManager, "")
                    }
                }
            }
            1 -> {
                activity.launchGuardSettingsActivity(null)
            }
            2 -> {
                activity.openAutoStartSettings()
            }
            else -> {
                activity.openAutoStartSettings()
            }
        }
    }
}
