/*
 * The tariff button of the camera details toolbar. Banners exist only on the cloud server (the
 * same gate the cameras tab puts on them): the screen loads them for its camera and hands each
 * answer here. A loaded answer shows the button in the pro style, as the cameras tab shows its
 * own, and a tap opens the tariffs screen; a failed load hides a shown button.
 */
package render

import android.content.Intent
import android.view.View
import app.network2.SslSocketFactoryProvider
import app.payment.PaymentViewModel
import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraDetailsBinding
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import timber.log.Timber

class TariffRenderer(
    val fragment: CameraDetailsFragment,
    val binding: FragmentCameraDetailsBinding,
    val source: Source,
) {
    /** Where the banners come from: the activity's tariff view model. */
    class Source(val viewModel: PaymentViewModel)

    fun isEnabled(): Boolean = SslSocketFactoryProvider.isOffline()

    fun handleBanners(resource: Resource<Any>?) {
        val button = binding.toolbar.tariffButton
        when (resource?.status) {
            ResourceStatus.ERROR -> {
                Timber.e(resource.error, "handleBannersData")
                if (button.visibility == View.VISIBLE) {
                    button.visibility = View.GONE
                }
            }
            ResourceStatus.SUCCESS -> {
                button.visibility = View.VISIBLE
                button.showProStyle()
                button.setOnClickListener {
                    fragment.startActivity(Intent(fragment.requireContext(), TariffsActivity::class.java))
                }
            }
            else -> Unit
        }
    }
}
