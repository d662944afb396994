/*
 * Loads and holds the storage figures of the camera the details screen shows: the USB drive of a
 * local center, or the camera's SD card otherwise. The storage and recording screens observe the
 * last figures and ask for a reload (without force, the figures already held for that camera
 * answer at once).
 */
package archive

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.camera.settings.CameraArchiveOptions
import app.camera.settings.CameraStorageInfo
import app.camera.util.toSdCardState
import config.AppSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.iotapi.entity.camera.CacheModeState
import org.cyberix.android.iotapi.entity.camera.CameraStreamType
import org.cyberix.android.iotapi.entity.camera.SdCardBase
import org.cyberix.android.iotapi.entity.camera.archive.CameraLocalServerOptionsBody
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ICameras

class ArchiveSelector(val activity: CameraDetailsActivity) {

    /** Figures of [loadedCameraId]; null until the first load ends. */
    val storageInfo = MutableLiveData<CameraStorageInfo?>()
    var loadedCameraId: String? = null
    val disposables = CompositeDisposable()

    private val api: ICameras
        get() = CameraCacheClient().service as ICameras

    /** The last figures, or null while none are loaded. */
    val value: CameraStorageInfo?
        get() = storageInfo.value

    /** True while no drive is known: no figures yet, or figures naming no USB medium. */
    fun isDriveMissing(): Boolean = storageInfo.value?.videoserverUsbMedia.isNullOrEmpty()

    fun observe(owner: LifecycleOwner, callback: (CameraStorageInfo?) -> Any?) {
        storageInfo.observe(owner) { callback(it) }
    }

    /**
     * Loads the figures of [cameraId] and tells [onResult] whether they arrived. Without [force],
     * figures already held for that camera answer at once.
     */
    fun select(cameraId: String, force: Boolean, onResult: (Boolean) -> Any?) {
        if (!force && loadedCameraId == cameraId && storageInfo.value != null) {
            onResult(true)
            return
        }
        val request = if (AppSettings.isLocalCenter()) {
            api.getLocalCenterActiveUsb().map { it as SdCardBase }
        } else {
            api.getCameraSdCardInfo(cameraId).map { it as SdCardBase }
        }
        disposables.add(
            request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ media ->
                    loadedCameraId = cameraId
                    storageInfo.value = media.toSdCardState()
                    onResult(true)
                }, { error ->
                    Logger3.INSTANCE.warn("storage info of %s failed: %s", cameraId, error.message)
                    onResult(false)
                })
        )
    }

    /**
     * Saves the archive and event depths of the camera the screen shows on the local center, with
     * the named record mode (the camera's own when none is named). [onSuccess] runs once the
     * center accepts them; [onError] gets the failure message.
     */
    fun select(options: CameraArchiveOptions, onSuccess: () -> Any?, onError: (String) -> Any?) {
        val camera = activity.getSelectedCamera() ?: return run { onError("") }
        val mode = if (options.recordModeName.isEmpty()) camera.cacheMode
            else CacheModeState.valueOf(options.recordModeName)
        val body = CameraLocalServerOptionsBody(
            camera.id, camera.title, CameraStreamType.HD, options.dvrDepth, mode,
            camera.motionDetector, options.eventLifetime,
        )
        disposables.add(
            api.putArchiveOptions(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful) onSuccess() else onError(response.message())
                }, { error ->
                    Logger3.INSTANCE.warn("archive options of %s failed: %s", camera.id, error.message)
                    onError(error.message ?: "")
                })
        )
    }
}
