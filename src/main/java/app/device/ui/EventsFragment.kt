/*
 * Shows a paged list of events for a whole house, a service, a section or a single device, and
 * picks which API request to make from the fragment arguments read in onCreate. onCreate turns
 * those arguments and the stored house id into filter keys and scope flags. onViewCreated binds
 * the views and builds the adapter, then either loads at once (TYPE_DEVICE_NEW) or restores from a
 * cache kept in the activity-scoped EventsViewModel. loadEvents keeps paging state in requestState
 * and fromMillis and holds the latest request in loadSubscription. onPause snapshots the list into
 * the cache and patches the events counter, and onResume restores or reloads only after onStop.
 */
package app.device.ui

import org.koin.core.context.GlobalContext
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import android.content.Context
import android.os.BaseBundle
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.listeners.ListenerRegistry
import app.support.ValueHolder
import app.devices.types.DeviceService
import app.devices.types.EventsListenerRegistry
import app.devices.types.EventLogListener as EventsSubscriber
import app.device.ui.EventsHubPresenter as EventsHubController
import app.eventing.EventHandler
import app.model.EventSource
import app.model.NotificationPriority as ServiceType
import app.repository.EventsRepository
import org.cyberix.android.feature.events.TabsHeightContract as ActionHandler
import app.support.SectionHubComponentProvider
import app.ui.StickyHeaderDecoration as EventsItemDecoration
import app.ui.widgets.ButtonStyle
import app.util.AppSettings
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.iotapi.entity.events.Event
import org.cyberix.android.iotapi.net.EventsApi

/**
 * Universal events fragment.
 * EventsType TYPE_HUB means all house events, otherwise it's a certain service type or device.
 */
class EventsFragment : Fragment() {

    /**
     * Its value is read only in onAttach, cast to EventsListenerRegistry, which forces
     * initialization before the subscriber is registered.
     */
    val listenerRegistryLazy = lazy { GlobalContext.get().get<ListenerRegistry>() }
    /**
     * Resolved on first access through getDeviceService, which casts the value to DeviceService;
     * onCreate forces it before any view exists.
     */
    val deviceServiceLazy = lazy { GlobalContext.get().get<DeviceService>() }

    lateinit var mEventsViewModel: EventsViewModel
    var deviceId: String = ""
    var sectionId: String = ""
    var eventsType: DeviceType = DeviceType.TYPE_HUB
    /**
     * count holds the offset of the latest request. enabled becomes true when loadEvents starts a
     * request, and false when no request could be built or after a cache restore.
     */
    val requestState: UiState = UiState().apply {
        count = 0
        enabled = false
    }
    /**
     * Passed with sectionTypeKey to getFilteredEvents. Both are set in onCreate, where TYPE_GUARD
     * fills this key and clears the section key.
     */
    var guardTypeKey: String = ""
    var sectionTypeKey: String = ""
    var houseId: String = ""
    /**
     * Sent with every request, reset to 0 whenever loadEvents gets offset 0, and saved and
     * restored through EventsCache.
     */
    var fromMillis: Long = 0
    /**
     * Sent to patchEventsCounter from onPause and kept in the cache alongside fromMillis.
     */
    var lastTimeMillis: Long = 0
    var counterCallback: EventsHubController? = null
    var isFullscreen: Boolean = false
    /**
     * Gates patchEventsCounter; computed once in onCreate from eventsType and deviceId.
     */
    var hasHouseScope: Boolean = false
    var isInitialized: Boolean = false
    var savedListState: Parcelable? = null
    /**
     * Once true, onResume neither restores nor reloads after a later onStop, because nothing shown
     * resets it.
     */
    var restoredFromCache: Boolean = false
    var isFirstLoad: Boolean = true
    /**
     * Set in onStop and cleared by onResume, so the cache restore or reload runs only when
     * returning from a stopped state.
     */
    var wasStopped: Boolean = false
    /**
     * Whether the server was last reported available; a report of availability after an outage
     * reloads the list (EventLogListener.onServerAvailable).
     */
    var autoRefresh: Boolean = true
    var camerasEmpty: Boolean = false
    /**
     * Remembers which side of the position-10 threshold the list was on, so the scroll-up button
     * changes only when that threshold is crossed.
     */
    var isScrolledDown: Boolean = false
    var backListener: ((Int) -> Unit)? = null
    /** The hub that shows this page (set by EventsPagerAdapter). */
    var componentHolder: SectionHubComponentProvider? = null
    /**
     * Holds the subscriber registered in onAttach, so onDetach can hand the same instance back for
     * removal.
     */
    var listenerRegistration: ValueHolder? = null

    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: EventsAdapter? = null
    var errorView: View? = null
    var emptyState: CyberixEmptyState? = null
    var errorState: CyberixEmptyState? = null
    var loadProgressBar: View? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Latest page request; replaced on every loadEvents call and null when no request could be
     * built.
     */
    var loadSubscription: LambdaObserver<Any?>? = null
    var fullscreenLayout: FrameLayout? = null
    var fabScrollUp: View? = null

    /**
     * Joins type, section id and device id with "|", so fragments with the same arguments share
     * one entry in the activity-scoped cache.
     */
    val cacheKey: String
        get() = "$eventsType|$sectionId|$deviceId"

    /**
     * offset 0 starts from the top (first load, refresh, reload); a nonzero offset requests the
     * next page. fromLoader is passed only to the DelegatingCallback that receives the results.
     */
    fun loadEvents(offset: Int, fromLoader: Boolean) {
        // A next-page request appends one "LOADER" row at the end, unless the last row is already
        // a loader, so repeated scroll triggers never stack loader rows.
        if (offset != 0) {
            val adapter = adapter
            if (adapter != null) {
                val list = adapter.items
                if (!list.isEmpty() && list[list.size - 1].isLoader()) {
                    timber.log.Timber.d("Loader already exists")
                } else {
                    adapter.items.add(Event("LOADER", 0L))
                    adapter.notifyItemInserted(adapter.items.size - 1)
                }
            }
        }
        // requestState is mutated before the request is built, so state.count below already
        // carries the new offset.
        val state = requestState
        state.count = offset
        state.enabled = true
        if (offset == 0) {
            fromMillis = 0L
        }
        val logger = Timber.Forest
        logger.d("callRequest nextOffset: " + offset + ", fromMillis: " + fromMillis)
        val eventsSubscriber = EventsPageCallback(this, fromLoader)
        val subscription = loadSubscription
        // A previous request that is not disposed yet is disposed before
        // loadSubscription is overwritten at the end.
        if (subscription != null && !subscription.isDisposed) {
            loadSubscription?.dispose()
        }
        val emptyAction = Functions.EMPTY_ACTION
        // Camera events of a single device use the filtered request unless the cameras section is enabled
        var useFilteredEvents = true
        // Trace: TYPE_DEVICE_NEW always stays filtered. TYPE_CAMERA with deviceId "d1" and the
        // cameras section disabled fails the first test and stays filtered. TYPE_HUB passes both
        // tests and takes the hub or section path below.
        if (eventsType != DeviceType.TYPE_DEVICE_NEW) {
            // The repository is looked up from the Koin application on each call; if Koin was not
            // started, this throws before any request is made.
            val koinApplication = GlobalContext.get()
            val repository = koinApplication.get<EventsRepository>(EventsRepository::class, null)
            if (repository.isCamerasSectionEnabled()
                    || eventsType != DeviceType.TYPE_CAMERA
                    || deviceId.length <= 0) {
                val koinApplication2 = GlobalContext.get()
                val repository2 = koinApplication2.get<EventsRepository>(EventsRepository::class, null)
                if (repository2.isCamerasSectionEnabled()
                        || eventsType != DeviceType.TYPE_CURRENT_CAMERA
                        || deviceId.length <= 0) {
                    useFilteredEvents = false
                }
            }
        }
        val subscribe: LambdaObserver<Any?>? = if (useFilteredEvents) {
            val vm = mEventsViewModel
            vm.getFilteredEvents(houseId, sectionTypeKey, deviceId, guardTypeKey, state.count, fromMillis, eventsSubscriber)
        } else {
            // In this branch an empty "section_id" argument asks for hub events for the whole
            // house; otherwise section events are requested.
            val arguments: BaseBundle = requireArguments()
            var cameraSectionId = ""
            if (arguments.getString("section_id", "").length == 0) {
                val vm = mEventsViewModel
                val house = houseId
                val count = state.count
                val from = fromMillis
                logger.d("getEventsForType")
                val repository = vm.repository()
                val maybe = repository.api().getHubEvents(house, count, from)
                val scheduled = maybe.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                // Both callbacks wrap the same subscriber and differ only by the index given to
                // EventsResultCallback. The hub path uses 0 and 1, the section path 2 and 3.
                val onSuccess = io.reactivex.functions.Consumer<Any?> { EventsResultCallback(eventsSubscriber, 0)(it) }
                val onError = io.reactivex.functions.Consumer<Any?> { EventsResultCallback(eventsSubscriber, 1)(it) }
                val observer = LambdaObserver<Any?>(onSuccess, onError, emptyAction, Functions.emptyConsumer())
                scheduled.subscribe(observer)
                // The request is tracked both by the view model's disposables and by
                // loadSubscription.
                vm.pageRequests.add(observer)
                observer
            } else {
                val vm2 = mEventsViewModel
                val house = houseId
                val section = sectionId
                val device = deviceId
                val count = state.count
                val from = fromMillis
                logger.d("getEventsForSection")
                val repository = vm2.repository()
                val api = repository.api
                // The cameras section id is stored per house in the auth preferences
                val context = ApplicationSmartHome.instance
                val authPreferences = context.getSharedPreferences("auth", 0)
                context.getSharedPreferences("firebase", 0)
                context.getSharedPreferences("huawei", 0)
                context.getSharedPreferences("showcase", 0)
                context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                // The key is the house id with "CAMERAS" appended; for house "h1" the stored value
                // is read from "h1CAMERAS".
                val storedSectionId = authPreferences.getString(house + "CAMERAS", "")
                if (!storedSectionId.isNullOrEmpty()) {
                    cameraSectionId = storedSectionId
                }
                if (cameraSectionId.length == 0) {
                    logger.w("section events: cameras section of house %s is not known yet", house)
                }
                // Trace: with no stored camera section, plain section events are requested. With stored "s7", the
                // section enabled and sectionId "s7", an empty deviceId asks for the
                // cameras-section events and "d1" asks for that camera's events. Any other section
                // gets plain section events.
                val maybe: io.reactivex.Observable<Any?>? = if (cameraSectionId.length != 0
                        && repository.isCamerasSectionEnabled() && cameraSectionId == section) {
                    if (device.length == 0) {
                        // The camera calls take count and from first, while getSectionEvents takes
                        // house and section first; keep that order when editing these calls.
                        api().getSectionEventsByFlag(count, from, house, section)
                    } else {
                        api().getCameraEvents(count, from, house, device)
                    }
                } else {
                    api().getSectionEvents(house, section, count, from)
                }
                if (maybe == null) {
                    null
                } else {
                    val scheduled = maybe.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    val onSuccess = io.reactivex.functions.Consumer<Any?> { EventsResultCallback(eventsSubscriber, 2)(it) }
                    val onError = io.reactivex.functions.Consumer<Any?> { EventsResultCallback(eventsSubscriber, 3)(it) }
                    val observer = LambdaObserver<Any?>(onSuccess, onError, emptyAction, Functions.emptyConsumer())
                    scheduled.subscribe(observer)
                    vm2.pageRequests.add(observer)
                    observer
                }
            }
        }
        loadSubscription = subscribe
        // With no request started, enabled drops back to false so requestState does not report a
        // request that does not exist.
        if (subscribe == null) {
            state.enabled = false
        }
    }

    /**
     * Runs only when an adapter exists, counterCallback is set and the screen has house scope.
     * Otherwise the call does nothing, even though onPause always calls it.
     */
    fun patchEventsCounter(timeMillis: Long) {
        val adapter = adapter
        if (adapter != null) {
            val callback = counterCallback
            if (callback != null && hasHouseScope) {
                adapter.markEventsSeen()
                // The hub presenter's host must be an EventsHubActivity; any other type makes
                // the cast throw.
                val controller = callback
                val events = controller.events
                var patchSectionId: String? = null
                val house = houseId
                val currentSectionId = (controller.host as EventsHubActivity).getSelectedSectionId()
                // An empty selected section is sent as null rather than as an empty string.
                if (currentSectionId.length != 0) {
                    patchSectionId = currentSectionId
                }
                timber.log.Timber.d("patchEventsCounter houseId $house, sectionId $patchSectionId, timeMillis $timeMillis")
                val disposables = events.pageRequests // the view model's Rx 2 requests, cleared with the rest
                val repository = events.repository()
                @Suppress("UNCHECKED_CAST")
                val maybe = repository.api().patchEventsCounter(house, patchSectionId, timeMillis) as io.reactivex.Observable<Any?>
                // The response (the reset counter) is dropped and both outcomes are only logged,
                // so the fragment never sees the result.
                val scheduled = maybe.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                val onSuccess = io.reactivex.functions.Consumer<Any?> { timber.log.Timber.d("patchEventsCounter OK") }
                val onError = io.reactivex.functions.Consumer<Throwable> { timber.log.Timber.e(it, "patchEventsCounter error") }
                val observer = LambdaObserver<Any?>(onSuccess, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer())
                scheduled.subscribe(observer)
                // The request is added to the controller's events disposables, not to this
                // fragment's view model.
                disposables.add(observer)
            }
        }
    }

    /**
     * Only alpha is animated, over 100 ms; the button's visibility is set once in onViewCreated
     * and not touched here.
     */
    fun showFabScrollUp(show: Boolean) {
        if (show) {
            fabScrollUp?.animate()?.alpha(1.0f)?.setDuration(100L)
        } else {
            fabScrollUp?.animate()?.alpha(0.0f)?.setDuration(100L)
        }
    }

    /** A camera screen fades this page's scroll-up button by the shared visibility state. */
    fun handleEventsFabScrollUp(state: StateData<*>) {
        if (state is StateData.Success<*>) showFabScrollUp(state.data == true)
    }

    fun getDeviceService(): DeviceService = deviceServiceLazy.value as DeviceService

    fun showContent() {
        // The camera list with cameras present is padded below the activity's top offset. If the
        // activity is not an ActionHandler or reports 0, the fallback is dpToPx(78); showError
        // resets the padding to 0.
        var cameraPadding = 0
        if (eventsType == DeviceType.TYPE_CAMERA && !camerasEmpty) {
            val activity = activity
            val handler = activity as? ActionHandler
            cameraPadding = handler?.itemCount ?: 0
            if (cameraPadding <= 0) {
                cameraPadding = AppSettings.dpToPx(78)
            }
        }
        if (eventsType == DeviceType.TYPE_CAMERA && !camerasEmpty) {
            fullscreenLayout?.setPadding(0, cameraPadding, 0, 0)
        }
        errorView?.setVisibility(View.GONE)
        emptyState?.setVisibility(View.GONE)
        errorState?.setVisibility(View.GONE)
        recyclerView?.setVisibility(View.VISIBLE)
    }

    /**
     * Returns true only when a non-empty cache entry exists for cacheKey and the adapter is
     * already built. It restores rows, marker time, paging offset, fromMillis and lastTimeMillis
     * without starting a request.
     */
    fun restoreFromCache(): Boolean {
        val cache = mEventsViewModel.eventsCache[cacheKey]
        if (cache != null) {
            val events = cache.events
            if (!events.isEmpty()) {
                val adapter = adapter
                if (adapter != null) {
                    adapter.markerTime = cache.markerTime
                    val logger = Timber.Forest
                    logger.tag("EventsAdapter")
                    logger.i("restoreItems %s", events.size)
                    if (!events.isEmpty()) {
                        adapter.items = ArrayList(events)
                        adapter.notifyDataSetChanged()
                    }
                    requestState.count = cache.eventsCount
                    requestState.enabled = false
                    fromMillis = cache.fromMillis
                    lastTimeMillis = cache.lastTimeMillis
                    // The saved scroll state is not applied here; onResume hands it to the layout
                    // manager and then clears it.
                    savedListState = cache.savedListState
                    loadProgressBar?.setVisibility(View.GONE)
                    swipeRefresh?.setRefreshing(false)
                    showContent()
                    logger.i("Restored events from cache: %s items", events.size)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps the adapter's device lookup (by device id, matched against each event's origin) in
     * step with the device list, so the rows show their source device.
     */
    fun handleDevices(resource: Any?) {
        val devices = (resource as? app.resource.Resource<*>)?.data as? List<*> ?: return
        val adapter = adapter ?: return
        val byId = HashMap<String, org.cyberix.android.iotapi.entity.device.Device>()
        for (item in devices) {
            val device = item as? org.cyberix.android.iotapi.entity.device.Device ?: continue
            byId[device.id2] = device
        }
        adapter.devicesById = byId
        adapter.notifyDataSetChanged()
    }

    /** A live event went into the list: the list shows instead of the empty or error state. */
    fun onEventsUpdated() {
        loadProgressBar?.setVisibility(View.GONE)
        showContent()
    }

    /**
     * When the house's section of this service type (guard, comfort or light) is no longer the
     * one shown, the list switches to the current section: its cache entry is dropped, the new id
     * goes into the arguments and the first page loads again.
     */
    fun reloadIfSectionChanged() {
        val sections = getDeviceService().services
        val currentSectionId = when (eventsType) {
            DeviceType.TYPE_GUARD -> sections.getSectionId("GUARD")
            DeviceType.TYPE_CLIMATE -> sections.getSectionId("COMFORT")
            DeviceType.TYPE_LIGHTNING -> sections.getSectionId("LIGHT")
            else -> return
        }
        if (currentSectionId == sectionId) return
        timber.log.Timber.i("Section ID changed: was %s, became %s", sectionId, currentSectionId)
        mEventsViewModel.eventsCache.remove(cacheKey)
        val args = requireArguments()
        args.putString("section_id", currentSectionId)
        arguments = Bundle(args)
        sectionId = currentSectionId
        loadProgressBar?.setVisibility(View.VISIBLE)
        loadEvents(0, false)
    }

    /** The error state's retry: the progress shows again and the list reloads from the top. */
    fun retryLoad() {
        errorView?.setVisibility(View.GONE)
        errorState?.setVisibility(View.GONE)
        loadProgressBar?.setVisibility(View.VISIBLE)
        loadEvents(0, false)
    }

    fun showError() {
        if (eventsType == DeviceType.TYPE_CAMERA && !camerasEmpty) {
            fullscreenLayout?.setPadding(0, 0, 0, 0)
        }
        loadProgressBar?.setVisibility(View.GONE)
        recyclerView?.setVisibility(View.GONE)
        errorView?.setVisibility(View.VISIBLE)
        emptyState?.setVisibility(View.GONE)
        errorState?.setVisibility(View.VISIBLE)
        swipeRefresh?.setRefreshing(false)
    }

    /**
     * Edge-triggered around position 10, the layout manager's first visible position. For example, 12
     * while not scrolled down shows the button and 9 while scrolled down hides it; moving from 12
     * to 15 changes nothing.
     */
    fun updateFabScrollUp() {
        val recyclerLayoutManager = recyclerView?.layoutManager
        val manager = recyclerLayoutManager as? LinearLayoutManager
        if (manager != null) {
            val position = manager.findFirstVisibleItemPosition()
            if (position < 10 && isScrolledDown) {
                isScrolledDown = false
                // Camera screens do not animate their own button; the value is posted to
                // fabScrollUpVisible, which onResume reads back.
                if (eventsType == DeviceType.TYPE_CAMERA) {
                    mEventsViewModel.fabScrollUpVisible.postSuccess(false)
                    return
                }
                showFabScrollUp(false)
                return
            }
            if (position >= 10 && !isScrolledDown) {
                isScrolledDown = true
                if (eventsType == DeviceType.TYPE_CAMERA) {
                    mEventsViewModel.fabScrollUpVisible.postSuccess(true)
                    return
                }
                showFabScrollUp(true)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        timber.log.Timber.d("onAttach")
        // The lazy value is read only to force its initialization; the result is not kept.
        listenerRegistryLazy.value as EventsListenerRegistry
        val subscriber = EventsSubscriber(this)
        EventBus.getDefault().register(subscriber)
        // The subscriber holds this fragment and is registered through EventBus.getDefault() before being
        // stored for onDetach.
        listenerRegistration = ValueHolder(subscriber)
        // On the hub, the page's counter request reads the house and section through its presenter.
        counterCallback = (context as? EventsHubActivity)?.hubPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = requireArguments().getString("device_id", "")
        sectionId = requireArguments().getString("section_id", "")
        val arguments: BaseBundle = requireArguments()
        camerasEmpty = arguments.getBoolean("cameras_empty", false)
        // A missing "event_type" argument makes the screen the whole-house TYPE_HUB list.
        eventsType = if (requireArguments().containsKey("event_type")) {
            requireArguments().getSerializable("event_type") as DeviceType
        } else {
            DeviceType.TYPE_HUB
        }
        getDeviceService()
        val context = ApplicationSmartHome.instance
        val authPreferences = context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        val storedHouseId = authPreferences.getString("house_id", "")
        // A missing or empty "house_id" becomes "" rather than null, so house ids are always
        // non-null strings.
        houseId = if (storedHouseId.isNullOrEmpty()) "" else storedHouseId
        // A device id sets the DEVICE source key first. TYPE_GUARD then clears it and camera types
        // replace it, e.g. TYPE_GUARD with a device id ends with guardTypeKey SECURITY and an
        // empty section key.
        if (!TextUtils.isEmpty(deviceId)) {
            sectionTypeKey = EventSource.DEVICE.toString()
        }
        val type = eventsType
        if (type == DeviceType.TYPE_GUARD) {
            guardTypeKey = ServiceType.SECURITY.toString()
            sectionTypeKey = ""
        } else if (type == DeviceType.TYPE_CAMERA || type == DeviceType.TYPE_CURRENT_CAMERA) {
            sectionTypeKey = EventSource.CAMERA.toString()
        }
        // The "fullscreen" argument can only turn the mode on. Without it, hub, lightning, climate
        // and both camera types default to fullscreen.
        if (requireArguments().getBoolean("fullscreen", false)) {
            isFullscreen = true
        } else {
            isFullscreen = when (eventsType) {
                DeviceType.TYPE_HUB,
                DeviceType.TYPE_LIGHTNING,
                DeviceType.TYPE_CLIMATE,
                DeviceType.TYPE_CAMERA,
                DeviceType.TYPE_CURRENT_CAMERA -> true
                else -> false
            }
        }
        val scopeType = eventsType
        // TYPE_CAMERA counts as house scope only without a device id, so a single-camera list
        // never patches the counter.
        hasHouseScope = scopeType == DeviceType.TYPE_GUARD
                || scopeType == DeviceType.TYPE_LIGHTNING
                || scopeType == DeviceType.TYPE_CLIMATE
                || scopeType == DeviceType.TYPE_HUB
                || scopeType == DeviceType.TYPE_DEVICE_NEW
                || (scopeType == DeviceType.TYPE_CAMERA && deviceId.length == 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_events_fullscreen_ds, container, false)
        return view
    }

    override fun onDestroyView() {
        // Removes the same listener instance that onViewCreated added for camera screens, so the
        // activity does not keep a reference after the view is gone.
        backListener?.let { listener ->
            (activity as? ActionHandler)?.removeTabsHeightListener(listener)
        }
        backListener = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        timber.log.Timber.d("onDetach")
        // Unregisters the exact subscriber created in onAttach, then drops the reference so a
        // second detach does nothing.
        val registration = listenerRegistration
        if (registration != null) {
            val subscriber = registration.value as EventsSubscriber
            EventBus.getDefault().unregister(subscriber)
        }
        listenerRegistration = null
    }

    override fun onPause() {
        super.onPause()
        timber.log.Timber.d("onPause")
        // Only a non-empty list is cached, and loader rows are filtered out, so a restored list
        // never ends with a stale loader.
        adapter?.let { a ->
            if (a.items.size != 0) {
                val savedState = layoutManager?.onSaveInstanceState()
                val events = ArrayList<Event>()
                for (event in a.items) {
                    if (!event.isLoader()) {
                        events.add(event)
                    }
                }
                mEventsViewModel.eventsCache[cacheKey] = EventsCache(
                    events = events,
                    eventsCount = requestState.count,
                    fromMillis = fromMillis,
                    lastTimeMillis = lastTimeMillis,
                    markerTime = a.markerTime,
                    savedListState = savedState,
                )
            }
        }
        patchEventsCounter(lastTimeMillis)
    }

    override fun onResume() {
        super.onResume()
        timber.log.Timber.d("onResume, wasStopped %s", wasStopped)
        // After onStop the cache is tried once. If restoring fails, the list reloads from offset 0
        // further down; either way wasStopped is cleared.
        if (wasStopped && !restoredFromCache) {
            restoredFromCache = restoreFromCache()
        }
        val state = savedListState
        // The scroll state is applied only once a layout manager exists, then cleared so it is not
        // re-applied on the next resume.
        if (state != null) {
            val manager = layoutManager
            if (manager != null) {
                manager.onRestoreInstanceState(state)
                savedListState = null
            }
        }
        if (wasStopped) {
            if (!restoredFromCache) {
                loadEvents(0, false)
            }
            wasStopped = false
        }
        // For camera screens the shared visibility value is copied into isScrolledDown before
        // updateFabScrollUp, so the threshold check starts from the state the other observer last
        // saw.
        if (eventsType == DeviceType.TYPE_CAMERA) {
            val stateData = mEventsViewModel.fabScrollUpVisible.value as StateData<*>?
            val visible = stateData?.data as Boolean?
            if (visible != null) {
                isScrolledDown = visible
                updateFabScrollUp()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        timber.log.Timber.d("onStart")
        // Only service screens observe the service state, with this fragment as lifecycle owner,
        // and each onStart replaces the observer added by an earlier onStart.
        when (eventsType) {
            DeviceType.TYPE_LIGHTNING,
            DeviceType.TYPE_CLIMATE,
            DeviceType.TYPE_GUARD -> {
                val service = getDeviceService()
                val statusData = service.services.sectionsState
                statusData.removeObservers(this)
                statusData.observe(this) { reloadIfSectionChanged() }
            }
            else -> {}
        }
    }

    override fun onStop() {
        super.onStop()
        timber.log.Timber.d("onStop")
        wasStopped = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to the activity, so eventsCache and fabScrollUpVisible outlive
        // this fragment's view and are shared with other fragments in that activity.
        val viewModel = ViewModelProvider(requireActivity())[EventsViewModel::class.java]
        mEventsViewModel = viewModel
        if (eventsType == DeviceType.TYPE_CAMERA) {
            val reference: (Any?) -> Any? = { handleEventsFabScrollUp(it as StateData<*>) }
            viewModel.fabScrollUpEvents.observe(viewLifecycleOwner, app.ui.stage.FunctionObserverAdapter(reference, 24))
        }
        errorView = view.findViewById(R.id.eventsErrorView)
        val state: CyberixEmptyState? = view.findViewById(R.id.eventsEmptyState)
        emptyState = state
        if (state != null) {
            // The when has no else branch, so every DeviceType needs a description here; adding a
            // new type requires a new branch.
            val description = when (eventsType) {
                DeviceType.TYPE_HUB -> R.string.feature_events_empty_description_home
                DeviceType.TYPE_LIGHTNING,
                DeviceType.TYPE_CLIMATE,
                DeviceType.TYPE_GUARD -> R.string.feature_events_empty_description_service
                DeviceType.TYPE_CAMERA,
                DeviceType.TYPE_CURRENT_CAMERA -> R.string.events_empty_description
                DeviceType.TYPE_DEVICE_NEW -> R.string.feature_events_empty_description_device
            }
            state.setDescriptionRes(description)
        }
        errorState = view.findViewById(R.id.eventsErrorState)
        loadProgressBar = view.findViewById(R.id.loadProgressBar)
        recyclerView = view.findViewById(R.id.recyclerView)
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout)
        fullscreenLayout = view.findViewById(R.id.eventsFullscreenLayout)
        fabScrollUp = view.findViewById(R.id.fabScrollUp)
        val retryState = errorState
        if (retryState != null) {
            retryState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
            // The error state's left button is the retry action, styled BRAND_GHOST.
            retryState.setOnLeftButtonClick { retryLoad() }
        }
        swipeRefresh?.setColorSchemeColors(requireContext().getColor(R.color.icon))
        swipeRefresh?.setOnRefreshListener { loadEvents(0, false) }
        // Fullscreen lists get an extra scroll listener. Only non-camera screens show and wire
        // their own scroll-up button, since camera screens post visibility to the view model
        // instead.
        if (isFullscreen) {
            recyclerView?.addOnScrollListener(EventsScrollListener(this, 1))
            if (eventsType != DeviceType.TYPE_CAMERA) {
                fabScrollUp?.setVisibility(View.VISIBLE)
                fabScrollUp?.setOnClickListener { recyclerView?.smoothScrollToPosition(0) }
            }
        }
        // With the item animator removed, adapter updates such as loader insertion redraw without
        // animation.
        recyclerView?.itemAnimator = null
        val manager = LinearLayoutManager(view.context)
        layoutManager = manager
        recyclerView?.layoutManager = manager
        val type = eventsType
        // A single-device list has no click listener, binds the device fetched from the device
        // service, and loads straight away without checking the cache.
        if (type == DeviceType.TYPE_DEVICE_NEW) {
            val service = getDeviceService()
            val id = deviceId
            val device = service.devices.getDeviceById(id, false)
            val newAdapter = EventsAdapter(eventsType, null)
            newAdapter.device = device
            adapter = newAdapter
            recyclerView?.adapter = newAdapter
            loadEvents(0, false)
        } else {
            val listener = CameraActivityRef(this)
            val newAdapter = EventsAdapter(type, listener)
            adapter = newAdapter
            recyclerView?.adapter = newAdapter
            // Other types try the cache first; devicesData is then observed through handleDevices
            // for the view's lifetime.
            restoredFromCache = restoreFromCache()
            // With nothing cached the first page loads now.
            if (!restoredFromCache) {
                loadEvents(0, false)
            }
            val service = getDeviceService()
            val owner = viewLifecycleOwner
            val devicesData = service.devices.devicesLiveData
            devicesData.observe(owner) { handleDevices(it) }
        }
        val currentAdapter = adapter
        if (currentAdapter != null) {
            // The item decoration receives the adapter itself, and the second scroll listener is
            // added for every type, alongside the fullscreen one.
            recyclerView?.addItemDecoration(EventsItemDecoration(currentAdapter))
            recyclerView?.addOnScrollListener(EventsScrollListener(this, 0))
        }
        // The camera offset listener added here is removed again in onDestroyView through
        // backListener.
        if (eventsType == DeviceType.TYPE_CAMERA && !camerasEmpty) {
            val listener: (Int) -> Unit = { height -> fullscreenLayout?.setPadding(0, height, 0, 0) }
            backListener = listener
            (activity as? ActionHandler)?.addTabsHeightListener(listener)
        }
        // Device lists return here, so only the other types trigger loadDevices(true).
        if (eventsType == DeviceType.TYPE_DEVICE_NEW) {
            return
        }
        getDeviceService().devices.loadDevices(true)
    }
}
