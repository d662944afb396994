/*
 * The press on a home card's TAMPER badge ("device opened, press"): resets the shown device's
 * tamper alarm on the server (ApiServiceClient.resetDevice2, the TAMPER reset), the answer logged
 * by RemoveDeviceObserver's reset type. The device is read from the card when pressed.
 */
package app.dashboard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoveDeviceObserver
import org.cyberix.android.iotapi.net.ApiServiceClient

class TamperResetAction(val holder: DeviceCardViewHolder) : Runnable {

    override fun run() {
        val device = holder.device ?: return
        ApiServiceClient(0).resetDevice2(device)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemoveDeviceObserver(4))
    }
}
