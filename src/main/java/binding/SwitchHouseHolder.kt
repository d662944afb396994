/*
 * A single holder class plays one of several roles, chosen by the constructor that built it and
 * recorded in variant: a screen layout binding, a house switcher, a camera archive label updater,
 * a property-link callback, a socket record, or a task-runner config. All roles share the untyped
 * slots host, primary, secondary, tertiary, quaternary and callback, and each method casts those
 * slots to the types its role expects. A method called on an instance built for another role fails
 * with ClassCastException. For house switching, selectHouse resolves the house against the
 * repository and then either calls switchHouse directly (cloud) or goes through the context
 * switcher (local).
 */
package binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import okio.BufferedSink
import okio.BufferedSource

import config.ConfigDefaults
import config.ConfigHolder

import api.connection.ApiEnvironment
import api.connection.ConnectTrigger
import connection.ConnectionMonitor
import api.connection.DiscoveryState
import api.connection.Route
import api.connection.SwitchTarget

import connectivity.ConnectionContext

import core.LazyUtils

import dashboard.HomeFragment
import app.dashboard.RootMainVisibilityRunnable

import org.greenrobot.eventbus.EventBus

import app.smarthome.data.BusEvent

import holder.FragmentRef

import house.ShellHouse

import app.camera3.ArchiveCursor
import playback.PlaybackState

import java.net.Socket

import listeners.HouseChangeListener

import app.ui.ResourceViewModel

import loader.ArchiveLoader

import logging.Logger3

import lookup.RangeLookup

import app.home2.DashboardViewModel

import mapping.HouseMappers

import netconnection.RealConnection

import netutil.NetUtil

import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.RefreshCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.TemperatureSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixShadowLayout
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixStatus
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.onboarding.FakeEqualizer
import org.cyberix.android.feature.homeshell.ui.HouseSpinnerView
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty

import player.ArchiveTimeline

import prefs.ArchivePreferences

import app.push.PushHandler

import app.house.HouseRepository

import app.resource.Resource
import app.resource.ResourceStatus

import selection.ArchiveSelector

import app.session.ConnectionModeResolver
import session.EventStore

import app.network2.SslSocketFactoryProvider

import storiesdata.StoriesComponent

import app.auth2.ContextSwitcher
import app.auth2.HouseFacts
import app.holder2.RepositoryHolder
import switching.SwitchCallback
import switching.SwitchOptions

import app.camera2.ArchiveEvent
import app.camera3.PlaybackMode
import timeline.PlaybackModeEvent
import timeline.RangeStore

import timing.TaskRunner

import androidx.viewbinding.ViewBinding

import widgets.ArchiveController

/**
 * Общий держатель: разметки экранов (вид задаётся [variant]), переключение дома,
 * подписи архива камеры и сборка соединения.
 */
class SwitchHouseHolder : ViewBinding, RefreshCallback {
    /**
     * Role tag. getRoot uses it to pick the cast applied to host; the fixed-role constructors set
     * it themselves (0, 2, 3, 4, 6, 8, 11), and the first and generic constructors take it as an
     * argument.
     */
    val variant: Int
    val host: Any
    /**
     * The meaning of primary through callback depends on the constructor that filled them; e.g.
     * primary is the ConnectionContext for variant 3 and the ArchiveCursor for variant 4.
     */
    var primary: Any? = null
    var callback: Any? = null
    var secondary: Any? = null
    var tertiary: Any? = null
    var quaternary: Any? = null

    /**
     * Layout constructor with an explicit variant: the root layout goes to host, the button to
     * primary and the extra view to callback.
     */
    constructor(
        layout: LinearLayout,
        content: ViewBinding,
        secondView: Any?,
        thirdView: Any?,
        button: CyberixButton,
        extraView: Any?,
        variant: Int
    ) {
        this.variant = variant
        host = layout
        secondary = content
        tertiary = secondView
        quaternary = thirdView
        primary = button
        callback = extraView
    }

    /**
     * Failure path of RefreshCallback: callback must hold a TemperatureSettingsFragment whose
     * binding is non-null, otherwise the !! throws. The button spinner is stopped before the
     * generic error toast is shown.
     */
    override fun onError() {
        val fragment = callback as TemperatureSettingsFragment
        val binding = fragment.binding!!
        (binding.saveButton as CyberixButton).stopLoading()
        Toast.makeText(fragment.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Needs a variant 3 instance: primary is the ConnectionContext, callback a FragmentRef to
     * RootMainFragment, and quaternary the house-id RepositoryHolder. isLocal selects the local or
     * cloud contour for the whole switch.
     */
    fun switchHouse(house: ShellHouse, isLocal: Boolean) {
        val connectionContext = primary as ConnectionContext
        val fragment = (callback as FragmentRef).fragment as RootMainFragment
        val requestId = house.requestId
        DiscoveryState.reset()
        // Trust in local certificates is dropped only when leaving for the cloud; a local switch
        // leaves that setting as it was.
        if (!isLocal) {
            SslSocketFactoryProvider.INSTANCE.setTrustLocalCertificate(false)
        }
        // The resolved route is read before setLocalMode(isLocal) is called below. Stories are
        // reset only when that route differs from the requested contour, e.g. route LOCAL with
        // isLocal false.
        val useLocalBefore = (connectionContext.modeResolver as ConnectionModeResolver).resolveMode() == Route.LOCAL
        if (useLocalBefore != isLocal) {
            // Сброс историй: кэш, загрузка и состояния экранов возвращаются в IDLE
            val stories = fragment.storiesViewModel
            val cache = (stories.component.value as StoriesComponent).cache
            cache.loadedStories = null
            cache.requiredStories = null
            stories.cancelLoading()
            val storiesResource = Resource<Any?>()
            storiesResource.status = ResourceStatus.IDLE
            storiesResource.data = null
            storiesResource.error = null
            stories.storiesState.value = storiesResource
            val requiredResource = Resource<Any?>()
            requiredResource.status = ResourceStatus.IDLE
            requiredResource.data = null
            requiredResource.error = null
            stories.requiredStoriesState.value = requiredResource
            val viewedResource = Resource<Any?>()
            viewedResource.status = ResourceStatus.IDLE
            viewedResource.data = null
            viewedResource.error = null
            stories.viewedStoriesState.value = viewedResource
        }
        SslSocketFactoryProvider.INSTANCE.setLocalMode(isLocal)
        // The house is marked not ready, then every per-house view model and client is cleared
        // before the new ids are set, so nothing from the previous house survives the switch.
        fragment.isHouseReady = false

        fragment.mainViewModel.invalidateClients()
        val mainViewModel = fragment.mainViewModel
        mainViewModel.currentHouse = null
        mainViewModel.resetHouseState()
        HomeDevicesViewModel.getInstance().clear()
        DashboardViewModel.getInstance().disposeSubscriptions()
        DashboardViewModel.getInstance().invalidateClients()
        fragment.widgetsViewModel.reset()

        ((quaternary as RepositoryHolder).repository as HouseRepository).setHouseId(requestId)
        fragment.mainViewModel.setSelectedHouseId(requestId)
        ((fragment.binding.header as ArchiveTimeline).houseSpinner as HouseSpinnerView).setCurrentHouse(house)

        // Set before branching. The local branch clears it only when the house matches
        // localHouseId; otherwise it stays true.
        fragment.isSwitchingHouse = true
        if (isLocal) {
            Logger3.tree.debug("switchHouse LOCAL")
            val info = RootMainFragment.toHouseInfo(fragment, house)
            val houseIdForUi = info.houseIdCloud
            // Only when the house's cloud id equals the fragment's localHouseId is the device
            // screen rebuilt at once; other local houses just trigger loadHouseInfoFor below.
            if (houseIdForUi == fragment.localHouseId) {
                fragment.setLoadingVisible(false)
                (fragment.binding.childContainer as FrameLayout).setVisibility(4)
                val homeFragment = HomeFragment()
                val manager = fragment.childFragmentManager
                val transaction = manager.beginTransaction()
                // Replacing under the tag "WITH_DEVICES" swaps out any child fragment already in
                // that container rather than stacking another one.
                transaction.replace(R.id.childFragmentContainer, homeFragment, "WITH_DEVICES")
                val listener2 = RootMainVisibilityRunnable(fragment, houseIdForUi, info, 0)
                transaction.runOnCommit(listener2)
                transaction.commit()
                fragment.isSwitchingHouse = false
            }
            fragment.mainViewModel.loadHouseInfoFor(house.cloudId, null)
            // When the fragment is below RESUMED, the refresh is marked pending instead of being
            // dropped.
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                fragment.markRefreshPending()
            }
        } else {
            Logger3.tree.debug("switchHouse CLOUD")
            fragment.openCloudHouse(RootMainFragment.toHouseInfo(fragment, house))
        }

        fragment.mainViewModel.loadUserInfo()
        if (fragment.requireActivity() is MainActivity) {
            (fragment.requireActivity() as MainActivity).getHouseViewModel().reloadHouses()
        }
        (connectionContext.monitor as ConnectionMonitor).restart()

        val activity = fragment.requireActivity()
        // The cameras view model is scoped to the activity, so its cached cameras, API and live
        // data are reset here for every screen that shares it.
        val model = ViewModelProvider(activity)[CamerasViewModel::class]
        val m: ResourceViewModel<Any?> = model.cameraErrorLiveData
        m.setIdleLoaded()
        model.camerasApi = null
        model.camerasLiveData.setIdleLoaded()
        m.setIdleLoaded()
        model.usbLiveData.setIdleLoaded()
        model.cameras = emptyList()
        PushHandler.clearOriginHouseId()

        // This reads the global API environment, not isLocal. The widget refresh and BusEvent(2)
        // happen only when that environment is currently LOCAL.
        if ((LazyUtils.getInstance().connection.environment.value as ApiEnvironment).active == Route.LOCAL) {
            EventBus.getDefault().post(BusEvent(2))
            fragment.widgetsViewModel.refresh(fragment.mainViewModel.getHouseId())
        }
    }

    /**
     * Wraps this holder, typically the TaskRunner instance (variant 2), in a ConfigHolder.
     */
    fun build(): ConfigHolder {
        return ConfigHolder(this)
    }

    /**
     * Overwrites callback, replacing ConfigDefaults.DEFAULT_LISTENER set by the TaskRunner
     * constructor.
     */
    fun setListener(listener: RealConnection) {
        callback = listener
    }

    /**
     * Needs host to be a ContextSwitcher and secondary the house-list RepositoryHolder. The
     * repository's record, looked up by cloud id, takes precedence over the fields of the passed
     * house.
     */
    fun selectHouse(house: ShellHouse) {
        val switcher = host as ContextSwitcher
        var isLocal = house.isLocalPlatform
        val holder = secondary as RepositoryHolder
        val houseCloudId = house.cloudId
        val houses = (holder.repository as HouseRepository).houses.get()
        val houseInfo = houses.firstOrNull { it.houseIdCloud == houseCloudId }

        val houseInfoApi = houseInfo?.let {
            val isLocalPlatform = it.isLocalPlatformHouse
            val requestId = it.houseId
            HouseFacts(isLocalPlatform, requestId, HouseMappers.toSwitchTarget(it))
        }

        // When the house is found, a new ShellHouse is built with the repository's houseId and
        // platform flag, while the title is kept.
        val shellHouse = houseInfoApi?.let {
            ShellHouse(houseCloudId, it.houseId, house.title, it.isLocalPlatform)
        } ?: house
        // The repository's local-platform flag overrides the one carried by the passed house.
        houseInfoApi?.let {
            isLocal = it.isLocalPlatform
        }

        if (houseInfoApi == null) {
            Logger3.tree.warn("house %s not in the list, contour from the host: local %s", houseCloudId, isLocal)
        }
        Logger3.tree.debug("select house %s, local %s", houseCloudId, isLocal)

        // Cloud houses switch at once; only local houses need the context switcher to connect
        // first.
        if (!isLocal) {
            switchHouse(shellHouse, false)
            return
        }

        // A house missing from the list gets a SwitchTarget made from its cloud id and an empty
        // string.
        val switchTarget = if (houseInfoApi != null) houseInfoApi.switchTarget else SwitchTarget(houseCloudId, "")
        // Any pending switch for a different house is cancelled first, so an older request cannot
        // complete after this one.
        switcher.cancelIfOtherHouse(houseCloudId)
        val onSwitchComplete = SwitchCallback(this, shellHouse, switchTarget)
        // The request carries the UI_ROOT trigger; SwitchCallback receives this holder, the
        // resolved house and the target.
        switcher.requestWithOrigin(ConnectTrigger.UI_ROOT, switchTarget, onSwitchComplete)
    }

    /**
     * Success path of RefreshCallback for the generic constructor: host is the Device, primary and
     * tertiary are DeviceProperty objects, and secondary and quaternary are the String keys their
     * ids are linked under, in that pairing.
     */
    override fun onSuccess() {
        val device = host as Device
        val id = (primary as DeviceProperty).id
        device.linkProperty(secondary as String, id)
        val id1 = (tertiary as DeviceProperty).id
        device.linkProperty(quaternary as String, id1)
        (callback as TemperatureSettingsFragment).onPropertiesUpdated()
    }

    /**
     * Turns the holder into a connection record: secondary becomes a display name, e.g.
     * NetUtil.connectionNamePrefix followed by a space and peerName.
     */
    fun setSocket(socket: Socket, peerName: String, source: BufferedSource, sink: BufferedSink) {
        primary = socket
        secondary = NetUtil.connectionNamePrefix + " " + peerName
        tertiary = source
        quaternary = sink
    }

    /**
     * Only valid for layout instances. Every listed variant except 0, 5 and 6 casts host to
     * LinearLayout, as the else branch does.
     */
    override fun getRoot(): View {
        return when (variant) {
            0 -> host as NestedScrollView
            1 -> host as LinearLayout
            5 -> host as CyberixShadowLayout
            6 -> host as FrameLayout
            7 -> host as LinearLayout
            8 -> host as LinearLayout
            9 -> host as LinearLayout
            11 -> host as LinearLayout
            else -> host as LinearLayout
        }
    }

    /**
     * Needs a variant 4 instance: primary is the ArchiveCursor and secondary the
     * ArchiveController. includeLog gates every state change (mode dispatch and cursor moves);
     * without it only the title and subtitle are refreshed. Ranges take priority over events, and
     * with neither the labels are cleared.
     */
    fun updateRange(includeLog: Boolean) {
        val controller = secondary as ArchiveController
        val controllerTimeline = controller.timeline as ArchiveTimeline
        val cursor = primary as ArchiveCursor
        val cursorTimeline = cursor.timeline
        // Range mode applies whenever the cursor timeline holds any range items, even if it also
        // has events.
        if ((cursorTimeline.rangeStore as RangeStore).items.isNotEmpty()) {
            if (includeLog) {
                controller.dispatch(PlaybackModeEvent(PlaybackMode.RANGE))
            }
            // When the cursor is already in range mode, the next position is computed from the
            // controller's active selection rather than from this cursor.
            if (cursor.isRangeMode()) {
                if (includeLog) {
                    val activeCursor = controllerTimeline.selection as ArchiveCursor
                    val activeTimeline = activeCursor.timeline
                    val playback = (controllerTimeline.archiveController as ArchiveController).playback as PlaybackState
                    val playbackCursor = playback.cursor as ArchiveCursor
                    val playbackTimeline = playbackCursor.timeline
                    val position = playbackCursor.position
                    // Шаг вперёд выходит за конец текущего события
                    var eventEnding = false
                    if ((playbackTimeline.eventStore as EventStore).contains(position)) {
                        // Example: playback at 5000000 inside an event ending at 6500000 gives
                        // 7000000, which is at or past the end, so eventEnding is true.
                        val nextPosition = playbackCursor.position + 2000000
                        val event = ((playbackTimeline.eventStore as EventStore).current as ArchiveEvent?)!!
                        eventEnding = nextPosition >= event.end
                    }
                    // Only when the step stays inside the event and the archive is not ready does
                    // the code fall back to the nearest range start.
                    val next: Long = if (!eventEnding && !playback.isArchiveReady()) {
                        activeTimeline.getNearestRangeStart(activeCursor.position)
                    } else {
                        try {
                            // Example: active position 5000000 gives the candidate 7000000. It is
                            // kept when a range or event contains it; otherwise it jumps to the
                            // next start.
                            var candidate = activeCursor.position + 2000000
                            val selector = activeTimeline.selection as ArchiveSelector
                            if (!(selector.ranges as RangeStore).contains(candidate) &&
                                !(selector.events as EventStore).contains(candidate)
                            ) {
                                candidate = selector.requireNextStart(candidate, "No next range or event found")
                            }
                            candidate
                        } catch (e: IndexOutOfBoundsException) {
                            -1L
                        }
                    }
                    // -1 marks "no next position": an IndexOutOfBoundsException from
                    // requireNextStart leads here, and the timeline switches to live.
                    if (next != -1L) {
                        cursor.position = next
                    } else {
                        controllerTimeline.goLive()
                    }
                }
                // The label prefers the range item found at the cursor, then falls back to the
                // timeline's current range title and subtitle.
                val rangeItem = RangeLookup.findRangeAt(cursor)
                cursor.updateTitle(if (rangeItem != null) rangeItem.title else cursorTimeline.currentRangeTitle())
                cursor.updateSubtitle(if (rangeItem != null) rangeItem.subtitle else cursorTimeline.currentRangeSubtitle())
                return
            }
            // Outside range mode, the cursor snaps to the start of the current range; its labels
            // come from the lookup or from that current range.
            if (includeLog) {
                cursor.position = cursorTimeline.currentRange().start
            }
            var rangeItem = RangeLookup.findRangeAt(cursor)
            if (rangeItem == null) {
                rangeItem = cursorTimeline.currentRange()
            }
            cursor.title = rangeItem.title
            cursor.subtitle = rangeItem.subtitle
            return
        }
        // Event mode uses the event store's current event and requires it to be non-null (!!)
        // whenever the store has items.
        if ((cursorTimeline.eventStore as EventStore).items.isNotEmpty()) {
            if (includeLog) {
                controller.dispatch(PlaybackModeEvent(PlaybackMode.EVENT))
                val event = ((cursorTimeline.eventStore as EventStore).current as ArchiveEvent?)!!
                cursor.position = event.start
            }
            val event = ((cursorTimeline.eventStore as EventStore).current as ArchiveEvent?)!!
            cursor.title = event.title
            val sameEvent = ((cursorTimeline.eventStore as EventStore).current as ArchiveEvent?)!!
            cursor.subtitle = sameEvent.subtitle
            return
        }
        // With neither ranges nor events, the cursor position becomes -1 and both labels are set
        // to empty strings.
        if (includeLog) {
            cursor.position = -1L
        }
        cursor.title = ""
        cursor.subtitle = ""
    }

    /**
     * Generic constructor: all slots and variant are taken as given. onSuccess relies on it for
     * the Device/DeviceProperty layout.
     */
    constructor(
        host: Any,
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        quaternary: Any?,
        callback: Any?,
        variant: Int
    ) {
        this.variant = variant
        this.host = host
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
        this.callback = callback
    }

    /**
     * House-switcher role (variant 3). Its slot layout is what selectHouse and switchHouse cast
     * against; the HouseChangeListener in tertiary is not read by those methods.
     */
    constructor(
        switcher: ContextSwitcher,
        connectionContext: ConnectionContext,
        houseListHolder: RepositoryHolder,
        changeListener: HouseChangeListener,
        houseIdHolder: RepositoryHolder,
        options: SwitchOptions,
        fragmentRef: FragmentRef
    ) {
        variant = 3
        host = switcher
        primary = connectionContext
        secondary = houseListHolder
        tertiary = changeListener
        quaternary = houseIdHolder
        callback = fragmentRef
    }

    /**
     * Archive role (variant 4) for updateRange. callback stays null; the loader and preferences
     * occupy tertiary and quaternary.
     */
    constructor(
        fragment: CameraArchiveFragment,
        cursor: ArchiveCursor,
        controller: ArchiveController,
        loader: ArchiveLoader,
        preferences: ArchivePreferences
    ) {
        variant = 4
        host = fragment
        primary = cursor
        secondary = controller
        tertiary = loader
        quaternary = preferences
    }

    /**
     * Layout of variant 6: getRoot returns host as a FrameLayout.
     */
    constructor(
        rootView: FrameLayout,
        container: FrameLayout,
        icon: ImageView,
        image: ImageView,
        label: TextView,
        status: CyberixStatus
    ) {
        variant = 6
        host = rootView
        primary = container
        callback = icon
        secondary = image
        tertiary = label
        quaternary = status
    }

    /**
     * Layout of variant 8, with an CyberixSpinner in quaternary.
     */
    constructor(
        rootView: LinearLayout,
        icon: ImageView,
        image: ImageView,
        content: LinearLayout,
        label: TextView,
        spinner: CyberixSpinner
    ) {
        variant = 8
        host = rootView
        callback = icon
        primary = image
        secondary = content
        tertiary = label
        quaternary = spinner
    }

    /**
     * PIN-entry layout of variant 11: the pin input goes to secondary and the error label to
     * callback.
     */
    constructor(
        rootView: LinearLayout,
        pinInput: OtpPinInputView,
        title: TextView,
        progress: ProgressBar,
        errorLabel: TextView,
        button: CyberixButton
    ) {
        variant = 11
        host = rootView
        secondary = pinInput
        tertiary = title
        quaternary = progress
        callback = errorLabel
        primary = button
    }

    /**
     * Layout of variant 0: host is a NestedScrollView, the only variant whose root is not a
     * LinearLayout, FrameLayout or CyberixShadowLayout.
     */
    constructor(
        rootView: NestedScrollView,
        firstButton: CyberixButton,
        equalizer: FakeEqualizer,
        secondButton: CyberixButton,
        image: ImageView,
        thirdButton: CyberixButton
    ) {
        variant = 0
        host = rootView
        primary = firstButton
        quaternary = equalizer
        secondary = secondButton
        callback = image
        tertiary = thirdButton
    }

    /**
     * Config role (variant 2): only host and callback are filled, and build() wraps the instance.
     */
    constructor(taskRunner: TaskRunner) {
        variant = 2
        host = taskRunner
        callback = ConfigDefaults.DEFAULT_LISTENER
    }
}
