/*
 * Presents one camera ability as a single-choice list inside a script step and turns the chosen
 * entry into a ScriptAction. setupViews reads the ability, device id, any existing action and the
 * camera from the fragment arguments. It picks a title and builds the options: record modes come
 * from buildModeOptions, IR gets three modes, and every other ability gets a two-value pair. The
 * options are shown through a SectionsAdapter in a RecyclerView. When an existing action is passed
 * in, the option matching its target value is preselected. The store button is enabled only when
 * something is selected; a click presses the parent screen's back control and hands a new
 * ScriptAction to the activity.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import sections.SectionsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.util.toDisplayModeString
import com.bumptech.glide.d_2
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.form.state.PlatformVersionCheck
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepCameraAbilityBinding
import org.cyberix.android.app.smart_home.ui.activity.scripts.OnResultListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.CameraAbilityOption
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.script.ScriptAction
import app.camera2.CameraRecordTypes
import app.camera2.RecordingMode
import app.camera2.StorageType
import app.camera2.ThemeMode
import app.camera.util2.getActionPositionOrNull
import app.scripts.ui.ScriptStepFragment
import app.network2.SslSocketFactoryProvider

class CameraAbilityStepFragment : ScriptStepFragment() {

    private lateinit var binding: FragmentStepCameraAbilityBinding
    private lateinit var adapter: SectionsAdapter
    /**
     * Parallel to the adapter items: item ids are the indices into this list, so selectedIndex
     * addresses both.
     */
    private lateinit var options: List<CameraAbilityOption>
    /**
     * -1 means no option is selected. The store button's enabled state is computed from this value
     * once, at the end of setupViews.
     */
    private var selectedIndex = -1
    /**
     * True only for CHANGE_RECORD_MODE. It switches both the option source and the way an existing
     * action is matched.
     */
    private var recordMode = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStepCameraAbilityBinding.inflate(inflater)

        return binding.root
    }

    override fun setupViews() {
        // The argument must hold an ECameraAbility constant name. valueOf throws
        // IllegalArgumentException for any other string.
        val ability = requireArguments().getString("KEY_CAMERA_ABILITY")
            ?.let { ECameraAbility.valueOf(it) }!!

        binding.customToolbar.title.setText(
            when (ability.name) {
                "CHANGE_MIC_ON_OFF" -> R.string.script_camera_microphone
                "CHANGE_SPK_ON_OFF" -> R.string.script_camera_speaker
                "CHANGE_IR_ON_OFF" -> R.string.script_camera_ir
                else -> when (ability) {
                    // The first three abilities are matched by name and the rest by constant. Any
                    // ability not listed falls back to the person detection title.
                    ECameraAbility.CHANGE_RECORD_MODE -> R.string.script_camera_record_mode
                    ECameraAbility.CHANGE_LINECROSS_ON_OFF -> R.string.crossing_line
                    ECameraAbility.CHANGE_PERIMETER_ON_OFF -> R.string.crossing_perimeter
                    else -> R.string.person_detection
                }
            }
        )

        val deviceId = requireArguments().getString("deviceId", "")

        adapter = SectionsAdapter(2, 0).apply {
            content = OnResultListener { onOptionSelected(it) }
        }

        val action = requireArguments().getSerializable("action") as ScriptAction?
        val targetValue = action?.getTargetValue()
        // The existing action's target value is read before the options are built, because
        // buildModeOptions also uses it to decide cloud versus SD grouping.
        recordMode = ability == ECameraAbility.CHANGE_RECORD_MODE

        val options = when {
            recordMode -> CameraAbilityStepFragment.buildModeOptions(
                requireArguments().getSerializable("camera") as CameraCommon?,
                targetValue
            )
            // IR options carry ThemeMode display strings as their values, not "1"/"0". NIGHT is
            // labelled as on, DAY as off, and AUTO gets its own label.
            ability.name == "CHANGE_IR_ON_OFF" -> listOf(
                CameraAbilityOption(
                    toDisplayModeString(ThemeMode.AUTO),
                    R.string.script_camera_ir_auto_mode,
                    0,
                    0
                ),
                CameraAbilityOption(
                    toDisplayModeString(ThemeMode.NIGHT),
                    R.string.its_on_string,
                    0,
                    0
                ),
                CameraAbilityOption(
                    toDisplayModeString(ThemeMode.DAY),
                    R.string.its_off_string,
                    0,
                    0
                )
            )
            else -> setOf("CHANGE_LINECROSS_ON_OFF", "CHANGE_MIC_ON_OFF", "CHANGE_SPK_ON_OFF", "CHANGE_PERIMETER_ON_OFF").contains(ability.name).let { onOff ->
                    if (onOff) {
                        // State-style abilities are labelled on/off, while any other ability is
                        // labelled turn on/turn off. Both lists send "1" for the first entry and
                        // "0" for the second.
                        listOf(
                            CameraAbilityOption("1", R.string.its_on_string, 0, 0),
                            CameraAbilityOption("0", R.string.its_off_string, 0, 0)
                        )
                    } else {
                        listOf(
                            CameraAbilityOption("1", R.string.turn_on, 0, 0),
                            CameraAbilityOption("0", R.string.turn_off, 0, 0)
                        )
                    }
                }
        }

        this.options = options

        // Each item gets its list index as id, so adapter positions line up with options. A hint
        // of 0 means no hint, so null is passed.
        adapter.setItems(
            options.mapIndexed { index, option ->
                StateOptionItem(
                    getString(option.title),
                    index,
                    if (option.hint != 0)
                        getString(option.hint)
                    else
                        null,
                    option.icon
                )
            }
        )

        binding.radioValuesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.radioValuesRecyclerView.adapter = adapter

        if (action != null) {
            for (i in options.indices) {
                val value = options[i].targetValue

                // Record modes are compared after mapping both display names to a local type, so
                // different names for the same local type still match. An option whose name maps
                // to UNKNOWN never matches, which keeps an unparseable target from selecting
                // anything.
                val matches = if (recordMode) {
                    val optionLocal = with(CameraRecordTypes) {
                        RecordingMode.findByDisplayName(value).toLocalType()
                    }

                    optionLocal != RecordingMode.UNKNOWN && optionLocal == with(CameraRecordTypes) {
                        RecordingMode.findByDisplayName(targetValue).toLocalType()
                    }
                } else {
                    // Other abilities compare raw strings case-insensitively. For example, a
                    // target of "0" selects index 1 in an on/off list.
                    value.equals(targetValue, ignoreCase = true)
                }

                if (matches) {
                    selectedIndex = i
                    adapter.selectPosition(i)
                    // The first matching option wins, and later duplicates are ignored.
                    break
                }
            }
        }

        binding.saveAction.isEnabled = selectedIndex != -1
        binding.saveAction.setOnClickListener {
            saveAbilityAction(deviceId, ability.name, options[selectedIndex].targetValue)
        }
    }

    /** A tapped option's id is its index into options; it becomes the selection and enables save. */
    fun onOptionSelected(item: StateOptionItem) {
        selectedIndex = item.id ?: -1
        adapter.selectPosition(item.id)
        binding.saveAction.isEnabled = selectedIndex != -1
    }

    /**
     * Saves the camera ability with the chosen value as a script action: an edited action is
     * replaced at its position, a new one is appended, and the step closes back to the script.
     */
    fun saveAbilityAction(cameraId: String, ability: String, targetValue: String?) {
        val builder = ScriptAction.builder()
        builder.setCameraAbility(cameraId, ability, targetValue)
        val position = requireArguments().getActionPositionOrNull()
        if (requireArguments().getSerializable("action") != null && position != null && position >= 0) {
            viewModel.setAction(builder.build(), position)
        } else {
            viewModel.addAction(builder.build())
        }
        popToScriptFragment()
    }

    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner) {
        }
    }

    companion object {

        /** Builds the record mode options the given camera supports. */
        @JvmStatic
        fun buildModeOptions(
            camera: CameraCommon?,
            targetValue: String?
        ): ArrayList<CameraAbilityOption> {
            // The list stays empty when no camera is passed, so the step then shows no options.
            val options = ArrayList<CameraAbilityOption>()
            val commonCamera = camera ?: return options
            val compat24 = PlatformVersionCheck.isVersion24Supported()
            val location = StorageType.findByName(commonCamera.recordLocation.name)
            val currentMode = RecordingMode.findByDisplayName(commonCamera.cacheMode.key)
            // The camera's storage location decides the grouping when it is CLOUD or SD. For any
            // other location, the action's target mode decides, provided it parses to a known
            // mode. Otherwise the camera's current cache mode decides. For example, a null target
            // with a cloud cache mode gives true.
            val isCloud = when (location) {
                StorageType.CLOUD -> true
                StorageType.SD -> false
                else -> {
                    val targetMode = targetValue
                        ?.let { RecordingMode.findByDisplayName(it) }
                        .takeIf { it != RecordingMode.UNKNOWN }
                    targetMode?.isCloud() == true || targetMode == null && currentMode.isCloud()
                }
            }
            // The app-wide cloud setting, local recording state and the camera's advertised values
            // together limit which record types are offered.
            val appIsCloud = !SslSocketFactoryProvider.deviceSettings.isSlApi()
            val isRecordingLocally = commonCamera.isRecordingLocally
            val supported = commonCamera
                .getAbility(ECameraAbility.CHANGE_RECORD_MODE.lowerName)
                .getAvailableValues()
                .map { RecordingMode.findByDisplayName(it as String?) }
            val availableTypes = CameraRecordTypes.typesFor(
                appIsCloud,
                isRecordingLocally,
                ArrayList(supported)
            )
            // Candidate order fixes the list order. Without platform version 24 support only event
            // types are offered; otherwise all types are offered when cloud is enabled in the app,
            // and recording types when it is not.
            val candidates = if (!compat24) {
                CameraRecordTypes.eventTypes
            } else if (appIsCloud) {
                CameraRecordTypes.allTypes
            } else {
                CameraRecordTypes.recordingTypes
            }

            candidates
                .filter { it in availableTypes }
                .forEach { type ->
                    val group = if (isCloud) with(CameraRecordTypes) { type.toCloudType() } else type
                    options += CameraAbilityOption(
                        group.wireKey,
                        d_2.getDvrModeTitleRes(type, compat24),
                        d_2.getDvrHintRes(type),
                        d_2.getDvrIconRes(type, compat24)
                    )
                }

            return options
        }

    }

}
