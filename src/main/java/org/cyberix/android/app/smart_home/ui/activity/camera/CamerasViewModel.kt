/*
 * Keeps the camera list for a house, two live streams (cameras per house, and archive plus
 * cameras) and one-shot loads, and works out whether each camera's archive is available.
 * loadCameras and refreshArchive both call subscribeHouse first, so the camera stream for the
 * house is running before any one-shot load starts. refreshArchive also owns a separate archive
 * stream, tracked by lastArchiveHouseId. All results are delivered on the UI scheduler to callback
 * objects built with this view model. Archive status depends on cameras, the app's stream source
 * and the last USB result held in usbLiveDataState.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera

import io.reactivex.android.schedulers.AndroidSchedulers
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.camera.quality.ResultObserver
import app.resource.Resource
import app.smarthome.data.DependencyFactory
import logging.Logger3
import app.camera2.StreamSource
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.SDStatus
import org.cyberix.android.iotapi.entity.camera.UsbMedia
import org.cyberix.android.iotapi.net.BaseApiClient
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ICameras
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import config.AppSettings
import org.cyberix.android.app.smart_home.ui.activity.scripts.HouseContext
import app.ui.DownloadAuthRefresher
import app.ui.ResourceViewModel
import io.reactivex.schedulers.Schedulers

class CamerasViewModel : ViewModel() {

    var cameraCacheClient: CameraCacheClient? = null

    /**
     * Live camera stream; together with houseId it lets subscribeHouse keep the current stream for
     * the same house while it is still alive.
     */
    var houseSubscription: Disposable? = null

    var houseId: String? = null

    /**
     * Live archive stream owned by refreshArchive; it is rebuilt when lastArchiveHouseId differs
     * from the requested house or the stream has ended.
     */
    var archiveSubscription: Disposable? = null

    var lastArchiveHouseId: String? = null

    val appSettings = AppSettings

    @JvmField
    val errorState = DependencyFactory(5)

    val houseIdProvider: () -> String = { HouseContext.loadHouseId() }

    val refreshState = DependencyFactory(2)

    @JvmField
    val cameraErrorLiveData = ResourceViewModel<Any?>()

    val usbLiveData get() = usbLiveDataState

    val camerasLiveData = ResourceViewModel<Any?>()

    /**
     * Searched by findCamera and hasCameraInNode; it starts empty, so both report nothing found
     * until it is filled.
     */
    var cameras: List<CameraCommon> = ArrayList()

    var usbMedia: List<Any?> = emptyList()

    /**
     * Holds the USB lookup result: loadUsbCameras posts loading here, and hasEmptyUsbMedia reads
     * its data as UsbMedia.
     */
    val usbLiveDataState = ResourceViewModel<Any?>()

    /** The name ResultObserver publishes the USB lookup under. */
    val activeUsbState get() = usbLiveDataState

    /**
     * Collects the one-shot observers from loadCameras and refreshArchive, so onCleared can
     * dispose them together.
     */
    val disposables = CompositeDisposable()

    /** The client of the camera calls; cleared on a house switch so the next load builds a new one. */
    var camerasApi: CameraCacheClient? by ::cameraCacheClient

    /**
     * Cancels both long-lived stream subscriptions, then disposes the one-shot observers; the null
     * checks cover a view model that never subscribed.
     */
    override fun onCleared() {
        val logger = Logger3.logger
        logger.d("%s onCleared", CamerasViewModel::class.java.simpleName)
        houseSubscription?.dispose()
        archiveSubscription?.dispose()
        disposables.dispose()
    }

    /**
     * When no camera has the message's id, findCamera returns a new CameraCommon, so the status is
     * set on an object that is not in cameras; the post happens either way.
     */
    fun onSdStatusChanged(arg: SdStatusChangeMessage) {
        val cameraId = arg.cameraId
        findCamera(cameraId).setSdStatus(arg.getSdCardStatus())
        cameraErrorLiveData.postSuccess(cameras)
    }

    /**
     * Matches only when one camera has both the house id and the node id. An empty nodeId returns
     * false without scanning. Example: cameras (A, node 1) and (B, node 2) give false for node 2
     * in house A.
     */
    fun hasCameraInNode(nodeId: String, houseId: String): Boolean {
        return if (nodeId.isEmpty()) {
            false
        } else cameras.indices.any { cameras[it].getHouseId() == houseId && cameras[it].getNodeId() == nodeId }
    }

    /**
     * Возвращает доступность архива
     * 1) Источник потока = SL
     *  - Проверяет, что к камере подключен USB и  архив доступен, события
     * 2) Другой источник потока
     *  - наличие SD-карты и хранилища записей
     *  @param cameraId - ид камеры
     */
    fun getArchiveStatus(cameraId: String): EArchiveStatus {
        return if (TextUtils.isEmpty(cameraId)) {
            EArchiveStatus.CAMERA_NOT_FOUND
        } else {
            // An unknown id still goes through computeArchiveStatus, using the new CameraCommon
            // that findCamera returns.
            computeArchiveStatus(findCamera(cameraId))
        }
    }

    /**
     * The checks run in a fixed order and the first hit wins. Example: a CENTER_DRIVE camera with
     * its archive on and a USB path of length 0 returns SL_HAS_NO_ARCHIVE.
     */
    fun computeArchiveStatus(camera: CameraCommon): EArchiveStatus {
        return if (camera.getHouseId().isEmpty()) {
            EArchiveStatus.CAMERA_NOT_FOUND
        } else {
            if (appSettings.streamSource() == StreamSource.CENTER_DRIVE) {
                if (camera.isArchiveDisabled()) {
                    EArchiveStatus.SL_EVENTS_OFF
                } else {
                    if (hasEmptyUsbMedia()) {
                        EArchiveStatus.SL_HAS_NO_ARCHIVE
                    } else {
                        EArchiveStatus.AVAILABLE
                    }
                }
            } else {
                // SD status only counts for cameras that report SD support. A removed card wins
                // over a disabled archive, so such a camera gets NO_SD_CARD.
                if (camera.isSdCardSupported() && camera.getSdStatus() == SDStatus.REMOVED) {
                    EArchiveStatus.NO_SD_CARD
                } else {
                    if (camera.isArchiveDisabled()) {
                        EArchiveStatus.NO_RECORD_STORAGE
                    } else {
                        EArchiveStatus.AVAILABLE
                    }
                }
            }
        }
    }

    /**
     * Returns the first camera with an equal id; with no match it returns a new CameraCommon, so
     * callers never get null.
     */
    fun findCamera(cameraId: String): CameraCommon {
        return cameras.firstOrNull { cameraId == it.getId() } ?: CameraCommon()
    }

    /**
     * The request runs on the background scheduler, and ResultObserver handles the result on the
     * UI scheduler with this view model and onFailure.
     */
    fun loadUsbCameras(onFailure: DownloadAuthRefresher?) {
        usbLiveDataState.postLoading()
        if (cameraCacheClient == null) {
            // The client is built once and reused by later calls.
            cameraCacheClient = CameraCacheClient()
        }
        val client: BaseApiClient = cameraCacheClient!!
        (client.service as ICameras).getLocalCenterActiveUsb()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ResultObserver(this, 0, onFailure))
    }

    /**
     * True only when the held resource carries a UsbMedia whose path is non-null with length 0. No
     * value, no data or a null path all give false, so a missing USB result never reports an empty
     * archive.
     */
    fun hasEmptyUsbMedia(): Boolean {
        val state = usbLiveDataState
        if (state.value != null) {
            val resource = state.value as Resource<*>?
            if (resource != null) {
                val media = resource.data as UsbMedia?
                if (media != null) {
                    val path: CharSequence? = media.getPath()
                    if (path != null && path.length == 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The house stream is set up first. The one-shot load then runs on the background scheduler
     * and reports on the UI scheduler: the list becomes cameras and a success of camerasLiveData,
     * a failure an error of camerasLiveData.
     */
    fun loadCameras(houseId: String) {
        subscribeHouse(houseId)
        camerasLiveData.setLoading()
        val observer = requestCameras(houseId).subscribe({
            cameras = it
            camerasLiveData.setSuccess(it)
        }, { camerasLiveData.setError(it) })
        disposables.add(observer)
    }

    /**
     * Loads the cameras of the current house again (loadCameras with houseIdProvider's house), as
     * logout does for the screen's cameras model.
     */
    fun load() {
        loadCameras(houseIdProvider.invoke())
    }

    /**
     * Example: two calls for the same house while the archive stream is alive rebuild nothing on
     * the second call, but both run the one-shot load below.
     */
    fun refreshArchive() {
        val s = houseIdProvider.invoke()
        subscribeHouse(s)
        val sameHouse = lastArchiveHouseId == s
        val current = archiveSubscription
        // Resubscribe only when the house changed or the previous subscription has ended.
        if (!sameHouse || current == null || current.isDisposed) {
            // The previous archive stream is cancelled before the new one is built.
            archiveSubscription?.dispose()
            lastArchiveHouseId = s
            // The house's camera list goes to cameraErrorLiveData, the state the cameras tab shows
            // its list from.
            archiveSubscription = requestCameras(s).subscribe(
                { cameraErrorLiveData.setSuccess(it) },
                { cameraErrorLiveData.setError(it) })
        }
        // The one-shot load refreshes cameras, so archive statuses read the new list.
        cameraErrorLiveData.setLoading()
        val observer = requestCameras(s).subscribe({
            cameras = it
            cameraErrorLiveData.setSuccess(it)
        }, { cameraErrorLiveData.setError(it) })
        disposables.add(observer)
    }

    /**
     * Does nothing when asked for the house it already follows and its subscription is alive.
     * Otherwise it cancels the old subscription, records the house and subscribes a fresh
     * stream of the house's cameras, which keeps cameras up to date.
     */
    fun subscribeHouse(houseId: String) {
        // Keep the current subscription while it is alive for the same house.
        if (this.houseId == houseId) {
            val current = houseSubscription
            if (current != null && !current.isDisposed) {
                return
            }
        }
        houseSubscription?.dispose()
        this.houseId = houseId
        houseSubscription = requestCameras(houseId).subscribe({ cameras = it }, {
            Logger3.logger.e(it, "subscribeHouse %s", houseId)
        })
    }

    /**
     * The cameras of a house from the camera client's shared request (one request a house at a
     * time), fetched on the background scheduler and delivered on the UI scheduler.
     */
    fun requestCameras(houseId: String): Observable<List<CameraCommon>> {
        val client = camerasApi ?: CameraCacheClient().also { camerasApi = it }
        @Suppress("UNCHECKED_CAST")
        return (client.cachedRequest(houseId) as Observable<List<CameraCommon>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Results of computeArchiveStatus. The SL_ values come only from the CENTER_DRIVE branch;
     * NO_SD_CARD and NO_RECORD_STORAGE come only from the other branch.
     */
    enum class EArchiveStatus {
        AVAILABLE, SL_EVENTS_OFF, SL_HAS_NO_ARCHIVE, NO_SD_CARD, NO_RECORD_STORAGE, CAMERA_NOT_FOUND
    }
}
