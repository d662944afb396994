/*
 * Holds the state of one camera screen. It fetches the camera from a local server or the cloud,
 * keeps the last loaded copy, applies ability and state changes to it, and republishes it through
 * resultState tagged LOAD or RELOAD. Ability changes go through the camera client's API, singly or
 * two zipped together, and the local copy changes only after the server reports success. Calendar
 * days for the archive are fetched alongside ArchiveRepository and pushed into its archiveDays
 * holder as Resource values. Network loads compare a request id captured before the call with the
 * current value of the repository's shared request counter, and onCleared releases every subscription.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.camera.util.toCameraSettings
import app.camera2.CameraSettings
import org.greenrobot.eventbus.EventBus
import app.archive.ArchiveRepository
import app.archive.OfferSender
import app.network2.SslSocketFactoryProvider
import app.text.LambdaDispatcher
import callbacks.FailureCallback
import callbacks.HouseIdProvider
import app.home2.SuccessCallback
import callbacks.AbilityResultCallback as AbilityCallback
import app.holder2.RepositoryHolder
import archive.AbilityRepository
import app.continuation.CameraRepository
import app.camera2.Accepted
import app.camera2.Rejected
import org.koin.core.context.GlobalContext
import org.cyberix.android.app.smart_home.ui.activity.scripts.HouseContext
import retrofit2.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.camera2.Outcome
import app.camera2.PlaybackRequestFacts
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.SdCardInfo
import org.cyberix.android.iotapi.entity.camera.calendar.CalendarBody
import org.cyberix.android.iotapi.entity.camera.calendar.CalendarDTO
import org.cyberix.android.iotapi.entity.camera.remoteDto.cloud.CameraDtoCloud
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.cyberix.android.iotapi.net.ICameras
import app.resource.Resource
import app.resource.ResourceStatus
import app.session.DeviceRepository as ServiceFactory
import timber.log.Timber
import app.ui.ResourceViewModel
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CameraDetailsViewModel : ViewModel() {

    /**
     * Created by cameraClient on first use and reused afterwards, so it should be read only
     * through that method.
     */
    private var cacheClient: CameraCacheClient? = null

    /**
     * The last camera received from loadCameraDetails or updateCameraCloud. While it is null,
     * local ability and state changes are skipped and ability requests are sent with an empty
     * camera id.
     */
    @JvmField
    internal var camera: CameraCommon? = null

    internal val houseIdProvider: HouseIdProvider = HouseIdProvider { HouseContext.loadHouseId() }


    /**
     * The lambdas are evaluated on each use, so the request facts follow the current camera and
     * the archive shares this view model's lazily created client. It gets its own
     * AbilityRepository instance.
     */
    @JvmField
    internal val archiveRepository = ArchiveRepository(
        { PlaybackRequestFacts(camera?.id ?: "", camera?.id, camera?.isRecordingLocally == true) },
        ServiceFactory(3),
        ServiceFactory(2),
        AbilityRepository(ServiceFactory(4)),
        { cameraClient() },
        houseIdProvider
    )

    /** The archive's parts the live screen hands its stream controller. */
    val archive = ArchiveParts()

    /** downloadTracker: the app's record download manager, null before the app created it. */
    class ArchiveParts {
        val downloadTracker: Any? get() = app.download.DownloadManager2.instance
    }

    /** The stream parts the camera screens' players share (the live and archive PlayerManagers). */
    val streams = StreamParts()

    /**
     * session: the camera screens' WebRTC offer sender (LambdaDispatcher kind 2 builds it), on the
     * archive's playback generation, with the NAT type NatTypeObserver stored ("unknown" before a
     * test ran); its signaling supplier is this view model's camera client.
     */
    inner class StreamParts {
        internal val session: OfferSender = LambdaDispatcher(2, ::cameraClient).invoke(
            archiveRepository.sharedState,
            { SslSocketFactoryProvider.deviceSettings.pushStore.preferences.getString("nat_type", "unknown")!! },
        ) as OfferSender
    }

    internal val repositoryHolderProvider = { GlobalContext.get().get<RepositoryHolder>() }

    private val houseIdSource = { HouseContext.loadHouseId() }

    /**
     * LOAD marks a fresh fetch from the server and RELOAD an in-place local update, so observers
     * can tell the two apart.
     */
    val resultState = ResourceViewModel<Pair<CameraDataType, CameraCommon>>()
    val loadingState = ResourceViewModel<Boolean>()

    /** The camera's SD card info, as its load reports it (ResultObserver case 1). */
    val sdCardInfoState = ResourceViewModel<SdCardInfo>()

    /**
     * The loaded camera's settings by camera id, read by the camera settings screens.
     */
    val cameraSettings: LiveData<Map<String, CameraSettings>> = resultState.map { resource ->
        resource?.data?.second?.let { mapOf(it.id to it.toCameraSettings()) } ?: emptyMap()
    }

    /**
     * State of the video player under the camera screens: the overlay drawn over the picture
     * (null when none) and whether the player's controls show.
     */
    class PlayerState {
        val overlay = MutableLiveData<Any?>()
        val controlsVisible = MutableLiveData<Boolean>()
    }

    val player = PlayerState()

    /**
     * The loaded camera, read by the video quality sheet; null until one is loaded.
     */
    val channelSettings: LiveData<CameraCommon?> = resultState.map { resource -> resource?.data?.second }

    /**
     * Errors of camera edits and of the stream, posted for the screens that register.
     */
    val errorEvents: EventBus = EventBus()

    /**
     * Collects the subscriptions of this view model's requests, disposed together in
     * onCleared.
     */
    private val disposables = CompositeDisposable()

    enum class CameraDataType {
        LOAD,
        RELOAD
    }

    /**
     * Besides this view model's own subscriptions, it disposes the archive repository's
     * disposables, current archive subscription and loop task, because that repository is created
     * here and is used only through this view model.
     */
    override fun onCleared() {
        Timber.tag(CameraDetailsViewModel::class.java.simpleName)
        Timber.d("onCleared")
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        archiveRepository.activeRequest?.dispose()
        archiveRepository.activeRequest = null
        if (!archiveRepository.disposables.isDisposed) {
            archiveRepository.disposables.dispose()
        }
        super.onCleared()
    }

    /**
     * Applies a value pushed from outside to the local camera without a server call. The key is
     * matched against ECameraAbility.state; if the camera has that ability its value is replaced,
     * otherwise the states map is used only when it already contains the key. RELOAD is emitted
     * only when the value differs, so repeated identical values publish nothing.
     */
    fun changeCameraStateValue(key: String, value: String) {
        Timber.d("changeCameraStateValue state: %s; value: %s", key, value)
        val abilityCameraState = ECameraAbility.entries.firstOrNull {
            it.state == key
        }

        var oldValue: String? = null

        if (abilityCameraState != null && camera?.hasAbility(abilityCameraState.name) == true) {
            oldValue = camera?.getAbility(abilityCameraState.lowerName)?.currentValue
            if (oldValue != value) {
                camera?.setAbilityValue(abilityCameraState.name.lowercase(), value)
                camera?.let { reload(it) }
            }
        } else {
            if (camera?.states != null && camera?.states!!.containsKey(key)) {
                if (camera?.getState(key) != value.lowercase(Locale.getDefault())) {
                    // The value is stored lowercased with the default locale, and the comparison
                    // above uses the same lowercased form.
                    camera?.states?.put(key, value.lowercase(Locale.getDefault()))
                    camera?.let { reload(it) }
                }
            }
        }

    }

    /**
     * Sends both changes in parallel. zip emits a single two-element list only after both requests
     * have produced an outcome, and an error from either request goes straight to onFailure.
     */
    fun combineAbilities(
        ability1: Pair<ECameraAbility, String>,
        ability2: Pair<ECameraAbility, String>,
        callback: AbilityCallback
    ){
        val first = buildRequest(ability1)
        val second = buildRequest(ability2)
        val zipped: Observable<List<Outcome>> =
            Observable.zip(first, second) { firstOutcome, secondOutcome -> listOf(firstOutcome, secondOutcome) }
                .observeOn(AndroidSchedulers.mainThread())

        disposables.add(zipped.subscribe(
            { outcomes -> filterAbilities(outcomes, callback, listOf(ability1, ability2)) },
            { callback.onFailure() }
        ))
    }

    /**
     * A successful HTTP answer gives Accepted and any other gives Rejected with its status code;
     * filterAbilities writes the requested values locally. The enum's toString is the key sent to
     * the server.
     */
    fun buildRequest(ability: Pair<ECameraAbility, String>): Observable<Outcome> {

        val wireKey = ability.first.toString()
        val value = ability.second
        val cameraId = camera?.id ?: ""

        @Suppress("UNCHECKED_CAST")
        val request = cameraClient().postAbilityValue2(wireKey, value, cameraId) as Observable<Response<*>>
        return request
            .subscribeOn(Schedulers.io())
            .map<Outcome> { result ->
                if (result.isSuccessful) Accepted else Rejected(result.code())
            }
    }

    /**
     * The client's isLocalServer flag picks both the endpoint and the matching mapper. resultState
     * is set to loading before the request starts.
     */
    fun loadCameraDetails(
        id: String,
        successCallback: SuccessCallback
    ) {

        resultState.setLoading()
        // Results of an outdated request are ignored
        val requestId = archiveRepository.sharedState.counter.get()

        val client = cameraClient()
        val service = client.service
        val cameraFromServer: Observable<CameraCommon> = if (client.isLocalServer) {
            (service as ICameras).getCameraSl(id, true)
                .map { client.cameraMapperFour.map(it) as CameraCommon }
        } else {
            (service as ICameras).getCameraCloud(id)
                .map { client.cameraMapperThree.map(it) as CameraCommon }
        }

        // Only when the captured id is still current does the camera become the stored one, get
        // published as LOAD and trigger the callback. Errors are logged and published as ERROR, so
        // resultState leaves its loading state.
        cameraFromServer.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { cam ->
                    if (requestId == archiveRepository.sharedState.counter.get()) {
                        camera = cam
                        resultState.setIdleWithValue(Pair(CameraDataType.LOAD, cam))
                        successCallback.onSuccess()
                    }
                },
                { error ->
                    if (requestId == archiveRepository.sharedState.counter.get()) {
                        Timber.d("fail getCamera: %s", error)
                        resultState.setError(error)
                    }
                })
            .let {
                disposables.add(it)
            }

    }

    /**
     * loadCameraDetails for the screens that pass a plain function (the settings screens' and the
     * activity's reloads).
     */
    fun loadCameraDetails(id: String, onLoaded: () -> Any?) =
        loadCameraDetails(id, SuccessCallback { onLoaded() })

    /**
     * The camera is converted with requestCache.map and cast to CameraDtoCloud before sending.
     * Each emitted result makes the passed camera the stored one and republishes it as RELOAD,
     * while completion without a value calls neither callback.
     */
    fun updateCameraCloud(
        camera: CameraCommon,
        successCallback: SuccessCallback,
        failureCallback: FailureCallback
    ){
        val client = cameraClient()
        (client.service as ICameras)
            .updateCameraCloud(camera.id, client.cameraMapperTwo.map(camera) as CameraDtoCloud)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onNext(result: Any) {
                    this@CameraDetailsViewModel.camera = camera
                    reload(camera)
                    successCallback.onSuccess()
                }

                override fun onError(error: Throwable) {
                    failureCallback.onFailure()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * With isConnect true only the server is changed: the local copy and resultState stay as they
     * are, yet onSuccess is still called. A reply with success false and a transport error both
     * end in onFailure.
     */
    fun updateAbility(
        key: ECameraAbility,
        value: String?,
        callback: AbilityCallback,
        isConnect: Boolean
    ){
        val wireKey = key.toString()
        val cameraId = camera?.id ?: ""

        disposables.add(cameraClient().postAbilityValue2(wireKey, value, cameraId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { if ((it as Response<*>).isSuccessful) {
                    if (!isConnect) {
                        camera?.setAbilityValue(key.name.lowercase(), value)
                        camera ?.let { reload(it) }
                    }
                    callback.onSuccess()
                } else {
                    callback.onFailure()
                } },
                {
                    callback.onFailure()
                }
            ))

    }

    /**
     * Outcomes arrive in the order of oldAbilities. The success path runs only at the last index
     * and only when every outcome is Accepted:
     * it invalidates the cached house, writes every requested value to the local camera, publishes
     * RELOAD and calls onSuccess. Each rejected outcome calls onFailure, so [Rejected, Accepted]
     * gives only onFailure.
     */
    fun filterAbilities(
        results: List<Outcome>?,
        callback: AbilityCallback,
        oldAbilities: List<Pair<ECameraAbility, String>>
    ){
        if (results != null) {
            for ((index, outcome) in results.withIndex()) {
                if (outcome is Accepted) {
                    if (index == results.size - 1 && results.all { it is Accepted }) {
                        val repositoryHolder = repositoryHolderProvider()
                        val houseId = houseIdSource()
                        (repositoryHolder.repository as CameraRepository).invalidateHouse(houseId)
                        oldAbilities.forEach { ability ->
                            camera?.setAbilityValue(ability.first.name.lowercase(), ability.second)
                        }
                        camera ?.let { reload(it) }
                        callback.onSuccess()
                    }
                } else {
                    callback.onFailure()
                }
            }
        } else {
            callback.onFailure()
        }
    }

    /**
     * An option picked in the video quality sheet: sent to the server like updateAbility, the
     * local camera republished on success; a failure is posted to errorEvents.
     */
    fun onCameraOptionUpdate(option: Pair<ECameraAbility, String>) {
        updateAbility(
            option.first,
            option.second,
            AbilityCallback({}, { errorEvents.post(Throwable("${option.first} not changed")) }),
            false,
        )
    }

    /**
     * A setting changed on a settings screen, applied to the local camera like a pushed value.
     */
    fun sendSetting(key: String, value: String) = changeCameraStateValue(key, value)

    /**
     * Keeps a camera the server accepted as the stored one and republishes it as RELOAD.
     */
    fun updateCamera(camera: CameraCommon) {
        this.camera = camera
        reload(camera)
    }

    /**
     * Publishes the given camera as RELOAD without any network call.
     */
    fun reload(camera: CameraCommon) {
        val pair = Pair(CameraDataType.RELOAD, camera)
        resultState.setIdleWithValue(pair)
    }

    /** Drops the camera client; the next cameraClient() call builds a new one. */
    fun resetClient() {
        cacheClient = null
    }

    fun cameraClient(): CameraCacheClient {
        if (cacheClient == null) {
            cacheClient = CameraCacheClient()
        }
        return cacheClient!!
    }

    fun loadCalendar(timeStamp: Long, id: String) {
        archiveRepository.loadArchive(timeStamp, id)
        // getOffset returns milliseconds for the current instant, daylight saving included, and
        // dividing by 60000 gives minutes. For example, UTC+3 gives 10800000 / 60000 = 180.
        val timeOffset =
            TimeZone.getDefault().getOffset(java.util.Date().time) / 60000
        // Results of an outdated request are ignored
        val requestId = archiveRepository.sharedState.counter.get()
        val requestFacts = archiveRepository.playbackFacts.invoke() as PlaybackRequestFacts

        val loading = Resource<Any?>()
        loading.status = ResourceStatus.LOADING
        loading.data = null
        loading.message = null
        // The loading value goes out before the request so observers drop the previously shown
        // days.
        archiveRepository.archiveDays.setValue(loading)

        // The camera id from the request facts wins over the argument. isCamera selects the
        // "camera" or "videoserver" type for the cloud call, while the local center call takes
        // only the id and the offset.
        val cameraId = requestFacts.cameraSource ?: id
        val isCamera = requestFacts.onSdCard
        val client = cameraClient()
        val service = client.service
        val calendarDays: Single<List<CalendarDTO>> = if (client.isLocalServer) {
            (service as ICameras).getCalendarDaysLocalCenter(CalendarBody(cameraId, timeOffset))
        } else {
            (service as ICameras).getCalendarDaysCloud(cameraId, timeOffset, if (isCamera) "camera" else "videoserver")
        }

        archiveRepository.disposables.add(
            calendarDays
                .map { days -> days.filterNotNull() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { days ->
                        if (requestId == archiveRepository.sharedState.counter.get()) {
                            val result = Resource<Any?>()
                            result.status = ResourceStatus.SUCCESS
                            result.data = days
                            result.message = null
                            archiveRepository.archiveDays.setValue(result)
                        }
                    },
                    { error ->
                        if (requestId == archiveRepository.sharedState.counter.get()) {
                            // The message is taken from the throwable as it is and may be null.
                            val result = Resource<Any?>()
                            result.status = ResourceStatus.ERROR
                            result.data = null
                            result.message = error.message
                            archiveRepository.archiveDays.setValue(result)
                        }
                    })
        )
    }
}
