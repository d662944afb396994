/*
 * Shows the guard tab: a list of guard devices and a hold-to-act button whose icon, texts and
 * spinner follow the latest guard status. Full reloads go through homeViewModel.loadHouseObjects
 * and are started by lifecycle callbacks, pull to refresh, EventBus messages and delayed timers.
 * Live GuardObjectMessage events are buffered and debounced on a main-thread Handler, then pass
 * through setGuardStatus into applyGuardStatus. The last rendered icon, title and subtitle are
 * cached, so the button animates only on a real change. EventBus registration is tied to onStart
 * and onStop, and onDestroyView drops all pending callbacks.
 */
package app.guard

import app.network2.SslSocketFactoryProvider
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.camera.util.guardStatusIcon
import app.home2.HomeViewModel
import home.ViewModelFactory
import logging.Logger
import state.LazyUtils
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardSettingsActivity
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.iotapi.entity.house.EStatusCode
import org.cyberix.android.iotapi.entity.house.GuardModel
import org.cyberix.android.iotapi.entity.house.GuardDevicesNew
import app.resource.Resource
import app.resource.ResourceStatus
import org.cyberix.android.iotapi.entity.house.GuardStatus
import org.cyberix.android.iotapi.net.messages.DeviceLocationChangeMessage
import org.cyberix.android.iotapi.net.messages.GuardAddMessage
import org.cyberix.android.iotapi.net.messages.GuardObjectMessage
import org.cyberix.android.iotapi.net.messages.GuardRemoveMessage
import org.cyberix.android.iotapi.net.messages.NetworkMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.SharedHelpers

/**
 * Вкладка Охрана — список устройств охраны с возможностью лайв обновления.
 */
class GuardDevicesFragment : Fragment() {

    internal lateinit var mGuardDevicesAdapter: GuardListAdapter
    internal lateinit var mRecyclerView: RecyclerView
    internal lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    internal lateinit var mErrorState: CyberixEmptyState
    private lateinit var guardHeaderView: View
    internal lateinit var mGuardHoldAction: HoldActionButton
    private lateinit var mGuardDisarmButton: CyberixButton
    /**
     * Cache of what the hold button last rendered; lastImageRes stays null until the first render,
     * which makes the first status apply at once and without animation.
     */
    private var lastImageRes: Int? = null
    private var lastStatusId: String? = null
    private var lastHoldTitle: String? = null
    internal var lastStatusCode: EStatusCode? = null
    /**
     * Set through setLoadingState; while true the hold button keeps its spinner even when the
     * status is not IN_PROCESS.
     */
    internal var isLoading: Boolean = false
    /**
     * Latest availability from NetworkMessage; it starts true so the first load is not blocked
     * before any message arrives.
     */
    private var isServerAvailable = true
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * onStart already loads and sets this, so the onResume that follows right after skips a second
     * load; the initial true covers the first start.
     */
    private var skipNextResume: Boolean = true

    /** The guard screen hosting this list; GuardActivity sets it when it creates the fragment. */
    var guardActivity: GuardActivity? = null
    private lateinit var homeViewModel: HomeViewModel
    private val statusHandler = Handler(Looper.getMainLooper())
    /**
     * Guard objects received since the last flush, keyed by id; a repeated id overwrites its
     * earlier entry, while the linked map keeps first-arrival order.
     */
    val pendingGuardObjects = linkedMapOf<String, GuardModel>()
    /**
     * Latest known status per guard id, kept across flushes so an object that arrives without a
     * status can still be shown with its earlier one.
     */
    private val guardStatuses = hashMapOf<String, GuardStatus>()
    private val guardStatusTimes = hashMapOf<String, Long>()
    /**
     * Runs 300 ms after the last debounced setGuardStatus call and applies only the newest pending
     * status.
     */
    private val applyStatusRunnable = Runnable {
        pendingStatus?.let(::applyGuardStatus)
        pendingStatus = null
    }
    /**
     * Takes a snapshot and clears the buffer before applying, and skips ids with no stored status.
     * Every setGuardStatus call overwrites pendingStatus, so when several objects flush together,
     * the last object's status is the one displayed.
     */
    private val applyObjectsRunnable = Runnable {
        val objects = pendingGuardObjects.values.toList()
        pendingGuardObjects.clear()
        for (guardObject in objects) {
            val status = guardStatuses[guardObject.cameraOrDeviceId] ?: continue
            setGuardStatus(status, updateProgress = true)
        }
    }

    /**
     * pendingStatus waits for applyStatusRunnable; lastStatus is the status that the hold and
     * disarm actions act on.
     */
    var pendingStatus: GuardStatus? = null
    private var lastStatus: GuardStatus? = null
    private var lastStatusTime: Long = 0L
    private var loadStartTime: Long = 0L

    /**
     * Does nothing once the view is gone. The first render applies immediately; later ones are
     * debounced by 300 ms, so three statuses arriving within 300 ms show only the third.
     * updateProgress decides whether the status also becomes lastStatus for the button actions.
     */
    internal fun setGuardStatus(status: GuardStatus, updateProgress: Boolean) {
        if (view == null) {
            return
        }

        if (updateProgress) {
            lastStatus = status
            lastStatusTime = SystemClock.elapsedRealtime()
        }

        pendingStatus = status
        if (lastImageRes == null) {
            applyGuardStatus(status)
        } else {
            // Removing before posting restarts the 300 ms window instead of queueing one run per
            // status.
            statusHandler.removeCallbacks(applyStatusRunnable)
            statusHandler.postDelayed(applyStatusRunnable, 300L)
        }
    }

    /**
     * Maps the code to an icon and a subtitle prompt, and touches the hold button texts only when
     * the icon, title or subtitle differs from the cached values.
     */
    fun applyGuardStatus(status: GuardStatus) {
        Logger.info("applyGuardStatus %s", status.statusCode)

        val statusCode = status.statusCode
        val imageRes = guardStatusIcon(statusCode, status.message)
        val ctx = requireContext()
        // ARM_WITH_ALARM and NEW share the arming prompt with ARM_NO_ALARM; IN_PROCESS and
        // unlisted codes get an empty subtitle.
        val holdTitle = when (statusCode) {
            EStatusCode.ALARM -> ctx.getString(R.string.guard_press_for_disarming)
            EStatusCode.ARMED -> ctx.getString(R.string.guard_press_for_disarming)
            EStatusCode.REARM -> ctx.getString(R.string.guard_press_for_rearming)
            EStatusCode.ARM_NO_ALARM -> ctx.getString(R.string.guard_press_for_arming)
            EStatusCode.NOT_READY -> ctx.getString(R.string.guard_press_not_ready)
            EStatusCode.IN_PROCESS -> ""
            EStatusCode.ARM_WITH_ALARM, EStatusCode.NEW -> ctx.getString(R.string.guard_press_for_arming)
            else -> ""

        }
        if (lastImageRes != imageRes || lastStatusId != status.message || lastHoldTitle != holdTitle) {
            // Animates only when something was already shown and the new code is not IN_PROCESS;
            // otherwise it sets everything directly and cancels any running text animation.
            // Example: a first ALARM is set directly, and a later ARM_NO_ALARM animates.
            if (lastImageRes != null && statusCode != EStatusCode.IN_PROCESS) {
                mGuardHoldAction.setImageResourceAnimated(imageRes)
                mGuardHoldAction.setTextsAnimated(status.message, holdTitle)
            } else {
                mGuardHoldAction.setImageResource(imageRes)
                mGuardHoldAction.cancelTextAnimation()
                mGuardHoldAction.titleView.text = status.message
                mGuardHoldAction.subtitleView.text = holdTitle
            }
            lastImageRes = imageRes
            lastStatusId = status.message
            lastHoldTitle = holdTitle
        }
        // Applied on every call, even when the texts are unchanged: critical color for ALARM only.
        mGuardHoldAction.findViewById<TextView>(R.id.holdTitle).setTextColor(
            requireContext().getColor(
                if (statusCode == EStatusCode.ALARM) R.color.text_critical else R.color.text,
            ),
        )
        // The spinner shows during an explicit loading state or while the operation is IN_PROCESS.
        mGuardHoldAction.setLoading(isLoading || statusCode == EStatusCode.IN_PROCESS)
        mGuardDisarmButton.visibility = if (statusCode == EStatusCode.ALARM) View.VISIBLE else View.GONE
        // A move out of IN_PROCESS, such as IN_PROCESS to ARM_NO_ALARM, triggers a reload of the
        // list. lastStatusCode must be updated only after this comparison.
        if (lastStatusCode == EStatusCode.IN_PROCESS && statusCode != EStatusCode.IN_PROCESS) {
            loadGuardDevices()
        }
        lastStatusCode = statusCode
    }

    /**
     * Scheduled by onGuardAdd at 15 s and 45 s; they are separate instances so each can be removed
     * from mainHandler on its own.
     */
    private val shortRefreshTask = Runnable {
        loadGuardDevices()
    }
    private val longRefreshTask = Runnable {
        loadGuardDevices()
    }

    private lateinit var mCamerasViewModel: CamerasViewModel

    /**
     * In local mode this reads the shared server-availability value from LazyUtils, and otherwise
     * the flag set by NetworkMessage; a null value counts as available.
     */
    private val isNetworkAvailable: Boolean
        get() {
            var answer =
                if (SslSocketFactoryProvider.deviceSettings.isSlApi()) LazyUtils.state().localServer.liveState.value else isServerAvailable
            if (answer == null) {
                answer = true
            }
            return answer
        }

    /**
     * Only records the start time and requests a reload for the current house; results arrive
     * through the LiveData observers registered in onCreateView.
     */
    fun loadGuardDevices() {
        Logger.tag(GuardDevicesFragment::class.java.simpleName)
        Logger.debug("start loadGuardDevicesNew")
        loadStartTime = SystemClock.elapsedRealtime()
        homeViewModel.loadHouseObjects(currentHouseId(), false)
    }

    /**
     * A loaded guard devices set: the house guard status goes to the hold button, the models are
     * grouped by zone title (first-arrival order) into the list, and the refresh indicator stops.
     * With no models the empty state, whose button opens the guard settings, is shown instead.
     */
    fun handleGuardModelNew(value: Any?) {
        val resource = value as Resource<*>?
        if (resource == null || view == null) {
            return
        }
        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                mSwipeRefreshLayout.isRefreshing = false
                val devices = resource.data as GuardDevicesNew? ?: return
                devices.guardStatus?.let { setGuardStatus(it, true) }
                val zones = LinkedHashMap<String, List<GuardModel>>()
                for (model in devices.allModels) {
                    val guardModel = model as GuardModel
                    val zone = zones.getOrPut(guardModel.zoneTitle) { ArrayList() } as ArrayList<GuardModel>
                    zone.add(guardModel)
                }
                mGuardDevicesAdapter.updateZones(zones)
                mErrorState.visibility = if (zones.isEmpty()) View.VISIBLE else View.GONE
                mRecyclerView.visibility = if (zones.isEmpty()) View.GONE else View.VISIBLE
            }
            ResourceStatus.ERROR -> {
                mSwipeRefreshLayout.isRefreshing = false
                Logger.log(resource.error)
            }
            else -> {}
        }
    }

    /** The camera rows read each camera from the cameras view model, so they are drawn again once it loads. */
    fun handleCameras(value: Any?) {
        val resource = value as Resource<*>?
        if (resource?.status == ResourceStatus.SUCCESS && view != null) {
            mGuardDevicesAdapter.notifyDataSetChanged()
        }
    }

    // Идентификатор текущего дома из настроек авторизации
    internal fun currentHouseId(): String {
        // Reads "house_id" from the "auth" preferences and returns an empty string when it is
        // missing or empty; every EventBus handler compares message house ids against this value.
        val context = ApplicationSmartHome.instance
        val sharedPreferences = context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        val houseId = sharedPreferences.getString("house_id", "")
        return if (!TextUtils.isEmpty(houseId)) houseId!! else ""
    }

    /**
     * Turning off while already off is a no-op. Turning on shows the spinner at once if the view
     * exists; turning off only clears the flag, and the spinner follows on the next
     * applyGuardStatus.
     */
    fun setLoadingState(enabled: Boolean) {
        if (!enabled && !isLoading) {
            return
        }
        isLoading = enabled
        if (enabled && view != null) {
                mGuardHoldAction.setLoading(true)
        }
    }

    // region LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This instance is scoped to the fragment but built by a factory around
        // HomeViewModel.getInstance(); the cameras model is scoped to the activity, so other
        // fragments of the same activity share it.
        homeViewModel = ViewModelProvider(
            owner = this,
            factory = ViewModelFactory(HomeViewModel.getInstance())
        )[HomeViewModel::class.java]
        mCamerasViewModel = ViewModelProvider(
            requireActivity()
        )[CamerasViewModel::class.java]

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_guard_devices, container, false).also { view ->

            mRecyclerView = view.findViewById(R.id.recyclerView)
            mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            mRecyclerView.itemAnimator = null
            mErrorState = view.findViewById(R.id.guardDevicesErrorState)
            guardHeaderView = view.findViewById(R.id.guardHeader)
            mGuardHoldAction = view.findViewById(R.id.guardHoldAction)
            mGuardDisarmButton = view.findViewById(R.id.guardDisarmButton)
            // Dispatches on lastStatus, which is the status recorded with updateProgress and not a
            // still-pending one. ALARM and ARMED disarm, REARM rearms, both ARM codes arm, and NOT_READY
            // force-arms; any other code does nothing. The non-null assertions depend on the when
            // having matched a non-null code.
            mGuardHoldAction.setOnHoldCompleteListener {
                when (lastStatus?.statusCode) {
                    EStatusCode.ALARM -> {
                        GuardActions.disarmRequest(lastStatus!!)
                    }
                    EStatusCode.ARMED -> {
                        GuardActions.disarmRequest(lastStatus!!)
                    }
                    EStatusCode.REARM -> {
                        GuardActions.rearmRequest(lastStatus!!)
                    }
                    EStatusCode.ARM_NO_ALARM -> {
                        GuardActions.armRequest(lastStatus!!)
                    }
                    EStatusCode.ARM_WITH_ALARM -> {
                        GuardActions.armRequest(lastStatus!!)
                    }
                    EStatusCode.NOT_READY -> {
                        GuardActions.forceArmRequest(lastStatus!!)
                    }

                    else -> {}
                }
            }
            // The button is visible only for ALARM, but the code is checked again at click time
            // because lastStatus may have changed since then.
            mGuardDisarmButton.setOnClickListener {
                if (lastStatus?.statusCode == EStatusCode.ALARM) {
                    GuardActions.disarmRequest(lastStatus!!)
                }
            }
            val listProvider = GuardListAdapter.INACTIVE_STATUSES
            val camerasViewModel = mCamerasViewModel
            // The adapter asks the cameras view model for each camera's status.
            mGuardDevicesAdapter = GuardListAdapter(DeviceStatusSource(this), camerasViewModel)
            mRecyclerView.adapter = mGuardDevicesAdapter
            mErrorState.setOnLeftButtonClick {
                navigateToGuardSettings()
            }

            mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
            mSwipeRefreshLayout.setProgressViewOffset(false, 0, mSwipeRefreshLayout.progressCircleDiameter)
            // A pull only starts a reload; nothing in this block stops the refresh indicator.
            mSwipeRefreshLayout.setOnRefreshListener {
                loadGuardDevices()
            }
            // Observers bound to viewLifecycleOwner stop when the view is destroyed, so they
            // cannot update views that no longer exist.
            homeViewModel.emergencyState.observe(
                viewLifecycleOwner,
                ::handleGuardModelNew,
            )
            mCamerasViewModel.camerasLiveData.observe(
                viewLifecycleOwner,
                ::handleCameras,
            )
            mCamerasViewModel.loadCameras(currentHouseId())


        }
    }

    /**
     * The runnables reach views and requireContext, and applyStatusRunnable calls applyGuardStatus
     * without any view check, so all callbacks must be removed before the view is gone.
     */
    override fun onDestroyView() {
        mainHandler.removeCallbacks(shortRefreshTask)
        mainHandler.removeCallbacks(longRefreshTask)
        statusHandler.removeCallbacks(applyStatusRunnable)
        statusHandler.removeCallbacks(applyObjectsRunnable)
        pendingGuardObjects.clear()
        lastImageRes = null
        lastStatusId = null
        lastHoldTitle = null
        super.onDestroyView()
    }

    private fun navigateToGuardSettings() {
        startActivity(Intent(requireContext(), GuardSettingsActivity::class.java))
    }

    /**
     * Skipped right after onStart; otherwise it reloads only when the network counts as available.
     */
    override fun onResume() {
        super.onResume()
        if(skipNextResume){
            skipNextResume = false
            return
        }
        if (isNetworkAvailable) {
            loadGuardDevices()
        }
    }

    /**
     * Registers for EventBus messages, then loads unless rows are already shown while offline,
     * which keeps the existing list; an empty list always attempts a load.
     */
    override fun onStart() {
        super.onStart()
        Logger.debug("onStart")
        EventBus.getDefault().register(this)
        skipNextResume = true
        if(mGuardDevicesAdapter.rows.size != 0 && !isNetworkAvailable) {
            return
        }
        loadGuardDevices()


    }

    /**
     * Mirrors onStart, so messages are handled only while the fragment is started.
     */
    override fun onStop() {
        super.onStop()
        Logger.tag(GuardDevicesFragment::class.java.simpleName)
        Logger.debug("onStop")
        EventBus.getDefault().unregister(this)
    }

    // endregion



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceLocationChanged(msg: DeviceLocationChangeMessage) {
        // Location changes and removals trigger a full reload, but only for the current house.
        if (msg.houseId == currentHouseId()) {
            loadGuardDevices()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuardAdd(msg: GuardAddMessage) {
        // Reloads now and again at 15 s and 45 s; removing the earlier tasks first makes repeated
        // adds restart both timers instead of stacking them.
        if (msg.houseId == currentHouseId()) {
            loadGuardDevices()
            mainHandler.removeCallbacks(shortRefreshTask)
            mainHandler.removeCallbacks(longRefreshTask)
            mainHandler.postDelayed(shortRefreshTask, 15_000L)
            mainHandler.postDelayed(longRefreshTask, 45_000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuardObjectMessage(guardObjectMessage: GuardObjectMessage) {
        // Stores the object and its status, then flushes 300 ms after the last message, so a burst
        // of updates renders once.
        if (guardObjectMessage.houseId == currentHouseId()) {
            val guardObject = guardObjectMessage.guardObject
            Logger.info(
                "onGuardObject %s %s/%s",
                guardObject.cameraOrDeviceId,
                guardObject.title,
                guardObject.zoneTitle
            )
            // The id is asserted non-null, and an empty id drops the message.
            val statusId = guardObject.cameraOrDeviceId!!
            if (statusId.isEmpty()) {
                return
            }
            val status = guardObject.guardStatus
            // A null status keeps the previously stored one, so the object is still flushed with
            // its last known status.
            if (status != null) {
                guardStatuses[statusId] = status
                guardStatusTimes[statusId] = SystemClock.elapsedRealtime()
            }
            pendingGuardObjects[statusId] = guardObject
            statusHandler.removeCallbacks(applyObjectsRunnable)
            statusHandler.postDelayed(applyObjectsRunnable, 300L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuardRemove(msg: GuardRemoveMessage) {
        if (msg.houseId == currentHouseId()) {
            loadGuardDevices()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onServerAvailable(networkMessage: NetworkMessage) {
        Logger.info("onServerAvailable %s", networkMessage.isServerAvailable)
        // Reloads only on a change from unavailable to available; the flag is updated after the
        // check so the transition can be detected.
        if (!isServerAvailable && networkMessage.isServerAvailable) {
            loadGuardDevices()
        }
        isServerAvailable = networkMessage.isServerAvailable
    }

}
