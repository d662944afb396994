/*
 * Hosts the events journal: a toolbar, a tab bar, a ViewPager2 of event pages, an error state, a
 * progress spinner and a scroll-to-top button. The activity itself holds almost no state.
 * createContentView stores the view binding in an EventsHubPresenter, and onCreate fills the same
 * presenter with the view model, pager adapter and tab height before wiring the views. The
 * "event_type" extra decides the flow: camera events follow device state and show the scroll
 * button, while any other type loads events at once. The tab bar height is measured after layout
 * and pushed to listeners registered through addTabsHeightListener.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.doOnLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import org.cyberix.android.app.smart_home_services.databinding.ActivityEventsHubDsBinding
import app.ui.binding.ServerAvailabilityBinding
import app.ui.widgets.ButtonStyle
import io.appmetrica.analytics.AppMetrica
import listeners.BackListener
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixFloatingButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.feature.events.EventsHubContract
import app.device.ui.EventsHubPresenter
import org.cyberix.android.feature.events.EventsPageChangeCallback
import app.device.ui.EventsPagerAdapter
import app.device.ui.DeviceType as EventsType
import app.device.ui.EventsViewModel
import org.cyberix.android.feature.events.TabsHeightContract
import org.cyberix.android.iotapi.entity.account.UserInfo
import app.home2.HomeViewModel
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import state.StateDataCallback
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding as CustomToolbarBinding

class EventsHubActivity : SmartHomeBaseActivity(), ScreenActions, EventsHubContract, TabsHeightContract {

    /**
     * Lazy, so it is created on first use in createContentView; it receives this activity as its
     * host.
     */
    private val presenter by lazy { EventsHubPresenter(this) }
    /** The event pages reach the hub presenter through it. */
    val hubPresenter: EventsHubPresenter get() = presenter

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(
            R.color.bg,
            R.color.bg
        )

    override fun setSource(source: BackListener) {
        presenter.setSource(source)
    }

    /**
     * Returns the measured tab bar height, not a count of items.
     */
    override val itemCount: Int get() = presenter.tabsHeight

    /**
     * Same lookup pattern as the other screens: missingId moves forward before each
     * findChildViewById, so a null result throws with the first missing view's name, e.g. a layout
     * lacking fabScrollUp reports R.id.fabScrollUp.
     */
    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_events_hub_ds, null, false)
        var missingId = R.id.customToolbar
        val customToolbar = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (customToolbar != null) {
            val toolbarBinding = CustomToolbarBinding.bind(customToolbar)
            missingId = R.id.eventsErrorView
            val eventsErrorView = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.eventsErrorView)
            if (eventsErrorView != null) {
                missingId = R.id.eventsViewPager
                val eventsViewPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.eventsViewPager)
                if (eventsViewPager != null) {
                    missingId = R.id.fabScrollUp
                    val fabScrollUp = ViewBindings.findChildViewById<CyberixFloatingButton>(view, R.id.fabScrollUp)
                    if (fabScrollUp != null) {
                        missingId = R.id.loadProgressBar
                        val loadProgressBar = ViewBindings.findChildViewById<CyberixSpinner>(view, R.id.loadProgressBar)
                        if (loadProgressBar != null) {
                            missingId = R.id.mainContainer
                            val mainContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.mainContainer)
                            if (mainContainer != null) {
                                missingId = R.id.serverAvailability
                                val serverAvailability =
                                    ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                                if (serverAvailability != null) {
                                    // Bound only as a lookup step; the result is not part of the
                                    // stored binding.
                                    ServerAvailabilityBinding.bind(serverAvailability)
                                    missingId = R.id.tabsLayout
                                    val tabsLayout = ViewBindings.findChildViewById<CyberixTabLayout>(view, R.id.tabsLayout)
                                    if (tabsLayout != null) {
                                        // The root is cast to LinearLayout for the binding
                                        // constructor.
                                        val root = view as LinearLayout
                                        presenter.binding = ActivityEventsHubDsBinding(
                                            root,
                                            toolbarBinding,
                                            eventsErrorView,
                                            eventsViewPager,
                                            fabScrollUp,
                                            loadProgressBar,
                                            mainContainer,
                                            tabsLayout
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter's host is this activity, cast back so its view model store, lifecycle and
        // intent can be used.
        val activity = presenter.host as EventsHubActivity
        // Scoped to this activity's ViewModelStore, so the view model survives configuration
        // changes and is shared with anything else using the same store.
        presenter.events = ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        )[EventsViewModel::class.java]

        if (activity.getSelectedDevice() == EventsType.TYPE_CAMERA) {
            // Takes the current device state now, then keeps following it through the observer
            // below.
            presenter.devicesData = presenter.getViewModel().deviceViewModel.devicesState.value
            presenter.getViewModel().deviceViewModel.devicesState.observe(
                activity,
                Observer(StateDataCallback(presenter::handleDevicesData))
            )
            presenter.events.eventsFabVisibility.observe(activity, Observer(presenter::handleEventsFabVisibility))
            // (Another version marked the alarm as not received here: nothing in this one keeps,
            // sets or reads an alarm-received state, and updateAlarm exists nowhere.)
        }

        presenter.binding?.let { binding ->
            val errorView = binding.eventsErrorView
            val toolbar = binding.customToolbar
            toolbar.title.setText(R.string.journal2)
            toolbar.divider.setBackgroundColor(presenter.context.getColor(R.color.border_secondary))
            toolbar.backButton.setOnClickListener { presenter.onBackClick() }
            // Listeners get the tab bar height once it is known.
            binding.tabsLayout.doOnLayout { tabs ->
                presenter.tabsHeight = tabs.height
                // doOnLayout fires once the tab bar has a size, and this loop notifies the
                // listeners present at that moment. For example, a 48-pixel tab bar sets
                // tabsHeight to 48 and passes 48 to each listener.
                for (listener in presenter.tabsHeightListeners) {
                    listener(presenter.tabsHeight)
                }
            }
            errorView.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
            // Retry hides the error state first, then reloads through the presenter.
            errorView.setOnLeftButtonClick {
                binding.eventsErrorView.visibility = View.GONE
                presenter.loadEvents()
            }
        }

        val fragmentManager = activity.supportFragmentManager
        val lifecycle = activity.lifecycle
        val eventsType = activity.getSelectedDevice()
        val fullscreen = activity.intent.getBooleanExtra("fullscreen", false)
        // The trailing lambda lets pages request a reload through presenter.loadEvents; page
        // fragments are tied to this activity's fragment manager and lifecycle.
        presenter.pagerAdapter = EventsPagerAdapter(fragmentManager, lifecycle, eventsType, fullscreen) {
            presenter.loadEvents()
        }

        val pager = presenter.binding?.eventsViewPager
        if (pager != null) {
            // Keeps one page on each side alive. Page transforms are removed, and item animations
            // are turned off on ViewPager2's inner RecyclerView, which is its first child.
            pager.offscreenPageLimit = 1
            pager.registerOnPageChangeCallback(EventsPageChangeCallback())
            pager.adapter = presenter.pagerAdapter
            pager.setPageTransformer(null)
            (pager.getChildAt(0) as RecyclerView).itemAnimator = null
        }

        // Camera journals get their data from the observers set up above, so nothing is loaded
        // here.
        if (activity.getSelectedDevice() == EventsType.TYPE_CAMERA) {
            val fab = presenter.binding?.fabScrollUp
            if (fab != null) {
                fab.visibility = View.VISIBLE
                fab.setOnClickListener { presenter.scrollToTop() }
            }
        } else {
            // Other types hide the scroll button, start loading at once and hide the spinner right
            // after the call.
            presenter.binding?.fabScrollUp?.visibility = View.GONE
            presenter.loadEvents()
            presenter.binding?.loadProgressBar?.visibility = View.GONE
        }
    }

    /**
     * Reports on every start: DEMO_USER or ENDLESS_DEMO_USER gives "demo_scr_notifications", and
     * any other role gives "scr_notifications".
     */
    override fun onStart() {
        super.onStart()
        val userRole: UserInfo.Role = role
        AppMetrica.reportEvent(
            (if (userRole != UserInfo.Role.DEMO_USER && userRole != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_") +
                "scr_notifications"
        )
    }

    /**
     * Without the extra the screen defaults to TYPE_HUB; when present, the extra must deserialize
     * as EventsType or the cast throws.
     */
    fun getSelectedDevice(): EventsType = if (intent.hasExtra("event_type")) {
        intent.getSerializableExtra("event_type") as EventsType
    } else {
        EventsType.TYPE_HUB
    }

    /**
     * Empty string when no section ID was passed.
     */
    fun getSectionId(): String = intent.getStringExtra("section_id").orEmpty()

    /**
     * Only registration is delegated here; the notification after layout comes from the loop in
     * onCreate.
     */
    override fun addTabsHeightListener(listener: (Int) -> Unit) {
        presenter.addTabsHeightListener(listener)
    }

    override fun removeTabsHeightListener(listener: (Int) -> Unit) {
        presenter.removeTabsHeightListener(listener)
    }

    /** The section whose events are shown (the "section_id" extra), as the event pages send it. */
    fun getSelectedSectionId(): String = getSectionId()

    val currentSectionId: String get() = getSectionId()

    /** The signed-in user's role, from the app's house view model. */
    private val role: UserInfo.Role get() = HomeViewModel.getInstance().userInfo.role
}
