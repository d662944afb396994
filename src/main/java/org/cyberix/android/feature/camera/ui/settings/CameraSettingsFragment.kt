/*
 * Shows a camera's settings screen. applySettings fills list items from a CameraSettings snapshot,
 * hides items whose capabilities are absent, and wires each item to openSettingsSection, which
 * navigates to a sub-page with the camera id in a bundle. The view binding exists only between
 * onCreateView and onDestroyView, and every method that touches binding must run inside that
 * window. Switch items share the isUpdatingSwitch flag: syncPower raises it while setting a switch
 * from data, and listeners installed by bindItemAction ignore changes during that time, so only
 * user toggles reach the action. Voice state taken from the host activity drives
 * updateScheduleItems on every settings apply and on every observed voice change.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui.widgets.ButtonStyle
import app.camera2.CameraSettings
import app.camera2.CameraStateRules
import app.camera2.ThemeMode as IrMode
import app.camera.util.parseDisplayMode
import app.camera.settings.BaseActivity as ActivityHost2
import app.camera.settings.BaseCameraFragment
import app.camera.settings.CameraSettingsPage
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraMainSettingsBinding
import kotlinx.coroutines.launch
import listitem.setOnSwitchChangedListener
import listitem.setRightIcon
import listitem.setRightIconTint
import listitem.setSwitchChecked
import listitem.showHint
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import services.AppServices
import dispatch.AppUtils
import listitem.syncItemSwitch

class CameraSettingsFragment : BaseCameraFragment() {

    override fun bindViews() {
        binding.customToolbar.title.setText(R.string.camera_settings)
    }

    /**
     * True only while syncPower is writing a switch; read by the listeners that bindItemAction
     * installs.
     */
    private var isUpdatingSwitch = false
    /**
     * Makes the progress-to-content swap in applySettings happen once per view; onDestroyView
     * resets it so a recreated view repeats the swap.
     */
    var isContentShown = false
    var isLoadingStateShown = false
    var isSettingsApplied = false
    private var _binding: FeatureCameraMainSettingsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    val binding get() = _binding!!
    /**
     * Stays true until the first applySettings finishes, including its updateScheduleItems call,
     * so syncPower uses syncItemSwitch for every switch on that first pass and setSwitchChecked
     * afterwards.
     */
    private var isFirstBind = true

    /**
     * The host must be a CameraDetailsActivity or the cast throws. The passed bundle is written
     * to, not copied, and the default gives each call a fresh one.
     */
    fun openSettingsSection(settingsPage: CameraSettingsPage, bundle: Bundle = Bundle()) {
        val mainActivity = requireActivity() as CameraDetailsActivity
        val camera = mainActivity.playerHolder.sessionCamera

        // A locked player is released instead of opening the section
        if (camera.player.state.isLocked) {
            (requireActivity() as CameraDetailsActivity).playerHolder.sessionCamera.unlock()
            return
        }

        // camera_id is always set; open_name_settings is added only for CAMERA_NAME, so a
        // CAMERA_ROOM bundle holds just camera_id.
        bundle.apply {
            putString("camera_id", cameraId)
            if (settingsPage == CameraSettingsPage.CAMERA_NAME) putBoolean("open_name_settings", true)
        }

        navigateToScreen(settingsPage, bundle)
    }

    /**
     * Can run many times per view; each run recomputes hints and visibility and installs the click
     * listeners again.
     */
    override fun applySettings(settings: CameraSettings) {
        isSettingsApplied = true

        // The first settings replace the progress bar with the content
        if (!isContentShown) {
            binding.loadProgressBar.isVisible = false
            binding.errorState.isVisible = false
            binding.contentScroll.isVisible = true
            isContentShown = true
            isLoadingStateShown = true
        }

        // Basic card
        val title = settings.title
        val version = settings.version
        val location = settings.deviceLocation
        binding.cameraTitle.setHint(title)

        binding.onOffSection.isVisible = settings.hasAbility("CHANGE_CAMERA_ON_OFF")

        syncPower(binding.onOffButton, settings.enabled, isFirstBind)

        // Room item
        binding.cameraRoomInfo.setHint(
            location.takeIf { it.isNotEmpty() }?.let { roomId ->
                (requireActivity() as CameraDetailsActivity).getCameraRoomsIfPresent().find { it.id == roomId }?.title
                    ?: ""
            } ?: getString(R.string.feature_camera_without_group)
        )

        val requireActivity = requireActivity() as ActivityHost2

        // For accounts where this check is true, the DVR hint is left as it was; any record type
        // other than SD, OFF or CLOUD shows the unknown text.
        if (!AppServices.account().isIVVideoCodecOrHasVideoAnalytic()) {
            binding.dvrSettings.setHint(
                when (settings.recordLocationName) {
                    "SD" -> getString(R.string.feature_camera_record_sd)
                    "OFF" -> getString(R.string.feature_camera_record_off)
                    "CLOUD" -> getString(R.string.feature_camera_record_cloud)
                    else -> getString(R.string.feature_camera_record_unknown)
                }
            )
        }

        // An empty range shows the disabled text and all 7 days show the every-day text. Otherwise
        // day names are picked by enum ordinal, so the string array must follow the enum order:
        // 8:05–17:30 gives "08:05 - 17:30" followed by those names joined with ", ".
        binding.recordSchedule.setHint(
            settings.schedule.run {

                if (days.isEmpty()) {
                    getString(R.string.disabled)

                } else {
                    val formattedFirstTime =
                        "%02d:%02d - %02d:%02d".format(from.hours, from.minutes, to.hours, to.minutes)
                    when (days.size) {
                        7 -> "$formattedFirstTime  " + getString(R.string.feature_camera_every_day)
                        else -> {
                            val array = resources.getStringArray(R.array.core_ui_days_short)
                            "$formattedFirstTime " + "в " + days.toList()
                                .joinToString(", ") { dayEnum ->
                                    array[dayEnum]
                                } + " "
                        }
                    }
                }
            }
        )

        binding.irModeSettings.setHint(
            if (settings.hasAbility("CHANGE_IR_ON_OFF")) {
                // If the parameter cannot be parsed, the hint is empty; the when covers every
                // IrMode value, so no else branch is needed.
                parseDisplayMode(settings.getStateValue("ir_on_off"))?.let {
                    getString(
                        when (it) {
                            IrMode.AUTO -> R.string.feature_camera_ir_auto
                            IrMode.DAY -> R.string.feature_camera_ir_off
                            IrMode.NIGHT -> R.string.feature_camera_ir_on
                        }
                    )
                } ?: ""
            } else {
                ""
            }
        )

        // A camera with no version string hides the item, and that also affects the
        // additional-section check below.
        if (version.isEmpty()) {
            binding.cameraVersion.isVisible = false
        } else {
            showHint(version, binding.cameraVersion)
        }

        binding.customToolbar.actionButton.isVisible = true

        // Record schedule
        binding.recordSchedule.isVisible = if (settings.recording) {
            requireActivity() as ActivityHost2
            val account = AppServices.account()
            val isIVVideo = account.isIVVideoCodecOrHasVideoAnalytic()
            !isIVVideo && settings.cloudSdRecording && settings.hasAbility("CHANGE_SCHEDULER_RECORD")
                    || !isIVVideo && !settings.cloudSdRecording && settings.hasAbility("CHANGE_EVI_SCHEDULER_RECORD")
                    || account.isIVVideoCodecOrHasVideoAnalytic() && settings.hasAbility("CHANGE_SCHEDULER_RECORD")
        } else {
            false
        }

        // These items are only ever hidden here and never set visible, so they keep their layout
        // visibility unless the capability is missing.
        if (!settings.hasAbility("CHANGE_IR_ON_OFF")) {
            binding.irModeSettings.isVisible = false
        }

        // Display OSD
        if (!settings.hasAbility("CHANGE_ENABLE_OSD_DATE")) {
            binding.displayInfo.isVisible = false
        }

        // Additional section
        binding.additionalSection.run {
            // Must come after the three items' visibility is settled above, otherwise the section
            // would follow stale values.
            isVisible = binding.irModeSettings.isVisible ||
                    binding.displayInfo.isVisible ||
                    binding.cameraVersion.isVisible
        }

        // Hidden only when none of the six capabilities is present and supportsReset is
        // false.
        if (listOf(
                "CHANGE_IMAGE_ORIENTATION", "CHANGE_MAIN_AVG_BITRATE", "CHANGE_MIC_ON_OFF",
                "CHANGE_SPK_ON_OFF", "CHANGE_STREAM_QUALITY", "CHANGE_ANTIFLICKER"
            ).none { settings.hasAbility(it) } && !settings.supportsReset
        ) {
            binding.advancedSettings.isVisible = false
        }

        // In each analytics pair, second is the key looked up in settings.stateValues and first is
        // the name passed on; the output keeps CameraStateRules order, not map order.
        val abilityNames = CameraStateRules.stateChangeKeys
            .filter { settings.stateValues.containsKey(it.second) }
            .map { it.first }
        // All titles except the first are lowercased so the joined list reads as a single phrase,
        // e.g. "Motion", "Person" becomes "Motion, person".
        val localizedAbilities = abilityNames
            .map { com.bumptech.glide.getAbilityTitle(resources, it) }
            .mapIndexed { index, title -> if (index != 0) title.lowercase() else title }

        // Hidden when the camera reports none of the known analytics keys.
        binding.videoAnalyticSettings.isVisible = localizedAbilities.isNotEmpty()

        binding.videoAnalyticSettings.setHint(
            getString(
                R.string.list_analytic, localizedAbilities.joinToString(", ")
            )
        )

        bindItemAction(binding.onOffButton) {
        }

        binding.cameraTitle.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.CAMERA_NAME, Bundle())
        }

        binding.cameraRoomInfo.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.CAMERA_ROOM, Bundle())
        }

        binding.videoAnalyticSettings.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.ANALYTICS, Bundle())
        }

        binding.dvrSettings.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.DVR, Bundle())
        }

        binding.irModeSettings.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.IR_MODE, Bundle())
        }

        binding.displayInfo.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.OSD, Bundle())
        }

        binding.advancedSettings.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.ADVANCED, Bundle())
        }
        binding.recordSchedule.setOnItemClickListener {
            openSettingsSection(CameraSettingsPage.SCHEDULE, Bundle())
        }

        // Runs while isFirstBind is still true on the first pass, so the voice switches are also
        // set with syncItemSwitch the first time.
        updateScheduleItems()

        isFirstBind = false
        binding.customToolbar.actionButton.setOnClickListener {
            RemoveCameraClickListener(this).onClick(it)
        }
    }

    /**
     * Wrapping the write in isUpdatingSwitch keeps the switch listener from treating a data
     * refresh as a user toggle.
     */
    fun syncPower(camItem: CyberixListItem, isPowered: Boolean, isFirstBind: Boolean) {
        isUpdatingSwitch = true
        if (isFirstBind) camItem.syncItemSwitch(isPowered)
        else camItem.setSwitchChecked(isPowered)
        isUpdatingSwitch = false
    }

    /**
     * A click on the item toggles its switch while isUpdatingSwitch is false, so the listener then
     * passes the new state to action.
     */
    fun bindItemAction(item: CyberixListItem, action: (Boolean) -> Unit) {
        // Programmatic switch updates must not trigger the action
        item.setOnSwitchChangedListener { isChecked ->
            if (!isUpdatingSwitch) action(isChecked)
        }
        item.setOnItemClickListener { AppUtils.findSwitch(item)?.toggle() }
    }

    /**
     * Adds the chevron to the eight navigating items; the error state's left button opens the name
     * page.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = FeatureCameraMainSettingsBinding.inflate(inflater).run {
        _binding = this

        listOf<CyberixListItem>(
            cameraTitle, cameraRoomInfo, videoAnalyticSettings, advancedSettings,
            dvrSettings, recordSchedule, irModeSettings, displayInfo
        ).forEach {
            it.setRightIcon(R.drawable.ic_arrow_chevron_chevron_right)
            it.setRightIconTint(R.color.icon_secondary)
        }
        errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        errorState.setOnLeftButtonClick {
            openSettingsSection(CameraSettingsPage.CAMERA_NAME)
        }

        root
    }

    /**
     * Clears the binding and resets per-view flags so the next view starts like a first bind.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        isFirstBind = true
        isContentShown = false
    }

    /**
     * Uses isInvisible for the toolbar button so it keeps its space and the title does not shift.
     */
    fun showLoadingState() {
        binding.run {
            this.errorState.isGone = true
            this.contentScroll.isGone = true
            this.loadProgressBar.isVisible = true
            this.customToolbar.actionButton.isInvisible = true
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity = requireActivity() as CameraDetailsActivity
        mainActivity.observeCameraState(this.viewLifecycleOwner, {}, {})
        (requireActivity() as CameraDetailsActivity).voiceSettings.value?.let { value ->
            val owner = viewLifecycleOwner
            val id = cameraId
            owner.lifecycleScope.launch {
                value.observeVoiceState(owner, id) { updateScheduleItems() }
            }
        }
    }

    /**
     * With no voice state for this camera, the kuzya section and both items are hidden. The sound
     * item appears only when hasSoundNotifications is true.
     */
    fun updateScheduleItems() {
        val voiceVm = (requireActivity() as CameraDetailsActivity).voiceSettings.value
        val voiceDto = voiceVm?.getVoiceState(cameraId)
        binding.kuzyaSection.isVisible = voiceDto != null

        binding.voiceControlItem.isVisible = voiceDto != null
        binding.soundNotificationsItem.isVisible = voiceDto?.hasSoundNotifications == true

        bindItemAction(binding.voiceControlItem) {
        }
        bindItemAction(binding.soundNotificationsItem) {
        }

        voiceDto?.let { dto ->
            syncPower(binding.voiceControlItem, !dto.isVoiceBlocked && dto.isVoiceEnabled, isFirstBind)
            if (dto.hasSoundNotifications) {
                syncPower(binding.soundNotificationsItem, dto.isSoundNotificationsEnabled, isFirstBind)
            }
        }
    }

}
