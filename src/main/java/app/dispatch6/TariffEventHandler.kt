/*
 * Feeds the results of CamerasConnectionBottomSheet's tariff requests back into the fragment, as a
 * one-argument callback in which kind decides how the argument is cast and handled. Loading the
 * available cameras arrives as a Resource, and its status drives the progress bar, the camera list
 * visibility and the error dialogs. The subscription and connection kinds release the subscribe
 * button's progress mode first, then navigate or report errors.
 */
package app.dispatch6

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.resource.Resource
import app.resource.ResourceStatus as Status
import app.common.view.ViewUtils
import timber.log.Timber
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.iotapi.entity.tariff.AvailableCamerasResponse
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.SubscriptionPaidResponse

// kind 0: available cameras state, 1: paid subscription, 2: free or demo subscription, other: cameras connection
class TariffEventHandler(
  private val fragment: CamerasConnectionBottomSheet,
  private val kind: Int,
) : (Any) -> Unit {
  override fun invoke(p1: Any) {
    when (kind) {
      0 -> {
        // Every cast assumes the caller passes the type that matches kind. A mismatch throws
        // ClassCastException.
        val resourceResponse2 = p1 as Resource<*>
        when (resourceResponse2.status) {
          Status.SUCCESS -> {
            val value = resourceResponse2.data as AvailableCamerasResponse?

            if (value != null) {
              Timber.i("Available availableCamerasResponse loaded")
              fragment.availableCamerasResponse = value
              fragment.showCameras(value)
            }
          }
          Status.LOADING -> {
            // INVISIBLE keeps the list's layout space while it is hidden, unlike GONE.
            ViewUtils.showProgress(fragment.binding.loadProgressBar as ProgressBar)
            (fragment.binding.camerasList as RecyclerView).visibility = View.INVISIBLE
          }
          Status.ERROR -> {
            ViewUtils.hideProgress(fragment.binding.loadProgressBar as ProgressBar)

            val exception = resourceResponse2.error

            // An ErrorResponse shows its own title and message. Any other error uses the fixed
            // load-failure strings.
            if (exception is ErrorResponse) {
              fragment.showMessageDialog(exception.title, exception.errorMessage)
            } else {
              fragment.showErrorDialog(
                R.string.title_load_available_cameras_error,
                R.string.description_load_available_cameras_error
              )
            }

            (fragment.binding.camerasList as RecyclerView).visibility = View.INVISIBLE
          }
          else -> Unit
        }
      }
      1 -> {
        val response = p1 as SubscriptionPaidResponse
        // If navArgsProvider is null, no navigation happens, but the button is still released.
        fragment.navArgsProvider?.invoke(response.confirmationUrl, response.orderId)
        (fragment.binding.subscribeButton as CyberixProgressButton).setProgressMode(false)
      }
      2 -> {
        val result = p1 as Result<*>
        (fragment.binding.subscribeButton as CyberixProgressButton).setProgressMode(false)
        // isSuccess and a non-null exceptionOrNull never hold together, so exactly one of the two
        // blocks below runs.
        if (result.isSuccess) {
          val subscription = result.getOrNull() as Subscription
          fragment.openTariffDetails(subscription.id)
        }
        val error = result.exceptionOrNull()
        if (error != null) {
          Timber.w("subscribeFreeOrDemoTariff error")
          if (error is ErrorResponse) {
            fragment.showMessageDialog(error.title, error.errorMessage)
          } else {
            fragment.showErrorDialog(R.string.failed_to_connect_tariff, R.string.failed_to_connect_tariff_desc)
          }
        }
      }
      else -> {
        val result = p1 as Result<*>
        (fragment.binding.subscribeButton as CyberixProgressButton).setProgressMode(false)
        // onCamerasConnected, when set, is notified before the sheet is dismissed.
        if (result.isSuccess) {
          fragment.onCamerasConnected?.invoke()
          fragment.dismiss()
        }
        val error = result.exceptionOrNull()
        if (error != null) {
          // The log text and the ErrorResponse handling match kind 2. Only the fallback strings
          // differ, and they name a camera connection failure.
          Timber.w("subscribeFreeOrDemoTariff error")
          if (error is ErrorResponse) {
            fragment.showMessageDialog(error.title, error.errorMessage)
          } else {
            fragment.showErrorDialog(R.string.title_connect_cameras_error, R.string.description_connect_cameras_error)
          }
        }
      }
    }
  }
}
