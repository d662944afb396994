/*
 * Success side of an IR hub's remote test (IrSetupClickListener): a test request the hub accepted
 * is logged with the remote it sent the power key for. Failures go to the error callback, which
 * restores the step through the UI updater.
 */
package app.camera.quality

import app.session.UiStateUpdater
import io.reactivex.functions.Consumer
import retrofit2.Response
import timber.log.Timber

class RemoteIdCallback(
    val updater: UiStateUpdater,
    val remoteId: String?,
) : Consumer<Any?> {
    override fun accept(response: Any?) {
        if ((response as Response<*>).isSuccessful) {
            Timber.i("Test remote %s with key %s", remoteId, "POWER")
        }
    }
}
