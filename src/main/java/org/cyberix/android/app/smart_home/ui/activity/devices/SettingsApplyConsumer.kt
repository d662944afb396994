/*
 * Handles the outcome of applying climate-range analytics settings, with kind choosing the branch:
 * 0 expects an AnalyticsBody, any other value a Throwable. Both branches cast the property and
 * settings fragment held on the shared DispatchHandler. Those fields and the fragment's binding
 * must be set before accept runs, or the non-null assertions throw.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.widget.Toast
import app.common.DispatchHandler
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.AnalyticsBody
import org.cyberix.android.iotapi.entity.device.DeviceProperty

class SettingsApplyConsumer(
    val target: DispatchHandler,
    val kind: Int
) : io.reactivex.functions.Consumer<Any> {

    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                o as AnalyticsBody
                val property = target.primary!! as DeviceProperty
                val fragment = target.secondary!! as ClimateRangeSettingsFragment
                val binding = fragment.binding!!

                // The switch state is read from the UI when the response arrives. The body's min
                // and max are stored on the property before the settings are locked.
                property.setAnalyticEnabled(
                    AppHelper.isTrailingSwitchChecked(binding.analyticsSwitchItem as CyberixListItem)
                )
                property.setAnalyticLimits(o.getMin(), o.getMax())
                fragment.lockSettings()
            }
            else -> {
                // On failure the apply button's loading state is cleared so it can be pressed
                // again, and a short error toast is shown.
                o as Throwable
                val fragment = target.secondary!! as ClimateRangeSettingsFragment
                val binding = fragment.binding!!
                (binding.applyButton as CyberixButton).hideLoading()
                Toast.makeText(fragment.requireContext(), R.string.error_apply_settings, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
