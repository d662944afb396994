/*
 * Reports the virtual controller's QR code post to the completion screen: code 200 closes, any
 * other code asks for an update; a failure is only logged.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.session.UiStateUpdater
import io.reactivex.observers.DisposableObserver
import retrofit2.Response
import timber.log.Timber

class QrCodeObserver(
    val activity: UiStateUpdater,
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        Timber.d("postQrCode OK: %s", response.message())
        val code = response.code()
        Timber.d("postQrCode code: %s", code)
        if (code == 200) {
            activity.onClose()
        } else {
            activity.onUpdate()
        }
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
    }

    override fun onComplete() {
        Timber.d("postQrCode onCompleted")
    }
}
