/*
 * Shows the guard screen's empty state after the suitable-devices request: a connect prompt when
 * the house has devices that can guard, the add-device state when it has none or the request
 * fails.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import android.view.View
import app.guard.GuardActionCallback
import io.reactivex.observers.DisposableObserver
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.GuardSuitableResponse
import timber.log.Timber

class GuardSuitableDevicesObserver(
    val activity: GuardActivity,
) : DisposableObserver<GuardSuitableResponse>() {

    override fun onNext(response: GuardSuitableResponse) {
        val suitable = response.devices
        // A non-null, non-empty devices list turns the empty-state view into a connect
        // prompt whose left button is a GuardActionCallback with code 1.
        if (suitable != null && !suitable.isEmpty()) {
            activity.guardLoader.visibility = View.GONE
            activity.guardEmptyState.visibility = View.VISIBLE
            activity.guardSettingsButton.visibility = View.VISIBLE

            activity.guardEmptyState.setTitleRes(R.string.service_stub_title_connect)
            activity.guardEmptyState.setDescriptionRes(R.string.service_stub_summary_connect)
            activity.guardEmptyState.setLeftButtonTextRes(R.string.service_stub_button_connect)
            activity.guardEmptyState.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
            activity.guardEmptyState.setOnLeftButtonClick(GuardActionCallback(activity, 1))
        } else {
            GuardActivity.showAddDeviceState(activity)
        }
    }

    override fun onError(e: Throwable) {
        Timber.w(e)
        GuardActivity.showAddDeviceState(activity)
    }

    override fun onComplete() {
    }
}
