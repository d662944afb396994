/*
 * Shows and edits the settings of one device, picked by the device, controller and node ids in the
 * launch intent. onCreate binds the layout, gives every row a click or switch listener, observes
 * the device state of the shared DeviceViewModel and asks it to load the device. Event-bus
 * messages about property, location, association and removal changes are filtered by those ids and
 * passed to the view model. Sub-screens are pushed into a fragment container on the back stack by
 * showSettingsFragment and taken off by popFragment. popFragment brings the main list back when
 * the last sub-screen goes. The refresh, voice and argument-building methods use !! on device, so
 * device must be set before they run.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.HouseContext
import org.cyberix.android.app.smart_home.ui.view.AnimateProgressView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.SettingsActivityLayoutBinding
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.iotapi.entity.account.HouseAccess
import org.cyberix.android.iotapi.entity.alert.AlertType
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.device.VoiceSoundFeedback
import org.cyberix.android.iotapi.entity.devicegroup.GroupableDeviceType
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.net.ApiServiceClient as DeviceApi
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceLocationChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceRemoveMessage
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import app.ui.DownloadAuthRefresher
import app.ui.window.DialogBarColors
import app.lambda.BackPressCallback
import core.LazyUtils as ServiceLocator
import app.house.HouseRepository
import app.form.state.PlatformVersionCheck
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.di.holders.ProviderHolder
import time.TimeInterval
import app.helpers.AppHelper
import app.home2.ViewModelFactory
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.ColorRole
import app.ui.widgets.TwoButtonDialog as ConfirmDialog

/**
 * Экран настроек устройства.
 */
class DeviceSettingsActivity : SmartHomeBaseActivity(), ScreenActions {

    /**
     * Assigned only in createContentView; every method here reads it, so none of them may run
     * before that call.
     */
    lateinit var binding: SettingsActivityLayoutBinding
    /**
     * Taken in onCreate from a ViewModelProvider whose factory is given
     * DeviceViewModel.getInstance().
     */
    lateinit var viewModel: DeviceViewModel
    /**
     * The device shown on this screen. It stays null until the device is known, and methods that
     * use !! on it must not run before then.
     */
    @JvmField
    var device: Device? = null
    /**
     * The back callback registered while a sub-screen is open. It is replaced on each push and
     * removed when the container is hidden.
     */
    @JvmField
    var backPressHandle: BackPressCallback? = null
    /**
     * Read from the "device_id" extra. Change, location and property messages must carry this id
     * to be handled; while it is null, all of them are dropped.
     */
    @JvmField
    var deviceId: String? = null
    /**
     * Read from the "controller_id" extra. Together with nodeId it matches removal and association
     * messages and is passed to loadDevice.
     */
    @JvmField
    var controllerId: String? = null
    /**
     * Read from the "node_id" extra. A removal or association message is handled only when both
     * its controller and node ids equal the ones held here.
     */
    @JvmField
    var nodeId: String? = null
    /**
     * True only while refreshDeviceInfo sets the notifications switch from code; it is raised just
     * before that call and lowered just after.
     */
    @JvmField
    var isUpdatingMuted = false

    /**
     * Runs each time the loaded device reaches the screen while no sub-screen is open (the load
     * observer); null while no caller has queued one.
     */
    var pendingAction: Runnable? = null
    /**
     * True only while updateVoiceControls sets the voice-control switch from code.
     */
    @JvmField
    var isUpdatingVoiceControl = false
    /**
     * True only while updateVoiceControls sets the sound-notifications switch from code.
     */
    @JvmField
    var isUpdatingSoundFeedback = false
    /**
     * Closed in onDestroy if it is still shown.
     */
    @JvmField
    var scopeHandle: ConfirmDialog? = null
    /**
     * Cancelled in onDone and onError. The association handler does nothing while it is null, and
     * removeDevice dereferences it with !!.
     */
    @JvmField
    var progressDialog: AlertDialog? = null
    /**
     * Created lazily by getSwipeBackListener and holds screen snapshots. Sub-screen pushes save a
     * snapshot, pops recycle one, and onDestroy releases the handler and clears the field.
     */
    @JvmField
    var screenStack: ScreenHistoryHandler? = null


    override fun getActivityColor(): Int {
        return R.color.bg_accent
    }

    override fun provideBindingView(): View {
        // The view is inflated with no parent and with attachToRoot false, so the binding's root
        // is returned detached for the caller to place.
        val view = layoutInflater.inflate(R.layout.settings_activity_layout, null, false)
        binding = SettingsActivityLayoutBinding.bind(view)
        return binding.root
    }

    /**
     * Builds the swipe-back pair lazily. The first successful call wraps the first child of the
     * content frame in a ScreenHistoryHandler and keeps it, and later calls reuse it. If the
     * content frame has no child yet, the method returns null and leaves screenStack null, so a
     * later call can try again.
     */
    override fun getSwipeBackListener(): DownloadAuthRefresher? {
        if (screenStack == null) {
            val viewGroup = findViewById<ViewGroup>(android.R.id.content)
            var targetView: View? = null
            if (viewGroup != null && viewGroup.childCount > 0) {
                targetView = viewGroup.getChildAt(0)
            }
            if (targetView == null) {
                return null
            }
            screenStack = ScreenHistoryHandler(targetView, window)
        }
        // Each call returns a new pair around the same screenStack instance: the picture a swipe
        // uncovers, and the pop of the top sub-screen once the swipe completes.
        return DownloadAuthRefresher(screenStack!!::current) { onBackFragment(false) }
    }

    public override fun isNavigationStackEmpty(): Boolean {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        // The stack counts as empty when it has no entries, or exactly one entry while an open_*
        // extra is present. In that case the one sub-screen is the screen's starting page. For
        // example, an open_alerts launch with AlertsFragment on top gives a count of 1 and returns
        // true.
        return backStackEntryCount == 0 || (backStackEntryCount == 1 && hasOpenExtras())
    }

    public override fun onDone() {
        super.onDone()
        // The progress dialog is dismissed after the base class has handled completion.
        progressDialog?.cancel()
    }

    public override fun onServerRestored() {
        Timber.d("onServerAvailable")
        // Once the server is reachable again, the device is loaded anew with the same controller
        // and node ids.
        viewModel.loadDevice(controllerId, nodeId)
    }

    public override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg_surface, R.color.bg_surface, true, true)
    }

    override fun onBackPressed() {
        // Back first goes to the top sub-screen through onBackFragment, and that fragment may
        // refuse it. The activity handles back itself only when no sub-screen is open.
        if (supportFragmentManager.backStackEntryCount > 0) {
            onBackFragment(false)
        } else {
            super.onBackPressed()
        }
    }

    fun onBackToHome(view: View) {
        // Closes the whole screen without touching the sub-screen back stack.
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        if (intent.hasExtra("open_alerts")) {
            // The swipe-back theme must be set before super.onCreate, because a theme applied
            // after the views are inflated does not restyle them.
            setTheme(R.style.LightNoActionBar2_SwipeBack)
        }
        super.onCreate(bundle)
        val viewModelProvider =
            ViewModelProvider(viewModelStore, ViewModelFactory(DeviceViewModel.getInstance()), defaultViewModelCreationExtras)
        viewModel = viewModelProvider[DeviceViewModel::class]
        // The view model comes from a shared instance, so its device state is cleared before this
        // screen starts observing it.
        viewModel.deviceState.setIdleLoaded()
        deviceId = intent.getStringExtra("device_id")
        controllerId = intent.getStringExtra("controller_id")
        nodeId = intent.getStringExtra("node_id")
        // The progress animation runs until the observed state reports the loaded device.
        binding.loadProgressBar.start()
        // A clickable container takes the touches itself, so taps on an open sub-screen do not
        // fall through to the rows beneath it.
        binding.deviceSettingsFragmentContainer.isClickable = true
        // All rows share one listener class, and each is told apart by the integer passed with
        // this activity.
        binding.deleteDeviceButton.setOnClickListener(DeviceSettingsActivityClickListener(this, 13))
        binding.ignoreSwitch.setOnClickListener(DeviceSettingsActivityClickListener(this, 4))
        binding.deviceNameItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 5))
        binding.roomItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 6))
        binding.deviceGroupItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 7))
        binding.pollingPeriodItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 8))
        binding.temperatureRangeItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 9))
        binding.humidityRangeItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 10))
        binding.aboutDeviceItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 11))
        AppHelper.setTrailingIconRes(binding.aboutDeviceItem, R.drawable.ic_arrow_chevron_chevron_right)
        // Each of the three switchable rows gets two listeners: a ToggleListener for the switch
        // and a click listener for the row itself.
        AppHelper.setTrailingSwitchChangeListener(binding.notificationsItem, DeviceSettingsToggleHandler(this, 0))
        binding.notificationsItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 14))
        binding.powerOnBehaviorItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 15))
        AppHelper.setTrailingSwitchChangeListener(binding.voiceControlItem, DeviceSettingsToggleHandler(this, 1))
        binding.voiceControlItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 16))
        AppHelper.setTrailingSwitchChangeListener(binding.soundNotificationsItem, DeviceSettingsToggleHandler(this, 2))
        binding.soundNotificationsItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 17))
        binding.advancedSettingsItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 1))
        binding.deviceIconItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 2))
        binding.irCommandsItem.setOnClickListener(DeviceSettingsActivityClickListener(this, 3))
        AppHelper.setTrailingIconRes(binding.advancedSettingsItem, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setTrailingIconRes(binding.irCommandsItem, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setTrailingIconRes(binding.temperatureRangeItem, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setTrailingIconRes(binding.humidityRangeItem, R.drawable.ic_arrow_chevron_chevron_right)
        // The observer is attached before loadDevice is called, so the load result is delivered to
        // this screen.
        viewModel.deviceState.observe(this, DeviceSettingsStateObserver(this))
        viewModel.loadDevice(controllerId, nodeId)
        // Sub-screens are opened from intent extras only on a fresh start. After recreation the
        // fragment manager restores the back stack itself, and only the container and list
        // visibility is set below.
        if (bundle == null) {
            val intervalArgs = intent.getBundleExtra("open_device_interval")
            if (intervalArgs != null) {
                // Each extra that is present pushes its own back-stack entry, and the last one
                // pushed ends up on top.
                showSettingsFragment(DeviceIntervalFragment(), intervalArgs)
            }
            val channelModeArgs = intent.getBundleExtra("open_channel_mode")
            if (channelModeArgs != null) {
                showSettingsFragment(ChannelModeSettingsFragment(), channelModeArgs)
            }
            val alertsArgs = intent.getBundleExtra("open_alerts")
            if (alertsArgs != null) {
                showSettingsFragment(AlertsFragment(), alertsArgs)
            }
            if (intervalArgs != null || channelModeArgs != null || alertsArgs != null) {
                // Running the pending commits now lets the pushed fragment be found in the
                // container and have its enter transition set before it is drawn.
                supportFragmentManager.executePendingTransactions()
                val fragment = supportFragmentManager.findFragmentById(R.id.deviceSettingsFragmentContainer)
                if (fragment != null) {
                    // Экран, открытый сразу из интента, появляется без анимации
                    val fadeTransition = Fade()
                    fadeTransition.setDuration(0L)
                    fragment.enterTransition = fadeTransition
                    return
                }
                return
            }
            return
        }
        // After recreation with sub-screens restored, the main list and toolbar become INVISIBLE
        // rather than GONE, so they keep their layout space under the visible container.
        if (supportFragmentManager.backStackEntryCount > 0) {
            binding.deviceSettingsFragmentContainer.visibility = View.VISIBLE
            binding.containerMain.visibility = View.INVISIBLE
            binding.customToolbar.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        if (scopeHandle != null && scopeHandle!!.isShowing()) {
            scopeHandle!!.dismiss()
        }
        if (screenStack != null) {
            // Releasing the handler and clearing the field lets a later getSwipeBackListener call
            // build a fresh one.
            screenStack!!.release()
            screenStack = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceAssociation(deviceAssociationMessage: DeviceAssociationMessage) {
        if (device == null || progressDialog == null) {
            return
        }
        val controllerId = deviceAssociationMessage.controllerId
        val nodeId = deviceAssociationMessage.nodeId
        if (this.controllerId == null || this.controllerId != controllerId || this.nodeId == null || this.nodeId != nodeId || !deviceAssociationMessage.isAssociated() || !device!!.isAssociationTracked()) {
            return
        }
        removeDevice()
        Toast.makeText(this, R.string.error_while_deleting_device, Toast.LENGTH_LONG).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChangeMessage(deviceChangeMessage: DeviceChangeMessage) {
        val deviceDto = deviceChangeMessage.deviceDto
        val id = deviceDto.id
        if (deviceId != null && deviceId == id) {
            viewModel.onDeviceChanged(deviceChangeMessage)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceLocationChangeMessage(deviceLocationChangeMessage: DeviceLocationChangeMessage) {
        if (device == null) {
            return
        }
        val id = deviceLocationChangeMessage.device.id
        if (deviceId != null && deviceId == id) {
            device!!.setDeviceLocation(deviceLocationChangeMessage.device.getDeviceLocation())
            viewModel.onDeviceLocationChanged(deviceLocationChangeMessage)
            refreshDeviceInfo()
            updateVoiceControls()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRemoveMessage(deviceRemoveMessage: DeviceRemoveMessage) {
        val controllerId = deviceRemoveMessage.controllerId
        val nodeId = deviceRemoveMessage.nodeId
        if (this.controllerId == null || this.controllerId != controllerId || this.nodeId == null || this.nodeId != nodeId) {
            return
        }
        Timber.d("onDeviceRemoveMessage %s", deviceRemoveMessage.nodeId)
        viewModel.onDeviceRemoved(deviceRemoveMessage)
        ViewUtils.onDeviceRemoved(this)
        // A local copy of the mutable property allows the smart cast in the null check below.
        val device = device
        if (device != null && device.isClassType(EDeviceClassType.SMART_SPEAKER)) {
            getHouseViewModel().onSmartSpeakerRemoved()
            EventBus.getDefault().post(HouseContext.reloadEvent())
        }
        // Without a progress dialog there is nothing to update, so the screen exits at once.
        // Otherwise the dialog is switched to a completion state and its cancel button is given a
        // new listener.
        if (progressDialog == null) {
            exitAfterRemoval()
            return
        }
        // The !! calls require the dialog's layout to contain summaryView, progress_view and
        // cancelButton; if any is missing, this throws.
        val summaryView = progressDialog!!.findViewById<TextView>(R.id.summaryView)!!
        summaryView.setText(R.string.removing_completed)
        val animateProgressView = progressDialog!!.findViewById<AnimateProgressView>(R.id.progress_view)!!
        // The animation is reset before the check icon and light-blue substrate replace its
        // current look.
        animateProgressView.startLightAnimationEnd()
        animateProgressView.waitIcon.setImageResource(R.drawable.ic_symbol_check)
        animateProgressView.waitBackground.setBackgroundResource(R.drawable.gradient_substrate_light_blue)
        val cancelButton = progressDialog!!.findViewById<Button>(R.id.cancelButton)!!
        cancelButton.setText(R.string.ok)
        cancelButton.visibility = View.VISIBLE
        cancelButton.setOnClickListener(DeviceSettingsActivityClickListener(this, 0))
    }

    public override fun onError() {
        super.onError()
        // The progress dialog is cancelled after the base class has handled the error.
        progressDialog?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPropChangeMessage(propChangeMessage: PropChangeMessage) {
        if (propChangeMessage.propertyKind.equals("GENERIC_MULTI_LEVEL")) {
            return
        }
        Timber.d("onPropertyChange onPropChangeMessage " + propChangeMessage.propertyId + " nodeId " + this.nodeId)
        var deviceId = propChangeMessage.deviceId
        if (deviceId == null) {
            deviceId = ""
        }
        if (this.deviceId == null || this.deviceId != deviceId) {
            return
        }
        viewModel.onPropertyChanged(propChangeMessage)
    }

    /**
     * Fills the main rows from device: name, room, group, range rows, polling period, and the
     * notification and ignore switches. It throws if device is null.
     */
    fun refreshDeviceInfo() {
        val device = device!!
        AppHelper.getTrailingTextWithIcon(
            binding.deviceNameItem,
            resources.getDrawable(R.drawable.ic_arrow_chevron_chevron_right),
            device.title
        )
        // IRC and IRC_HUB devices hide the range and polling rows further down.
        val hasIrcChannels = device.isClassType(EDeviceClassType.IRC) || device.isClassType(EDeviceClassType.IRC_HUB)
        val roomItem = binding.roomItem
        val drawable = resources.getDrawable(R.drawable.ic_arrow_chevron_chevron_right)
        val deviceRoomsIds = device.getDeviceLocation()
        // A room list holding a single empty id skips the search and shows the without-group text.
        // Otherwise the first house room, in house order, whose id is in the device's list gives
        // the title. For example, ids [r2, r5] with rooms r1, r5, r2 show r5's name. An empty list
        // or a list with no match also falls back to the without-group text.
        val roomTitle = if (deviceRoomsIds.size != 1 || !deviceRoomsIds[0].isEmpty()) {
            var roomInDeviceString: String? = null
            val listOfRoom = getHouseViewModel().getRooms()
            val listOfRoomIterator = listOfRoom.iterator()
            var room: Room?
            while (listOfRoomIterator.hasNext()) {
                room = listOfRoomIterator.next() as Room
                if (deviceRoomsIds.contains(room.id)) {
                    roomInDeviceString = room.title
                    break
                }
            }
            roomInDeviceString ?: getString(R.string.without_group)
        } else {
            getString(R.string.without_group)
        }
        AppHelper.getTrailingTextWithIcon(roomItem, drawable, roomTitle)
        val deviceClassType = device.deviceClassType
        var groupableDeviceType: GroupableDeviceType? = null
        val groupableDeviceTypeValues = GroupableDeviceType.values()
        // The first GroupableDeviceType whose classType equals the device's class type is chosen.
        for (type in groupableDeviceTypeValues) {
            if (type.classType == deviceClassType) {
                groupableDeviceType = type
                break
            }
        }
        // The group row is shown only for a groupable type, and only when PlatformVersionCheck
        // allows device groups for the current house.
        if (groupableDeviceType == null || !PlatformVersionCheck.isGroupCreationSupported2(getHouseViewModel().getCurrentHouseId())) {
            binding.deviceGroupItem.visibility = View.GONE
        } else {
            binding.deviceGroupItem.visibility = View.VISIBLE
            val groupInfo = device.groupInfo
            var groupTitle: String? = null
            if (groupInfo != null) {
                groupTitle = groupInfo.groupTitle
            }
            // A missing group info and an empty title both show the device_group_none text.
            if (TextUtils.isEmpty(groupTitle)) {
                groupTitle = getString(R.string.device_group_none)
            }
            AppHelper.getTrailingTextWithIcon(
                binding.deviceGroupItem,
                resources.getDrawable(R.drawable.ic_arrow_chevron_chevron_right),
                groupTitle!!
            )
        }
        if (hasIrcChannels) {
            binding.temperatureRangeItem.visibility = View.GONE
            binding.humidityRangeItem.visibility = View.GONE
            binding.pollingPeriodItem.visibility = View.GONE
        } else {
            val property = device.findPropertyByKind("TEMPERATURE")
            // A range row is shown only when its property exists and reports itself available.
            binding.temperatureRangeItem.visibility =
                if (property != null && property.isAvailable()) View.VISIBLE else View.GONE
            val property2 = device.findPropertyByKind("HUMIDITY")
            binding.humidityRangeItem.visibility =
                if (property2 != null && property2.isAvailable()) View.VISIBLE else View.GONE
            // The polling period source is chosen in order, first match wins: KEEP_ALIVE, then
            // CONFIGURATION if the device uses the configuration interval, then WAKEUP_INTERVAL.
            // The first two are shown in detailed hour/minute/second form; the wake-up value is
            // formatted by TimeInterval. If none applies, the row is hidden.
            if (device.hasPropertyKind("KEEP_ALIVE")) {
                setPollingPeriod(device.parseIntOrDefault(0, "KEEP_ALIVE"), true)
            } else if (device.usesConfigurationInterval() && device.hasPropertyKind("CONFIGURATION")) {
                setPollingPeriod(device.parseIntOrDefault(0, "CONFIGURATION"), true)
            } else if (device.hasPropertyKind("WAKEUP_INTERVAL")) {
                setPollingPeriod(device.parseIntOrDefault(60, "WAKEUP_INTERVAL"), false)
            } else {
                binding.pollingPeriodItem.visibility = View.GONE
            }
        }
        isUpdatingMuted = true
        // The notifications switch shows the opposite of muted.
        AppHelper.setTrailingSwitchChecked(binding.notificationsItem, !device.muted)
        isUpdatingMuted = false
        // The ignore switch mirrors disabled directly, with no guard flag around it.
        binding.ignoreSwitch.isChecked = device.disabled
    }

    /**
     * Voice rows appear only when voice control is active for the house, the device is not a smart
     * speaker and the device supports voice control. The sound row additionally needs voice
     * settings whose feedback is not DISABLED.
     */
    fun updateVoiceControls() {
        val activateVoiceControl = getHouseViewModel().isVoiceAvailable()
        val isVoiceControlAvailable =
            activateVoiceControl && !device!!.isClassType(EDeviceClassType.SMART_SPEAKER) && device!!.isVoiceFeedbackEnabled()
        var visibility = if (isVoiceControlAvailable) View.VISIBLE else View.GONE
        binding.kuzyaSection.visibility = visibility
        binding.voiceControlItem.visibility = visibility
        val voiceSettings = device!!.voiceSettings
        visibility = if (isVoiceControlAvailable && voiceSettings != null && voiceSettings.voiceSoundFeedback != VoiceSoundFeedback.DISABLED) View.VISIBLE else View.GONE
        binding.soundNotificationsItem.visibility = visibility
        val isOnVoiceControl =
            isVoiceControlAvailable && !hasControllableChannel() && device!!.voiceEnabled
        isUpdatingVoiceControl = true
        AppHelper.setTrailingSwitchChecked(binding.voiceControlItem, isOnVoiceControl)
        isUpdatingVoiceControl = false
        val isOnSoundFeedback =
            visibility == View.VISIBLE && voiceSettings!!.voiceSoundFeedback == VoiceSoundFeedback.ON
        isUpdatingSoundFeedback = true
        AppHelper.setTrailingSwitchChecked(binding.soundNotificationsItem, isOnSoundFeedback)
        isUpdatingSoundFeedback = false
        val isVoiceWarnings = activateVoiceControl && device!!.isSmartSpeaker()
        showValidationWarnings(
            binding.deviceNameVoiceValidationBanner,
            isVoiceWarnings,
            device!!.validationErrors,
            device!!.validationWarnings
        )
        val currentRoom = findCurrentRoom()
        // The room banner also needs the room row to be visible and a current room to be found.
        // Otherwise it is hidden through visible=false.
        showValidationWarnings(
            binding.roomVoiceValidationBanner,
            isVoiceWarnings && binding.roomItem.visibility == View.VISIBLE && currentRoom != null,
            currentRoom?.validationErrors,
            currentRoom?.validationWarnings
        )
    }

    /**
     * Pushes a sub-screen with the given arguments. A snapshot is saved first, the container is
     * shown, and the back callback is replaced, all before the fragment transaction.
     */
    fun showSettingsFragment(fragment: Fragment, bundle: Bundle?) {
        fragment.arguments = bundle
        screenStack?.saveSnapshot()
        val layoutTransition = binding.root.layoutTransition
        // The layout transition is detached so that these visibility changes apply without
        // animation. The saved transition goes to a LayoutTransitionRunnable that is posted to the
        // root and runs after the current message.
        binding.root.layoutTransition = null
        binding.deviceSettingsFragmentContainer.visibility = View.VISIBLE
        // The count is read before this commit, so the first push leaves the main list and toolbar
        // under the container, and only a push over another sub-screen hides them.
        if (supportFragmentManager.backStackEntryCount > 0) {
            binding.containerMain.visibility = View.INVISIBLE
            binding.customToolbar.visibility = View.INVISIBLE
        }
        binding.root.post(LayoutTransitionRunnable(binding.root, layoutTransition, 1))
        // The previous callback is removed before a new one is added, so at most one back callback
        // from this screen is registered at a time.
        backPressHandle?.remove()
        backPressHandle = BackPressCallback(
            27,
            this
        )
        onBackPressedDispatcher.addCallback(this, backPressHandle!!)
        // The tag and back-stack name are "deviceSettings:" plus the count before the commit; for
        // example, a third push gets "deviceSettings:2". popFragment finds the top fragment by
        // this name.
        val beginTransaction = supportFragmentManager.backStackEntryCount.let { "deviceSettings:$it" }
        supportFragmentManager.beginTransaction().apply {
            // Reordering lets the fragment manager optimise the replace and the back-stack
            // operations together.
            setReorderingAllowed(true)
            replace(R.id.deviceSettingsFragmentContainer, fragment, beginTransaction)
            addToBackStack(beginTransaction)
            commit()
        }
        screenStack?.refresh()
    }

    fun toPixels(value: Int): Int {
        // Converts dp to pixels by display density and rounds. For example, at density 2.625, 10
        // gives 26.25, which rounds to 26.
        return Math.round(resources.displayMetrics.density * value)
    }

    /**
     * For a removed LOCAL_PLATFORM device, the house selection changes before the screen closes.
     * If any houses exist, it switches to the first one whose id differs from the current one; if
     * all share the current id, nothing switches. With no houses, selection goes through the house
     * repository.
     */
    fun exitAfterRemoval() {
        device?.let {
            if (it.isClassType(EDeviceClassType.LOCAL_PLATFORM)) {
                val viewModel = getHouseViewModel()
                if (viewModel.getHouseAccesses().size > 0) {
                    val currentHouseId = viewModel.getCurrentHouseId()
                    Timber.i(
                        "switchToAvailableHouse, currentHouseId <$currentHouseId> getHouses().size ${viewModel.getHouseAccesses().size}"
                    )
                    // Переключаемся на первый дом, отличный от текущего
                    val houses = viewModel.getHouseAccesses().iterator()
                    while (houses.hasNext()) {
                        val houseAccess = houses.next() as HouseAccess
                        if (houseAccess.getHouseId() != currentHouseId) {
                            viewModel.setSelectedHouseId(houseAccess.getHouseId())
                            break
                        }
                    }
                } else {
                    (ServiceLocator.houseRepository() as HouseRepository).setHouseId("")
                }
            }

        }
        // Result code 124 is set with an empty intent before finishing, whatever the device type.
        setResult(124, Intent())
        finish()
    }

    /**
     * Returns the first house room, in house order, whose id is in the device's room ids, or null
     * if there is none. This is the same rule refreshDeviceInfo uses for the room title. It throws
     * if device is null.
     */
    fun findCurrentRoom(): Room? {
        for (room in getHouseViewModel().getRooms() as List<Room>) {
            if (device!!.getDeviceLocation().contains(room.id)) {
                return room
            }
        }
        return null
    }

    /**
     * Uses the same keys as the launch intent, so sub-screens read the ids under the names
     * onCreate uses.
     */
    fun buildDeviceArgs(): Bundle {
        val bundle = Bundle()
        bundle.putString("device_id", device!!.id)
        bundle.putString("controller_id", device!!.controllerId)
        bundle.putString("node_id", device!!.nodeId)
        return bundle
    }

    /**
     * Returns true as soon as a voice problem is found: device-level errors or warnings,
     * current-room errors or warnings, or errors or warnings on the channel of any ON_OFF
     * property. It returns false only when all of these are empty. It throws if device is null.
     */
    fun hasControllableChannel(): Boolean {
        if (!device!!.hasValidationErrors() && !device!!.hasValidationWarnings()) {
            val currentRoom = findCurrentRoom()
            if (currentRoom == null || (currentRoom.validationErrors.isEmpty() && currentRoom.validationWarnings.isEmpty())) {
                for (property in device!!.properties as List<DeviceProperty>) {
                    if ("ON_OFF" == property.kind) {
                        val channelName = property.channelNumberText
                        if (!device!!.parseValidationErrors(channelName).isEmpty() || !device!!.parseValidationWarnings(channelName).isEmpty()) {
                            return true
                        }
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * True when any of the three open_* extras is present. Such a launch treats its first
     * sub-screen as the screen's root.
     */
    fun hasOpenExtras(): Boolean {
        return intent.getBundleExtra("open_device_interval") != null || intent.getBundleExtra("open_channel_mode") != null || intent.getBundleExtra(
            "open_alerts"
        ) != null
    }

    /**
     * Shows DeviceIntervalFragment inside a bottom sheet with a grabber, partial height and no
     * close button. Its arguments use camelCase keys ("controllerId", "nodeId"), unlike the
     * snake_case keys in buildDeviceArgs.
     */
    fun showIntervalDialog(type: Int, propertyId: String?, value: Int, security: String?) {
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putString("controllerId", device!!.controllerId)
        bundle.putString("nodeId", device!!.nodeId)
        bundle.putString("propertyId", propertyId)
        bundle.putInt("value", value)
        bundle.putString("security", security)
        val intervalFragment: Fragment = DeviceIntervalFragment()
        intervalFragment.arguments = bundle
        val title = getString(R.string.device_interval)
        val newInstance = BottomSheetFragment()
        val sheetArgs = Bundle()
        sheetArgs.putString("title", title)
        sheetArgs.putBoolean("with_grabber", true)
        sheetArgs.putBoolean("is_full_height", false)
        sheetArgs.putBoolean("with_close_button", false)
        newInstance.arguments = sheetArgs
        newInstance.contentFragment = intervalFragment
        newInstance.backgroundColor = null
        newInstance.onViewDestroyedCallback = DialogBarColors(R.color.bg_surface, false)
        newInstance.show(supportFragmentManager, "")
    }

    /**
     * Needs both progressDialog and device to be non-null. It resets the animation, then sends the
     * removal request on the IO scheduler with results observed on the main thread.
     */
    fun removeDevice() {
        val animateProgressView =
            progressDialog!!.findViewById<AnimateProgressView>(R.id.progress_view)!!
        animateProgressView.startLightAnimationEnd()
        val device = device!!
        Timber.d("startRemoveDevice " + device.title + " device STATUS " + device.status)
        DeviceApi(0).removeDevice2(device.controllerId, device.nodeId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(RemoveDeviceObserver(0))
        // The dialog is cancelled right after subscribing, without waiting for the request result.
        progressDialog!!.cancel()
    }

    /**
     * A top fragment that is a BaseDeviceFragment can veto the pop through canGoBack. Any other
     * fragment is always popped.
     */
    fun onBackFragment(animated: Boolean) {
        val fragmentContainer = supportFragmentManager.findFragmentById(R.id.deviceSettingsFragmentContainer)
        if (fragmentContainer is BaseDeviceFragment && !fragmentContainer.confirmExit()) {
            return
        }
        popFragment(animated)
    }

    /**
     * Shows the polling row with a formatted interval. In detailed form, hours drop the seconds:
     * 3661 gives "1 h 1 min", 3600 gives "1 h", 90 gives "1 min 30 s", and 45 or 0 show only
     * seconds. Units come from string resources.
     */
    fun setPollingPeriod(interval: Int, detailed: Boolean) {
        binding.pollingPeriodItem.visibility = View.VISIBLE
        binding.pollingPeriodItem.isEnabled = true
        val pollingItem = binding.pollingPeriodItem
        val drawable = resources.getDrawable(R.drawable.ic_arrow_chevron_chevron_right)
        // Widening to Long before multiplying keeps interval*1000 from overflowing Int. The
        // division then gives back the original value; for example, 90 stays 90.
        val seconds = (interval.toLong() * 1000 / 1000L).toInt()
        val timeStr = TimeInterval(seconds)
        val duration = if (detailed) {
            val hours: Int = seconds / 3600
            val minutes: Int = seconds % 3600 / 60
            val restSeconds = seconds % 60
            val hourUnit = getString(R.string.polling_period_hour)
            val minuteUnit = getString(R.string.polling_period_minute)
            val secondUnit = getString(R.string.polling_period_second)
            when {
                hours > 0 -> {
                    if (minutes > 0) {
                        String.format("%d %s %d %s", hours, hourUnit, minutes, minuteUnit)
                    } else String.format("%d %s", hours, hourUnit)
                }
                minutes > 0 -> {
                    if (restSeconds > 0) {
                        String.format("%d %s %d %s", minutes, minuteUnit, restSeconds, secondUnit)
                    } else String.format("%d %s", minutes, minuteUnit)
                }
                else -> {
                    String.format("%d %s", restSeconds, secondUnit)
                }
            }
        } else {
            timeStr.format(this)
        }
        AppHelper.getTrailingTextWithIcon(pollingItem, drawable, duration)

    }

    /**
     * Shows the power-on row only when POWER_ON_STATUS exists and the device supports power-on
     * behavior. It is called from hideSettingsFragment, so the row is refreshed from the device
     * each time the main list returns.
     */
    fun updatePowerOnBehavior() {
        val device = device
        if (device == null) {
            binding.powerOnBehaviorItem.visibility = View.GONE
            return
        }
        val powerOnState = device.findPropertyByKind("POWER_ON_STATUS")
        if (powerOnState != null && device.supportsPowerOnBehavior()) {
            binding.powerOnBehaviorItem.visibility = View.VISIBLE
            val powerOnItem = binding.powerOnBehaviorItem
            val state = powerOnState.value.toString()
            // The four known values map to localised strings. Any other value, such as "restore",
            // is shown as it is.
            val result: String = when (state) {
                "previous" -> getString(R.string.save_previous_state)
                "toggle" -> getString(R.string.reverse_state)
                "on" -> getString(R.string.turn_on)
                "off" -> getString(R.string.turn_off)
                else -> state
            }

            // The text goes into the row's hint, not its value.
            powerOnItem.setHint(result)
            AppHelper.setTrailingIconRes(binding.powerOnBehaviorItem, R.drawable.ic_arrow_chevron_chevron_right)
            return
        }
        binding.powerOnBehaviorItem.visibility = View.GONE
    }

    /** Closes the sub-screen on top, as the toolbar back does. */
    fun removeFragment() {
        popFragment(false)
    }

    /**
     * Removes the top sub-screen. With animated true, the top fragment gets a zero-length Fade
     * return transition and the pop runs at once through executePendingTransactions.
     */
    fun popFragment(animated: Boolean) {
        val isLastFragment: Boolean
        if (animated) {
            val backStackEntryCount = supportFragmentManager.backStackEntryCount
            if (backStackEntryCount > 0) {
                val topFragment = supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name)
                if (topFragment != null) {
                    val fadeTransition = Fade()
                    fadeTransition.setDuration(0L)
                    topFragment.returnTransition = fadeTransition
                }
            }
        }
        // Read before popping: a count of 1 or less means this pop empties the stack.
        isLastFragment = supportFragmentManager.backStackEntryCount <= 1
        supportFragmentManager.popBackStack()
        if (animated) {
            supportFragmentManager.executePendingTransactions()
        }
        if (screenStack != null) {
            // Снимок закрытого экрана больше не нужен
            val handler = screenStack!!
            // The newest bitmap is taken from the handler's snapshots and recycled, which frees
            // its pixel memory at once. An empty list is skipped.
            val bitmap = (if (handler.snapshots.isEmpty()) null else handler.snapshots.removeLast()) as Bitmap?
            bitmap?.recycle()
            screenStack!!.refresh()
        }
        // Only a pop that empties the stack goes further. A screen opened straight into a
        // sub-screen finishes; any other screen returns to the main list.
        if (!isLastFragment) {
            return
        }
        if (hasOpenExtras()) {
            finish()
            return
        }
        if (animated) {
            // As in showSettingsFragment, the transition is detached while the views switch, and a
            // LayoutTransitionRunnable holding it is posted to the root.
            val layoutTransition = binding.root.layoutTransition
            binding.root.layoutTransition = null
            hideSettingsFragment()
            binding.root.post(LayoutTransitionRunnable(binding.root, layoutTransition, 0))
            return
        }
        hideSettingsFragment()
    }

    /** The toolbar shows the device's title, and its back button leaves as the back key does. */
    fun refreshToolbar() {
        val toolbar = org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding.bind(binding.customToolbar)
        toolbar.title.text = device?.title.orEmpty()
        toolbar.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Removes the back callback so that back goes to the activity again. It then shows the main
     * list and toolbar, hides the container and refreshes the power-on row.
     */
    fun hideSettingsFragment() {
        if (backPressHandle != null) {
            backPressHandle!!.remove()
            backPressHandle = null
        }
        binding.deviceSettingsFragmentContainer.visibility = View.GONE
        binding.containerMain.visibility = View.VISIBLE
        binding.customToolbar.visibility = View.VISIBLE
        updatePowerOnBehavior()
    }

    /**
     * Opens DeviceFieldEditingFragment with the device ids plus the field type under
     * "device_field_type". It throws if device is null.
     */
    fun showFieldEditor(type: DeviceFieldEditingFragment.FieldType) {
        val args = buildDeviceArgs()
        args.putSerializable("device_field_type", type)
        showSettingsFragment(DeviceFieldEditingFragment(), args)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context?, deviceId: String?, controllerId: String?, nodeId: String?): Intent {
            val intent = Intent(context, DeviceSettingsActivity::class.java)
            intent.putExtra("device_id", deviceId)
            intent.putExtra("controller_id", controllerId)
            intent.putExtra("node_id", nodeId)
            return intent
        }

        @JvmStatic
        fun createOpenAlertsIntent(context: Context?, deviceId: String, controllerId: String?, nodeId: String?, type: AlertType): Intent {
            val intent = createIntent(context, deviceId, controllerId, nodeId)
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("alert_type", type.name)
            bundle.putBoolean("need_load_device", false)
            intent.putExtra("open_alerts", bundle)
            return intent
        }

        @JvmStatic
        fun showValidationWarnings(banner: CyberixBanner, visible: Boolean, errors: List<ValidationWarning>?, warnings: List<ValidationWarning>?) {
            val icon = R.drawable.ic_symbol_triangle_exclamation
            when {
                visible -> {
                    when {
                        !errors.isNullOrEmpty() -> {
                            val colorRole = ColorRole.CRITICAL
                            val body: String = errors[0].message
                            banner.visibility = View.VISIBLE
                            banner.setBody(body)
                            banner.setIconResource(icon)
                            banner.setIconColorStyle(colorRole)
                        }
                        !warnings.isNullOrEmpty() -> {
                            val colorRole = ColorRole.WARNING
                            val body: String = warnings[0].message
                            banner.visibility = View.VISIBLE
                            banner.setBody(body)
                            banner.setIconResource(icon)
                            banner.setIconColorStyle(colorRole)
                        }
                        else -> {
                            banner.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    banner.visibility = View.GONE
                }
            }
        }
    }
}
