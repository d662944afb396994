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
import adapters.ArrayFunctionAdapter
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import archive.ArchiveStore
import cameras.CameraStore
import cameraview.ArchiveCombiner
import app.camera.quality.CameraViewCallback
import app.camera.quality.CameraViewInvoker
import cameraview.CameraViewListener
import app.camera.quality.ResultObserver
import checks.Arguments
import combiners.HouseCombiner
import consumers.IndexedConsumer
import app.resource.Resource
import disposables.DisposableBag
import errors.Failures
import app.smarthome.data.DependencyFactory
import functions.ArchiveFunction
import api.connection.ServiceLambda
import helpers.Cancellation
import app.archive.HouseCameras
import app.camera3.DispatchingCallback
import app.camera3.SimpleCallback
import logging.Logger3
import app.camera2.StreamSource
import observers.CallbackObserver
import operators.ClockEvent
import operators.ObserveOnStream
import operators.OnErrorStream
import operators.StreamWrapper
import operators.UnboundedRequest
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.SDStatus
import org.cyberix.android.iotapi.entity.camera.UsbMedia
import org.cyberix.android.iotapi.net.BaseApiClient
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ICameras
import org.cyberix.android.iotapi.net.messages.SdStatusChangeMessage
import config.AppSettings
import reactive.EventStream
import reactive.SingleTask
import repositories.ArchiveRepository
import app.continuation.CameraRepository
import app.ui.DownloadAuthRefresher
import app.ui.ResourceViewModel
import app.di.holders.ProviderHolder
import singles.MainThreadObserver
import singles.SingleOperator
import subscribers.CallbackSubscriber
import util.Builders
import views.ViewUtils

class CamerasViewModel : ViewModel() {

    var cameraCacheClient: CameraCacheClient? = null

    /**
     * Live camera stream; together with houseId it lets subscribeHouse keep the current stream for
     * the same house while it is still alive.
     */
    var houseSubscription: CallbackSubscriber? = null

    var houseId: String? = null

    /**
     * Live archive stream owned by refreshArchive; it is rebuilt when lastArchiveHouseId differs
     * from the requested house or the stream has ended.
     */
    var archiveSubscription: CallbackSubscriber? = null

    var lastArchiveHouseId: String? = null

    val appSettings = AppSettings

    val loadingState = DependencyFactory(4)

    val errorState = DependencyFactory(5)

    val archiveState = DependencyFactory(6)

    val houseIdProvider = DependencyFactory(7)

    val cameraRepositoryLazy = Builders.createLazy(CameraViewInvoker(this, 3))

    val archiveRepositoryLazy = Builders.createLazy(CameraViewInvoker(this, 0))

    val houseRepositoryLazy = Builders.createLazy(CameraViewInvoker(this, 1))

    val refreshState = DependencyFactory(2)

    val cameraErrorLiveData = ResourceViewModel<Any?>()

    val usbLiveData = ResourceViewModel<Any?>()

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

    /**
     * Collects the one-shot observers from loadCameras and refreshArchive, so onCleared can
     * dispose them together.
     */
    val disposables = DisposableBag(0)

    val camerasApi = DependencyFactory(3)

    val cameraViewLazy = Builders.createLazy(CameraViewInvoker(this, 2))

    /**
     * Cancels both long-lived stream subscriptions, then disposes the one-shot observers; the null
     * checks cover a view model that never subscribed.
     */
    override fun onCleared() {
        val logger = Logger3.logger
        logger.tag(CamerasViewModel::class.java.simpleName)
        logger.debug("onCleared")
        houseSubscription?.let { Cancellation.cancel(it) }
        archiveSubscription?.let { Cancellation.cancel(it) }
        disposables.dispose()
    }

    /**
     * When no camera has the message's id, findCamera returns a new CameraCommon, so the status is
     * set on an object that is not in cameras; the post happens either way.
     */
    fun onSdStatusChanged(arg: SdStatusChangeMessage) {
        val cameraId = arg.cameraId
        findCamera(cameraId).setSdStatus(arg.getStatus())
        cameraErrorLiveData.postSuccess(usbMedia)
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
        return cameras.firstOrNull { cameraId == it.getCameraId() } ?: CameraCommon()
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
        (client.api as ICameras).getLocalCenterActiveUsb()
            .subscribeOn(ProviderHolder.background)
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
     * and reports through MainThreadObserver on the UI scheduler.
     */
    fun loadCameras(houseId: String) {
        subscribeHouse(houseId)
        val single = (houseRepositoryLazy.value as HouseCameras).loadCameras(houseId)
            .executeOn(ProviderHolder.background)
        val scheduler = AndroidSchedulers.mainThread()
        val onSuccess = IndexedConsumer(10, CameraViewListener(this, 0))
        val onError = IndexedConsumer(11, CameraViewListener(this, 1))
        val observer = CallbackObserver(onSuccess, onError)
        // A NullPointerException from subscribeActual is rethrown unchanged; any other Throwable
        // is wrapped by Failures.asNullPointer first.
        try {
            single.subscribeActual(MainThreadObserver(observer, scheduler))
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            throw Failures.asNullPointer(e, "subscribeActual failed", e)
        }
        disposables.add(observer)
    }

    /**
     * Example: two calls for the same house while the archive stream is alive rebuild nothing on
     * the second call, but both run the one-shot load below.
     */
    fun refreshArchive() {
        val s = houseIdProvider.invoke() as String
        subscribeHouse(s)
        val sameHouse = lastArchiveHouseId == s
        val archiveLazy = archiveRepositoryLazy
        val current = archiveSubscription
        // Resubscribe only when the house changed or the previous subscription has ended.
        if (!sameHouse || current == null || current.isDisposed()) {
            // The previous archive stream is cancelled before the new one is built.
            archiveSubscription?.let { Cancellation.cancel(it) }
            lastArchiveHouseId = s
            val repository = archiveLazy.value as ArchiveRepository
            val store = repository.store as ArchiveStore
            // Joins the stored archive rows for the house with the house's camera stream;
            // ArchiveCombiner receives the house id and this view model.
            val combined = EventStream.combineLatest(
                ViewUtils.asStream(store.dao.observeByHouse(s)),
                (houseRepositoryLazy.value as HouseCameras).observeCameras(s),
                ArchiveCombiner(s, this)
            )
            val scheduler = AndroidSchedulers.mainThread()
            val bufferSize = EventStream.BUFFER_SIZE
            // Fails before ObserveOnStream is built if the buffer size is not positive.
            Arguments.requirePositive(bufferSize, "bufferSize")
            val observed = ObserveOnStream(combined, scheduler, bufferSize)
            val onNext = DispatchingCallback(4, CameraViewCallback(this, 0))
            val onError = DispatchingCallback(5, SimpleCallback(6))
            val onSubscribe = UnboundedRequest.INSTANCE
            Arguments.requireNonNull(onSubscribe, "onSubscribe is null")
            val subscriber = CallbackSubscriber(onNext, onError, onSubscribe)
            observed.subscribe(subscriber)
            archiveSubscription = subscriber
        }
        val archiveRepository = archiveLazy.value as ArchiveRepository
        // Both loads are deferred into singles, run on the background scheduler and joined by the
        // zipper, and the result then moves to the UI scheduler.
        val archiveSingle = Builders.singleOf { archiveRepository.loadArchive(s) }
        val cameraRepository = cameraRepositoryLazy.value as CameraRepository
        val cameraSingle = Builders.singleOf { cameraRepository.loadCameras(s) }
        val zipper = ArrayFunctionAdapter(20, ArchiveFunction(23))
        val sources = arrayOf<SingleTask>(archiveSingle, cameraSingle)
        val zipped = SingleOperator(sources, 5, zipper).executeOn(ProviderHolder.background)
        val scheduler = AndroidSchedulers.mainThread()
        val observed = SingleOperator(zipped, 3, scheduler)
        val onSuccess = ArchiveFunction(24, SimpleCallback(5))
        val onError = DispatchingCallback(8, CameraViewCallback(this, 1))
        val observer = CallbackObserver(onSuccess, onError)
        observed.subscribeActual(observer)
        disposables.add(observer)
    }

    /**
     * Does nothing when asked for the house it already follows and its subscription is alive.
     * Otherwise it cancels the old subscription, records the house and subscribes a fresh combined
     * stream.
     */
    fun subscribeHouse(houseId: String) {
        // Keep the current subscription while it is alive for the same house.
        if (this.houseId == houseId) {
            val current = houseSubscription
            if (current != null && !current.isDisposed()) {
                return
            }
        }
        houseSubscription?.let { Cancellation.cancel(it) }
        this.houseId = houseId
        val repository = cameraRepositoryLazy.value as CameraRepository
        val store = repository.store as CameraStore
        // Joins the stored cameras of the house with the house's camera stream through
        // HouseCombiner.
        val combined = EventStream.combineLatest(
            ViewUtils.asStream(store.dao.observeByHouse(houseId)),
            (houseRepositoryLazy.value as HouseCameras).observeCameras(houseId),
            HouseCombiner(18)
        )
        val scheduler = AndroidSchedulers.mainThread()
        val bufferSize = EventStream.BUFFER_SIZE
        Arguments.requirePositive(bufferSize, "bufferSize")
        val observed = ObserveOnStream(combined, scheduler, bufferSize)
        // The UI-thread stream is wrapped with a per-item consumer and then an error consumer
        // before the final subscriber receives it.
        val withEach = ClockEvent(observed, IndexedConsumer(12, CameraViewListener(this, 2)))
        val withErrors = OnErrorStream(withEach, IndexedConsumer(13, ServiceLambda(9)))
        val wrapped = StreamWrapper(withErrors)
        val onNext = IndexedConsumer(14, CameraViewListener(this, 3))
        val onError = IndexedConsumer(15, ServiceLambda(10))
        val onSubscribe = UnboundedRequest.INSTANCE
        Arguments.requireNonNull(onSubscribe, "onSubscribe is null")
        val subscriber = CallbackSubscriber(onNext, onError, onSubscribe)
        wrapped.subscribe(subscriber)
        houseSubscription = subscriber
    }

    /**
     * Results of computeArchiveStatus. The SL_ values come only from the CENTER_DRIVE branch;
     * NO_SD_CARD and NO_RECORD_STORAGE come only from the other branch.
     */
    enum class EArchiveStatus {
        AVAILABLE, SL_EVENTS_OFF, SL_HAS_NO_ARCHIVE, NO_SD_CARD, NO_RECORD_STORAGE, CAMERA_NOT_FOUND
    }
}
