/*
 * Drives the events screen's view binding: it fades the floating button, sets up the pager through
 * pagerAdapter using the device id from the host activity's intent, and swaps the content frame
 * for the empty state. Page listeners from setSource share one list, and each new one is called at
 * once with currentPage when that is positive. itemCount reports the same currentPage.
 * pagerAdapter must be assigned before setupPager runs.
 */
package app.device.ui

import timber.log.Timber
import android.app.Activity
import androidx.core.view.isVisible
import app.device.ui.DeviceListContract as EventsHubModel
import org.cyberix.android.app.smart_home_services.databinding.ActivityEventsHubDsBinding
import org.cyberix.android.core.model.StateData
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home_services.R
import app.resource.Resource
import app.devices.types.ViewModelHolder
import app.devices.types.DeviceService
import app.device.ui.EventsViewModel as EventsHubViewModel
import listeners.BackListener
import org.koin.core.context.GlobalContext

/**
 * Управляет вкладками, пейджером и пустым состоянием экрана событий
 */
class EventsHubPresenter(
    private val activity: Activity,
    val host: EventsHubHost
) : EventsHubModel {
    /** The hub activity is its own host. */
    constructor(activity: EventsHubActivity) : this(activity, activity)

    /** The screen's Koin device service, created on first use. */
    val deviceService: DeviceService by lazy { GlobalContext.get().get<DeviceService>() }
    var viewBinding: ActivityEventsHubDsBinding? = null
    var viewHolder: EventsHubViewModel? = null
    var state: Resource<*>? = null
    var loaded: Boolean = false
    /**
     * Zero or below means setSource pushes no page to a new listener, and itemCount returns this
     * value as is.
     */
    var currentPage: Int = 0

    val viewModelHolder: ViewModelHolder by lazy {
        // Initializes the lazy service before the holder, which wraps the EventsHubActivity host.
        deviceService
        ViewModelHolder(host as EventsHubActivity)
    }

    internal val listeners: MutableList<(Int) -> Unit> = mutableListOf()


    override fun setSource(source: (Int) -> Unit) {
        listeners.add(source)
        if (currentPage > 0) source(currentPage)
    }

    fun setFabVisible(visible: Boolean) {
        // Only alpha changes, over 100 ms, and visibility is left as it was. Nothing happens while
        // viewBinding is null.
        if (visible) {
            viewBinding?.fabScrollUp?.animate()?.alpha(1f)?.setDuration(100L)
        } else {
            viewBinding?.fabScrollUp?.animate()?.alpha(0f)?.setDuration(100L)
        }
    }

    // vp
    override fun getItemCount(): Int = currentPage
    lateinit var pagerAdapter: EventsPagerAdapter

    fun setupPager() {
        viewBinding?.tabsLayout?.isVisible = false
        viewBinding?.customToolbar?.divider
            ?.setBackgroundColor(activity.getColor(R.color.border_secondary))

        viewBinding?.eventsViewPager?.isUserInputEnabled = false
        // The host must be an EventsHubActivity or the cast throws ClassCastException. A missing
        // extra becomes an empty string and selects the empty device list.
        val did = (host as EventsHubActivity).intent.getStringExtra("device_id").orEmpty()
        if (did.isNotEmpty()) {
            pagerAdapter.updateDevices(
                sectionId = host.currentSectionId,
                deviceIds = listOf(did)
            )
        } else {
            pagerAdapter.updateDevices(
                sectionId = host.currentSectionId,
                deviceIds = emptyList()
            )
        }
    }

    // state
    fun showEmptyState(state: Resource<*>) {
        Timber.w(state.message)
        viewBinding?.eventsErrorView?.isVisible = true
        viewBinding?.mainContainer?.isVisible = false
    }

    override fun setOnChanged(listener: (Int) -> Unit) {
        listeners.remove(listener)
    }

    // The hub activity reads these under its own names.
    var binding: ActivityEventsHubDsBinding?
        get() = viewBinding
        set(value) { viewBinding = value }

    /** The activity's events view model, held as viewHolder. */
    var events: EventsHubViewModel
        get() = viewHolder!!
        set(value) { viewHolder = value }

    /** Measured tab bar height; the layout listener and onCreate store it as currentPage. */
    var tabsHeight: Int
        get() = currentPage
        set(value) { currentPage = value }

    val tabsHeightListeners: List<(Int) -> Unit> get() = listeners

    val context: Activity get() = activity

    /** The device list state when the camera journal opened. */
    var devicesData: Resource<*>? = null

    fun getViewModel(): ViewModelHolder = viewModelHolder

    fun addTabsHeightListener(listener: BackListener) = setSource(listener)

    fun removeTabsHeightListener(listener: BackListener) = setOnChanged(listener)

    fun onBackClick() {
        activity.finish()
    }

    /**
     * Camera journals fill the pager once the device list is loaded; a failed load shows the
     * error state with its retry button.
     */
    fun handleDevicesData(state: StateData<Any?>) {
        when (state) {
            is StateData.Success<*> -> loadEvents()
            is StateData.Error -> {
                viewBinding?.loadProgressBar?.visibility = View.GONE
                viewBinding?.eventsErrorView?.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    fun handleEventsFabVisibility(state: StateData<Boolean>) {
        (state as? StateData.Success<Boolean>)?.data?.let { setFabVisible(it) }
    }

    /** Builds the pages of the journal: the device from the intent, or the section's page. */
    fun loadEvents() {
        viewBinding?.eventsErrorView?.visibility = View.GONE
        viewBinding?.mainContainer?.isVisible = true
        setupPager()
        viewBinding?.loadProgressBar?.visibility = View.GONE
    }

    /** Scrolls the shown page's list to its top. */
    fun scrollToTop() {
        val pager = viewBinding?.eventsViewPager ?: return
        val pages = pager.getChildAt(0) as? RecyclerView ?: return
        val page = pages.layoutManager?.findViewByPosition(pager.currentItem) ?: return
        page.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
    }
}
