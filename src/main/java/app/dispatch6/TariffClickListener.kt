/*
 * Handles clicks on a tariff in TariffConnectionFragment, with behaviour chosen by the action
 * code. Action 0 opens the camera sheet built by newTariffSheet in the fragment's child fragment
 * manager, and ignores a tap while such a sheet is already present. Any other action opens the
 * tariff's license link in a browser.
 */
package app.dispatch6

import android.view.View
import app.util3.logEvent
import logging.Logger3 as Logger
import browser.BrowserUtils
import app.common.snackbar.hasFragmentOfType
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffConnectionFragment
import org.cyberix.android.iotapi.entity.tariff.Tariff

class TariffClickListener(
    private val fragment: TariffConnectionFragment,
    private val tariff: Tariff,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Analytics are reported only when the fragment's cameraSlots flag is set. They
                // come before the double-tap check, so repeated taps are also counted.
                if (fragment.cameraSlots == true) {
                    logEvent(fragment.requireContext(), "ANALYTICS_TARIFFS_TAG", "recommend_start")
                    AppMetrica.reportEvent("recommend_start")
                }

                // Looks in the child fragment manager, where both branches below show the sheet.
                if (fragment.childFragmentManager.hasFragmentOfType(CamerasConnectionBottomSheet::class.java)) {
                    Logger.log("CamerasConnectionBottomSheet is shown already, skip double tap")
                    return
                }
                // In tariff-change mode the current subscription and the change flag are passed
                // along. Both variants pass the agreement checkbox state, so the fragment's
                // binding must be non-null here.
                if (fragment.isTariffChange) {
                    newTariffSheet(
                        tariff = tariff,
                        subscription = fragment.subscription,
                        fragment::openPaymentActivity,
                        isTariffChangeAction = fragment.isTariffChange,
                        isAgreementChecked = fragment.binding.recurrentPayment.checkbox.isChecked
                    )
                        .show(fragment.childFragmentManager, "CAMERAS")
                } else {
                    newTariffSheet(
                        tariff = tariff,
                        openCameraConnection = fragment::openPaymentActivity,
                        isAgreementChecked = fragment.binding.recurrentPayment.checkbox.isChecked
                    )
                        .show(fragment.childFragmentManager, "CAMERAS")
                }
            }
            else -> {
                Logger.log("Link clicked %s", tariff.licenseUrl ?: "")
                val offerLink = tariff.licenseUrl
                // A null or empty link does nothing.
                if (!offerLink.isNullOrEmpty()) {
                    BrowserUtils.openUrlInBrowser(fragment.requireContext(), offerLink)
                }
            }
        }
    }
}
