/*
 * Shows automation scripts as list rows, with hub title rows between them and an optional loading
 * row at the end. setData stores the devices, cameras and groups that every row is checked
 * against, and setScripts swaps the script list through a diff. Binding turns each script's
 * conditions into short text lines, checks its actions against the current devices, cameras and
 * groups, and replaces the lines with a warning when something is offline or gone. It also sets
 * the run button and status icons from the load and sync state. collapsedScriptIds is shared
 * between binding and setScripts and records scripts whose condition text did not fit. The
 * RecyclerView reference exists only between attach and detach, and setData uses it for an
 * animated refresh.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.content.res.Resources
import android.text.StaticLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.form.state.DiffItemCallback
import formatting.ValueFormatter
import app.util3.getStatusLabelRes
import app.util3.isGroupOffline
import app.helpers.AppHelper
import app.scripts.ui.ViewHolder
import timber.log.Timber
import numbers.DecimalUtils
import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptDevicesUpdateCallback
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.SabotageOnOff
import org.cyberix.android.iotapi.entity.camera.SoundDetectionMode
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptSyncStatus
import org.cyberix.android.iotapi.entity.script.ScriptWrapper
import app.camera.util.formatScheduleLabel
import org.cyberix.android.app.smart_home.ui.activity.scripts.CameraConditionInfo
import app.model.ActionType2
import app.model.ConditionType
import java.util.Locale

/**
 * Each row's tooltip state gets its selected house from house, and the house-variable conditions
 * read their titles and values from it. Rows come in three view types: 0 for hub titles, 1 for
 * scripts and 2 for the loading row.
 */
class ScriptListAdapter2(
    val host: ScriptStepCallback,
    val house: House,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in u and cleared in y. setData starts a transition only while this holds a view and the
     * view is not scrolling.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Assigned by setData and may be null. While it is null, DEVICE_GROUP conditions add no line
     * and raise no flag, and SET_GROUP_DEVICE_PROPERTY actions are not checked.
     */
    var deviceGroups: List<Group>? = null
    /**
     * When true, one extra row follows the last script and k reports type 2 for it. This is a
     * plain field, so changing it notifies nothing by itself.
     */
    var hasLoadingItem = false

    /**
     * Pairs of group id (empty when the id is null) and that group's offline flag. In this class
     * it is read only by setData's before/after comparison.
     */
    var groupTitles: List<Pair<String, Boolean>>? = null

    // Camera id mapped to a "|"-joined snapshot of its detection states
    var cameraSummary: Map<String, String> = emptyMap()

    /**
     * Backing list for the rows; a wrapper with a null script is a hub title row. setScripts
     * replaces its contents through a diff.
     */
    val scripts = ArrayList<ScriptWrapper>()
    /**
     * Replaced in setData after the diff against its old contents. Binding searches it by node id
     * for every device condition and action.
     */
    val devices = ArrayList<Device>()
    /**
     * Camera list that the camera conditions and the RECORD_VIDEO, SEND_NOTIFICATION and
     * SET_CAMERA_ABILITY actions are resolved against.
     */
    val cameras = ArrayList<CameraCommon>()
    /**
     * Ids of scripts whose condition lines needed more text lines than the row has views. Binding
     * adds or removes ids after it measures, and setScripts drops ids of scripts that are gone.
     */
    val collapsedScriptIds = HashSet<String>()

    /**
     * updateScriptsForDevices checks list[position] through list[position + count - 1]. Every
     * script whose conditions or actions use one of those node ids gets an isChanged clone in a
     * copy of the list, and setScripts gets the copy once if any entry is flagged.
     */
    companion object {
        // Marks scripts that reference any of the changed devices as changed
        @JvmStatic
        fun updateScriptsForDevices(
            adapter: ScriptListAdapter2,
            position: Int,
            count: Int,
            list: List<Device>,
        ) {
            // The original list stays untouched while the loops read it through getScriptWrapper,
            // so setScripts can later diff the old entries against this copy.
            val arrayList = ArrayList(adapter.scripts)
            // Example: position 3 and count 2 check list[3] and list[4]. Any index at or past
            // list.size is skipped rather than read.
            for (offset in 0 until count) {
                val size = adapter.scripts.size
                for (index in 0 until size) {
                    val wrapper = adapter.getScriptWrapper(index)
                    if (wrapper.script != null) {
                        for (condition in wrapper.script.effectiveConditions as List<Condition>) {
                            val devicePosition = position + offset
                            if (devicePosition < list.size &&
                                condition.nodeIdOrCameraId == list[devicePosition].nodeId
                            ) {
                                // The clone is made from the entry already in the copy. A script
                                // matched by several conditions is therefore cloned again from its
                                // earlier clone, and the flag stays set.
                                val script = arrayList[index].script!!
                                val clone: Script = script.clone()
                                clone.isChanged = true
                                arrayList[index] = ScriptWrapper(arrayList[index].hubTitle, clone)
                            }
                        }
                        // Actions match on nodeId alone, while conditions compare
                        // nodeIdOrCameraId.
                        for (scriptAction in wrapper.script.actions) {
                            val devicePosition = position + offset
                            if (devicePosition < list.size &&
                                scriptAction.nodeId.equals(list[devicePosition].nodeId)
                            ) {
                                val script = arrayList[index].script!!
                                val clone: Script = script.clone()
                                clone.isChanged = true
                                arrayList[index] = ScriptWrapper(arrayList[index].hubTitle, clone)
                            }
                        }
                    }
                }
            }
            // Every entry's isChanged is checked, so a script already flagged before this call
            // also triggers setScripts. setScripts runs at most once per call.
            if (arrayList.isNotEmpty()) {
                for (changed in arrayList) {
                    if (changed.script != null && changed.script.isChanged) {
                        adapter.setScripts(arrayList)
                        return
                    }
                }
            }
        }
    }

    /**
     * Only script rows have the two icons. Their popups are closed so none stays open for a holder
     * passed to this callback; other holder types are ignored.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ScriptCardViewHolder) {
            holder.localStateIcon.dismissPopups()
            holder.statusIcon.dismissPopups()
        }
    }

    /**
     * Does the same popup cleanup as onViewDetachedFromWindow for the holder this callback receives.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ScriptCardViewHolder) {
            holder.localStateIcon.dismissPopups()
            holder.statusIcon.dismissPopups()
        }
    }

    /**
     * Has no bounds check. The loading row's position equals scripts.size and would throw here,
     * which is why k tests for that row before calling it.
     */
    fun getScriptWrapper(position: Int): ScriptWrapper {
        return scripts[position]
    }

    /**
     * The order of steps matters. The new camera snapshot and group pairs are built while the old
     * ones are kept for comparison, and the device diff is taken while devices still holds the old
     * list. When neither the camera snapshot nor the group pairs changed, only the per-device diff
     * updates reach the list.
     */
    fun setData(
        newDevices: List<Device>,
        cameras: ArrayList<CameraCommon>,
        deviceGroups: ArrayList<Group>?
    ) {
        val oldCameraSummary = this.cameraSummary
        // Example: a camera that is online, with change detection "1", person detection off, line
        // crossing "0", perimeter "1", sabotage off and sound not high, maps to
        // "true|true|false|false|true|false|false". Any single flip makes the snapshot differ and
        // forces the full refresh below.
        cameraSummary = cameras.associate { camera ->
            camera.id to ("${camera.isOnline}" +
                "|${camera.getState(ECameraAbility.CHANGE_DETECTION_ON_OFF.state).equals("1")}" +
                "|${camera.isPersonDetectionOn}" +
                "|${camera.getState(ECameraAbility.CHANGE_LINECROSS_ON_OFF.state).equals("1")}" +
                "|${camera.getState(ECameraAbility.CHANGE_PERIMETER_ON_OFF.state).equals("1")}" +
                "|${SabotageOnOff.parse(camera.getState(ECameraAbility.CHANGE_SABOTAGE_ON_OFF.state)).isOn}" +
                "|${SoundDetectionMode.fromString(camera.getState(ECameraAbility.CHANGE_SOUND_DETECTION_MODE.state)).isHigh}")
        }

        this.cameras.clear()
        this.cameras.addAll(cameras)
        this.deviceGroups = deviceGroups

        val oldGroupTitles = groupTitles
        // Becomes null when deviceGroups is null, so going from no groups to any groups counts as
        // a change. Offline state is worked out against newDevices, not the devices list from
        // before this call.
        groupTitles = deviceGroups?.map { group ->
            (group.id ?: "") to isGroupOffline(group, newDevices)
        }

        // This runs before devices is cleared; clearing first would diff the new list against an
        // empty one.
        DiffUtil.calculateDiff(DiffItemCallback(devices, newDevices), true).dispatchUpdatesTo(ScriptDevicesUpdateCallback(this, newDevices))

        devices.clear()
        devices.addAll(newDevices)

        // Both checks are plain equality on a map and a list of pairs. Same keys, values and order
        // mean no full refresh.
        if (oldCameraSummary == cameraSummary && oldGroupTitles == groupTitles) return

        val recyclerView = this.recyclerView
        // The transition runs only while the adapter is attached and the list is idle, so an
        // active scroll or fling is not disturbed.
        if (recyclerView != null && recyclerView.isAttachedToWindow && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val transition: Transition = ChangeBounds()
            transition.duration = 180L
            TransitionManager.beginDelayedTransition(recyclerView, transition)
        }

        // Passes the range from 0 over getItemCount() rows, which counts the loading row when there is one.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * The diff is taken while scripts still holds the old entries, and it is applied to this
     * adapter only after the list holds the new ones.
     */
    fun setScripts(list: ArrayList<ScriptWrapper>) {
        val diffResult = DiffUtil.calculateDiff(DiffItemCallback(scripts, list), true)

        scripts.clear()
        scripts.addAll(list)

        // Hub title rows have no script and add no id. Example: collapsed {a, b} and new ids {b,
        // c} leave {b}, so a reused id does not inherit a stale collapsed state.
        val ids = list.mapNotNull { it.script?.id }.toHashSet()
        collapsedScriptIds.retainAll(ids)

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Example: 5 wrappers with the loading row shown give 6 rows.
     */
    override fun getItemCount(): Int {
        return scripts.size + (if (hasLoadingItem) 1 else 0)
    }

    /**
     * The slot right after the last wrapper is the loading row (2). Otherwise a wrapper without a
     * script is a hub title (0) and one with a script is a script row (1). These match the types x
     * inflates.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasLoadingItem && position == scripts.size) {
            return 2
        }
        return if (getScriptWrapper(position).script == null) 0 else 1
    }

    /**
     * Keeps the attached list so setData can run its transition on it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Builds a script row in four stages. It describes the conditions as text lines, checks the
     * actions, replaces the lines with a warning if anything is offline or removed, and then sets
     * visibility, layout and buttons. Every flag in tooltipState is reset or set here, because
     * holders are reused between scripts.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ScriptCardViewHolder) {
            val runButton = holder.runButton
            val scriptPicture = holder.scriptPicture
            val localStateIcon = holder.localStateIcon
            // Only type-1 holders reach this branch, and k gives type 1 only to wrappers that hold
            // a script.
            val script: Script = getScriptWrapper(position).script
            val deviceGroups = this.deviceGroups
            val detailsSkeleton = holder.detailsSkeleton
            val tooltipState = holder.tooltipState
            val statusIcon = holder.statusIcon
            val devices = this.devices
            val cameras = this.cameras
            holder.script = script

            val title = script.title
            holder.headerText.text = title ?: ""
            val iconName = script.iconName
            // Looks up the drawable named by the prefix plus the lowercased icon name. Example:
            // "Garage" looks for the prefix followed by "garage". An identifier of 0 means no such
            // drawable, so the default script picture is used, the same as for an empty name.
            if (!iconName.isNullOrEmpty()) {
                val resources = scriptPicture.context.resources
                val identifier = resources.getIdentifier(
                    Script.ICON_NAME_PREFIX + iconName.lowercase(Locale.ROOT),
                    "drawable",
                    scriptPicture.context.packageName
                )
                scriptPicture.setImageResource(if (identifier != 0) identifier else R.drawable.script_pic_scenario)
            } else {
                scriptPicture.setImageResource(R.drawable.script_pic_scenario)
            }

            val context = holder.itemView.context
            // The house-variable branches below read mode values, emergency values and variables
            // through this field.
            tooltipState.selectedHouse = holder.adapter.house
            val conditions = script.effectiveConditions as List<Condition>
            val actions = script.actions
            // Holds one text line per describable condition. The has* flags collect problems, and
            // after both loops they may replace these lines with a single warning.
            val lines = ArrayList<CounterText>()
            var hasRemovedDevices = false
            var hasOfflineGroups = false
            var hasRemovedGroups = false
            var hasCameraMessage = false
            var hasOfflineDevices = false
            var cameraMessage = ""
            if (conditions.isNotEmpty()) {
                for (condition in conditions) {
                    val sourceType: ConditionType? = condition.sourceType
                    // Source types without a branch add no line and set no flag.
                    when (sourceType) {
                        ConditionType.HOUSE_VARIABLE -> {
                            val sb = StringBuilder()
                            // Example result: the house mode label, then the lowercased "does not
                            // match" text only for an NE comparison, then the mode title in «».
                            // Titles come from the house mode values.
                            if ("houseMode" == condition.observableString) {
                                val description = ScriptConditionsState.resolveEnumTitle(
                                    condition,
                                    tooltipState.selectedHouse.houseModeVariable.values
                                )
                                val notEqual = "NE" == condition.comparison
                                ActivityUtils.appendResString(context, R.string.card_house_mode, sb, ": ")
                                sb.append(
                                    if (notEqual) context.getString(R.string.does_not_match).lowercase(Locale.ROOT) + " " else ""
                                )
                                sb.append("«")
                                sb.append(description)
                                sb.append("»")
                            } else if ("emergency" == condition.observableString) {
                                val emergencyValues = tooltipState.selectedHouse.emergencyVariable.values
                                val value: String = condition.targetValueRaw ?: ""
                                var valueTitle: String = ScriptConditionsState.resolveEnumTitle(condition, emergencyValues)
                                val isAlarm = value.lowercase(Locale.ROOT).contains("alarm") ||
                                    valueTitle.lowercase(Locale.ROOT).contains("проникнов")
                                valueTitle = when {
                                    "idle" == value || House.GuardMode.NOT_ON_GUARD.toString() == value ->
                                        context.getString(R.string.script_disarmed)
                                    "armed" == value || House.GuardMode.ON_GUARD.toString() == value ->
                                        context.getString(R.string.set_on_guard)
                                    isAlarm -> context.getString(R.string.guard_alarm)
                                    valueTitle.isEmpty() -> context.getString(R.string.set_on_guard)
                                    else -> valueTitle
                                }
                                var prefix = context.getString(R.string.script_guard) + ": "
                                if ("NE" == condition.comparison) {
                                    prefix = prefix + context.getString(R.string.does_not_match) + " "
                                }
                                sb.append(prefix + "«" + valueTitle + "»")
                            } else {
                                ActivityUtils.appendResString(context, R.string.house_variable, sb, " «")
                                sb.append(tooltipState.selectedHouse.getVariableById(condition.observableString).title)
                                sb.append("»")
                                val modeValues = tooltipState.selectedHouse.getVariableById(condition.observableString).values
                                val matchText = if ("NE" == condition.comparison) {
                                    context.getString(R.string.does_not_match)
                                } else {
                                    context.getString(R.string.match)
                                }
                                var valueTitle: String = ""
                                for (enumValue in modeValues) {
                                    if (enumValue.id.equals(condition.targetValueRaw)) {
                                        valueTitle = enumValue.title
                                    }
                                }
                                if (valueTitle.isEmpty()) {
                                    valueTitle = condition.variableTitle
                                }
                                val quoted = " «" + valueTitle + "»"
                                sb.append(matchText.lowercase(Locale.getDefault()) + quoted)
                            }
                            lines.add(CounterText(sb.toString()))
                        }
                        ConditionType.TIME -> {
                            val sb = StringBuilder()
                            // Day-of-week conditions describe their target days; every other time
                            // kind shows timeRangeText.
                            if (condition.observableKind.equals("DAY_OF_WEEK")) {
                                sb.append(condition.describeTarget(context))
                            } else {
                                sb.append(condition.timeRangeText)
                            }
                            lines.add(CounterText(sb.toString()))
                        }
                        // The days text, start time and duration are formatted into one label,
                        // which then fills the format argument of the list prefix string.
                        ConditionType.TIME_CALENDAR -> {
                            val label = formatScheduleLabel(
                                context,
                                condition.getDaysText(context),
                                condition.startTime,
                                condition.duration
                            )
                            lines.add(CounterText(context.getString(R.string.script_time_list_prefix, label)))
                        }
                        // Scans every device with a non-empty node id equal to the condition's id.
                        // An active device gives a text line. An inactive device, or one rejected
                        // by the button check, sets the offline flag. No match at all sets the
                        // removed flag. The scan continues after a match, so a second device with
                        // the same id is handled too.
                        ConditionType.DEVICE_PROPERTY -> {
                            var deviceFound = false
                            for (device in devices) {
                                if (device.getNodeId().isNotEmpty() &&
                                    device.getNodeId().equals(condition.nodeIdOrCameraId)
                                ) {
                                    if (device.isActive) {
                                        val kindById = device.getKindById(condition.propertyId)
                                        val isButtonKind = kindById.equals("ACTION") || kindById.equals("WIRELESS_BUTTON")
                                        val buttonProperty =
                                            if (isButtonKind) device.findPropertyById(condition.propertyId) else null
                                        val buttonPair =
                                            if (buttonProperty != null) device.findOnOffPair(buttonProperty) else null
                                        // For ACTION or WIRELESS_BUTTON properties that have both
                                        // a property and an on/off pair, a line is built only when
                                        // isButtonLike accepts the pair. When it does not, control
                                        // falls to the lines after this block, which mark the
                                        // device as found and offline.
                                        if (!isButtonKind || buttonProperty == null || buttonPair == null ||
                                            device.isButtonLike(buttonPair)
                                        ) {
                                            val sb2 = StringBuilder()
                                            val kindById2 = device.getKindById(condition.propertyId)
                                            val isButton = "ACTION" == kindById2 || "WIRELESS_BUTTON" == kindById2
                                            // Button properties on multi-on/off or relay devices
                                            // are named by their pair's title, or by the "channel"
                                            // text plus the channel number when that title is
                                            // empty. Other buttons use getButtonTitle, and
                                            // non-button properties use getChannelTitle.
                                            val channelTitle: String?
                                            if (isButton) {
                                                val findPropertyById2 = device.findPropertyById(condition.propertyId)
                                                if ((device.hasMultipleOnOff() || device.isClassType(EDeviceClassType.RELAY)) &&
                                                    findPropertyById2 != null
                                                ) {
                                                    val findOnOffPair2 = device.findOnOffPair(findPropertyById2)
                                                    channelTitle = if (findOnOffPair2 != null) {
                                                        if (TextUtils.isEmpty(findOnOffPair2.title)) {
                                                            context.getString(R.string.channel) + " " + findOnOffPair2.channelNumberText
                                                        } else {
                                                            findOnOffPair2.title
                                                        }
                                                    } else {
                                                        device.getButtonTitle(context, condition.propertyId)
                                                    }
                                                } else {
                                                    channelTitle = device.getButtonTitle(context, condition.propertyId)
                                                }
                                            } else {
                                                channelTitle = device.getChannelTitle(context, condition.propertyId)
                                            }
                                            // Reads as (no multiple on/off and not a button) or a
                                            // missing or empty channel title. Then only "Title: "
                                            // is written; otherwise the lowercased channel is
                                            // added. Example: device "Relay" with channel "Channel
                                            // 2" gives "Relay channel 2: ".
                                            if (!device.hasMultipleOnOff() && !isButton || channelTitle == null || channelTitle.isEmpty()) {
                                                sb2.append(device.title)
                                                sb2.append(": ")
                                            } else {
                                                sb2.append(device.title)
                                                sb2.append(" ")
                                                sb2.append(channelTitle.lowercase(Locale.getDefault()))
                                                sb2.append(": ")
                                            }
                                            // The target value is formatted for the locale and
                                            // then trimmed. The unit suffix starts with a
                                            // non-breaking space so the unit stays on the same
                                            // text line as the number.
                                            val formatValue = ValueFormatter.trimValue(
                                                DecimalUtils.formatValue(context, condition.targetValue)
                                            )
                                            val findPropertyById3 = device.findPropertyById(condition.propertyId)
                                            val unitSuffix = if (findPropertyById3 != null) {
                                                "\u00a0" + context.getString(findPropertyById3.unitRes).trim { it <= ' ' }
                                            } else {
                                                ""
                                            }
                                            // GE, NORMA_GE and GT share the more-than text, and
                                            // LE, NORMA_LE and LT share the less-than text, each
                                            // followed by the formatted value. Any other
                                            // comparison leaves the text empty, which also keeps
                                            // the unit suffix off further down.
                                            var comparisonText = if (condition.comparison.equals("GE") ||
                                                condition.comparison.equals("NORMA_GE") ||
                                                condition.comparison.equals("GT")
                                            ) {
                                                context.getString(R.string.morethan) + formatValue
                                            } else if (condition.comparison.equals("LE") ||
                                                condition.comparison.equals("NORMA_LE") ||
                                                condition.comparison.equals("LT")
                                            ) {
                                                context.getString(R.string.lessthan) + formatValue
                                            } else {
                                                ""
                                            }
                                            val sb3 = StringBuilder()
                                            // Template conditions carry their own device kind,
                                            // while others ask the device for the property's kind.
                                            val valueKind = if (condition.isTemplate) {
                                                condition.deviceKind
                                            } else {
                                                device.getKindById(condition.propertyId)
                                            }
                                            // Without resources both special labels are null and
                                            // the kind chain below decides the text.
                                            val resources: Resources? = context?.resources
                                            val animationModeValueLabel = if (resources != null) {
                                                AppHelper.getAnimationModeValueLabel(device, valueKind, condition.targetValue, resources)
                                            } else {
                                                null
                                            }
                                            val brightnessLabel = if (resources != null) {
                                                AppHelper.getBrightnessLabel(
                                                    device, valueKind, condition.targetValue, condition.comparison, resources
                                                )
                                            } else {
                                                null
                                            }
                                            // Priority order: the animation mode label, then the
                                            // brightness label, then the kind chain. Both special
                                            // labels clear comparisonText, so no unit is appended
                                            // to them later.
                                            if (animationModeValueLabel != null) {
                                                sb3.append(animationModeValueLabel)
                                                comparisonText = ""
                                            } else if (brightnessLabel == null) {
                                                // The first kind that matches wins, so order
                                                // matters. An RGB lamp's multi-level property is
                                                // tested before the curtain check, and a curtain's
                                                // multi-level or window-covering property also gets
                                                // the dimmer level label. comparisonText goes to
                                                // appendResString with each label.
                                                if (ActivityUtils.deviceConditionMatches(condition, device, "BATTERY")) {
                                                    ActivityUtils.appendResString(context, R.string.battery_charge, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "TEMPERATURE")) {
                                                    ActivityUtils.appendResString(context, R.string.unit_temperature, sb3, comparisonText)
                                                } else if (device.isRgbLamp &&
                                                    ActivityUtils.deviceConditionMatches(condition, device, "SWITCH_MULTI_LEVEL")
                                                ) {
                                                    ActivityUtils.appendResString(context, R.string.dimmer_level, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "LAMP_WARM_WHITE")) {
                                                    ActivityUtils.appendResString(context, R.string.white_warm_light, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "LAMP_COLD_WHITE")) {
                                                    ActivityUtils.appendResString(context, R.string.white_cold_light, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "LUMINOSITY")) {
                                                    ActivityUtils.appendResString(context, R.string.luminosity, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "HUMIDITY")) {
                                                    ActivityUtils.appendResString(context, R.string.humidity, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "POWER")) {
                                                    ActivityUtils.appendResString(context, R.string.power_value, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "VOLTAGE")) {
                                                    ActivityUtils.appendResString(context, R.string.voltage_value, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "AMPERAGE")) {
                                                    ActivityUtils.appendResString(context, R.string.amperage_value, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "CONSUME_ENERGY")) {
                                                    ActivityUtils.appendResString(context, R.string.consumed_energy_short, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "POWER_FACTOR")) {
                                                    ActivityUtils.appendResString(context, R.string.power_coefficient, sb3, comparisonText)
                                                } else if (device.isCurtain &&
                                                    (ActivityUtils.deviceConditionMatches(condition, device, "SWITCH_MULTI_LEVEL") ||
                                                        ActivityUtils.deviceConditionMatches(condition, device, "WINDOW_COVERING"))
                                                ) {
                                                    ActivityUtils.appendResString(context, R.string.dimmer_level, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "CO2")) {
                                                    ActivityUtils.appendResString(context, R.string.co2_contain, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "VOC")) {
                                                    ActivityUtils.appendResString(context, R.string.voc_contain, sb3, comparisonText)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "CO2_ALARM")) {
                                                    // Only the literal "true" counts as high CO2. Any
                                                    // other value shows the normal text followed by the
                                                    // minutes suffix for holdInterval.
                                                    if (condition.targetValue.equals("true")) {
                                                        sb3.append(context.getString(R.string.co2_big_contain))
                                                    } else {
                                                        val holdInterval = condition.holdInterval
                                                        sb3.append(context.getString(R.string.co2_normal))
                                                        sb3.append(AppHelper.minutesSuffix(holdInterval, context.resources))
                                                    }
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "VOC_LEVEL")) {
                                                    // Example: "2" shows voc_mode_2 and "7" shows
                                                    // nothing after the label. A non-numeric value is
                                                    // logged and also shows nothing, so the line reads
                                                    // just the VOC level text and a space.
                                                    val vocMode: String = try {
                                                        when (Integer.parseInt(condition.targetValue)) {
                                                            0 -> context.getString(R.string.voc_mode_0)
                                                            1 -> context.getString(R.string.voc_mode_1)
                                                            2 -> context.getString(R.string.voc_mode_2)
                                                            3 -> context.getString(R.string.voc_mode_3)
                                                            else -> ""
                                                        }
                                                    } catch (e: NumberFormatException) {
                                                        Timber.e(e)
                                                        ""
                                                    }
                                                    sb3.append(context.getString(R.string.voc_level))
                                                    sb3.append(" ")
                                                    sb3.append(vocMode)
                                                } else if (ActivityUtils.deviceConditionMatches(condition, device, "TAMPER")) {
                                                    if (condition.targetValue.equals("true")) {
                                                        sb3.append(context.getString(R.string.case_opened2))
                                                    } else {
                                                        val holdInterval = condition.holdInterval
                                                        sb3.append(context.getString(R.string.case_closed2))
                                                        sb3.append(AppHelper.minutesSuffix(holdInterval, context.resources))
                                                    }
                                                } else if (!ActivityUtils.deviceConditionMatches(condition, device, "ACTION") &&
                                                    !ActivityUtils.deviceConditionMatches(condition, device, "WIRELESS_BUTTON")
                                                ) {
                                                    if (condition.targetValue.equals("false")) {
                                                        val holdInterval = condition.holdInterval
                                                        val onOffLabel = AppHelper.getOnOffLabel(
                                                            context.resources, device, condition.targetValue, holdInterval
                                                        )
                                                        // When holdInterval yields a non-empty minutes
                                                        // suffix, the state word switches from
                                                        // card_device_off to is_off. Sensor-specific labels
                                                        // get the suffix through appendResString, and a
                                                        // label from getOnOffLabel replaces all of them.
                                                        var stateText = context.getString(R.string.card_device_off)
                                                        val holdSuffix = AppHelper.minutesSuffix(holdInterval, context.resources)
                                                        if (holdSuffix.isNotEmpty()) {
                                                            stateText = context.getString(R.string.is_off)
                                                        }
                                                        if (onOffLabel != null) {
                                                            sb3.append(onOffLabel)
                                                        } else if (device.hasMotion()) {
                                                            ActivityUtils.appendResString(context, R.string.regular_motion, sb3, holdSuffix)
                                                        } else if (device.hasOpenClose()) {
                                                            ActivityUtils.appendResString(context, R.string.regular_open_close, sb3, holdSuffix)
                                                        } else if (device.hasLeak()) {
                                                            ActivityUtils.appendResString(context, R.string.regular_leak, sb3, holdSuffix)
                                                        } else if (device.isGasSensor) {
                                                            ActivityUtils.appendResString(context, R.string.regular_gas, sb3, holdSuffix)
                                                        } else if (device.isSmokeOrGasSensor) {
                                                            ActivityUtils.appendResString(context, R.string.regular_smoke, sb3, holdSuffix)
                                                        } else if (device.hasMultipleOnOff()) {
                                                            sb3.append(stateText)
                                                            sb3.append(holdSuffix)
                                                        } else if (device.isCurtain) {
                                                            sb3.append(stateText)
                                                            sb3.append(holdSuffix)
                                                        } else {
                                                            sb3.append(stateText)
                                                            sb3.append(holdSuffix)
                                                        }
                                                    } else if (condition.targetValue.equals("true")) {
                                                        // The "true" state passes 0 as the hold interval and
                                                        // adds no minutes suffix. Sensor types show their
                                                        // warning texts.
                                                        val onOffLabel = AppHelper.getOnOffLabel(
                                                            context.resources, device, condition.targetValue, 0
                                                        )
                                                        val stateText = context.getString(R.string.card_device_on)
                                                        if (onOffLabel != null) {
                                                            sb3.append(onOffLabel)
                                                        } else if (device.hasMotion()) {
                                                            sb3.append(context.getString(R.string.warning_motion))
                                                        } else if (device.hasOpenClose()) {
                                                            sb3.append(context.getString(R.string.warning_open_close))
                                                        } else if (device.hasLeak()) {
                                                            sb3.append(context.getString(R.string.warning_leak2))
                                                        } else if (device.isGasSensor) {
                                                            sb3.append(context.getString(R.string.warning_gas2))
                                                        } else if (device.isSmokeOrGasSensor) {
                                                            sb3.append(context.getString(R.string.warning_smoke2))
                                                        } else if (device.hasMultipleOnOff()) {
                                                            sb3.append(stateText)
                                                        } else if (device.isCurtain) {
                                                            sb3.append(stateText)
                                                        } else {
                                                            sb3.append(stateText)
                                                        }
                                                    }
                                                } else {
                                                    // Button kinds show the click title for the target
                                                    // value, lowercased.
                                                    sb3.append(
                                                        Device.getClickTitle(context, condition.targetValue)
                                                            .lowercase(Locale.getDefault())
                                                    )
                                                }
                                            } else {
                                                sb3.append(brightnessLabel)
                                                comparisonText = ""
                                            }
                                            // A device with an empty behaviorName gets the
                                            // removed-device text added after its value text.
                                            if (device.behaviorName.isEmpty()) {
                                                sb3.append(context.getString(R.string.device_removed))
                                            }

                                            // Example: header "Lamp: " with no value text becomes
                                            // "Lamp", so the line does not end in a dangling
                                            // colon.
                                            if (sb3.length == 0 && sb2.length >= 2 && sb2.substring(sb2.length - 2) == ": ") {
                                                sb2.setLength(sb2.length - 2)
                                            }
                                            val string4 = sb3.toString()
                                            var lowered = ""
                                            if (string4.isNotEmpty()) {
                                                // Lowercase everything except text inside «» or double quotes
                                                val builder = StringBuilder(string4.length)
                                                // Example: "Mode «Night» ON" becomes "mode «Night»
                                                // on". « turns preserving on and » turns it off,
                                                // while a double quote toggles it. An unclosed «
                                                // therefore keeps everything after it unchanged.
                                                var isInnerSmartBrackets = false
                                                var length = 0
                                                while (length < string4.length) {
                                                    val currentSymbol = string4[length]
                                                    if (currentSymbol == '«') {
                                                        builder.append(currentSymbol)
                                                        isInnerSmartBrackets = true
                                                    } else if (currentSymbol == '»') {
                                                        builder.append(currentSymbol)
                                                        isInnerSmartBrackets = false
                                                    } else if (currentSymbol == '\"') {
                                                        isInnerSmartBrackets = !isInnerSmartBrackets
                                                        builder.append(currentSymbol)
                                                    } else if (isInnerSmartBrackets) {
                                                        builder.append(currentSymbol)
                                                    } else {
                                                        builder.append(currentSymbol.lowercaseChar())
                                                    }
                                                    length++
                                                }
                                                lowered = builder.toString()
                                            }
                                            // The unit is added after lowercasing, so its case is
                                            // kept. It appears only for comparison texts, meaning
                                            // after a more-than or less-than value.
                                            if (comparisonText.isNotEmpty() && unitSuffix.isNotEmpty()) {
                                                lowered = lowered + unitSuffix
                                            }
                                            lines.add(CounterText(sb2.append(lowered).toString()))
                                            deviceFound = true
                                            // Goes on to the next device without reaching the
                                            // offline marking below.
                                            continue
                                        }
                                    }
                                    // Reached when the device is inactive or the button check
                                    // rejected it.
                                    deviceFound = true
                                    hasOfflineDevices = true
                                }
                            }
                            if (!deviceFound) {
                                hasRemovedDevices = true
                            }
                        }
                        // A group id missing from deviceGroups counts as removed, and a group
                        // offline against the current devices counts as offline. Only a present,
                        // online group adds a line: its title, plus the lowercased status label
                        // when getStatusLabelRes finds one for the control type and value.
                        ConditionType.DEVICE_GROUP -> {
                            if (deviceGroups != null) {
                                val group: Group? = ScriptConditionsState.findGroupById(
                                    condition.getMapValue("groupId"),
                                    deviceGroups
                                )
                                if (group == null) {
                                    hasRemovedGroups = true
                                } else if (isGroupOffline(group, devices)) {
                                    hasOfflineGroups = true
                                } else {
                                    val controlType = condition.getMapValue("controlType")
                                    val targetValueOrEmpty = condition.targetValueOrEmpty
                                    var groupText = context.getString(R.string.script_group_title, group.title)
                                    val labelRes = getStatusLabelRes(controlType, targetValueOrEmpty)
                                    if (labelRes != null) {
                                        groupText = groupText + ": " +
                                            context.getString(labelRes).lowercase(Locale.ROOT)
                                    }
                                    lines.add(CounterText(groupText))
                                }
                            }
                        }
                        // The returned info gives an optional ready-made line and removed and
                        // unavailable flags, which are OR-ed into the running flags. When several
                        // cameras give a message, the last non-empty one is kept.
                        ConditionType.CAMERA_LINECROSS, ConditionType.CAMERA_PERIMETER, ConditionType.CAMERA_MOTION,
                        ConditionType.CAMERA_PERSON, ConditionType.CAMERA_SABOTAGE, ConditionType.CAMERA_SOUND_HIGH -> {
                            val info = CameraConditionInfo.describe(condition, cameras, context)
                            val message = info.message
                            val line = info.line
                            if (line != null) {
                                lines.add(line)
                            }
                            hasRemovedDevices = hasRemovedDevices or info.removed
                            hasCameraMessage = hasCameraMessage or info.unavailable
                            if (message.isNotEmpty()) {
                                cameraMessage = message
                            }
                        }
                        ConditionType.PHRASE_ACTIVATION -> {
                            lines.add(CounterText(context.getString(R.string.by_voice_command)))
                        }
                        else -> {
                        }
                    }
                }
            }
            // Starts as the same list object as lines, so the clears below also empty it, and the
            // sublist further down writes into lines.
            var shownLines: MutableList<CounterText> = lines
            // Reset on every bind, because a reused holder keeps the previous script's state.
            tooltipState.cloudEnabled = false
            tooltipState.localEnabled = false
            tooltipState.hasCondition = false
            if (actions.isNotEmpty()) {
                for (scriptAction in actions) {
                    // Device-like actions match a device by nodeId or cameraId. An active match
                    // changes nothing. An inactive match sets cloudEnabled, hasCondition and the
                    // offline flag. With no match, cloudEnabled and hasCondition are set and the
                    // loop falls through to the removed flag at the bottom.
                    val type = scriptAction.type
                    if (type == ActionType2.SET_ACTION_DEVICE || type == ActionType2.SET_DEVICE_PROPERTY ||
                        type == ActionType2.PHRASE_SPEECH || type == ActionType2.PLAY_SOUND
                    ) {
                        var deviceFound = false
                        for (device in devices) {
                            if (device.getNodeId().isNotEmpty() &&
                                (device.getNodeId().equals(scriptAction.nodeId) ||
                                    device.getNodeId().equals(scriptAction.cameraId))
                            ) {
                                if (!device.isActive) {
                                    tooltipState.cloudEnabled = true
                                    tooltipState.hasCondition = true
                                    deviceFound = true
                                    hasOfflineDevices = true
                                    continue
                                }
                                deviceFound = true
                            }
                        }
                        if (deviceFound) continue
                        tooltipState.cloudEnabled = true
                        tooltipState.hasCondition = true
                    } else if (type == ActionType2.RECORD_VIDEO || type == ActionType2.SEND_NOTIFICATION ||
                        type == ActionType2.SET_CAMERA_ABILITY
                    ) {
                        val handled: Boolean
                        // A notification without camera links needs no camera and is accepted at
                        // once.
                        if (type == ActionType2.SEND_NOTIFICATION && !scriptAction.hasCameraLinks()) {
                            handled = true
                        } else {
                            // Takes the first camera the predicate accepts. If none does, handled
                            // stays false and the action counts as a removed device.
                            val camera = cameras.stream().filter { it.id == scriptAction.cameraId }.findFirst()
                            if (camera.isPresent) {
                                val common = camera.get()
                                // Patrol changes need an online camera that offers the ability,
                                // named by a non-empty string; other camera actions only need the
                                // camera online. An unavailable camera marks the script offline
                                // but still counts as handled.
                                val available = if (type == ActionType2.SET_CAMERA_ABILITY &&
                                    ECameraAbility.CHANGE_PATROL_ON_OFF.name == scriptAction.ability
                                ) {
                                    if (common != null && common.isOnline) {
                                        val ability = scriptAction.ability
                                        ability.isNotEmpty() && common.hasAbility(ability)
                                    } else {
                                        false
                                    }
                                } else {
                                    common.isOnline
                                }
                                if (!available) {
                                    tooltipState.cloudEnabled = true
                                    tooltipState.hasCondition = true
                                    hasOfflineDevices = true
                                }
                                handled = true
                            } else {
                                handled = false
                            }
                        }
                        if (handled) continue
                        tooltipState.cloudEnabled = true
                        tooltipState.hasCondition = true
                    } else {
                        // Of all other action types, only group property actions are checked. A
                        // missing group sets the removed-group flag and an offline group the
                        // offline-group flag, each also setting cloudEnabled and localEnabled.
                        // Every path here ends in continue, so these never reach the
                        // removed-device line.
                        if (type == ActionType2.SET_GROUP_DEVICE_PROPERTY && deviceGroups != null) {
                            val group = ScriptConditionsState.findGroupById(scriptAction.getDataValue("groupId"), deviceGroups)
                            if (group == null) {
                                tooltipState.cloudEnabled = true
                                tooltipState.localEnabled = true
                                hasRemovedGroups = true
                                continue
                            }
                            if (isGroupOffline(group, devices)) {
                                tooltipState.cloudEnabled = true
                                tooltipState.localEnabled = true
                                hasOfflineGroups = true
                            }
                        }
                        continue
                    }
                    // Reached only by device-like or camera actions that found no matching device
                    // or camera.
                    hasRemovedDevices = true
                }
            }
            // The group-specific wording is used only when no device shares the problem. Example:
            // an offline device plus a missing group gives removed = true and onlyGroupsRemoved =
            // true. That shows the removed-groups text followed by the general unavailable2 text,
            // with no condition lines.
            val unavailable = hasOfflineDevices || hasOfflineGroups
            val removed = hasRemovedDevices || hasRemovedGroups
            val onlyGroupsUnavailable = hasOfflineGroups && !hasOfflineDevices
            val onlyGroupsRemoved = hasRemovedGroups && !hasRemovedDevices
            tooltipState.hasAction = false
            val removedRes = if (onlyGroupsRemoved) R.string.script_removed_groups else R.string.script_removed_devices
            val unavailableRes = if (onlyGroupsUnavailable) R.string.script_unavailable_groups else R.string.script_unavailable
            val unavailableRes2 = if (onlyGroupsUnavailable) R.string.script_unavailable_groups2 else R.string.script_unavailable2
            if (unavailable && removed) {
                lines.clear()
                lines.add(CounterText(context.getString(removedRes), 2))
                lines.add(CounterText(context.getString(unavailableRes2), 1))
            } else if (unavailable) {
                lines.clear()
                lines.add(CounterText(context.getString(unavailableRes), 1))
            } else if (removed) {
                lines.clear()
                lines.add(CounterText(context.getString(removedRes), 2))
            } else {
                // A camera message replaces the condition lines only when nothing is offline or
                // removed.
                if (hasCameraMessage) {
                    lines.clear()
                    lines.add(CounterText(cameraMessage, 1))
                }
                val size = lines.size
                // Example: 5 lines show the first two plus a counter built for 3. Exactly 3 lines
                // are shown as they are, with no counter. A counter sets hasAction, which also
                // skips the fit measurement below.
                if (lines.size > 3) {
                    tooltipState.hasAction = true
                    // First two lines plus a "more" counter (added through the sublist view)
                    shownLines = lines.subList(0, 2)
                    shownLines.add(ScriptConditionsState.buildConditionsCounter(size - 2, context))
                }
            }
            val hasAction = tooltipState.hasAction
            val cachedIds = holder.adapter.collapsedScriptIds
            val conditionLines = holder.conditionLines
            // Measures only when there is one line per condition view and no counter. The width is
            // that of the last view minus its compound paddings; before the first layout it is 0
            // or less, and the result is null.
            if (shownLines.size == conditionLines.size && !hasAction) {
                val lastLine = conditionLines.last()
                val lineWidth = lastLine.width - lastLine.compoundPaddingLeft - lastLine.compoundPaddingRight
                val totalLines: Int? = if (lineWidth <= 0) {
                    null
                } else {
                    var sum = 0
                    // Each text is laid out with its own view's paint, break strategy, hyphenation
                    // and max lines. Example: with 2 views and texts needing 1 and 2 lines, the
                    // sum is 3, above 2, so the script id is added and takeConditionItems picks
                    // the lines shown.
                    for (lineIndex in shownLines.indices) {
                        val conditionLine = conditionLines[lineIndex]
                        val text = shownLines[lineIndex].text ?: ""
                        sum += StaticLayout.Builder.obtain(text, 0, text.length, conditionLine.paint, lineWidth)
                            .setBreakStrategy(conditionLine.breakStrategy)
                            .setHyphenationFrequency(conditionLine.hyphenationFrequency)
                            .setMaxLines(conditionLine.maxLines)
                            .build()
                            .lineCount
                    }
                    sum
                }
                if (totalLines != null) {
                    val canFit = totalLines <= conditionLines.size
                    if (canFit) {
                        cachedIds.remove(script.getId())
                    } else {
                        cachedIds.add(script.getId())
                    }
                    holder.bindConditionLines(if (canFit) shownLines else holder.takeConditionItems(shownLines))
                } else {
                    // Without a width, the last known result from collapsedScriptIds decides. A
                    // row not known to be collapsed is bound in full and gets a pre-draw listener
                    // with the holder, script and lines, so it can be checked once it has been
                    // laid out.
                    val isCollapsed = cachedIds.contains(script.getId())
                    holder.bindConditionLines(if (isCollapsed) holder.takeConditionItems(shownLines) else shownLines)
                    if (!isCollapsed) {
                        holder.itemView.viewTreeObserver.addOnPreDrawListener(
                            ScriptLayoutPreDrawListener(holder, script, shownLines)
                        )
                    }
                }
            } else {
                holder.bindConditionLines(shownLines)
            }
            // The skeleton shows only while details are still loading and there is nothing to
            // show.
            detailsSkeleton.visibility = if (!script.isDetailsLoaded && shownLines.isEmpty()) View.VISIBLE else View.GONE
            // One gravity applies when the row has no lines and no skeleton, and the other when
            // text or the skeleton fills the column. requestLayout is called only when the value
            // actually changes.
            val gravity = if (shownLines.isEmpty() && detailsSkeleton.visibility == View.GONE) 16 else 48
            val textColumn = holder.textColumn
            val layoutParams = textColumn.layoutParams as LinearLayout.LayoutParams
            if (layoutParams.gravity != gravity) {
                layoutParams.gravity = gravity
                textColumn.requestLayout()
            }
            holder.conditionsContainer.visibility = if (shownLines.isEmpty()) View.GONE else View.VISIBLE
            // Neither the row nor the run button responds to clicks until details are loaded.
            holder.rootView.isClickable = script.isDetailsLoaded
            runButton.isClickable = script.isDetailsLoaded
            // Loading state: both icons are hidden and the run button is shown disabled with the
            // play icon.
            if (!script.isDetailsLoaded) {
                localStateIcon.reset()
                localStateIcon.visibility = View.GONE
                statusIcon.dismissPopups()
                statusIcon.visibility = View.GONE
                runButton.visibility = View.VISIBLE
                runButton.isEnabled = false
                runButton.setIconResource(R.drawable.ic_media_circle_play)
                runButton.setIconColorStateListResource(R.color.icon_button_icon_color_base_ghost)
            } else {
                // Only hub scripts show a sync state. SYNCED hides the local icon and shows the
                // run button. SYNCING shows a spinner with the synchronizing text and hides the
                // run button. FAILED shows a warning icon with the hub-not-connected tooltip and
                // also hides the run button.
                if (script.isHubScript) {
                    if (script.syncStatus == ScriptSyncStatus.SYNCED) {
                        localStateIcon.reset()
                        localStateIcon.visibility = View.GONE
                        runButton.visibility = View.VISIBLE
                    } else if (script.syncStatus == ScriptSyncStatus.SYNCING) {
                        StatusTooltipImageView.showSpinner(localStateIcon, R.string.script_synchronizing)
                        runButton.visibility = View.GONE
                    } else if (script.syncStatus == ScriptSyncStatus.FAILED) {
                        val icon = scriptPicture.context.getDrawable(R.drawable.ic_symbol_triangle_exclamation)!!
                        // mutate gives this drawable its own state before tinting, so other
                        // drawables loaded from the same resource do not pick up the critical
                        // tint.
                        val mutated = icon.mutate()
                        mutated.setTint(scriptPicture.context.getColor(R.color.icon_critical))
                        localStateIcon.dismissPopups()
                        localStateIcon.hideSpinner()
                        localStateIcon.clearClickAction()
                        (localStateIcon.binding.presenter as AppCompatImageView).setImageDrawable(mutated)
                        localStateIcon.setStatusTooltipTextRes(R.string.hub_not_connected)
                        localStateIcon.tooltipText = null
                        localStateIcon.visibility = View.VISIBLE
                        localStateIcon.updateClickable()
                        localStateIcon.visibility = View.VISIBLE
                        runButton.visibility = View.GONE
                    }
                } else {
                    localStateIcon.reset()
                    localStateIcon.visibility = View.GONE
                    runButton.visibility = View.VISIBLE
                }
                // True when any device is a smart speaker, and passed to isGroupScript. Either
                // that check or isReady shows the status icon with the voice error tooltip;
                // otherwise the icon's popups are closed and it is hidden.
                val hasSmartSpeaker: Boolean =
                    devices.isNotEmpty() && devices.any { device -> device.isClassType(EDeviceClassType.SMART_SPEAKER) }
                if (script.isReady || AppHelper.isGroupScript(script, hasSmartSpeaker)) {
                    statusIcon.visibility = View.VISIBLE
                    statusIcon.setStatusTooltipTextRes(R.string.voice_error_simple)
                } else {
                    statusIcon.dismissPopups()
                    statusIcon.visibility = View.GONE
                }
                // A disabled script shows the pause icon in the disabled color, but the button
                // stays enabled. Both other branches show the same enabled play icon.
                if (!script.enabled) {
                    runButton.setIconResource(R.drawable.ic_media_circle_pause)
                    runButton.setIconColorStateListResource(R.color.icon_disabled)
                    runButton.isEnabled = true
                } else if (tooltipState.cloudEnabled) {
                    runButton.setIconResource(R.drawable.ic_media_circle_play)
                    runButton.setIconColorStateListResource(R.color.icon_button_icon_color_base_ghost)
                    runButton.isEnabled = true
                } else {
                    runButton.setIconResource(R.drawable.ic_media_circle_play)
                    runButton.setIconColorStateListResource(R.color.icon_button_icon_color_base_ghost)
                    runButton.isEnabled = true
                }
            }
        } else if (holder is HubTitleViewHolder) {
            // Hub title rows show only the wrapper's hubTitle text.
            val hubTitle: String = getScriptWrapper(position).hubTitle
            holder.titleView.text = hubTitle
        }
    }

    /**
     * View types follow k: 0 is the hub title, 1 the script row, which receives this adapter, and
     * 2 the loading row. Any other value throws.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(group.context).inflate(R.layout.layout_script_hub_item, group, false)
                return HubTitleViewHolder(view)
            }
            1 -> {
                val view: View = LayoutInflater.from(group.context).inflate(R.layout.layout_script, group, false)
                return ScriptCardViewHolder(this, view)
            }
            2 -> {
                val inflate = LayoutInflater.from(group.context).inflate(R.layout.layout_script_loading, group, false)
                return ViewHolder(inflate)
            }
            else -> throw IllegalStateException("Invalid type of data")
        }
    }

    /**
     * Dropping the reference stops setData from starting transitions on a list this adapter is no
     * longer attached to.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
