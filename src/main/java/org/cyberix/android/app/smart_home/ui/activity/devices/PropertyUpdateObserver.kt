/*
 * Reports a device property write to the screen's refresh callback: a successful answer closes,
 * a rejected answer or a failure asks for an update. A null callback hears nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import io.reactivex.observers.DisposableObserver
import retrofit2.Response
import timber.log.Timber

class PropertyUpdateObserver(
    val callback: RefreshCallback?,
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        if (response.isSuccessful) {
            Timber.i("Changed device property")
            callback?.onClose()
        } else {
            callback?.onUpdate()
        }
    }

    override fun onError(e: Throwable) {
        callback?.onUpdate()
    }

    override fun onComplete() {
    }
}
