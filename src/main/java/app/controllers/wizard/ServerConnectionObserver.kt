/*
 * Feeds each server connection check of the controllers wizard into the Wi-Fi view model's
 * connectSubject: a flag on success, the error on failure, so an observer there sees one or the
 * other for each check.
 */
package app.controllers.wizard

import app.dispatch5.WifiProvisionViewModel
import io.reactivex.observers.DisposableObserver
import timber.log.Timber

class ServerConnectionObserver(
    val viewModel: WifiProvisionViewModel,
) : DisposableObserver<Boolean>() {

    override fun onNext(connected: Boolean) {
        Timber.d("serverConnectionStatus: %s", connected)
        viewModel.connectSubject.setSuccess(connected)
    }

    override fun onError(e: Throwable) {
        viewModel.connectSubject.setError(e)
        Timber.e(e, "serverConnectionStatus")
    }

    override fun onComplete() {
    }
}
