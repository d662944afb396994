/*
 * Handles taps for the climate range form of ClimateRangeSettingsFragment, and the
 * construction-time mode decides which of two actions a tap does. In the default mode a tap only
 * flips the track-range switch. In any other mode it reads the min and max fields, checks them,
 * shows the button's loading state and sends an analytics update for the fragment's device
 * property. The success or failure of that request goes back to fragment.onAnalyticsSaved. The
 * listener keeps no state of its own: it reads the fragment's binding and stores the API client
 * and the request's observer on the fragment's DeviceSettingsViewModel.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import listitem.isTrailingSwitchChecked
import listitem.setTrailingSwitchChecked
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.device.AnalyticsBody
import org.cyberix.android.iotapi.net.CloudApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import observers.ConsumerObserver
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

class DeviceFormClickListener(
    val fragment: ClimateRangeSettingsFragment,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            DEFAULT_MODE -> {
                // The switch is set to the inverse of its current state, so two taps leave it
                // where it started.
                fragment.binding!!.trackRangeLayout.setTrailingSwitchChecked(
                    !fragment.binding!!.trackRangeLayout.isTrailingSwitchChecked(),
                )
            }

            else -> {
                val property = fragment.property
                val device = fragment.device
                // If the fragment has no property or no device yet, the tap does nothing and gives
                // no feedback.
                if (property != null && device != null) {
                    val min = (fragment.binding!!.minValue as CyberixEditTextInput).getText()
                    val max = (fragment.binding!!.maxValue as CyberixEditTextInput).getText()

                    // The fragment's own range check runs first, and if it fails no field errors
                    // are set here and no request is sent.
                    if (!fragment.isRangeValid()) return

                    // При включённом отслеживании диапазона обе границы обязательны.
                    if (fragment.binding!!.trackRangeLayout.isTrailingSwitchChecked()) {
                        // With both fields empty, both get an error and neither takes focus. With
                        // only one empty, for example min "" and max "25", only that field gets
                        // the error and focus.
                        if (min.isEmpty() && max.isEmpty()) {
                            (fragment.binding!!.minValue as CyberixEditTextInput).error =
                                fragment.getString(R.string.input_value)
                            (fragment.binding!!.maxValue as CyberixEditTextInput).error =
                                fragment.getString(R.string.input_value)
                            return
                        }
                        if (min.isEmpty()) {
                            (fragment.binding!!.minValue as CyberixEditTextInput).error =
                                fragment.getString(R.string.input_value)
                            (fragment.binding!!.minValue as CyberixEditTextInput).requestFocus()
                            return
                        }
                        if (max.isEmpty()) {
                            (fragment.binding!!.maxValue as CyberixEditTextInput).error =
                                fragment.getString(R.string.input_value)
                            (fragment.binding!!.maxValue as CyberixEditTextInput).requestFocus()
                            return
                        }
                    }

                    // With the switch off an empty field passes the checks above and parses to
                    // null. For example min "" and max "25" gives tempMin null and tempMax 25.0.
                    val tempMin: Float? = ClimateRangeSettingsFragment.parseFloatValue(min)
                    val tempMax: Float? = ClimateRangeSettingsFragment.parseFloatValue(max)


                    // A field is rejected only when it holds text that does not parse. For example
                    // "abc" shows the snackbar and returns before the loading state is shown.
                    val invalidMin = min.isNotEmpty() && tempMin == null
                    val invalidMax = max.isNotEmpty() && tempMax == null
                    if (invalidMin || invalidMax) {
                        AppUtils.makeSnackbar(
                            fragment.binding!!.root,
                            fragment.getString(R.string.input_value),
                            -1,
                            null,
                            Orientation.HORIZONTAL,
                            null,
                            SnackbarMargins(0, 0, 0, 12),
                            Edge.BOTTOM,
                            fragment.binding!!.saveButton,
                            true,
                        ).show()
                        return
                    }

                    // Loading is shown only once every check has passed, so an early return leaves
                    // the button in its normal state.
                    fragment.binding!!.saveButton.showLoading()

                    val viewModel: DeviceSettingsViewModel = fragment.settingsViewModel
                    val controllerId = device.controllerId
                    val nodeId = device.nodeId

                    // The same id taken from the property kind is used both as the request's
                    // property argument and inside the body.
                    val propKey = device.getPropertyIdByKind(property.kind)
                    val climateEnabled = fragment.binding!!.trackRangeLayout.isTrailingSwitchChecked()
                    val onSaved = { success: Boolean ->
                        fragment.onAnalyticsSaved(property, success)
                    }
                    // The client is created only on the first save and then kept on the view
                    // model, so later taps reuse it.
                    if (viewModel.client == null) {
                        viewModel.client = CloudApiClient(0)
                    }
                    val request =
                        viewModel.client!!
                            .postAnalytics2(
                                controllerId,
                                nodeId,
                                propKey,
                                AnalyticsBody(propKey, tempMin, tempMax, climateEnabled),
                            )!!.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                    // Any emitted value reports success and any Throwable reports failure, both
                    // through onAnalyticsSaved for this property.
                    val observer =
                        ConsumerObserver<Any?>(
                            { _: Any? -> onSaved(true) },
                            { _: Throwable -> onSaved(false) },
                            Functions.EMPTY_ACTION,
                        )
                    request.subscribe(observer)
                    // The observer is kept on the view model, replacing whatever that field held
                    // before.
                    viewModel.disposable = observer
                }
            }
        }
    }

    companion object {
        /**
         * Only 0 toggles the switch, and every other mode value saves.
         */
        private const val DEFAULT_MODE = 0
    }
}
