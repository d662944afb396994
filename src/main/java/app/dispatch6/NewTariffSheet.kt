/*
 * Builds the camera selection sheet of the tariff connection screen with the arguments that
 * CamerasConnectionBottomSheet reads: the tariff, the subscription, the tariff-change flag and the
 * recurrent-payment agreement (key_is_paid_subscription, sent as recurrent with the subscription).
 */
package app.dispatch6

import androidx.core.os.bundleOf
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.Tariff

fun newTariffSheet(
    tariff: Tariff,
    subscription: Subscription? = null,
    openCameraConnection: ((String, String) -> Unit)? = null,
    isTariffChangeAction: Boolean = false,
    isAgreementChecked: Boolean = false,
): CamerasConnectionBottomSheet =
    CamerasConnectionBottomSheet(openCameraConnection).apply {
        arguments = bundleOf(
            "key_tariff" to tariff,
            "key_subscription" to subscription,
            "key_is_tariff_change" to isTariffChangeAction,
            "key_is_paid_subscription" to isAgreementChecked,
        )
    }
