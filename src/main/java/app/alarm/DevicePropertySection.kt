/*
 * Describes one kind of section on a device card, selected by the integer type passed to the
 * constructor. It answers the renderer contract for that section: which property kinds it claims,
 * when it is shown, which layout it inflates, where it sorts and how a property is bound to the
 * view. createView inflates a fresh view, and bindView may then run on that view many times. For
 * that reason each branch keeps per-view state in view tags or on the adapter and registers
 * listeners only once. Several branches read the plain view tag as a flag that decides whether a
 * reported value may overwrite the widget.
 */
package app.alarm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.camera.util.AppUtils
import app.camera3.DeviceControlCallback
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.devices.LedAnimationAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout
import org.cyberix.android.app.smart_home.ui.activity.devices.card.SectionOrder
import org.cyberix.android.app.smart_home.ui.view.LedAnimationsView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSlider
import org.cyberix.android.designapi.CyberixSwitchMaterial
import org.cyberix.android.designapi.CyberixToggleButton
import org.cyberix.android.iotapi.entity.device.CompoundValue
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DeviceVoice
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import sliders.SlidListener
import app.ui.widgets.ListItemHeader
import dispatch.AppUtils as HomeUtils

class DevicePropertySection(@JvmField val type: Int) : DevicePropertyRenderer {
    /**
     * Property kinds this section claims, fixed at construction from type. ON_OFF is claimed by
     * both the boolean and toggle sections, and their isVisible rules decide which one appears.
     * Any type outside the listed constants gets the animation kind.
     */
    @JvmField
    val values: Set<String> = when (type) {
        Type.BOOLEAN_CONTROL -> {
            setOf("ON_OFF", "CHILD_LOCK", "THERMOSTAT_MODE")
        }
        Type.RANGE_CONTROL -> {
            setOf("SWITCH_MULTI_LEVEL", "WINDOW_COVERING")
        }
        Type.TARGET_VALUE -> {
            setOf("THERMOSTAT_SET_POINT")
        }
        Type.TOGGLE_CONTROL -> {
            setOf("ON_OFF", "GUARD_MODE")
        }
        Type.VOICE_LEVEL_CONTROL -> {
            setOf("MICROPHONE_LEVEL", "SOUND_LEVEL")
        }
        else -> {
            setOf("ANIMATION_MODE")
        }
    }

    /**
     * String name of the section type; the fallback branch names the voice-level section.
     */
    override val kind: String get() {
        return when (type) {
            Type.ANIMATION_CONTROL -> "animation_control"
            Type.BOOLEAN_CONTROL -> "boolean_control"
            Type.RANGE_CONTROL -> "range_control"
            Type.TARGET_VALUE -> "target_value"
            Type.TOGGLE_CONTROL -> "toggle_control"
            else -> "voice_level_control"
        }
    }

    /**
     * Decides per device and property whether to show the section. Animation needs a light strip
     * with at least one animation value, which bindView relies on when it takes the first value as
     * a default. Range control is limited to the listed dimmable, colour and curtain device
     * classes. Target value and boolean control are always shown. The fallback shows the voice
     * section only when the device's behaviour object is a DeviceVoice.
     */
    override fun isVisible(device: Device, property: DeviceProperty): Boolean {
        return when (type) {
            Type.ANIMATION_CONTROL -> {
                device.isClassType(EDeviceClassType.LIGHT_STRIP) &&
                    property.availableValues.isNotEmpty()
            }
            Type.RANGE_CONTROL -> {
                device.isRgbLight() ||
                    device.isColorTemperatureLight() ||
                    device.isClassType(EDeviceClassType.LIGHT_STRIP) ||
                    device.isClassType(EDeviceClassType.LIGHT_DIMMER) ||
                    device.isZigbeeRgb() ||
                    device.isRgbLamp() ||
                    device.isCurtain()
            }
            Type.TARGET_VALUE -> true
            Type.BOOLEAN_CONTROL -> true
            Type.TOGGLE_CONTROL -> {
                // Guard mode appears only on devices with open/close or motion sensing. ON_OFF
                // appears only when the device has exactly one on/off property and it is this one,
                // so a two-channel device gets no toggle. Any other kind is hidden.
                when (property.kind) {
                    "GUARD_MODE" -> device.hasOpenClose() || device.hasMotion()
                    "ON_OFF" -> {
                        // only a device with a single on/off channel gets the toggle
                        val onOffProperties = device.onOffProperties
                        (if (onOffProperties.size == 1) onOffProperties[0].id else null) == property.id
                    }
                    else -> false
                }
            }
            else -> {
                device.createBehavior() is DeviceVoice
            }
        }
    }

    override val kinds: Set<String> get() {
        return values
    }

    /**
     * Range control and target value share one slider layout. The view is inflated without being
     * attached, leaving that to the caller.
     */
    override fun createView(parent: ViewGroup, property: DeviceProperty): View {
        val layoutId = when (type) {
            Type.ANIMATION_CONTROL -> R.layout.section_animation_control
            Type.BOOLEAN_CONTROL -> R.layout.section_boolean_control
            Type.RANGE_CONTROL, Type.TARGET_VALUE -> R.layout.section_range_control
            Type.TOGGLE_CONTROL -> R.layout.section_toggle_control
            else -> R.layout.section_voice_level_control
        }

        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    /**
     * Sort position is the ordinal of the matching SectionOrder entry, so reordering that enum
     * reorders sections. Voice sections split by kind, so the microphone and sound sliders get
     * separate positions.
     */
    override fun getLayoutPriority(property: DeviceProperty): Int {
        return when (type) {
            Type.ANIMATION_CONTROL -> SectionOrder.ANIMATION_CONTROL.ordinal
            Type.BOOLEAN_CONTROL -> SectionOrder.BOOLEAN_CONTROL.ordinal
            Type.TARGET_VALUE -> SectionOrder.TARGET_VALUE.ordinal
            Type.RANGE_CONTROL -> SectionOrder.RANGE_CONTROL.ordinal
            Type.TOGGLE_CONTROL -> SectionOrder.TOGGLE_CONTROL.ordinal
            else -> {
                if (property.kind == "MICROPHONE_LEVEL") {
                    SectionOrder.VOICE_MICROPHONE_LEVEL.ordinal
                } else {
                    SectionOrder.VOICE_SOUND_LEVEL.ordinal
                }
            }
        }
    }

    override fun bindView(view: View, state: DeviceSectionContext, property: DeviceProperty) {
        when (type) {
            Type.ANIMATION_CONTROL -> {
                val device = state.device
                // A missing child view is reported with its resource name instead of failing later
                // on a bare null.
                val animations = ViewBindings.findChildViewById<LedAnimationsView>(view, R.id.ledAnimations)
                        ?: throw NullPointerException(
                                "Missing required view with ID: " +
                                        view.resources.getResourceName(R.id.ledAnimations)
                        )
                val availableValues = property.availableValues
                animations.alpha = if (device.isActive()) 1f else 0.5f
                // Clicks are delegated to the section context together with the property and this row.
                animations.setOnAnimationClicked { animation ->
                    state.onAnimationClicked(property, animations, animation)
                }

                // The current animation is the reported string value, or the first offered value's
                // id when the value is not a string.
                val activeValueId =
                        property.value as? String
                                ?: (availableValues.first() as CompoundValue).valueId
                val isActive = device.isActive()
                // The adapter is created once per view and kept on it. Its select callback
                // highlights the clicked value immediately, before the device reports it.
                if (animations.animationsAdapter == null) {
                    animations.setAdapter(
                            LedAnimationAdapter(
                                            { cv -> animations.animationsAdapter?.selectValueId(cv.valueId) },
                                            {}
                                    )
                                    .also { animations.animationsAdapter = it }
                    )
                }
                val adapter = animations.animationsAdapter!!
                // Captured before values are replaced, so the highlighted item survives the data
                // refresh and is reapplied after notifyDataSetChanged.
                val lastSelectedId = adapter.selectedValueId
                adapter.values = availableValues
                adapter.selectionEnabled = isActive
                adapter.lastName = activeValueId
                // a pending selection is dropped once the device reports it or when none is pending
                val pendingId = adapter.lastKey
                // Example: with pending "b" and reported "a", selectedValueId and lastKey are left
                // unchanged. The choice stays selected until a report of "b" clears it.
                if (pendingId == null || pendingId == activeValueId) {
                    adapter.selectedValueId = activeValueId
                    adapter.lastKey = null
                }
                adapter.notifyDataSetChanged()
                adapter.selectValueId(lastSelectedId)
            }
            Type.BOOLEAN_CONTROL -> {
                val control = (view as BlockableContentLayout).findViewById<CyberixListItem>(R.id.booleanControlItem)!!
                val device = state.device
                // Title and hint depend on the kind. Child lock gets a fixed title and
                // description, ON_OFF uses the device's channel title for this property id, and
                // anything else falls back to the property title or an empty string.
                val title: String
                val description: String?

                when (property.kind) {
                    "CHILD_LOCK" -> {
                        title = control.context.getString(R.string.child_lock)
                        description = control.context.getString(R.string.child_lock_description)
                    }
                    "THERMOSTAT_MODE" -> {
                        title = control.context.getString(R.string.thermostat_mode)
                        description = null
                    }
                    "ON_OFF" -> {
                        title = device.getChannelTitle(control.context, property.id)
                        description = null
                    }
                    else -> {
                        title = property.title.orEmpty()
                        description = null
                    }
                }

                control.setHeader(ListItemHeader(title))
                control.setHint(description)
                // Blocked while the property reports power down on an active device. Touches on
                // the blocked layout go to the section context instead of the switch.
                view.setBlocked(property.isPowerDown() && device.isActive())
                view.setOnBlockedTouch {
                    state.onBlockedTouch()
                }

                // the tag stays true while the switch state is set programmatically
                view.tag = true
                // The listener is attached before the checked state is set, so it also receives
                // this programmatic change. Resetting the tag to false afterwards lets later
                // changes count as user taps.
                AppHelper.setTrailingSwitchChangeListener(
                        control,
                        DeviceControlCallback(
                                view,
                                property,
                                state,
                                control,
                                this
                        )
                )
                // The checked state is a string comparison: thermostat mode is on for "1" and
                // every other kind for "true". For example, ON_OFF with "false" or null shows as
                // off.
                AppHelper.setTrailingSwitchChecked(
                        control,
                        property.value == if (property.kind == "THERMOSTAT_MODE") {
                            "1"
                        } else {
                            "true"
                        }
                )
                view.tag = false
            }
            Type.RANGE_CONTROL -> {
                val control = view as CyberixSlider
                val device = state.device
                // Slider bounds come from the device's range for this kind, converted to floats.
                val range = AppUtils.getPropertyRange(device, property.kind)
                val min = range.first.toFloat()
                val max = range.second.toFloat()

                control.setTitle(control.context.getString(R.string.brightness))
                control.setValueFrom(min)
                control.setValueTo(max)

                // While the view's tag is true, the slider keeps its current position. Otherwise
                // the reported value is parsed and clamped: "150" on 0..100 becomes 100, and a
                // missing or unparseable value becomes the minimum.
                if (control.tag != true) {
                    control.value = ((property.value as? String)
                            ?.toFloatOrNull()
                            ?: min)
                            .coerceIn(min, max)
                }

                // The first bind stores a holder under a dedicated tag key and registers the
                // change listener once. Later binds only refresh the holder's context and
                // property, so the single listener acts on the current ones instead of listeners
                // stacking up.
                val binding = view.getTag(R.id.range_control_bind_state) as? DeviceItemHolder

                if (binding == null) {
                    val holder = DeviceItemHolder()
                    holder.device = state
                    holder.property = property
                    view.setTag(R.id.range_control_bind_state, holder)
                    control.setValueChangeListener(SlidListener(view, 1))
                    return
                }

                binding.device = state
                binding.property = property
                return
            }
            Type.TARGET_VALUE -> {
                val device = state.device
                val control = view as CyberixSlider
                // The device range for the set point is requested with 0 and 35 as defaults.
                val range = device.getRange("THERMOSTAT_SET_POINT", 0f, 35f)
                val minTemp = range.first as Float?
                val maxTemp = range.second as Float?
                control.setTitle(control.context.getString(R.string.thermostat_target_temperature))
                control.setValueFrom(minTemp!!)
                control.setValueTo(maxTemp!!)

                // When the tag is not true, the reported value is clamped in. While it is true,
                // the current position is kept but still pulled into a changed range, e.g. 30
                // becomes 28 when the maximum drops to 28.
                if (control.tag != true)
                    control.value = ((property.value as? String)
                            ?.toFloatOrNull()
                            ?: minTemp)
                            .coerceIn(minTemp, maxTemp)
                else {
                    if (control.value > maxTemp || control.value < minTemp) {
                        control.value = control.value.coerceIn(minTemp, maxTemp)
                    }
                }

                // Same once-per-view holder scheme as the range control, under its own tag key and
                // holder type.
                val binding = view.getTag(R.id.target_value_bind_state) as? DeviceItemState

                if (binding == null) {
                    val holder = DeviceItemState()
                    holder.device = state
                    holder.property = property
                    view.setTag(R.id.target_value_bind_state, holder)
                    control.setValueChangeListener(SlidListener(view, 2))
                    return
                }

                binding.device = state
                binding.property = property
                return
            }
            Type.TOGGLE_CONTROL -> {
                val device = state.device
                val button = view as CyberixToggleButton
                // Only the exact string "true" counts as on. The same snapshot drives the selected
                // state, the label and the click listener, so each rebind replaces the listener
                // with one holding the new state.
                val isChecked = property.value == "true"

                button.setIconResource(R.drawable.ic_system_power)
                // Inactive devices get a disabled button.
                button.isEnabled = device.isActive()
                button.isSelected = isChecked
                button.setText(
                        button.context.getString(
                                if (isChecked) {
                                    R.string.regular_on_off
                                } else {
                                    R.string.warning_on_off
                                }
                        )
                )

                button.setOnClickListener(
                        PowerToggleClickListener(
                                property,
                                device,
                                isChecked,
                                state
                        )
                )
            }
            else -> {
                val control = view.findViewById<CyberixSlider>(R.id.voiceLevelSlider)
                val switchLabel = view.findViewById<TextView>(R.id.voiceLevelSwitchLabel)
                val switch = view.findViewById<CyberixSwitchMaterial>(R.id.voiceLevelSwitch)
                val device = state.device

                HomeUtils.hideSwitchText(view)
                // Microphone level spans 0..3 and sound level 0..10; the slider title also
                // switches on the kind.
                val range = if (property.kind == "MICROPHONE_LEVEL") {
                    Pair(0f, 3f)
                } else {
                    Pair(0f, 10f)
                }

                val min = range.first
                val max = range.second

                control.setTitle(
                        view.context.getString(
                                if (property.kind == "MICROPHONE_LEVEL") {
                                    R.string.microphone_sense
                                } else {
                                    R.string.dynamic_volume
                                }
                        )
                )

                val isActive = device.isActive()
                control.isEnabled = isActive
                switch.isEnabled = isActive

                control.setValueFrom(min)
                control.setValueTo(max)

                // Parsed and clamped like the range control, so a microphone value of "5" becomes
                // 3. The switch and its label treat any value above the minimum as on.
                val value = ((property.value as? String)
                        ?.toFloatOrNull()
                        ?: min)
                        .coerceIn(min, max)

                // The tag checked here is the section root's, not the slider's.
                if (view.tag != true) {
                    control.value = value
                }

                switchLabel.setText(
                        if (value > min) {
                            R.string.is_on
                        } else {
                            R.string.is_off
                        }
                )

                // The switch listener is removed before setChecked, so the programmatic change
                // does not reach StatusSwitchListener. A new listener for this property is
                // attached afterwards.
                switch.setOnCheckedChangeListener(null)

                switch.setChecked(value > min)
                switch.setOnCheckedChangeListener(
                        StatusSwitchListener(
                                switchLabel,
                                state,
                                property
                        )
                )

                // Same once-per-view holder scheme as the range control, keyed for the voice
                // section.
                val binding = view.getTag(R.id.voice_level_bind_state) as? DeviceItemBinding

                if (binding == null) {
                    val holder = DeviceItemBinding()
                    holder.device = state
                    holder.property = property
                    view.setTag(R.id.voice_level_bind_state, holder)
                    control.setValueChangeListener(SlidListener(view, 3))
                    return
                }

                binding.device = state
                binding.property = property
            }
        }
    }

    /**
     * Values for the constructor's type argument; every method branches on them.
     */
    private object Type {
        const val ANIMATION_CONTROL = 0
        const val BOOLEAN_CONTROL = 1
        const val RANGE_CONTROL = 2
        const val TARGET_VALUE = 3
        const val TOGGLE_CONTROL = 4
        const val VOICE_LEVEL_CONTROL = 5
    }
}

// The slider position as the sections read and set it: CyberixSlider takes a float position and
// reports it in whole units.
private var CyberixSlider.value: Float
    get() = getValue().toFloat()
    set(value) = setValue(value)
