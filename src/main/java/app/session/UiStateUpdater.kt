/*
 * Turns the two outcomes of a request into feedback on one particular screen, with an integer kind
 * choosing both the screen type and what to do. The target is cast to that kind's screen type on
 * every call, so it must match. onUpdate is the failure path: error texts, error toasts and ended
 * loading indicators. onClose is the success path: success visuals, or locking the edited
 * settings. Kind 0 only runs a no-argument function on update, and any kind above 6 (or negative)
 * resets an IRTemplateFragment.
 */
package app.session

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.alarm.AlarmDeviceFragment
import app.alarm.DeviceDetailsBottomFragment
import kotlinx.coroutines.launch
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.devices.AlarmSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.CompleteVirtualActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceFieldEditingFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceIconSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRTemplateFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton

/**
 * The pairing of kind and target is not checked when the object is built; a mismatch only shows up
 * as a ClassCastException when onUpdate or onClose runs.
 */
class UiStateUpdater(
    val kind: Int,
    val target: Any?,
) : RefreshCallback {
    override fun onUpdate() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Function0<Unit>).invoke()
            }
            // Kind 1 writes the same five views that onClose writes, so whichever callback runs
            // last decides whether the completion screen shows the error or the success state.
            1 -> {
                val a = target as CompleteVirtualActivity
                a.pageTitleView.setText(R.string.qr_error)
                a.completeImageView.setImageResource(R.drawable.ic_symbol_xmark)
                a.completeImageView.setBackgroundResource(R.drawable.gradient_substrate_orange)
                a.completeTitleView.setText(R.string.cannot_add_device)
                a.completeSummaryView.setText(R.string.error_virtual_summary)
            }
            // The button is re-enabled before its loading state is hidden so the user can retry;
            // requireContext needs the fragment to be attached.
            2 -> {
                val f = target as DeviceFieldEditingFragment
                (f.binding!!.saveButton as CyberixButton).isEnabled = true
                (f.binding!!.saveButton as CyberixButton).hideLoading()
                Toast.makeText(f.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }
            // Unlike kinds 2 and 4, this branch reads a nullable context and skips the toast when
            // the fragment has none.
            3 -> {
                val f = target as DeviceIconSettingsFragment
                (f.binding.saveAction as CyberixButton).hideLoading()
                val ctx = f.context
                if (ctx != null) {
                    Toast.makeText(ctx, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                val f = target as AlarmSettingsFragment
                (f.binding!!.saveButton as CyberixButton).hideLoading()
                Toast.makeText(f.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            }
            5 -> {
                val f = target as DeviceDetailsBottomFragment
                f.showMessage(R.string.test_alarm_launch_error)
            }
            // Nothing is shown unless a mute request is pending; in that case the hint view is
            // made visible along with the error message.
            6 -> {
                val f = target as AlarmDeviceFragment
                if (f.muteRequest != null) {
                    f.showMessage(R.string.alarm_mute_error)
                    (f.binding.alarmHint as TextView).visibility = View.VISIBLE
                }
            }
            else -> {
                // Every kind value without its own branch ends up here; resetState runs in a
                // coroutine in the fragment's lifecycleScope, so it is tied to that lifecycle.
                val f = target as IRTemplateFragment
                f.lifecycleScope.launch {
                    f.resetState()
                }
            }
        }
    }

    /**
     * Success counterpart of onUpdate; kind 0 and unmatched kinds do nothing here.
     */
    override fun onClose() {
        when (kind) {
            0 -> Unit
            1 -> {
                val a = target as CompleteVirtualActivity
                a.pageTitleView.setText(R.string.success)
                a.completeImageView.setImageResource(R.drawable.ic_symbol_check)
                a.completeImageView.setBackgroundResource(R.drawable.gradient_substrate_light_blue)
                a.completeTitleView.setText(R.string.you_add_device)
                a.completeSummaryView.setText(R.string.complete_virtual_summary)
            }
            // Loading is hidden here, but the button is not re-enabled as in the failure path; the
            // fragment's settings are locked instead.
            2 -> {
                val f = target as DeviceFieldEditingFragment
                (f.binding!!.saveButton as CyberixButton).hideLoading()
                f.lockSettings()
            }
            // The logged icon name may be null when no icon is selected; the settings are locked
            // after logging.
            3 -> {
                Logger3.info(
                    "onRequestSuccess value changed for IrDeviceSettings iconName: %s",
                    (target as DeviceIconSettingsFragment).selectedIcon?.iconName,
                )
                (target as DeviceIconSettingsFragment).lockSettings()
            }
            4 -> {
                (target as AlarmSettingsFragment).lockSettings()
            }
            5 -> {
                val f = target as DeviceDetailsBottomFragment
                f.showMessage(R.string.test_alarm_launched)
            }
            // Uses the same pending mute request guard as onUpdate, so a success without such a
            // request leaves the screen unchanged.
            6 -> {
                val f = target as AlarmDeviceFragment
                if (f.muteRequest != null) {
                    f.showMessage(R.string.alarm_muted)
                    f.showMutedState()
                }
            }
            else -> Unit
        }
    }
}
