/*
 * Runs the security (guard) screen for one house: it shows the guard device list in a fragment,
 * keeps an unread-events bell up to date, and can raise itself over the lock screen when opened
 * for an alarm. The house id comes from the launching intent and is synced into the shared house
 * view model before anything is loaded. Guard status and event counters arrive as bus messages and
 * are dropped unless they match the current house (and, for counters, the guard section). Device
 * loading swaps the loader, list and empty state, and keeps one request subscription that is
 * replaced on reload and disposed on destroy. Alarm mode (show over keyguard, wake screen, silence
 * slider) is switched on from intent extras and cleared on stop, on leaving, or on destroy.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.ui.stage.FunctionObserverAdapter as h1_2
import app.lambda.BackPressCallback
import app.ui.widgets.TwoButtonDialog
import app.dispatch4.TaggedDispatcher
import androidx.activity.result.contract.ActivityResultContracts
import app.device.ui.EventsViewModel
import app.guard.GuardActionCallback
import app.guard.GuardDevicesFragment
import app.guard.GuardResultCallback
import app.form.state.GuardActivityHolder
import app.home2.HomeViewModel
import home.ViewModelFactory
import timber.log.Timber
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardModelReference as ObserverDispatcher
import io.appmetrica.analytics.AppMetrica
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.SlideToUnlockView
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.house.EStatusCode
import org.cyberix.android.iotapi.net.HouseApi
import org.cyberix.android.iotapi.net.messages.EventCounterMessage
import org.cyberix.android.iotapi.net.messages.GuardStatusMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import util.StringFormatter

class GuardActivity : SmartHomeBaseActivity(), ScreenActions {
    var guardActivityHolder: GuardActivityHolder? = null
    lateinit var mEventsViewModel: EventsViewModel
    lateinit var homeDevicesViewModel: HomeDevicesViewModel
    lateinit var eventsHubButton: CyberixIconButton
    lateinit var guardSettingsButton: CyberixIconButton
    lateinit var guardDevicesContainer: View
    lateinit var guardLoader: View
    lateinit var guardEmptyState: CyberixEmptyState
    lateinit var silenceSlider: SlideToUnlockView
    lateinit var silenceText: View
    /**
     * Cleared when a guard status other than IN_PROCESS arrives and in resetHoldState.
     */
    var isHoldPending: Boolean = false
    /**
     * House this screen was opened for; used as the notification tag in clearGuardNotification, so
     * it must be set before that runs.
     */
    var houseId: String? = null
    var guardFragment: GuardDevicesFragment? = null
    var holdDisposable: TwoButtonDialog? = null
    var alarmDisposable: TwoButtonDialog? = null
    /**
     * Subscription of the latest device request; only one is kept, and the old one is disposed
     * before a new request starts.
     */
    var guardDevicesDisposable: GuardSuitableDevicesObserver? = null
    /**
     * Unread guard events; any value above zero turns on the dotted bell icon.
     */
    var unreadEventCount: Int = 0

    override fun provideLayoutRes(): Int = R.layout.activity_guard
    override fun getActivityColor(): Int = R.color.bg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.onBackPressedDispatcher.addCallback(this, BackPressCallback(14, this))
        guardActivityHolder = GuardActivityHolder(this)
        val intent = getIntent()
        // Runs before the view models are created so the selected house is already switched when
        // later calls read getCurrentHouseId().
        readHouseIdFromIntent(intent)
        Timber.d("onCreate")
        mEventsViewModel = ViewModelProvider(this).get(EventsViewModel::class.java)
        homeDevicesViewModel = ViewModelProvider(this, ViewModelFactory(HomeDevicesViewModel.getInstance())).get(HomeDevicesViewModel::class.java)
        // The silence views are looked up before updateScreenForAlarm below, which sets their
        // visibility and would fail on uninitialised lateinit fields.
        silenceSlider = findViewById(R.id.silenceSlider)
        silenceText = findViewById(R.id.silenceText)
        silenceSlider.setActivationListener { clearGuardNotification() }
        eventsHubButton = findViewById(R.id.eventsHubButton)
        eventsHubButton.setOnClickListener(EventsHubClickListener(this))
        guardSettingsButton = findViewById(R.id.guardSettingsButton)
        guardDevicesContainer = findViewById(R.id.guardDevicesContainer)
        guardLoader = findViewById(R.id.guardLoader)
        guardEmptyState = findViewById(R.id.guardEmptyState)
        guardFragment = GuardDevicesFragment().apply {
            guardActivity = this@GuardActivity
        }
        supportFragmentManager.beginTransaction().replace(R.id.guardDevicesContainer, guardFragment!!).commit()

        // A missing "smartHomeAlarm" extra counts as false, which turns off lock-screen display
        // and screen-on for this activity.
        updateScreenForAlarm(intent.getBooleanExtra("smartHomeAlarm", false))
        if (this.getIntent().hasExtra("sectionId")) {
            val vm = this.getHouseViewModel()
            val sectionId = getIntent().getStringExtra("sectionId")
            // The section id from the intent is saved under the house id followed by "GUARD", e.g.
            // house "h1" gives key "h1GUARD".
            val prefs = vm.preferences
            val key = vm.getCurrentHouseId() + "GUARD"
            StringFormatter.putString(prefs.sharedPreferences as SharedPreferences, key, sectionId)
        }
        val emergencyState = this.getHouseViewModel().emergencyState
        // The emergency state is reset to idle before observing, so the observer starts from that
        // value and not from an older one.
        emergencyState.setIdleLoaded()
        emergencyState.observe(this, h1_2(ObserverDispatcher(1, this, GuardActivity::class.java, "handleGuardModelNew", "handleGuardModelNew(Lorg/cyberix/android/core/model/StateData;)V", 0, 15), 18))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent() reads, such as openServicesScreen's
        // alarm check, see the new extras.
        this.setIntent(intent)
        this.readHouseIdFromIntent(intent)
        this.updateScreenForAlarm(this.getIntent().getBooleanExtra("smartHomeAlarm", false))
    }

    fun openServicesScreen() {
        // Nothing is launched unless the screen was opened for an alarm; a normal back press just
        // finishes.
        if (getIntent().getBooleanExtra("smartHomeAlarm", false)) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(67108864)
            intent.addFlags(32768)
            intent.setAction(getString(R.string.action_services_screen))
            startActivity(intent)
        }
    }

    fun onBackToHome(view: View?) {
        // The activity finishes first, then starts the main screen with the services action when
        // opened from an alarm.
        finish()
        openServicesScreen()
    }

    override fun getScreenConfig(): ScreenConfig {
        val color = R.color.bg
        val style = ScreenConfig(color, color)
        return style
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onGuardStatusMessage(guardStatusMessage: GuardStatusMessage) {
        val guardStatus = guardStatusMessage.getGuardStatus()
        val houseId = guardStatusMessage.houseId
        val currentHouseId = this.getHouseViewModel().getCurrentHouseId()
        // Messages for other houses, or with no status, are ignored.
        if (houseId == currentHouseId && guardStatus != null) {
            guardFragment?.setGuardStatus(guardStatus, true)
            this.getHouseViewModel().updateGuardStatus(guardStatus)
            // IN_PROCESS keeps the fragment loading; any final status ends the pending hold and
            // hides its spinner.
            if (guardStatus.getStatusCode() != EStatusCode.IN_PROCESS) {
                isHoldPending = false
                guardFragment?.setLoadingState(false)
            }
        }
    }

    fun launchGuardSettingsActivity(view: View?) {
        // When hasOnlineHouse() is true, the guard dialog (onDone) shows and the settings screen does not
        // open.
        if (hasOnlineHouse()) {
            onDone()
            return
        }
        val intent = Intent(this, GuardSettingsActivity::class.java)
        intent.addFlags(67108864)
        // Uses settingsLauncher, so the result comes back through GuardResultCallback with mode 0.
        settingsLauncher.launch(intent)
    }

    fun openAutoStartSettings() {
        // Any failure to start that component, such as it not being installed, is caught and only
        // printed.
        try {
            val intent = Intent()
            val componentName = ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
            intent.setComponent(componentName)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadGuardEvents() {
        val sectionName = getHouseViewModel().getSectionName("GUARD")
        // Stops early when no guard section id is stored or user info is still null, so no event
        // request is sent with an empty section.
        if (sectionName.isEmpty() || getHouseViewModel().getUserInfo() == null) {
            Timber.w("HomeViewModel not initialized")
            return
        }
        val houseId = getHouseViewModel().getCurrentHouseId()
        val guardSection = getHouseViewModel().getSectionName("GUARD")
        // The guard section's events counter is delivered to the bell through GuardEventsCounter.
        mEventsViewModel.loadEvents(houseId, guardSection, GuardEventsCounter(this))
    }

    fun updateEventsBellIcon(hasNewEvents: Boolean) {
        // The dotted bell shows its own colours, so tinting is turned off for it and back on for
        // the plain bell.
        if (hasNewEvents) {
            eventsHubButton.setIconResource(R.drawable.ic_communication_bell_dot_new)
            eventsHubButton.setIconTintEnabled(false)
        } else {
            eventsHubButton.setIconResource(R.drawable.ic_communication_bell_new)
            eventsHubButton.setIconTintEnabled(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only if isServerWasAvailable is true; otherwise onServerRestored does the same
        // reload later.
        if (isServerWasAvailable) {
            getHouseViewModel().loadCurrentHouse(false)
            loadGuardEvents()
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.d("onStart")
        val role = HomeViewModel.getInstance().getUserInfo().getRole()
        // Demo and endless demo users get a "demo_" prefix, e.g. DEMO_USER reports
        // "demo_scr_service_security" and other roles report "scr_service_security".
        val prefix = if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_"
        AppMetrica.reportEvent("${prefix}scr_service_security")
    }

    override fun onPause() {
        super.onPause()
        Timber.tag("GuardActivity")
        Timber.d("onPause")
        getHouseViewModel().houseState.removeObservers(this)
    }

    override fun onStop() {
        super.onStop()
        Timber.tag("GuardActivity")
        Timber.d("onStop")
        val guardDevices = this.getHouseViewModel().guardDevices
        // With no guard devices the status counts as ERROR, which is not ALARM, so alarm mode is
        // cleared when the screen stops.
        val statusCode = guardDevices?.getGuardStatusCode() ?: EStatusCode.ERROR
        if (statusCode != EStatusCode.ALARM) {
            this.updateScreenForAlarm(false)
        }
    }

    override fun onDestroy() {
        // Open dialogs are dismissed before super.onDestroy so they do not outlive the window they
        // belong to.
        holdDisposable?.dismiss()
        alarmDisposable?.dismiss()
        super.onDestroy()
        Timber.tag("GuardActivity")
        Timber.d("onDestroy")
        // Disposing the pending device request stops its callback from touching views after
        // destroy.
        guardDevicesDisposable?.dispose()
        clearGuardNotification()
    }

    override fun onUserLeaveHint() {
        // Android calls this when the user leaves on their own, e.g. with the Home button, so the
        // alarm notification and silence slider are cleared then too.
        super.onUserLeaveHint()
        this.clearGuardNotification()
    }

    fun clearGuardNotification() {
        Timber.d("clearGuardNotification for %s", this.houseId)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // NotificationManager matches on both tag and id, so only the notification with this house
        // id as tag and this fixed id is removed.
        notificationManager.cancel(this.houseId, 223456)
        silenceSlider.setVisibility(View.GONE)
        silenceText.setVisibility(View.GONE)
    }

    fun updateScreenForAlarm(isAlarmActive: Boolean) {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The silence slider is shown only when an alarm is active and the device is locked; this
        // method never hides it, only clearGuardNotification does.
        if (isAlarmActive && keyguardManager.isKeyguardLocked) {
            silenceSlider.setVisibility(View.VISIBLE)
            silenceText.setVisibility(View.VISIBLE)
        }
        // Both flags follow the argument each call, so passing false undoes lock-screen display
        // and screen-on.
        setShowWhenLocked(isAlarmActive)
        setTurnScreenOn(isAlarmActive)
        if (isAlarmActive) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isInteractive()) {
                Timber.d("Waking screen up")
                // Briefly wake the screen so the alarm becomes visible
                val wakeLock = powerManager.newWakeLock(805306394, "smart_home:guard_screen")
                // The timeout makes the wake lock release itself after one second, so no explicit
                // release is needed.
                wakeLock.acquire(1000L)
            }
        }
    }

    override fun onServerRestored() {
        Timber.i("onServerAvailable")
        getHouseViewModel().loadCurrentHouse(false)
        loadGuardEvents()
    }

    override fun onNewLocation(location: String) {
        super.onNewLocation(location)
        // After a location change the event view model drops its clients so later event loads
        // build new ones.
        mEventsViewModel.invalidateClients()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCounter(eventCounterMessage: EventCounterMessage) {
        val vm = getHouseViewModel()
        if (eventCounterMessage.houseId == vm.getCurrentHouseId() &&
            (eventCounterMessage.getSectionId() == vm.getSectionName("GUARD"))
        ) {
            Timber.i("onEventCounter %s", eventCounterMessage.counter)
            val count = eventCounterMessage.counter
            // A zero counter increments the local count, any other value replaces it
            if (count == 0) unreadEventCount++
            else unreadEventCount = count
            updateEventsBellIcon(unreadEventCount > 0)
        }
    }

    fun loadGuardDevices() {
        // The loader is the only visible part while the request runs; the callback decides between
        // the list and the empty state.
        guardDevicesContainer.setVisibility(View.GONE)
        guardEmptyState.setVisibility(View.GONE)
        guardLoader.setVisibility(View.VISIBLE)
        guardDevicesDisposable?.dispose()
        val houseId = getHouseViewModel().getCurrentHouseId()
        val observable = HouseApi()
            .getSuitableDevices(houseId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val callback = GuardSuitableDevicesObserver(this)
        observable.subscribe(callback)
        // Kept so the next loadGuardDevices call or onDestroy can dispose it.
        guardDevicesDisposable = callback
    }

    fun readHouseIdFromIntent(intent: Intent) {
        val oldHouseId = intent.getStringExtra("houseId")
        val currentHouseId = getHouseViewModel().getCurrentHouseId()
        // E.g. an intent with "houseId"="h2" while "h1" is selected switches the view model to
        // "h2"; a missing or equal id keeps "h1".
        if (oldHouseId == null || oldHouseId == currentHouseId) {
            houseId = currentHouseId
        } else {
            houseId = oldHouseId
            getHouseViewModel().setSelectedHouseId(oldHouseId)
        }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE: Int = 0

        @JvmStatic
        fun resetHoldState(activity: GuardActivity) {
            // Clears the pending hold and the fragment's loading flag, then reports the error
            // through onError.
            activity.isHoldPending = false
            activity.guardFragment?.let { fragment ->
                if (fragment.isLoading) {
                    fragment.isLoading = false
                    // The hold button spinner is reset only when the fragment has a house and its
                    // last status is not IN_PROCESS, so an operation still in progress keeps
                    // showing as loading.
                    if (fragment.currentHouseId().isNotEmpty() && fragment.lastStatusCode !== EStatusCode.IN_PROCESS) {
                        fragment.mGuardHoldAction.setLoading(false)
                    }
                }
            }
            activity.onError()
        }

        @JvmStatic
        fun showAddDeviceState(activity: GuardActivity) {
            // Replaces the loader with an empty state whose button adds a device, and hides the
            // settings button since there is nothing to configure.
            activity.guardLoader.setVisibility(View.GONE)
            activity.guardEmptyState.setVisibility(View.VISIBLE)
            activity.guardSettingsButton.setVisibility(View.GONE)
            activity.guardEmptyState.setTitleRes(R.string.add_device)
            activity.guardEmptyState.setDescriptionRes(R.string.service_stub_summary_add)
            activity.guardEmptyState.setLeftButtonTextRes(R.string.guard_add_device_button)
            activity.guardEmptyState.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
            activity.guardEmptyState.setOnLeftButtonClick(GuardActionCallback(activity, 0))
        }
    }

    /**
     * Both launchers are registered in property initialisers, which run while the activity is
     * built and so before it is started, as the Activity Result API requires.
     */
    val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), GuardResultCallback(this, 0))

    /**
     * Same contract as settingsLauncher, but results go to GuardResultCallback with mode 1.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), GuardResultCallback(this, 1))
}
