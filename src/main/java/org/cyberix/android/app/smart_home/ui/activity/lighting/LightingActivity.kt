/*
 * Runs the lighting service screen. It hosts SyraBexFragment for the house's LIGHT section,
 * drives a hold-to-toggle button that switches all lights, and swaps the bell icon in response to
 * event-bus messages. provideBindingView binds the views by hand into the HouseScreenHolder that
 * every other method casts into; onCreate then wires the listeners, the fragment and the toolbar.
 * onResume and onServerRestored load events and subscribe the shared sectionObserver when the
 * server is reachable. setLightMode and updateLightButton share lightOn, lightTransitioning and
 * the main-thread handler, while hasDevices decides whether settings can open.
 */
package org.cyberix.android.app.smart_home.ui.activity.lighting

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.device.ui.EventsViewModel
import io.appmetrica.analytics.AppMetrica
import app.lighting.ui.LightingActions
import app.lighting.ui.LightingClickListener
import app.lighting.ui.LightingStateAction
import app.lighting.ui.LightingSwitchCallback
import app.syrabex.SyraBexFragment
import logging.Logger
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.lighting.settings.LightingSettingsActivity
import org.cyberix.android.app.smart_home.ui.view.HoldActionButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.net.messages.EventCounterMessage
import org.cyberix.android.iotapi.net.messages.GeneralSwitchMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import org.cyberix.android.app.smart_home_services.databinding.ActivityLightingBinding as HouseScreenHolder
import app.ui.binding.ServerAvailabilityBinding
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import common.StringFormatter

class LightingActivity : SmartHomeBaseActivity(), ScreenActions {

    lateinit var viewModel: EventsViewModel
    /**
     * This is assigned in provideBindingView. onCreate reads it right after super.onCreate, so it must
     * already be set by then, or the lateinit access throws.
     */
    lateinit var binding: HouseScreenHolder
    /**
     * Uses the main looper, so deferred light updates run on the UI thread. onDestroy removes any
     * pending lightUpdateRunnable.
     */
    val handler = Handler(Looper.getMainLooper())
    /** The queued update: the button stops loading and shows the newest requested state, animated. */
    val lightUpdateRunnable = Runnable {
        (binding.serviceButton as HoldActionButton).setLoading(false)
        updateLightButton(lightOn, true)
    }

    /**
     * A value above zero switches the toolbar bell to its dotted icon in onEventCounter.
     */
    @JvmField
    var bellCounter = 0
    @JvmField
    var lightOn = false
    /**
     * Once this is true, setLightMode defers redraws through the handler instead of drawing at
     * once.
     */
    var lightTransitioning = false

    @JvmField
    val sectionObserver = LightingSwitchCallback(this, 0)

    /**
     * Registered as a property initializer, which runs during construction, before the activity is
     * started, as the Activity Result API requires.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        LightingSettingsResult(this)
    )

    /**
     * When this is false, openLightingSettings shows a snackbar instead of launching the settings
     * screen.
     */
    var hasDevices: Boolean = true

    override fun getActivityColor(): Int = R.color.bg

    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_lighting, null, false)
        // missingId always holds the id currently being looked up, so the exception below names
        // the first view that is absent.
        var missingId = R.id.customToolbar
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbar = ToolbarBinding.bind(toolbarView)
            missingId = R.id.errorState
            val errorState = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.errorState)
            if (errorState != null) {
                missingId = R.id.fragmentLighting
                val fragmentContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fragmentLighting)
                if (fragmentContainer != null) {
                    missingId = R.id.layoutServiceStub
                    val serviceStub = ViewBindings.findChildViewById<CyberixEmptyState>(view, R.id.layoutServiceStub)
                    if (serviceStub != null) {
                        missingId = R.id.lightingServiceButton
                        val serviceButton =
                            ViewBindings.findChildViewById<HoldActionButton>(view, R.id.lightingServiceButton)
                        if (serviceButton != null) {
                            // The layout root must be a ConstraintLayout; it is returned as the
                            // activity's content view.
                            val root = view as ConstraintLayout
                            missingId = R.id.serverAvailability
                            val serverAvailabilityView = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                            if (serverAvailabilityView != null) {
                                // The server-availability view is only checked and bound; the
                                // resulting binding is not kept.
                                ServerAvailabilityBinding.bind(serverAvailabilityView)
                                missingId = R.id.swipeRefreshLayout
                                val swipeRefresh =
                                    ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipeRefreshLayout)
                                if (swipeRefresh != null) {
                                    binding = HouseScreenHolder(
                                        root,
                                        toolbar,
                                        errorState,
                                        fragmentContainer,
                                        serviceStub,
                                        serviceButton,
                                        swipeRefresh,
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when one of the nested lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * When the server comes back, the shared sectionObserver is subscribed again for the current
     * house's LIGHT section.
     */
    override fun onServerRestored() {
        Logger.debug("onServerAvailable")
        getHouseViewModel().subscribeSectionSwitch(
            getHouseViewModel().getCurrentHouseId(),
            getHouseViewModel().getSectionName("LIGHT"),
            sectionObserver
        )
    }

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(R.color.bg, R.color.bg, true, true)

    fun onBackToHome(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity's ViewModelStore, so the same EventsViewModel survives
        // configuration changes.
        viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[EventsViewModel::class.java]
        Logger.info("initViews")
        (binding.adapterHolder as SwipeRefreshLayout).setProgressViewOffset(false, 0, (binding.adapterHolder as SwipeRefreshLayout).progressCircleDiameter)
        (binding.adapterHolder as SwipeRefreshLayout).setOnRefreshListener(LightingActions(this))
        (binding.errorState as CyberixEmptyState).setOnLeftButtonClick(LightingStateAction(this, 0))

        // The lamp starts in the off state without animation until a switch message or callback
        // reports the real state.
        updateLightButton(isOn = false, animated = false)
        (binding.serviceButton as HoldActionButton).setOnHoldCompleteListener(LightingActions(this))

        if (intent.hasExtra("sectionId")) {
            // The section id from the intent is saved under the house id followed by "LIGHT", as the guard screen saves its own.
            val prefs = getHouseViewModel().preferences
            val key = getHouseViewModel().getCurrentHouseId() + "LIGHT"
            (prefs.sharedPreferences as SharedPreferences).edit().putString(key, intent.getStringExtra("sectionId")).apply()
        }
        val transaction = supportFragmentManager.beginTransaction()
        val sectionId = getHouseViewModel().getSectionName("LIGHT")
        val context: Context = ApplicationSmartHome.instance
        // The house id comes from the "auth" preferences. A missing or empty value leaves houseId
        // as "".
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        var houseId = ""
        val storedHouseId = sharedPreferences.getString("house_id", "")
        if (!TextUtils.isEmpty(storedHouseId)) {
            houseId = storedHouseId!!
        }
        // The fragment receives the LIGHT section id and the house id as arguments, and replaces
        // whatever is in fragmentLighting. commit() runs the transaction asynchronously.
        val fragment: Fragment = SyraBexFragment()
        val args = Bundle()
        args.putString("sectionId", sectionId)
        args.putString("houseId", houseId)
        fragment.arguments = args
        transaction.replace(R.id.fragmentLighting, fragment, null)
        transaction.commit()

        ((binding.toolbar as ToolbarBinding).title as TextView).setText(R.string.lighting_service)
        ((binding.toolbar as ToolbarBinding).backButton as CyberixIconButton).setOnClickListener(LightingClickListener(this, 0))
        ((binding.toolbar as ToolbarBinding).divider as View).setBackgroundResource(R.color.border_secondary)
        ((binding.toolbar as ToolbarBinding).notificationsButton as CyberixIconButton).visibility = View.VISIBLE
        ((binding.toolbar as ToolbarBinding).notificationsButton as CyberixIconButton).setOnClickListener(LightingClickListener(this, 1))
        ((binding.toolbar as ToolbarBinding).notificationsButton as CyberixIconButton).setIconTintEnabled(false)
        ((binding.toolbar as ToolbarBinding).settingsButton as CyberixIconButton).setOnClickListener(LightingClickListener(this, 2))
        // The screen opens in its normal state (list, switch-all and settings); the settings result switches it later.
        hideLayoutServiceStub()
    }

    /**
     * Pending callbacks are removed before super.onDestroy, so no deferred button update runs
     * after destruction.
     */
    override fun onDestroy() {
        handler.removeCallbacks(lightUpdateRunnable)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCounter(eventCounterMessage: EventCounterMessage) {
        // Only counters for the current house and its LIGHT section affect the bell.
        if (eventCounterMessage.houseId == getHouseViewModel().getCurrentHouseId() &&
            eventCounterMessage.sectionId == getHouseViewModel().getSectionName("LIGHT")
        ) {
            Logger.debug("onEventCounter %s", eventCounterMessage.counter)
            // Example: with bellCounter 2, a counter of 0 makes it 3, and a counter of 5 sets it
            // to 5. The dotted bell is chosen whenever the result is above zero.
            bellCounter = if (eventCounterMessage.counter == 0) bellCounter + 1 else eventCounterMessage.counter
            val shouldShowBell = bellCounter > 0
            ((binding.toolbar as ToolbarBinding).notificationsButton as CyberixIconButton).setIconResource(
                if (shouldShowBell) {
                    R.drawable.ic_communication_bell_dot_new
                } else {
                    R.drawable.ic_communication_bell_new
                }
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeneralSwitchMessage(generalSwitchMessage: GeneralSwitchMessage) {
        // Only general switches for the current house count, meaning those whose dashboardItemId
        // is empty.
        if (getHouseViewModel().getCurrentHouseId() == generalSwitchMessage.houseId &&
            generalSwitchMessage.dashboardItemId.isEmpty()
        ) {
            Logger.debug("SWITCH GENERAL")
            setLightMode(generalSwitchMessage.isNewPosition())
        }
    }

    override fun onResume() {
        super.onResume()
        // When isServerWasAvailable is false, nothing is loaded or subscribed here.
        if (isServerWasAvailable) {
            // Events load only for a non-empty LIGHT section id, but the subscription below runs
            // either way.
            if (getHouseViewModel().getSectionName("LIGHT").isNotEmpty()) {
                viewModel.loadEvents(
                    getHouseViewModel().getCurrentHouseId(),
                    getHouseViewModel().getSectionName("LIGHT"),
                    LightingSwitchCallback(this, 1),
                )
            }
            getHouseViewModel().subscribeSectionSwitch(
                getHouseViewModel().getCurrentHouseId(),
                getHouseViewModel().getSectionName("LIGHT"),
                sectionObserver
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Example: DEMO_USER or ENDLESS_DEMO_USER reports "demo_scr_service_management"; any other
        // role reports "scr_service_management".
        val role = StringFormatter.requireRole("getRole(...)")
        AppMetrica.reportEvent(
            (if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_") +
                "scr_service_management"
        )
    }

    /**
     * Switches to the normal state: the fragment, the toggle button and the settings button become
     * visible, and both stubs are hidden.
     */
    fun hideLayoutServiceStub() {
        Logger.info("hideLayoutServiceStub")
        (binding.fragmentContainer as FrameLayout).visibility = View.VISIBLE
        (binding.serviceStub as CyberixEmptyState).visibility = View.GONE
        (binding.errorState as CyberixEmptyState).visibility = View.GONE
        (binding.serviceButton as HoldActionButton).visibility = View.VISIBLE
        ((binding.toolbar as ToolbarBinding).settingsButton as CyberixIconButton).visibility = View.VISIBLE
        hasDevices = true
    }

    fun openLightingSettings() {
        // When hasOnlineHouse() is true, the guard dialog (onDone) shows instead of settings.
        if (hasOnlineHouse()) {
            onDone()
            return
        }
        if (hasDevices) {
            val intent = Intent(this, LightingSettingsActivity::class.java)
            // The settings result is delivered to the ActivityResultHandler registered in
            // settingsLauncher.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("houseId", getHouseViewModel().getCurrentHouseId())
            intent.putExtra("sectionId", getHouseViewModel().getSectionName("LIGHT"))
            settingsLauncher.launch(intent)
        } else {
            val message = getString(R.string.service_stub_title_add)
            // The snackbar is anchored on the R.id.root view with a 12 bottom margin.
            SnackbarFactory.make(
                findViewById<View>(R.id.root),
                message,
                -1,
                null,
                Orientation.HORIZONTAL,
                null,
                SnackbarMargins(0, 0, 0, 12),
                Edge.BOTTOM,
                null,
                true
            ).show()
        }
    }

    /**
     * Always stores the requested state and cancels any queued update. On the first call,
     * lightTransitioning is still false, so the button stops loading and redraws at once;
     * wasTransitioning is false there, so the redraw is not animated. Later calls post the
     * runnable 300 ms ahead, and repeated messages within that time keep only the newest pending
     * update.
     */
    fun setLightMode(on: Boolean) {
        Logger.info("setLightMode %s", on)
        lightOn = on
        handler.removeCallbacks(lightUpdateRunnable)
        val wasTransitioning = lightTransitioning
        if (!wasTransitioning) {
            lightTransitioning = true
            (binding.serviceButton as HoldActionButton).setLoading(false)
            updateLightButton(lightOn, wasTransitioning)
        } else {
            handler.postDelayed(lightUpdateRunnable, 300)
        }
    }

    /**
     * Shows the connect-devices stub instead of the fragment, and leaves hasDevices true so
     * settings stay reachable.
     */
    fun showConnectDevicesView() {
        Logger.info("showConnectDevicesView")
        (binding.serviceStub as CyberixEmptyState).visibility = View.VISIBLE
        (binding.serviceStub as CyberixEmptyState).setTitleRes(R.string.service_stub_title_connect)
        (binding.serviceStub as CyberixEmptyState).setDescriptionRes(R.string.service_stub_summary_connect)
        (binding.serviceStub as CyberixEmptyState).setLeftButtonTextRes(R.string.service_stub_button_connect)
        (binding.serviceStub as CyberixEmptyState).setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        (binding.serviceStub as CyberixEmptyState).setOnLeftButtonClick(LightingStateAction(this, 1))

        (binding.fragmentContainer as FrameLayout).visibility = View.GONE
        (binding.serviceButton as HoldActionButton).visibility = View.INVISIBLE
        (binding.errorState as CyberixEmptyState).visibility = View.GONE
        ((binding.toolbar as ToolbarBinding).settingsButton as CyberixIconButton).visibility = View.VISIBLE
        hasDevices = true
    }

    /**
     * When animated is true, the image changes with an animation and the texts go through
     * setTitleAndSubtitle. Otherwise the image is set directly, the button state is reset, and the
     * title and subtitle views are written directly.
     */
    fun updateLightButton(isOn: Boolean, animated: Boolean) {
        val iconRes = if (isOn) R.drawable.device_photo_lamp_on else R.drawable.device_photo_lamp_off
        val title = getString(if (isOn) R.string.all_light_on else R.string.all_light_off)
        val subtitle = getString(if (isOn) R.string.press_for_light_off else R.string.press_for_light_on)

        if (animated) {
            (binding.serviceButton as HoldActionButton).setImageResourceAnimated(iconRes)
            (binding.serviceButton as HoldActionButton).setTitleAndSubtitle(title, subtitle)
        } else {
            (binding.serviceButton as HoldActionButton).setImageResource(iconRes)
            val button = binding.serviceButton as HoldActionButton
            button.resetState()
            button.titleView.setText(title)
            button.subtitleView.setText(subtitle)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
