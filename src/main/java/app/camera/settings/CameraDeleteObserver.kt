/*
 * The reply to deleting a camera from its settings. On success the camera's downloads still
 * waiting to start are aborted, the camera list is told to reload (a sticky DeviceLabels event for
 * the current house, login and server, which the cameras screen checks) and the deletion callback
 * runs; a refusal or a failed request hands the message to the settings screen's error action.
 */
package app.camera.settings

import android.text.TextUtils
import app.adapter.CameraDeletedCallback
import app.camera2.PlayerState
import app.camera4.DeviceLabels
import app.download.DownloadManager2
import app.network2.SslSocketFactoryProvider
import io.reactivex.observers.DisposableObserver
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import timber.log.Timber

class CameraDeleteObserver(
    private val camera: CameraCommon,
    private val onDeleted: CameraDeletedCallback,
    private val onFailure: CameraVoiceControlListener,
) : DisposableObserver<Response<*>>() {

    override fun onNext(response: Response<*>) {
        if (!response.isSuccessful) {
            onFailure.invoke(response.message())
            return
        }
        val manager = DownloadManager2.instance
        if (manager != null) {
            val cameraId = camera.id
            Timber.i("abortWaitingForCamera cameraId=%s reason=%s", cameraId, "camera_deleted")
            // Matches are gathered first and aborted afterwards, so abort never runs while the
            // session list is walked.
            val waiting = manager.sessionStore.getAll().filter { record ->
                record.cameraId == cameraId && !record.tombstone &&
                    (record.state == PlayerState.PREPARING || record.state == PlayerState.DEFERRED)
            }
            for (record in waiting) {
                manager.abortWaitingSession(record, "camera_deleted")
            }
        }
        val storedHouseId = ApplicationSmartHome.instance.getSharedPreferences("auth", 0).getString("house_id", "")
        val houseId = if (TextUtils.isEmpty(storedHouseId)) "" else storedHouseId
        val settings = SslSocketFactoryProvider.deviceSettings
        EventBus.getDefault().postSticky(DeviceLabels(houseId, settings.getAccountName(), settings.getActiveServerUrl()))
        onDeleted.invoke("")
    }

    override fun onError(e: Throwable) {
        onFailure.invoke(e.localizedMessage ?: "")
    }

    override fun onComplete() {
    }
}
