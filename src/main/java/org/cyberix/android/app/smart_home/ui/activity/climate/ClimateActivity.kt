/*
 * Shows the comfort (climate) section of the current house and keeps its screen in step with the
 * server and the event bus. Comfort data is loaded through the activity-scoped EventsViewModel
 * when the server becomes available, again on resume, and after the settings screen returns.
 * Event-bus handlers accept only messages for the current house and its comfort section, and they
 * drive the bell icon from a running counter. A single dialog field holds whichever dialog is
 * showing, so each new dialog and onDestroy dismiss the previous one first. The view methods
 * switch between the normal climate view and the service stub, and they set the settingsAvailable
 * flag that openClimateSettings checks.
 */
package org.cyberix.android.app.smart_home.ui.activity.climate

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home_services.databinding.ActivityClimateBinding
import org.greenrobot.eventbus.Subscribe
import app.device.ui.EventsViewModel
import app.climate.items.ClimateItemsFragment
import common.StringFormatter
import home.ViewModelFactory
import io.appmetrica.analytics.AppMetrica
import timber.log.Timber
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import app.home2.HomeViewModel
import org.cyberix.android.app.smart_home.ui.activity.climate.settings.ClimateSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.net.messages.EventCounterMessage
import org.cyberix.android.iotapi.net.messages.EventLogMessage
import org.greenrobot.eventbus.ThreadMode
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import messages.SnackbarFactory
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog

open class ClimateActivity : SmartHomeBaseActivity(), ScreenActions {
    final override fun getScreenConfig(): ScreenConfig =
        ScreenConfig(R.color.bg, R.color.bg, true, true)

    lateinit var climateViewModel: EventsViewModel

    lateinit var binding: ActivityClimateBinding
    var dialog: TwoButtonDialog? = null
    var eventCounter = 0

    /**
     * The launcher is registered as a field initializer, so it exists before the activity starts,
     * as the result API requires. The comfort data is reloaded only when the settings screen
     * finishes with result code 0 (DEFAULT_FLAG).
     */
    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == DEFAULT_FLAG) {
                loadComfortData()
            }
        }

    var settingsAvailable = true

    /** The comfort alarm notification's tag: the house PushHandler posted it for. */
    val sectionIdForAlarm: String?
        get() = intent.getStringExtra("houseId") ?: houseViewModel.currentHouseId

    /** Shown while the screen was opened by a comfort alarm, until the alarm is cleared. */
    val alarmBanner: View
        get() = findViewById(R.id.alarmBanner)

    val alarmCaption: View
        get() = findViewById(R.id.alarmCaption)

    final override fun provideBindingView(): View {
    binding = ActivityClimateBinding.inflate(layoutInflater)
    return binding.root
}

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This view model is scoped to this activity, so its loads do not outlive the screen.
        climateViewModel = ViewModelProvider(this)[EventsViewModel::class.java]
        // The factory wraps the shared instance from getInstance, so this provider hands out that
        // instance rather than building a new one.
        val factory = ViewModelFactory(HomeDevicesViewModel.getInstance())
        ViewModelProvider(this, factory)[HomeDevicesViewModel::class.java]

        if (intent.hasExtra("sectionId")) {
            // Remember the passed section under the house's COMFORT key
            val houseModel = houseViewModel
            val sectionId = intent.getStringExtra("sectionId")
            val preferences = houseModel.preferences
            // The key joins the house id and the suffix, so house "42" stores the section under
            // "42COMFORT".
            val key = houseModel.currentHouseId + "COMFORT"
            preferences.sharedPreferences.edit().putString(key, sectionId).apply()
        }
        if (savedInstanceState == null) {
            // The comfort list reads the house and its comfort section from its arguments.
            val arguments = Bundle()
            arguments.putString("houseId", houseViewModel.currentHouseId)
            arguments.putString("sectionId", houseViewModel.getSectionName("COMFORT"))
            val fragment = ClimateItemsFragment()
            fragment.arguments = arguments
            supportFragmentManager.beginTransaction().replace(R.id.fragment_climate, fragment).commit()
        }
        // The bell opens the comfort events, the gear the settings (ClimateClickListener kinds 0 and 1).
        binding.eventsHubButton.setOnClickListener(app.climate.ClimateClickListener(this, 0))
        binding.climateSettingsButton.setOnClickListener(app.climate.ClimateClickListener(this, 1))
        if (intent.getBooleanExtra("smartHomeAlarm", false)) {
            alarmBanner.visibility = View.VISIBLE
            alarmCaption.visibility = View.VISIBLE
        }
    }

    /** Leaving on one's own (e.g. Home) clears the comfort alarm, as the guard screen does. */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        clearAlarmNotification()
    }

    final override fun onStarted() {
    // Any open dialog is dismissed before the new one replaces it, so at most one dialog is shown
    // at a time.
    dialog?.dismiss()
    dialog = null
    dialog = TwoButtonDialog(
        this,
        DEFAULT_STRING,
        getString(R.string.device_with_qr_already_added),
        getString(R.string.ok)
    )
    dialog?.showSingleButton()
}

    final override fun onDone() {
        dialog?.dismiss()
        dialog = null
        val warningDialog = TwoButtonDialog(
            this,
            getString(R.string.attention),
            getString(R.string.guard_warning_hint),
            getString(R.string.cancel),
            getString(R.string.ok)
        )
        // The dialog is kept in the field so a later dialog or onDestroy can dismiss it.
        dialog = warningDialog
        warningDialog.onPositiveClick = { HomeViewModel.subscribeHouseRequest(null, houseViewModel.currentHouseId, null) }
        warningDialog.show()
    }

    final override fun onServerRestored() {
        Timber.i("onServerAvailable")
        loadComfortData()
    }

    final override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
        clearAlarmNotification()
    }

    final override fun onError() {
        showSnackbar(R.string.base_query_error)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventCounter(message: EventCounterMessage) {
        // The handler ignores counters for other houses and for other sections of this house.
        if (message.houseId == houseViewModel.currentHouseId && message.sectionId == houseViewModel.getSectionName(
                "COMFORT"
            )
        ) {
            Timber.i("onEventCounter %s", message.counter)
            // A non-zero counter replaces the local count, and a zero counter adds one to it. A
            // message of 3 sets the count to 3, and a following 0 raises it to 4. Once the count
            // is positive, nothing here resets it to zero.
            eventCounter = if (message.counter != 0) message.counter else eventCounter + 1
            binding.eventsHubButton.setIconResource(if (eventCounter > 0) R.drawable.ic_communication_bell_dot_new else R.drawable.ic_communication_bell_new)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventLog(message: EventLogMessage) {
        if (message.houseId == houseViewModel.currentHouseId && message.sectionId == houseViewModel.getSectionName(
                "COMFORT"
            )
        ) {
            Timber.i("onEventLog %s", message.eventLog.createdAtMillis)
            message.eventLog.createdAtMillis.toLong()
        }
    }

    final override fun onPause() {
        super.onPause()
        Timber.tag(javaClass.simpleName)
        Timber.d("onPause")
    }

    final override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        // This reload runs only if the server has been reached before. Otherwise the first load
        // comes from onServerAvailable.
        if (isServerWasAvailable) loadComfortData()
    }

    final override fun onStart() {
        super.onStart()
        val role = StringFormatter.requireRole("getRole(...)")
        // Both demo roles prefix the event name, so demo users report "demo_scr_service_control".
        val demo =
            role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER
        AppMetrica.reportEvent((if (demo) "demo_" else "") + "scr_service_control")
    }

    fun clearAlarmNotification() {
        Timber.i("clearAlarmNotification for %s", sectionIdForAlarm)
        alarmBanner.visibility = View.GONE
        alarmCaption.visibility = View.GONE
        Timber.i("clearAlarmNotification for %s", sectionIdForAlarm)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The cancel matches only a notification that was posted with this same tag and id.
        notificationManager.cancel(sectionIdForAlarm, 223457)
    }

    /**
     * A sensor error switches the image, caption and title to their problem versions, and no error
     * restores the normal ones.
     */
    fun updateSensorStatus(hasError: Boolean) {
        if (hasError) {
            binding.climateButton.setImageResource(R.drawable.img_monitoring_problem)
            binding.climateCaption.setText(R.string.check_sensors)
            binding.climateTitle.setText(R.string.climate_warning)
        } else {
            binding.climateButton.setImageResource(R.drawable.img_monitoring)
            binding.climateCaption.setText(R.string.all_right)
            binding.climateTitle.setText(R.string.all_sensors_ok)
        }
    }

    /**
     * The stub and error state are hidden and the climate view and settings button are shown.
     * Settings are marked available again.
     */
    fun hideServiceStub() {
        Timber.d("hideLayoutServiceStub")
        findViewById<View>(R.id.fragment_climate).visibility = View.VISIBLE
        binding.layoutServiceStub.visibility = View.GONE
        binding.errorState.visibility = View.GONE
        binding.climateButtonContainer.visibility = View.VISIBLE
        binding.climateSettingsButton.visibility = View.VISIBLE
        settingsAvailable = true
    }

    fun openClimateSettings() {
        // While the house is under guard, the guard warning dialog opens instead of settings.
        if (hasOnlineHouse()) {
            onDone()
            return
        }
        if (settingsAvailable) {
            val intent = Intent(this@ClimateActivity, ClimateSettingsActivity::class.java)
            // CLEAR_TOP reuses an existing settings activity in the task rather than stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("houseId", houseViewModel.currentHouseId)
            intent.putExtra("sectionId", houseViewModel.getSectionName("COMFORT"))
            // The settings screen gets the house id and the comfort section id, and its result
            // comes back through settingsLauncher.
            settingsLauncher.launch(intent)
        } else {
            showSnackbar(R.string.service_stub_title_add)
        }
    }

    fun loadComfortData() {
        // A house with no comfort section has an empty section name, so no load is requested.
        if (houseViewModel.getSectionName("COMFORT").isEmpty()) return
        climateViewModel.loadSection(
            houseViewModel.currentHouseId,
            houseViewModel.getSectionName("COMFORT"),
            ClimateEventsCounter(this),
        )
    }

    fun showConnectDevicesView() {
        Timber.d("showConnectDevicesView")
        binding.layoutServiceStub.visibility = View.VISIBLE
        binding.layoutServiceStub.setTitleRes(R.string.service_stub_title_connect)
        binding.layoutServiceStub.setDescriptionRes(R.string.service_stub_summary_connect)
        binding.layoutServiceStub.setLeftButtonTextRes(R.string.service_stub_button_connect)
        binding.layoutServiceStub.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        // The stub's button opens the climate settings, where the user connects climate devices.
        binding.layoutServiceStub.setOnLeftButtonClick { openClimateSettings() }
        // The climate view and its button container are hidden while the connect stub is shown,
        // but the settings button stays visible.
        findViewById<View>(R.id.fragment_climate).visibility = View.GONE
        binding.climateButtonContainer.visibility = View.GONE
        binding.errorState.visibility = View.GONE
        binding.climateSettingsButton.visibility = View.VISIBLE
        settingsAvailable = true
    }

    fun showSnackbar(text: Int) {
        SnackbarFactory.make(
            binding.root,
            getString(text),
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

    companion object {
        const val DEFAULT_FLAG = 0
        private const val DEFAULT_STRING = ""
    }
}
