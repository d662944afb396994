/*
 * Reports how a tariff change request ended, as a one-argument callback for
 * CamerasConnectionBottomSheet. The order of the constructor arguments picks the branch: (tariff,
 * fragment) sets kind 0, and (fragment, tariff) sets kind 1. Both branches turn off the subscribe
 * button's progress mode, so the button is released however the request ends.
 */
package app.dispatch6

import timber.log.Timber
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.iotapi.entity.tariff.ChangeTariffResponse
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.Tariff

// kind 0 handles a successful tariff change, kind 1 a failed one
class TariffSubscribeHandler private constructor(
  private val kind: Int,
  private val fragment: CamerasConnectionBottomSheet,
  private val tariff: Tariff
) : (Any) -> Unit {

  constructor(fragment: CamerasConnectionBottomSheet, tariff: Tariff) : this(1, fragment, tariff)

  constructor(tariff: Tariff, fragment: CamerasConnectionBottomSheet) : this(0, fragment, tariff)

  override fun invoke(p1: Any) {
    when (kind) {
      0 -> {
        val response = p1 as ChangeTariffResponse
        // Paid tariffs pass the confirmation URL and order id to the sheet's optional
        // openCameraConnection. If that is null, nothing navigates. Free tariffs open the details for the new
        // subscription id.
        if (tariff.isPaid) {
          fragment.openCameraConnection?.invoke(response.paymentConfirmationUrl, response.paymentOrderId)
        } else {
          fragment.openTariffDetails(response.subscriptionId)
        }
        (fragment.binding.subscribeButton as CyberixProgressButton).setProgressMode(false)
      }
      else -> {
        val error = p1 as Throwable
        (fragment.binding.subscribeButton as CyberixProgressButton).setProgressMode(false)
        Timber.i("Error subscribing tariff with id %s", tariff.id)
        // An ErrorResponse supplies its own title and message. Any other failure falls back to
        // generic string resources.
        if (error is ErrorResponse) {
          fragment.showMessageDialog(error.title, error.errorMessage)
        } else {
          fragment.showErrorDialog(R.string.failed_to_connect_tariff, R.string.failed_to_connect_tariff_desc)
        }
      }
    }
  }
}
