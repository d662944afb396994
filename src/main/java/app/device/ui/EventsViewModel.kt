/*
 * Holds the event screens' loading work and state across configuration changes. Each load builds a
 * request from the lazily created HouseDeviceFactory, runs it on the io scheduler, and delivers
 * the result on the main thread. Results go either to a listener callback or into eventsState.
 * Every subscription goes into one composite, which onCleared disposes. cachedEvents keeps loaded
 * lists by key, and callers remove entries when their section changes.
 */
package app.device.ui

import androidx.lifecycle.ViewModel
import app.ui.ResourceViewModel
import livedata.StateLiveData
import devices.HouseDeviceFactory
import app.dispatch6.toRx3
import org.koin.core.context.GlobalContext
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashMap
import org.cyberix.android.iotapi.entity.events.Event
import org.cyberix.android.iotapi.entity.events.EventsObj
import timber.log.Timber
import app.repository.EventsRepository
import device.LoadCallback
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver

class EventsViewModel : ViewModel() {
    /**
     * The factory is built on the first client() call, not when the ViewModel is created.
     */
    val clientLazy: Lazy<HouseDeviceFactory> =
        lazy {
            GlobalContext.get().get<HouseDeviceFactory>()
        }

    val disposables = CompositeDisposable()
    /** The events screen's page requests (RxJava 2 observers), cancelled with the view model. */
    val pageRequests = io.reactivex.disposables.CompositeDisposable()

    val eventsState = ResourceViewModel<Any?>(0)
    val cameraState = ResourceViewModel<Any?>(0)
    val hubLoading = ResourceViewModel<Any?>(0)
    /**
     * The keys come from the fragment's cacheKey(). Entries stay until a caller removes them.
     */
    val eventsCache = HashMap<String, EventsCache>()

    /**
     * Whether the camera events list is scrolled far enough down to show the scroll-up button. The
     * camera screen observes it as fabScrollUpEvents, which is the same value.
     */
    val fabScrollUpVisible = StateLiveData<Boolean>()
    val fabScrollUpEvents: StateLiveData<Boolean>
        get() = fabScrollUpVisible

    /** The hub activity fades its own scroll-up button by the same value. */
    val eventsFabVisibility: StateLiveData<Boolean>
        get() = fabScrollUpVisible

    init {
        Timber.w("Create EventsViewModel")
    }

    override fun onCleared() {
        Timber.tag(EventsViewModel::class.java.simpleName)
        Timber.d("onCleared")
        // Disposing the composite cancels in-flight requests, so no callback reaches a destroyed
        // view.
        disposables.dispose()
        pageRequests.dispose()
        invalidateClients()
    }

    /**
     * A screen's fresh start (RootMainFragment.onCreate): the events counter left from an earlier
     * request is dropped, so the observer attached next does not show a stale bell.
     */
    fun start() {
        eventsState.reset()
    }

    fun loadSection(houseId: String, sectionId: String, listener: ViewCallback) {
        val d = getSection(houseId, sectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { listener.onSelected(it) },
                { listener.onFinished() }
            )
        // Kept in the composite so onCleared can cancel it.
        disposables.add(d)
    }

    fun loadEvents(
        houseId: String,
        eOriginType: String,
        deviceId: String,
        eLevel: String,
        page: Int,
        pageSize: Long,
        listener: EventsListener,
    ): Disposable {
        Timber.d("getEvents")
        val repository = client()
        @Suppress("UNCHECKED_CAST")
        val d = (repository.clientProvider().getDeviceEvents(houseId, eOriginType, deviceId, eLevel, page, pageSize)
            as io.reactivex.Observable<EventsObj>).toRx3()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { listener.onEvent(it) },
                { listener.onRefresh() }
            )
        disposables.add(d)
        // The subscription is returned so a caller can cancel this one request. It also stays
        // tracked for onCleared.
        return d
    }

    fun loadHouse(houseId: String) {
        // A null section id loads the whole house. The result goes into eventsState rather than to
        // a listener.
        val d = getSection(houseId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { eventsState.setLoadedValue(it) },
                { eventsState.setError(it) }
            )
        disposables.add(d)
    }

    /** The section's events counter (the bell count) as a number; a missing value counts 0. */
    fun getSection(houseId: String, sectionId: String?) =
        client().loadDevices(houseId, sectionId).map { (it as? String)?.toIntOrNull() ?: 0 }.toRx3()

    /** The section's events counter for screens that name it as an events load. */
    fun loadEvents(houseId: String, sectionId: String, listener: ViewCallback) = loadSection(houseId, sectionId, listener)

    fun client(): HouseDeviceFactory = clientLazy.value

    /** The events API and the cameras-section check, over this view model's client. */
    fun repository(): EventsRepository = EventsRepository { client().clientProvider() }

    /**
     * One page of events filtered by origin type, origin id and level (a device's, a camera's or
     * the guard's events), from offset and fromMillis; the page or the failure goes to callback.
     * The returned observer lets the screen cancel the request.
     */
    fun getFilteredEvents(
        houseId: String,
        originType: String,
        originId: String,
        level: String,
        offset: Int,
        fromMillis: Long,
        callback: LoadCallback,
    ): LambdaObserver<Any?> {
        Timber.d("getFilteredEvents")
        val observer = LambdaObserver<Any?>(
            { callback.onSuccess(it as EventsObj) },
            { Timber.e(it, "getFilteredEvents error"); callback.onError() },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer(),
        )
        @Suppress("UNCHECKED_CAST")
        (client().clientProvider().getDeviceEvents(houseId, originType, originId, level, offset, fromMillis)
            as io.reactivex.Observable<Any?>)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer)
        pageRequests.add(observer)
        return observer
    }

    fun invalidateClients() {
        // Only logs: no client state is held here to reset.
        Timber.d("invalidateClients: journal creates its client per request")
    }
}
