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
import app.ui.binding.AlarmHintBinding
import app.camera3.DependencySupplier
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home_services.R
import app.resource.Resource
import app.devices.types.ViewModelHolder

/**
 * Управляет вкладками, пейджером и пустым состоянием экрана событий
 */
class EventsHubPresenter(
    private val activity: Activity,
    val host: EventsHubHost
) : EventsHubModel {
    var viewBinding: AlarmHintBinding? = null
    var viewHolder: EventsHubViewModel? = null
    var state: Resource<*>? = null
    var loaded: Boolean = false
    /**
     * Zero or below means setSource pushes no page to a new listener, and itemCount returns this
     * value as is.
     */
    var currentPage: Int = 0

    val viewModel: ViewModelHolder by lazy {
        // Initializes the lazy service before the holder, which wraps the EventsHubActivity host.
        deviceService
        ViewModelHolder(host as EventsHubActivity)
    }

    internal val listeners: MutableList<(Int) -> Unit> = mutableListOf()

    val defaultSections by lazy(DependencySupplier(29))

    override fun setSource(source: (Int) -> Unit) {
        listeners.add(source)
        if (currentPage > 0) source(currentPage)
    }

    fun setFabVisible(visible: Boolean) {
        // Only alpha changes, over 100 ms, and visibility is left as it was. Nothing happens while
        // viewBinding is null.
        if (visible) {
            viewBinding?.floatingButton?.animate()?.alpha(1f)?.setDuration(100L)
        } else {
            viewBinding?.floatingButton?.animate()?.alpha(0f)?.setDuration(100L)
        }
    }

    // vp
    override fun getItemCount(): Int = currentPage
    lateinit var pagerAdapter: EventsPagerAdapter

    fun setupPager() {
        viewBinding?.tabLayout?.isVisible = false
        viewBinding?.toolbar?.background
            ?.setBackgroundColor(activity.getColor(R.color.border_secondary))

        viewBinding?.pager?.isUserInputEnabled = false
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
        viewBinding?.emptyState?.isVisible = true
        viewBinding?.frameLayout?.isVisible = false
    }

    override fun setOnChanged(listener: (Int) -> Unit) {
        listeners.remove(listener)
    }
}
