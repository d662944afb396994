/*
 * The answer of the local center's update start (ResultObserver 8 starts it from the checked
 * update's URL). parent is that ResultObserver, whose target is the HomeDevicesViewModel: an answer
 * with status ERR is saved (PATCH) and turned into the ERROR_UPDATE_DEVICE error, any other answer
 * becomes the update state's success (the adding step shows its message and starts checking the
 * version); a failed request is the error.
 */
package observers

import app.camera.quality.ResultObserver
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData

class UpdateStatusObserver(val kind: Int, val parent: ResultObserver) : Observer<Any> {

    private val updateState get() = (parent.target as HomeDevicesViewModel).updateState

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: Any) {
        val data = value as LocalCenterUpdateData
        if (data.hasError()) {
            updateState.setPatched(data)
            updateState.setError(RuntimeException("ERROR_UPDATE_DEVICE"))
        } else {
            updateState.setSuccess(data)
        }
    }

    override fun onError(e: Throwable) {
        updateState.setError(e)
    }

    override fun onComplete() {
    }
}
