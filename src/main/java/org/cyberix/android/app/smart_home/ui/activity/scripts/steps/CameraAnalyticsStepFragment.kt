/*
 * Builds the camera step of the script editor, where the user picks either an action to run on a
 * camera or a camera event to use as a condition. The view model shared across the activity
 * supplies the camera list. The `type` argument decides what the list offers: either recording
 * plus the camera's switchable features, or the detection events the camera supports. When an
 * existing condition is being edited, only that condition is listed. After a pick,
 * `handleArchiveStatus` or `sendCondition` writes the result into the script view model and
 * returns to the script screen. Dialogs are raised instead when recording storage is not ready.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import androidx.viewbinding.ViewBindings
import app.ui.binding.StepCameraAbilityBinding
import app.ui.binding.ViewStateHolder
import actions.ClickDispatcher
import app.dispatch3.ActionRunnable
import app.adapter.DeviceFilter
import app.util2.SharedHelpers
import scriptsteps.RunnableClickListener
import app.scripts.ui.CameraModeRunnable
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.ScriptStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemListener
import sections.SectionsAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.util2.getActionPositionOrNull
import app.camera.util2.getConditionPositionOrNull
import app.ui.widgets.TwoButtonDialog
import app.model.ActionType2
import app.model.ConditionType
import app.camera.settings.CameraSettingsPage
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptPhrase
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.RecordLocationStatus
import org.cyberix.android.iotapi.entity.camera.SDStatus
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction
import app.form.state.PlatformVersionCheck
import settings.AppSettings

/**
 * Relies on the base class calling `setupViews` and `setupListeners` after `onCreateView` has
 * assigned `binding`. `camera` is first read from the arguments and may later be replaced with a
 * fresher copy from `viewModel2`.
 */
class CameraAnalyticsStepFragment : ScriptStepFragment() {

    lateinit var binding: StepCameraAbilityBinding
    lateinit var adapter: SectionsAdapter
    var type: Int = 0
    lateinit var viewModel2: CamerasViewModel
    var alertDialog: TwoButtonDialog? = null
    var camera: CameraCommon? = null

    /**
     * Looks up the required child views one by one and builds the binding only when all five are
     * present.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_step_camera_analytics, null, false)
        val layout = view as ConstraintLayout
        // id of the view reported when one of the required views is missing
        var missingId = R.id.customToolbar
        // Each nested check sets `missingId` before its lookup, so the exception names the first
        // view that is absent. For example, if the recycler is missing, the message names
        // `recyclerAnalytics` and the later views are never checked.
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbarBinding = ViewStateHolder(toolbarView, org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding.bind(toolbarView).title, null, null, 1)
            missingId = R.id.recyclerAnalytics
            val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerAnalytics)
            if (recycler != null) {
                missingId = R.id.saveAction
                val saveButton = ViewBindings.findChildViewById<Button>(view, R.id.saveAction)
                if (saveButton != null) {
                    missingId = R.id.scroll
                    // The scroll view must exist, but it is not passed to the binding.
                    if ((ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll)) != null) {
                        missingId = R.id.toolbarDivider
                        val divider = ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider)
                        if (divider != null) {
                            binding = StepCameraAbilityBinding(layout, toolbarBinding, recycler as View, saveButton, divider, 8)
                            return layout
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
        // The view model is scoped to the activity, so other fragments of the same activity share
        // the same camera list and the same loading state.
        viewModel2 = ViewModelProvider(requireActivity())[CamerasViewModel::class.java]
        // Cameras attached over USB are only requested when the app runs in local mode.
        if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            viewModel2.loadUsbCameras(null)
        }
    }

    override fun setupViews() {
        // A type of 1 means the user is choosing an action; any other value means the user is
        // choosing a condition.
        type = requireArguments().getInt("type")

        val toolbarTitle = type.let { t -> if (t == 1) R.string.action_selection else R.string.condition_selection }
        ((binding.storeProducer as ViewStateHolder).secondary as TextView).setText(toolbarTitle)

        // A non-null condition means an existing condition is being edited, and the list then
        // shows only that condition's event.
        val condition = requireArguments().getSerializable("condition") as Condition?
        val deviceId = requireArguments().getString("deviceId", "")

        (binding.factoryProducer as Button).setOnClickListener(ClickDispatcher(this, 6, deviceId))

        (binding.extrasProducer as RecyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        (binding.extrasProducer as RecyclerView).itemAnimator = null
        adapter = SectionsAdapter(ScriptItemListener { onItemSelected(deviceId, it) })

        (binding.extrasProducer as RecyclerView).adapter = adapter
        camera = requireArguments().getSerializable("camera") as CameraCommon?

        val actions = ArrayList<ScriptPhrase>()
        // Recording a video segment is always the first action offered, whether or not a camera
        // was passed.
        if (type == 1) {
            actions.add(
                ScriptPhrase(
                    R.drawable.ic_cctv_video,
                    ActionType2.RECORD_VIDEO.name,
                    getString(R.string.mark_video_segment),
                    false
                )
            )
            // The camera feature actions are left out only when all three hold: the app runs
            // against a local center, the hub is one of the two Pro models, and the local platform
            // version is "1.3".
            // If any check fails, the features are offered.
            val shouldShowMarking = !SslSocketFactoryProvider.deviceSettings.isSlApi() ||
                    (!SslSocketFactoryProvider.isSh130Pro() && !SslSocketFactoryProvider.isSh131Pro()) ||
                    !utils.AppSettings.isVersion("1.3")
            if (shouldShowMarking) {
                // With no camera argument, only the recording action remains in the action list.
                camera?.let {
                    // The person-detection action is added inline, but it works the same way as
                    // `addAbilityItem` and uses the ability name as its type.
                    if (it.hasAbility(ECameraAbility.CHANGE_PERSON_ON_OFF.name)) {
                        actions.add(
                            ScriptPhrase(
                                R.drawable.ic_cctv_person_stand,
                                ECameraAbility.CHANGE_PERSON_ON_OFF.name,
                                getString(R.string.person_detection),
                                false
                            )
                        )
                    }
                    addAbilityItem(
                        actions,
                        it,
                        ECameraAbility.CHANGE_LINECROSS_ON_OFF,
                        R.string.crossing_line,
                        R.drawable.ic_cctv_square_dashed_zone_arrow_expand_vertical
                    )
                    addAbilityItem(
                        actions,
                        it,
                        ECameraAbility.CHANGE_PERIMETER_ON_OFF,
                        R.string.crossing_perimeter,
                        R.drawable.ic_cctv_square_dashed
                    )
                    // Patrol is gated by its ability like the others, but its type string is
                    // "CAMERA_PATROL" rather than the ability name.
                    if (it.hasAbility(ECameraAbility.CHANGE_PATROL_ON_OFF.name)) {
                        actions.add(
                            ScriptPhrase(
                                R.drawable.ic_arrow_chevron_arrows_opposite_to_dots,
                                "CAMERA_PATROL",
                                getString(R.string.camera_patrol),
                                false
                            )
                        )
                    }
                    addAbilityItem(
                        actions,
                        it,
                        ECameraAbility.CHANGE_IR_ON_OFF,
                        R.string.script_camera_ir,
                        R.drawable.ic_weather_moon
                    )
                    addAbilityItem(
                        actions,
                        it,
                        ECameraAbility.CHANGE_MIC_ON_OFF,
                        R.string.script_camera_microphone,
                        R.drawable.ic_media_microphone
                    )
                    addAbilityItem(
                        actions,
                        it,
                        ECameraAbility.CHANGE_SPK_ON_OFF,
                        R.string.script_camera_speaker,
                        R.drawable.ic_media_volume
                    )
                    addAbilityItem(
                        actions,
                        it,
                        ECameraAbility.CHANGE_RECORD_MODE,
                        R.string.script_camera_record_mode,
                        R.drawable.ic_cctv_table_status_circle
                    )
                }
            }
        } else if (condition == null) {
            // Motion detection is always offered as a condition, even when no camera was passed.
            actions.add(
                ScriptPhrase(
                    R.drawable.ic_cctv_square_dashed_move,
                    ConditionType.CAMERA_MOTION.name,
                    getString(R.string.motion_detection),
                    false
                )
            )
            camera?.let {
                if (it.hasAbility(ECameraAbility.CHANGE_PERSON_ON_OFF.name)) {
                    actions.add(
                        ScriptPhrase(
                            R.drawable.ic_cctv_person_stand,
                            ConditionType.CAMERA_PERSON.name,
                            getString(R.string.person_detection),
                            false
                        )
                    )
                }
                // Line crossing needs both the ability and at least one configured line. A camera
                // that has the ability but an empty line list does not offer it.
                if (it.hasAbility(ECameraAbility.CHANGE_LINECROSS_ON_OFF.name) && it.getLineCrossLines().isNotEmpty()) {
                    actions.add(
                        ScriptPhrase(
                            R.drawable.ic_cctv_square_dashed_zone_arrow_expand_vertical,
                            ConditionType.CAMERA_LINECROSS.name,
                            getString(R.string.crossing_line),
                            false
                        )
                    )
                }
                // Perimeter crossing likewise needs the ability and at least one configured
                // polygon.
                if (it.hasAbility(ECameraAbility.CHANGE_PERIMETER_ON_OFF.name) && it.getPerimeterPolys().isNotEmpty()) {
                    actions.add(
                        ScriptPhrase(
                            R.drawable.ic_cctv_square_dashed,
                            ConditionType.CAMERA_PERIMETER.name,
                            getString(R.string.crossing_perimeter),
                            false
                        )
                    )
                }
                if (it.hasAbility(ECameraAbility.CHANGE_SABOTAGE_ON_OFF.name)) {
                    actions.add(
                        ScriptPhrase(
                            R.drawable.ic_sabotage,
                            ConditionType.CAMERA_SABOTAGE.name,
                            getString(R.string.sabotage),
                            false
                        )
                    )
                }
                if (it.hasAbility(ECameraAbility.CHANGE_SOUND_DETECTION_MODE.name)) {
                    actions.add(
                        ScriptPhrase(
                            R.drawable.ic_media_volume,
                            ConditionType.CAMERA_SOUND_HIGH.name,
                            getString(R.string.loud_sound),
                            false
                        )
                    )
                }
            }
        } else {
            // Only the edited condition's own event is listed. The last flag is true for person,
            // loud sound and sabotage and false for the others. An unknown source type leaves the
            // list empty.
            val conditionToAdd = when (condition.sourceType) {
                ConditionType.CAMERA_PERSON -> ScriptPhrase(
                    R.drawable.ic_cctv_person_stand,
                    ConditionType.CAMERA_PERSON.name,
                    getString(R.string.person_detection),
                    true
                )
                ConditionType.CAMERA_MOTION -> ScriptPhrase(
                    R.drawable.ic_cctv_move,
                    ConditionType.CAMERA_MOTION.name,
                    getString(R.string.motion_detection),
                    false
                )
                ConditionType.CAMERA_PERIMETER -> ScriptPhrase(
                    R.drawable.ic_cctv_square_dashed,
                    ConditionType.CAMERA_PERIMETER.name,
                    getString(R.string.crossing_perimeter),
                    false
                )
                ConditionType.CAMERA_SOUND_HIGH -> ScriptPhrase(
                    R.drawable.ic_media_volume,
                    ConditionType.CAMERA_SOUND_HIGH.name,
                    getString(R.string.loud_sound),
                    true
                )
                ConditionType.CAMERA_SABOTAGE -> ScriptPhrase(
                    R.drawable.ic_sabotage,
                    ConditionType.CAMERA_SABOTAGE.name,
                    getString(R.string.sabotage),
                    true
                )
                ConditionType.CAMERA_LINECROSS -> ScriptPhrase(
                    R.drawable.ic_motion_lines,
                    ConditionType.CAMERA_LINECROSS.name,
                    getString(R.string.crossing_line),
                    false
                )
                else -> null
            }
            if (conditionToAdd != null) {
                actions.add(conditionToAdd)
            }
        }
        // Picks any built item that `DeviceFilter(1)` accepts; this result later drives the
        // preselection when editing.
        val notificationAction = actions.stream()
            .filter(DeviceFilter(1)).findAny()
        if (notificationAction.isPresent) {
            val action = notificationAction.get()
        }
        (binding.factoryProducer as Button).visibility = View.GONE
        @Suppress("UNCHECKED_CAST")
        val listTemp = adapter.content as ArrayList<ScriptPhrase>
        listTemp.clear()
        // The selection is cleared before the new items go in, so an old index cannot point into
        // the new list.
        adapter.selectedPosition = RecyclerView.NO_POSITION
        listTemp.addAll(actions)
        adapter.notifyDataSetChanged()
        // When editing, the selection moves to the index of the matched item. Because that item
        // came from `actions`, it is found in the list just filled.
        if (condition != null && notificationAction.isPresent) {
            val element = notificationAction.get()
            if (element == null) {
                adapter.selectedPosition = RecyclerView.NO_POSITION
            } else {
                val indexOfElement = (adapter.content as ArrayList<*>).indexOf(element)
                adapter.selectedPosition = indexOfElement
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Both observers are tied to the view lifecycle, so they are removed when the view is
     * destroyed and added again on the next `setupListeners`.
     */
    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(1))
        viewModel2.camerasLiveData.observe(
            viewLifecycleOwner,
            CameraAnalyticsCamerasObserver(this)
        )
    }

    /**
     * Appends an unselected item whose type string is the ability's name. Nothing is added when
     * the camera is null or lacks the ability.
     */
    fun addAbilityItem(
        items: ArrayList<ScriptPhrase>,
        camera: CameraCommon?,
        ability: ECameraAbility,
        labelResId: Int,
        iconResId: Int
    ) {
        if (camera == null) return

        val hasAbility = camera.hasAbility(ability.name)
        if (hasAbility) {
            items.add(
                ScriptPhrase(
                    iconResId,
                    ability.name,
                    getString(labelResId),
                    false
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any dialog still showing, so it does not outlive the view it was opened over.
        alertDialog?.dismiss()
    }

    /**
     * Opens the camera details screen straight onto the given settings page.
     */
    fun openCameraDetails(
        cameraId: String,
        settingsType: CameraSettingsPage
    ) {
        val intent = Intent(requireContext(), CameraDetailsActivity::class.java)
        // With SINGLE_TOP, an instance of the details activity already at the top of the stack is
        // reused rather than stacked again.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("camera_id", cameraId)
        intent.putExtra("open_settings", true)
        intent.putExtra("open_settings_screen", settingsType)
        startActivity(intent)
    }

    /**
     * Completes the record-video action. The camera's storage state is checked first; if the
     * archive is usable, the action is saved, and otherwise a dialog explains what blocks it.
     */
    fun handleArchiveStatus(deviceId: String) {
        val camera = viewModel2.findCamera(deviceId)
        // The looked-up camera replaces the stored one only when its house id is non-empty;
        // otherwise the camera from the arguments is kept.
        if (camera.getHouseId().isNotEmpty()) {
            this.camera = camera
        }

        // An SD card problem takes priority over the archive status and shows its own dialog.
        val sdCardErrorId = getSdCardErrorId()
        if (sdCardErrorId != null) {
            showSdCardErrorDialog(sdCardErrorId, deviceId)
        } else {
            val isVersion24Supported = PlatformVersionCheck.isVersion24Supported()
            // Chooses which wording explains that event recording is off, depending on the
            // platform version check.
            val message = if (isVersion24Supported) R.string.cache_mode_error_summary else R.string.cache_mode_error_summary_new

            val currentCamera = this.camera
            // A known camera has its status computed from its own fields. Without one, the view
            // model resolves the status from the device id.
            val status = if (currentCamera != null) {
                viewModel2.computeArchiveStatus(currentCamera)
            } else {
                viewModel2.getArchiveStatus(deviceId)
            }

            when (status) {
                // CAMERA_NOT_FOUND is treated the same as AVAILABLE, so the action is saved even
                // when the camera is not in the list.
                CamerasViewModel.EArchiveStatus.AVAILABLE,
                CamerasViewModel.EArchiveStatus.CAMERA_NOT_FOUND -> {
                    val builder = ScriptAction.builder()
                    builder.recordVideo(deviceId)
                    val action = builder.build()
                    // A position in the arguments means an existing action is being replaced at
                    // that index; without one, the action is appended.
                    val position = requireArguments().getActionPositionOrNull()
                    if (position == null) {
                        viewModel.addAction(action)
                    } else {
                        viewModel.setAction(action, position)
                    }
                    popToScriptFragment()
                }

                CamerasViewModel.EArchiveStatus.SL_EVENTS_OFF -> {
                    showDialog(
                        getString(message),
                        getString(R.string.go_to_settings),
                        true,
                        CameraModeRunnable(this, deviceId, 0)
                    )
                }

                CamerasViewModel.EArchiveStatus.SL_HAS_NO_ARCHIVE -> {
                    showDialog(
                        getString(R.string.no_active_archive_disk),
                        getString(R.string.ok_string),
                        false,
                        ActionRunnable(0)
                    )
                }

                CamerasViewModel.EArchiveStatus.NO_RECORD_STORAGE -> {
                    showDialog(
                        getString(R.string.camera_alert_dialog_summary),
                        getString(R.string.go_to_settings),
                        true,
                        CameraModeRunnable(this, deviceId, 1)
                    )
                }

                CamerasViewModel.EArchiveStatus.NO_SD_CARD -> {
                    showSdCardErrorDialog(R.string.sd_card_is_not_inserted, deviceId)
                }

                else -> {}
            }
        }
    }

    /**
     * A tapped camera ability opens its value step (patrol on/off has its own), with the arguments
     * the script screen gives an edited ability action. Any other item becomes the selection, and
     * the save button appears and acts on it.
     */
    fun onItemSelected(deviceId: String, item: ScriptPhrase) {
        val ability = if (item.label == "CAMERA_PATROL") ECameraAbility.CHANGE_PATROL_ON_OFF else ECameraAbility.values().firstOrNull { it.name == item.label }
        if (type == 1 && ability != null) {
            val bundle = Bundle(requireArguments())
            bundle.putString("deviceId", deviceId)
            if (ability == ECameraAbility.CHANGE_PATROL_ON_OFF) {
                bundle.putString("KEY_ABILITY", ability.name)
                navigateToStep(ScriptStepScreen.CAMERA_PATROL_STATE, bundle)
            } else {
                bundle.putString("KEY_CAMERA_ABILITY", ability.name)
                bundle.putSerializable("camera", camera)
                navigateToStep(ScriptStepScreen.CAMERA_ABILITY, bundle)
            }
            return
        }
        val items = adapter.content as ArrayList<*>
        adapter.selectedPosition = items.indexOf(item)
        adapter.notifyDataSetChanged()
        (binding.factoryProducer as Button).visibility = View.VISIBLE
    }

    /**
     * Turns a picked condition item into a `Condition` and stores it in the script.
     */
    fun sendCondition(deviceId: String, item: ScriptPhrase) {
        // `valueOf` throws IllegalArgumentException for a type string that is not a
        // `ConditionType` name. This applies to action types such as "CAMERA_PATROL", so only
        // condition items may reach this method.
        val conditionType = ConditionType.valueOf(item.label)
        val builder = Condition.builder()
        val condition: Condition
        if (conditionType == ConditionType.CAMERA_PERIMETER) {
            // Perimeter conditions use a dedicated builder call with an empty second argument;
            // every other event is built from its source type.
            builder.buildCameraPerimeter(deviceId, "")
            condition = builder.build()
        } else {
            builder.buildCameraSource(deviceId, conditionType)
            condition = builder.build()
        }

        // As with actions, a stored position means update in place and no position means append;
        // both paths then return to the script screen.
        val conditionPosition = requireArguments().getConditionPositionOrNull()
        if (conditionPosition != null) {
            viewModel.editCondition(condition, conditionPosition)
        } else {
            viewModel.addCondition(condition)
        }
        popToScriptFragment()
    }

    /**
     * The camera list is reloaded every time the screen resumes, so storage and ability data
     * reflect changes made in camera settings.
     */
    override fun onResume() {
        super.onResume()
        val context: Context = ApplicationSmartHome.instance
        val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        // the other preference files of the app are opened here as well
        context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
        context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
        context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
        // A missing house id becomes an empty string before it is passed to `loadCameras`.
        val houseId = preferences.getString("house_id", "") ?: ""
        viewModel2.loadCameras(houseId)
    }

    /**
     * Returns the message for a broken SD card, or null when there is no SD problem to report. The
     * SD card is only checked when a camera is known, the `AppSettings` flag is off and the camera
     * records to SD.
     */
    fun getSdCardErrorId(): Int? {
        val mainCamera = camera
        // Any SD status other than REMOVED or ERROR produces no error.
        if (mainCamera != null && !config.AppSettings.isLocalCenter() && mainCamera.getRecordLocation() == RecordLocationStatus.SD) {
            val status = mainCamera.getSdStatus()
            when (status) {
                SDStatus.REMOVED -> {
                    return R.string.sd_card_is_not_inserted
                }
                SDStatus.ERROR -> {
                    return R.string.script_camera_sd_card_error
                }
                else -> {}
            }
        }

        return null
    }

    /**
     * Shows the camera alert. The previous dialog reference is overwritten, so `onDestroyView`
     * dismisses only the latest one.
     */
    fun showDialog(
        title: String,
        positive: String,
        showNegative: Boolean,
        positiveClickAction: Runnable?
    ) {
        val alertTitle = getString(R.string.camera_alert_dialog_title)
        val dialog: TwoButtonDialog

        // Only the two-button form attaches `positiveClickAction`, to its right button next to
        // Cancel. The single-button form labels its one button with `positive` and attaches no
        // action.
        if (showNegative) {
            dialog = TwoButtonDialog(
                requireContext(),
                alertTitle,
                title,
                getString(R.string.cancel),
                positive
            )
            alertDialog = dialog
            dialog.rightClickAction = RunnableClickListener(positiveClickAction, 0)
            dialog.showDualButtons()
        } else {
            dialog = TwoButtonDialog(requireContext(), alertTitle, title, positive)
            alertDialog = dialog
            dialog.showSingleButton()
        }
    }

    /**
     * Offers a jump to camera settings for an SD card fault, using mode 2 of `CameraModeRunnable`.
     */
    fun showSdCardErrorDialog(message: Int, deviceId: String) {
        showDialog(
            getString(message),
            getString(R.string.go_to_settings),
            true,
            CameraModeRunnable(
                this,
                deviceId,
                2
            )
        )
    }
}
