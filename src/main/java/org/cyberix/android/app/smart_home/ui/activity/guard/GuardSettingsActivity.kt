/*
 * Runs the guard settings screen. It loads rooms, additional house settings and cameras through
 * view models, and shows a progress, content or error state as each result arrives. The
 * isContentShown flag lets the first success reveal the content, while a later cameras failure
 * leaves it visible. When Apply is pressed, onApply sends the unique device rows, the force switch
 * and the selected speakers in one request. Only after that request succeeds does it store the
 * edited settings through the settings view model.
 */
package org.cyberix.android.app.smart_home.ui.activity.guard

import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.guard.DeviceListItem
import livedata.StateLiveData
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import app.resource.Resource
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEmptyState
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.AdditionalSettings
import org.cyberix.android.iotapi.entity.house.GuardDevicesSuitable
import org.cyberix.android.iotapi.net.HouseApi
import app.di.holders.ProviderHolder
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import sections.ListItem
import sections.SectionsAdapter
import app.guard.SpeakerNotifications
import app.devicesource.SettingsViewModel
import messages.SnackbarFactory
import app.guard.SpeakerNotificationsAdapter
import listitem.isTrailingSwitchChecked
import listitem.setTrailingSwitchChecked
import app.ui.widgets.ButtonStyle
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins

class GuardSettingsActivity : SmartHomeBaseActivity(), ScreenActions {
    lateinit var devicesAdapter: SectionsAdapter
    lateinit var speakerNotificationsAdapter: SpeakerNotificationsAdapter
    lateinit var speakersRecycler: RecyclerView
    lateinit var loadProgressBar: View
    lateinit var guardConfigLayout: View
    lateinit var applyButton: CyberixButton
    lateinit var devicesErrorView: CyberixEmptyState
    lateinit var errorState: CyberixEmptyState
    lateinit var settingsViewModel: SettingsViewModel
    lateinit var mCamerasViewModel: CamerasViewModel
    lateinit var speakerManager: SpeakerNotifications
    /**
     * Filled by handleSettingsData. While it is still null, onApply returns before sending
     * anything.
     */
    var additionalSettings: AdditionalSettings? = null
    /**
     * Becomes true on any click on either switch and is never reset here. It lets onApply send a
     * request even when no device rows are listed.
     */
    var hasPendingChanges = false
    /**
     * True after showContent and false after showError. The rooms and cameras handlers read it so
     * they reveal the content only once, and so a cameras error replaces the content only while
     * nothing is shown yet.
     */
    var isContentShown = false
    lateinit var guardForceCheckbox: CyberixListItem
    lateinit var guardAlarmCheckbox: CyberixListItem

    companion object {
        const val DEFAULT_MODE: Int = 0
    }

    override fun provideLayoutRes(): Int {
        return R.layout.activity_guard_settings
    }

    override fun getActivityColor(): Int {
        return R.color.bg
    }

    override fun onServerRestored() {
        Logger.debug("onServerAvailable")
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(
            R.color.bg,
            R.color.bg,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Observers are registered before the views below are bound. LiveData only delivers once
        // the activity is started, so the lateinit views are assigned by the time a handler runs.
        super.onCreate(savedInstanceState)
        val roomsStateData = houseViewModel.roomsState
        roomsStateData.reset()
        roomsStateData.observe(this) { handleRoomsStateData((it as Resource<*>?).toStateData<Any?>()) }

        settingsViewModel = ViewModelProvider(this)[SettingsViewModel::class.java]
        // The settings live data is created on first access
        if (settingsViewModel.settingsLiveData == null) {
            settingsViewModel.settingsLiveData = StateLiveData()
        }
        settingsViewModel.settingsLiveData!!.observe(this, Observer(::handleSettingsData))
        // The loaded settings, or the failure, arrive in handleSettingsData.
        settingsViewModel.load2()

        mCamerasViewModel = ViewModelProvider(this)[CamerasViewModel::class.java]
        mCamerasViewModel.camerasLiveData.observe(this) { handleCameras((it as Resource<*>?).toStateData<Any?>()) }
        // The result arrives in handleCameras.
        mCamerasViewModel.loadCameras(houseViewModel.currentHouseId)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        loadProgressBar = findViewById(R.id.loadProgressBar)
        guardConfigLayout = findViewById(R.id.guardConfigLayout)
        applyButton = findViewById(R.id.applyButton)
        devicesErrorView = findViewById(R.id.devicesErrorView)
        devicesAdapter = SectionsAdapter(0, 0.toByte())
        recyclerView.adapter = devicesAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = LinearLayoutManager(this)

        speakerManager = SpeakerNotifications()
        speakersRecycler = findViewById(R.id.speakers)
        // The selector passed here is read back in onApply through the adapter's manager. The
        // empty lambda means row taps trigger nothing extra.
        speakerNotificationsAdapter = SpeakerNotificationsAdapter(speakerManager) { _, _ -> }
        speakersRecycler.layoutManager = LinearLayoutManager(this)
        speakersRecycler.adapter = speakerNotificationsAdapter
        (speakersRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        devicesErrorView.setLeftButtonLeftIconRes(R.drawable.ic_symbol_plus)
        devicesErrorView.setOnLeftButtonClick {
            finish()
        }
        errorState = findViewById(R.id.errorState)
        errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        // Retry reloads only the settings. A success there calls showContent, which also hides
        // this error view.
        errorState.setOnLeftButtonClick {
            settingsViewModel.load2()
        }

        guardForceCheckbox = findViewById(R.id.guardForceCheckbox)
        guardAlarmCheckbox = findViewById(R.id.guardAlarmCheckbox)
        guardForceCheckbox.setIsSecondary(true)
        guardAlarmCheckbox.setIsSecondary(true)
        // Both switches only mark that there are changes. Their checked state is read when Apply
        // is pressed.
        guardForceCheckbox.setOnClickListener {
            hasPendingChanges = true
        }
        guardAlarmCheckbox.setOnClickListener {
            hasPendingChanges = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the rooms. The result is
        // handled in handleRoomsStateData.
        houseViewModel.loadRooms()
    }

    private fun handleRoomsStateData(data: StateData<*>) {
        // The first lambda reveals the content if nothing is shown yet. The second shows the error
        // state even when the content is already visible, unlike the cameras handler.
        data.mapp({
            if (!isContentShown) {
                showContent()
            }
            // The rooms are in: the house's devices follow under their headers.
            HouseApi().getSuitableDevices(houseViewModel.currentHouseId).subscribeOn(ProviderHolder.providerThree)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(GuardSettingsDevicesObserver(this))
        }, {
            showError()
        })
    }

    private fun handleSettingsData(data: StateData<AdditionalSettings>) {
        // Saves the settings for onApply and always calls showContent, so a successful retry from
        // the error state brings the content back.
        data.mapp({ settings ->
            additionalSettings = settings
            // The alarm switch is on unless the guard's intrusion pushes are muted.
            guardAlarmCheckbox.setTrailingSwitchChecked("GUARD_INTRUSION" !in settings.mutedEmergencyPushCategories)
            showContent()
        }, {
            showError()
        })
    }

    fun showContent() {
        // Hides the progress bar and both error views, then shows the settings layout and the
        // Apply button.
        loadProgressBar.visibility = View.GONE
        devicesErrorView.visibility = View.GONE
        errorState.visibility = View.GONE
        guardConfigLayout.visibility = View.VISIBLE
        applyButton.visibility = View.VISIBLE
        isContentShown = true
    }

    fun showError() {
        // Hides the content and the Apply button, so onApply cannot be triggered while this state
        // is shown.
        loadProgressBar.visibility = View.GONE
        guardConfigLayout.visibility = View.GONE
        applyButton.visibility = View.GONE
        devicesErrorView.visibility = View.GONE
        errorState.visibility = View.VISIBLE
        isContentShown = false
    }

    private fun handleCameras(data: StateData<*>) {
        data.mapp({
            if (!isContentShown) {
                showContent()
            }
        }, {
            if (!isContentShown) {
                showError()
            }
        })
    }

    fun onBackToHome(view: View) {
        finish()
    }

    fun onApply(view: View) {
        // The adapter's content is filtered to list items and duplicates are removed by id,
        // keeping the first. For example, rows with ids 5, 7, 5 yield 5, 7.
        val items = ArrayList<ListItem>()
        val items2 = (devicesAdapter.content as List<*>).filterIsInstance<ListItem>()
        // Keep only the first item for every id
        items2.forEach {
            if (items.none { item -> item.id == it.id }) {
                items.add(it)
            }
        }

        // With no rows and no switch clicks there is nothing to send, so the screen simply closes.
        if (items.isEmpty() && !hasPendingChanges) {
            finish()
            return
        }

        // The loading state is cleared in both the success and the error callbacks below.
        applyButton.showLoading()

        // Only DeviceListItem rows become updates, each carrying the device model, its on state
        // and the row id. Other list item kinds are dropped.
        val guardDevices = items.filterIsInstance<DeviceListItem>().map {
            GuardDevicesSuitable.Update(
                it.device.deviceType,
                it.device.isGuardInclude,
                it.id,
            )
        }
        val homeId = additionalSettings ?: run {
            Logger.warn("additionalSettings uninitialized, waiting for handleSettingsData")
            applyButton.hideLoading()
            return
        }

        // An unchecked alarm item mutes the intrusion push category
        val mutedsettings = homeId.mutedEmergencyPushCategories
        // A checked switch removes the category, and an unchecked one adds it. For example, a set
        // holding GUARD_INTRUSION loses it when the switch is on.
        if (guardAlarmCheckbox.isTrailingSwitchChecked()) {
            mutedsettings.remove("GUARD_INTRUSION")
        } else {
            mutedsettings.add("GUARD_INTRUSION")
        }

        homeId.mutedEmergencyPushCategories = mutedsettings

        // Reads the selected speakers from the same selector that was passed to the adapter in
        // onCreate.
        val mutedSensors = speakerNotificationsAdapter.selector.speakers

        // The request is subscribed on the providerThree scheduler and observed on the main thread,
        // because the callbacks touch the button and show a snackbar.
        HouseApi().postSuitableDevices(
            GuardDevicesSuitable(
                houseViewModel.currentHouseId,
                guardForceCheckbox.isTrailingSwitchChecked(),
                ArrayList(guardDevices),
                mutedSensors,
            )
        )
            .subscribeOn(ProviderHolder.providerThree)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                applyButton.hideLoading()
                // The edited settings are saved only after the server accepts the guard request. A
                // failure leaves them unsaved.
                settingsViewModel.saveHomeSettings(homeId)
            }, {
                applyButton.hideLoading()
                // A null error message shows as an empty snackbar text.
                showSnackbar2((it as Throwable).message.orEmpty())
            })
    }

    fun showSnackbar2(s: String) {
        // Returns without showing anything if the content root is not found.
        val root = findViewById<View>(android.R.id.content) ?: return
        // While the Apply button is visible, the snackbar is anchored above it. Otherwise no
        // anchor is passed and it uses the bottom edge with a 12 bottom margin.
        val anchor = if (applyButton.isVisible) applyButton else null
        SnackbarFactory.make(
            root,
            s,
            -1,
            resources.getDrawable(R.drawable.ic_symbol_xmark, null),
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            anchor,
            true
        ).show()
    }
}
