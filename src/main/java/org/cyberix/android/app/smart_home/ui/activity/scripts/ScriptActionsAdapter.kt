/*
 * Backs a list of script actions with one row per action plus an optional trailing footer row, and
 * fills each row with a header, icon and hint describing what the action will do. setActions or
 * removeAction change the actions list. getItemCount() and getItemViewType() size the list and map each position to one of
 * four view types. x() inflates the layout and holder for a type, and v() binds a holder by
 * branching on the action type. Several branches read shared state through the holder's adapter
 * and the router, such as the house, cached scripts, device groups and per-node script features.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import config.AppSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import androidx.recyclerview.widget.RecyclerView
import app.model.ActionType2
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import badges.BadgeHelper
import app.adapter.DeviceFilter
import app.util3.getStatusLabelRes
import app.util3.isGroupOffline
import app.helpers.AppHelper
import app.targetcache.AppHelpers
import java.util.Locale
import kotlin.math.abs
import numbers.NumberUtils
import org.cyberix.android.app.smart_home.ui.activity.devices.ColorTemperatureScale
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.net.ApiServiceClient
import app.scripts.ui.ScriptActionRouter
import views.ViewInflater

/**
 * Holds the action list and footer flag that every override reads. fragment supplies devices, the
 * script fragment and its view models, and house supplies the house variables that the bind code
 * reads.
 */
class ScriptActionsAdapter(@JvmField val fragment: ScriptActionRouter,
                           val house: House) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows 0 to size-1 map one-to-one onto this list, and the footer, when shown, sits at index
     * size. It is mutated only through setActions and removeAction.
     */
    @JvmField
    val actions = ArrayList<ScriptAction>()
    /** The router's drag helper: a row's drag handle starts its drag here at once. */
    val touchHelper get() = fragment.helper
    /**
     * When true, the item count gains one row and position actions.size becomes the footer.
     */
    var showFooter = true

    /**
     * Removes the action at position and notifies its removal. The two follow-up change notices
     * pass FOOTER_PAYLOAD for row 0: once when exactly one action is left, and again when the list
     * has just become empty while the footer is showing.
     */
    fun removeAction(position: Int) {
        actions.removeAt(position)
        notifyItemRemoved(position)
        if (actions.size == 1) notifyItemChanged(0, FOOTER_PAYLOAD)
        if (actions.isEmpty() && showFooter) {
            notifyItemChanged(0, FOOTER_PAYLOAD)
        }
    }

    /**
     * newActions is filtered in place, so the caller's list also loses the items that
     * DeviceFilter(12) matches. A shorter incoming list is treated as a single removal and is
     * routed through removeAction. An equal or longer list replaces the contents wholesale.
     */
    fun setActions(newActions: MutableList<ScriptAction>) {
        val list = newActions
        Timber.d("setActions %s", list.size)
        if (list.size > 0) {
            newActions.removeIf(DeviceFilter(12))
        }
        // Example: current actions [A, B, C] and new list [A, C] give a first mismatch at index 1,
        // so only B is removed. If the new list is a prefix, such as [A, B], the i >= list.size
        // test picks index 2.
        if (list.size < actions.size) {
            // An empty new list removes only position 0, even if several actions were present.
            if (list.size == 0) {
                removeAction(0)
            } else {
                // Removes the first position where the current list and the new one differ
                var index: Int = 0
                for (i in 0 until actions.size) {
                    if (i >= list.size || actions[i] != list[i]) {
                        index = i
                        break
                    }
                }
                removeAction(index)
            }
        } else {
            // Clear then addAll keeps the same list instance, so holders that read owner.actions
            // see the new contents.
            actions.clear()
            actions.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Example: three actions with the footer shown give 4 rows, and without the footer they give
     * 3.
     */
    override fun getItemCount(): Int {
        return (if (showFooter) 1 else 0) + actions.size
    }

    /**
     * The checks run in order, and the first match decides the type. A SEND_NOTIFICATION action
     * gets the notification layout when it is a template without a single camera, or when it names
     * a camera. Any other SEND_NOTIFICATION falls back to the plain camera action layout, as do
     * RECORD_VIDEO and SET_CAMERA_ABILITY.
     */
    override fun getItemViewType(position: Int): Int {
        // Holds only while the footer is shown, because otherwise the largest position is
        // actions.size - 1.
        if (position == actions.size) {
            return VIEW_TYPE_FOOTER
        }
        val action = actions[position]
        if (action.type == ActionType2.SEND_NOTIFICATION &&
                (action.isTemplate && !action.hasSingleCamera() || action.cameraId.isNotEmpty())) {
            return VIEW_TYPE_CAMERA_NOTIFICATION
        }
        if (actions[position].type == ActionType2.SEND_NOTIFICATION) {
            return VIEW_TYPE_CAMERA_ACTION
        }
        if (actions[position].type == ActionType2.RECORD_VIDEO) {
            return VIEW_TYPE_CAMERA_ACTION
        }
        if (actions[position].type == ActionType2.SET_CAMERA_ABILITY) {
            return VIEW_TYPE_CAMERA_ACTION
        }
        return VIEW_TYPE_ACTION
    }

    /**
     * Footer and camera rows bind and return early. Every other type falls through to the
     * device-style binding below, which casts to ScriptDeviceViewHolder. The casts rely on x()
     * having created a matching holder class for each view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_FOOTER -> {
                val footerViewHolder = holder as ScriptFooterViewHolder
                footerViewHolder.button.setText(
                        footerViewHolder.itemView.resources.getString(R.string.script_empty_action))
                // position == 0 means the footer is the only row, because no actions come before
                // it.
                AppHelper.setFooterPadding(holder.itemView, position == 0)
                return
            }

            VIEW_TYPE_CAMERA_ACTION, VIEW_TYPE_CAMERA_NOTIFICATION -> {
                (holder as CameraActionViewHolder).bindAction(actions[position])
                return
            }
        }

        val deviceHolder = holder as ScriptDeviceViewHolder
        val action = actions[position]
        val countBadge = deviceHolder.countBadge
        val warningIcon = deviceHolder.warningButton
        val itemView = deviceHolder.itemView
        val contentView = deviceHolder.contentView
        val headerText = deviceHolder.headerText
        val hintText = deviceHolder.hintText
        deviceHolder.scriptAction = action
        // house and router come from the holder's adapter rather than this instance, so the
        // branches below use whatever the holder was built with.
        val owner = deviceHolder.adapter
        val house = owner.house
        val router = owner.fragment
        // The side icon shows only when the list does not hold exactly one action, and only when
        // the action is not a template, is not a device action, or has exactly one device
        // template. The next check hides it again for templates with a device unless
        // hasSingleDeviceTemplate is true.
        deviceHolder.sideIcon.visibility = if (owner.actions.size != 1 &&
                (!action.isTemplate || !deviceHolder.isDeviceAction ||
                        action.deviceTemplateList.isNotEmpty() && action.deviceTemplateList.size <= 1))
            View.VISIBLE
        else
            View.GONE
        if(action.isTemplateWithDevice && !action.hasSingleDeviceTemplate()){
            deviceHolder.sideIcon.visibility =  View.GONE
        }

        // Every view that any branch below may change is reset here, so each branch starts from
        // the same visibility, caption colour and badge count of zero.
        AppHelper.setCaptionColor(hintText, false)
        headerText.visibility = View.VISIBLE
        hintText.visibility = View.VISIBLE
        deviceHolder.actionButton.visibility = View.GONE
        deviceHolder.trashView.visibility = View.GONE
        warningIcon.visibility = View.GONE
        BadgeHelper.setCount(countBadge, 0)

        // The default click handler is the holder. Removed or unavailable cases below swap it for
        // a ScriptItemClickListener with a case-specific code.
        contentView.setOnClickListener(deviceHolder)
        when (action.type) {
            ActionType2.SET_DEVICE_PROPERTY,
            ->{
            deviceHolder.device = deviceHolder.loadDevice(action.nodeId)
            deviceHolder.bind()

            val title = deviceHolder.subtitle
            if (title.isEmpty()) {
                headerText.visibility = View.GONE
            } else {
                headerText.visibility = View.VISIBLE
                headerText.text = title
            }

            // Counts every action, this one included, that targets the same node. A value above 1
            // means another action in the script uses this device.
            var samePropertyCount = 0
            for (action2 in owner.actions) {
                if (action.nodeId == action2.nodeId) samePropertyCount++
            }
            val pairedAction = action.pairedAction
            val device = deviceHolder.device
            val propertyKind = device.getKindById(action.propertyId)
            val newValue = action.newValueText
            val pairedValue = pairedAction?.newValueText
            val res = contentView.resources
            // Yields a colour caption, or null when the property is not a colour or temperature. A
            // null here lets the later hint candidates take over.
            val lightColor: String? = run {
                if (propertyKind == "COLOR_HUE") {
                    val colorCaptionValues =
                            res.getStringArray(R.array.rgb_extreme_colors)
                            .toList()
                    val colorCaptionKeys = ColorUtils.COLOR_CAPTIONS

                    // The hue and saturation from this value and the paired action's value are
                    // compared with each entry of rgb_extreme_colors converted to HSV. Only the
                    // first COLOR_CAPTIONS.size entries are checked, so the table and the caption
                    // list stay aligned by index. With no match, i is -1, getOrNull yields null
                    // and the custom-colour caption is used.
                    val i = ColorUtils.parseHueSaturation(newValue, pairedValue)?.let {
                        for ((i, key) in colorCaptionValues.take(colorCaptionKeys.size).withIndex()) {
                            if (ColorUtils.hexToHsv(key) == it) {
                                return@let i
                            }
                        }
                        -1
                    } ?: -1
                    res.getString(colorCaptionKeys.getOrNull(i) ?: R.string.script_light_custom_color)
                } else {
                    var lightColorKind = AppHelper.getLightColorKind(propertyKind)
                    if (lightColorKind == null) {
                        // When the kind is unknown, a bare hex colour in the value with no
                        // property kind is still treated as RGB. Otherwise the run block returns
                        // null.
                        lightColorKind = if (propertyKind.isNullOrEmpty() &&
                                ColorUtils.extractHexColor(newValue) != null)
                            LightColorKind.RGB else null
                        if (lightColorKind == null) return@run null
                    }

                    val (minTemp, maxTemp) = device.colorTemperatureRange.let {
                        it.first to it.second
                    }

                    val colorCaptionValues =
                            res.getStringArray(R.array.rgb_extreme_colors)
                            .toList()
                    val temperatureCaptionKeys = ColorUtils.WARMTH_CAPTIONS
                    val colorCaptionKeys = ColorUtils.COLOR_CAPTIONS
                    return@run res.getString(when (lightColorKind) {
                        LightColorKind.TEMPERATURE -> {
                            // Picks the caption whose temperature is closest to the requested one
                            var index = -1
                            val temperature = newValue.trim().toDoubleOrNull()
                                    ?.let { NumberUtils.roundDoubleOrNull(it) }
                            // A range where maxTemp is not above minTemp, or a value that is not
                            // numeric, leaves index at -1, and the generic temperature caption is
                            // used.
                            if (temperature != null && maxTemp > minTemp) {
                                val count = temperatureCaptionKeys.size
                                (0 until count).minByOrNull {
                                    abs(ColorTemperatureScale.temperatureAt(it, count, minTemp, maxTemp) - temperature)
                                }?.let { index = it }
                            }
                            temperatureCaptionKeys.getOrNull(index)
                                    ?: R.string.script_light_temperature
                        }

                        LightColorKind.RGB -> {
                            // The table entries are uppercased before indexOf, so only an
                            // extracted hex string in the same case can match. Index -1 falls
                            // through getOrNull to the custom-colour caption.
                            colorCaptionValues.take(colorCaptionKeys.size)
                                    .map { it.uppercase() }
                                    .indexOf(ColorUtils.extractHexColor(newValue)).let { colorCaptionKeys.getOrNull(it) }
                                    ?: R.string.script_light_custom_color
                        }
                    })
                }
            }
            val lightLevel = AppHelper.getAnimationModeValueLabel(device, propertyKind, newValue, res)
            val brightnessText = AppHelper.getBrightnessPercent(propertyKind, newValue, device)
                    ?.let { res.getString(R.string.script_light_brightness_value, it) }
            // Speaker captions apply only to smart speakers. The on/off kinds accept exactly "1"
            // or "0" after trimming, and any other value yields null, so later candidates are
            // tried.
            val speakerVolumeText = if (device.isClassType(EDeviceClassType.SMART_SPEAKER)) {
                when (propertyKind) {
                    "SPK_VOLUME" -> {
                        newValue.trim().toFloatOrNull()?.let { NumberUtils.roundFloatOrNull(it) }?.let { volume ->
                            res.getString(R.string.script_speaker_volume_value, volume.toInt())
                        }
                    }
                    "MIC_ONFF" -> {
                        val micOn = when (newValue.trim()) {
                            "1" -> true
                            "0" -> false
                            else -> null
                        }
                        micOn?.let {
                            res.getString(
                                    if (it) R.string.script_speaker_mic_on
                                    else R.string.script_speaker_mic_off)
                        }
                    }
                    "SPK_ONFF" -> {
                        val volumeOn = when (newValue.trim()) {
                            "1" -> true
                            "0" -> false
                            else -> null
                        }
                        volumeOn?.let {
                            res.getString(
                                    if (it) R.string.script_speaker_spk_on
                                    else R.string.script_speaker_spk_off)
                        }
                    }
                    else -> null
                }
            } else null
            // The first non-null candidate wins in this order: colour, light level, brightness,
            // speaker, on, off, digits, RGB string. Example: "1" on a THERMOSTAT_MODE property
            // reads as on, but "1" on any other property skips the on branch and shows as level
            // "1%".
            when {
                lightColor != null -> {
                    hintText.setBackgroundColor(Color.TRANSPARENT)
                    hintText.text =lightColor
                }
                lightLevel != null -> {
                    hintText.setBackgroundColor(Color.TRANSPARENT)
                    hintText.text =lightLevel
                }
                brightnessText != null -> {
                    hintText.setBackgroundColor(Color.TRANSPARENT)
                    hintText.text =brightnessText
                }
                speakerVolumeText != null -> {
                    hintText.setBackgroundColor(Color.TRANSPARENT)
                    hintText.text =speakerVolumeText
                }
                newValue == "true"
                        || newValue == "1" && device.getKindById(action.propertyId) == "THERMOSTAT_MODE"
                -> {
                    var value = deviceHolder.getStringById(R.string.its_on_string)
                    if (device.getKindById(action.propertyId) == "THERMOSTAT_MODE") {
                        value = deviceHolder.getStringById(R.string.thermostat_mode) +
                                " «" + deviceHolder.getStringById(R.string.warning_thermostat).lowercase(Locale.getDefault()) + "»"
                    } else if (samePropertyCount > 1 || device.properties.size > 1) {
                        val kind = device.getKindById(action.propertyId)
                        if ("ON_OFF" == kind) {
                            // Looks up the action's property; the result is not used
                            val propertyId = action.propertyId
                            for (property in device.properties) {
                                if (property.id == propertyId) break
                            }
                            if (device.properties.size > 1) {
                                value = value + " «" + device.getChannelTitle(itemView.context,
                                        action.propertyId) + "»"
                            }
                        }
                    }
                    hintText.setBackgroundColor(Color.TRANSPARENT)
                    hintText.text = value
                }
                newValue == "false"
                        || newValue == "0" && device.getKindById(action.propertyId) == "THERMOSTAT_MODE" -> {
                    var value = deviceHolder.getStringById(R.string.its_off_string)
                    if (device.getKindById(action.propertyId) == "THERMOSTAT_MODE") {
                        value = deviceHolder.getStringById(R.string.thermostat_mode) +
                                " «" + deviceHolder.getStringById(R.string.regular_thermostat).lowercase(Locale.getDefault()) + "»"
                    } else if (samePropertyCount > 1 || device.properties.size > 1) {
                        val kind = device.getKindById(action.propertyId)
                        if ("ON_OFF" == kind) {
                            // Looks up the action's property; the result is not used
                            val propertyId = action.propertyId
                            for (property in device.properties) {
                                if (property.id == propertyId) break
                            }
                            if (device.properties.size > 1) {
                                value = value + " «" + device.getChannelTitle(itemView.context,
                                        action.propertyId) + "»"
                            }
                        }
                    }
                    hintText.setBackgroundColor(Color.TRANSPARENT)
                    hintText.text = value
                }
                // Values made only of digits show as a thermostat set point in °C for
                // THERMOSTAT_SET_POINT, and as a percentage level for anything else.
                TextUtils.isDigitsOnly(newValue) -> {
                    hintText.setBackgroundColor(Color.TRANSPARENT)
                    if (device.getKindById(action.propertyId) == "THERMOSTAT_SET_POINT") {
                        hintText.text =
                                deviceHolder.getStringById(R.string.thermostat_level) + " " + newValue + "°C"
                    } else {
                        hintText.text =deviceHolder.getStringById(R.string.level) + newValue + "%"
                    }
                }
                // An r=/g=/b= value is shown as a swatch through the hint's background colour,
                // with the text cleared.
                newValue.contains("r=") && newValue.contains("g=") && newValue.contains("b=") -> {
                    //color
                    hintText.setBackgroundColor(action.color)
                    hintText.text = ""
                }
            }

            // These status checks run after the hint text is set and overwrite it, so a removed or
            // inactive device always shows its status instead of the value. Templates skip both
            // checks.
            if (device.nodeId.isNullOrEmpty() && !action.isTemplate) {
                AppHelper.setCaptionColor(hintText, true)
                hintText.setText(R.string.device_removed)
                contentView.setOnClickListener(ScriptItemClickListener(deviceHolder, 1))
                return
            }
            if (!device.isActive && !action.isTemplate) {
                AppHelper.setCaptionColor(hintText, true)
                hintText.setText(R.string.device_unavailable)
                return
            }
            // Target temperature on thermostat-like devices also replaces the hint, using the raw
            // newValueText.
            if (device.isThermostatLike
                    && device.getKindById(action.propertyId) == "THERMOSTAT_TARGET_TEMPERATURE") {
                AppHelper.setCaptionColor(hintText, false)
                hintText.text = deviceHolder.getStringById(R.string.thermostat_setting_target_temperature) + " " + action.newValueText + "°C"
                return
            }
            AppHelper.setCaptionColor(hintText, false)
        }

        ActionType2.SET_HOUSE_VARIABLE,
        ->{
            // The header, icon and hint are chosen by variableId. houseMode and guard have fixed
            // headers, and any other id uses the house variable's title.
            if ("houseMode" == action.variableId) {
                headerText.setText(R.string.card_house_mode)
                deviceHolder.showPlaceholderIcon(AppHelpers.getStateIconRes(action.newValue))
                hintText.text =
                        "«" + deviceHolder.findActionValueName(house.houseModeVariable.enumValues as List<EnumValue>) + "»"
            } else if ("guard" == action.variableId) {
                headerText.setText(R.string.script_guard)
                deviceHolder.showPlaceholderIcon(R.drawable.ic_security_shield)
                hintText.text = "«" + deviceHolder.findActionValueName(house.guardVariable.enumValues as List<EnumValue>) + "»"
            } else {
                headerText.text =
                        itemView.context.getString(R.string.house_variable) +
                                " «" + house.getVariableById(action.variableId).title + "»"
                deviceHolder.showPlaceholderIcon(R.drawable.ic_map_geo_briefcase)
                hintText.text =
                        deviceHolder.findActionValueName(house.getVariableById(action.variableId).enumValues as List<EnumValue>)
            }
            hintText.setBackgroundColor(Color.TRANSPARENT)
        }

        ActionType2.DELAY,
        ->{ // delay
            val delay = action.delaySecs
            // An empty or null delay counts as 0 seconds.
            val seconds = if (TextUtils.isEmpty(delay)) 0 else delay!!.toInt()

            deviceHolder.showPlaceholderIcon(R.drawable.ic_time_stopwatch)
            headerText.setText(R.string.delay)
            hintText.setBackgroundColor(Color.TRANSPARENT)

            val ctx = itemView.context
            val sb = StringBuilder();
            // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds. Minutes are printed
            // whenever hours are, so 3605 shows 1 hour, 0 minutes, 5 seconds. Seconds are always
            // printed, so 0 shows only 0 seconds.
            val hours = seconds / 3600;
            val minutes = seconds % 3600 / 60;
            val secs = seconds % 60;

            if (hours > 0) {
                sb.append(ctx.getString(R.string.script_delay_hours, hours))
                sb.append(' ')
            }

            if (minutes > 0 || hours > 0) {
                sb.append(ctx.getString(R.string.script_delay_minutes, minutes))
                sb.append(' ')
            }

            sb.append(ctx.getString(R.string.script_delay_seconds, secs))

            hintText.text = sb.toString()

        }

        ActionType2.EXECUTE_SCRIPT,
        ->{
            val scriptId = action.scriptId

            val scriptFragment = router.fragment

            val scriptList = scriptFragment.viewModel.getCachedScripts()

            val scripts = scriptList
            var path = ""
            // Only the first cached script with a matching id is used. A null iconName leaves path
            // empty.
            for (i in scripts.indices) {
                val script = scripts[i]
                val id = script.id
                if (id != null && id == scriptId) {
                    val icon = script.iconName
                    icon?.let {
                        path = Script.ICON_NAME_PREFIX + icon.lowercase(Locale.getDefault())
                    }
                    break
                }
            }
            // getIdentifier returns 0 when no drawable has that name, so an unknown icon and a
            // missing script both fall back to script_pic_scenario.
            val resId =
                    if (TextUtils.isEmpty(path)) 0 else itemView.context.resources.getIdentifier(path, "drawable", itemView.context.packageName)
            deviceHolder.showAvatarImage(if (resId == 0) R.drawable.script_pic_scenario else resId)
            headerText.setText(R.string.string_script)
            hintText.text = ScriptFragment.describeAction(router.fragment, action)
        }

        ActionType2.SET_ACTION_DEVICE,
        ->{ // ir command
            deviceHolder.device = router.getDevice(action.nodeId)
            val device = deviceHolder.device
            deviceHolder.showAvatarImage(deviceHolder.device.photoRes)
            val title = deviceHolder.subtitle
            if (title.isEmpty()) {
                headerText.visibility = View.GONE
            } else {
                headerText.visibility = View.VISIBLE
                headerText.text = title
            }
            var text: String? = null

            if (!device.nodeId.isEmpty()) {
                val commandKey = action.key

                val deviceActions = device.actions
                val command = if (deviceActions != null && deviceActions.containsKey(commandKey))
                    // A key missing from the device's actions yields a fresh Action(), which then
                    // takes the same path as a command with an empty title.
                    deviceActions[commandKey] as Action else Action()

                if (!command.title.isEmpty()) {
                    if (device.isActive) {
                        val scriptFragment = router.fragment
                        val viewModel = scriptFragment.viewModel
                        // Script features for the node arrive asynchronously and are handed to
                        // this callback together with the router. Until they arrive, the fallback
                        // caption built from the command title is shown.
                        val nodeId = device.nodeId
                        // Requests the node's script features once; later binds use the cached ones
                        if (!nodeId.isEmpty() && !viewModel.scriptFeatures.containsKey(nodeId)
                                && viewModel.requestedFeatureNodes.add(nodeId)
                                && IrScriptHelpers.isSupportedDevice(device)
                                && (!AppSettings.isLocalCenter() || IrScriptHelpers.hasLocalScriptFeatures())) {
                            val disposables = viewModel.requestDisposables
                            val request = ApiServiceClient(0).getScriptFeatures2(device.controllerId, nodeId)
                                    as Observable<ScriptFeatures>
                            val scheduled = request.doOnNext { viewModel.scriptFeatures[nodeId] = it }
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            // The subscription is registered with the view model's disposables, so
                            // it is held by the view model rather than by this row.
                            val observer = scheduled.subscribe({ router.fragment.actionsAdapter.notifyDataSetChanged() },
                                    { Timber.e(it, "script features of %s", nodeId) })
                            disposables.add(observer)
                        }
                        val captions = IrScriptHelpers.captionTexts(scriptFragment.resources)
                        val features = viewModel.scriptFeatures[nodeId]
                        val actionGroups = features?.actionGroups
                        if (actionGroups != null) {
                            var foundGroup: ScriptFeatures.ActionGroup? = null
                            var foundAction: Action? = null
                            // The first group whose actions include this key with a non-empty
                            // title supplies both the caption and the group type and title.
                            for (group in actionGroups) {
                                val groupAction = group.actions?.get(commandKey)
                                if (groupAction != null && !groupAction.title.isEmpty()) {
                                    foundGroup = group
                                    foundAction = groupAction
                                    break
                                }
                            }
                            if (foundGroup != null && foundAction != null) {
                                val type = foundGroup.type
                                val groupTitle = foundGroup.title
                                val knownCaptions = captions.keyCaptions
                                var caption = IrScriptHelpers.formatPlaceholders(foundAction.title.trim())
                                // The caption rules are tried in order and the first match wins.
                                // Power-group captions are transformed per "/"-separated part. The
                                // DIRECTION key uses a fixed caption, and keys matching the digit
                                // or index patterns are formatted with their captured number.
                                if (type == "POWER_GROUP") {
                                    caption = caption.split("/").joinToString("/") { IrScriptHelpers.normalizeVerbLabel(it) }
                                } else if (commandKey == "DIRECTION") {
                                    caption = captions.swingNext
                                } else {
                                    val digitMatch = IrScriptHelpers.TEMP_PATTERN.matchEntire(commandKey)
                                    if (digitMatch != null) {
                                        caption = String.format(captions.temperatureValue, digitMatch.groupValues[1])
                                    } else {
                                        val indexMatch = IrScriptHelpers.DIRECTION_PATTERN.matchEntire(commandKey)
                                        if (indexMatch != null) {
                                            caption = String.format(captions.directionValue, indexMatch.groupValues[1])
                                        } else if (caption.startsWith("Нажать")) {
                                            caption = "Нажмет" + caption.removePrefix("Нажать")
                                        } else if (caption.endsWith("ить") && !caption.contains(' ')
                                                && !caption.contains('/') && groupTitle != null && !groupTitle.isBlank()) {
                                            caption = IrScriptHelpers.normalizeVerbLabel(caption) + " " + groupTitle.lowercase()
                                        } else if (IrScriptHelpers.stripSeparators(caption).endsWith("ить")) {
                                            caption = caption.split("/").joinToString("/") { IrScriptHelpers.normalizeVerbLabel(it) }
                                        } else if (knownCaptions.containsKey(commandKey)) {
                                            caption = knownCaptions.getValue(commandKey)
                                        } else if (groupTitle != null && !groupTitle.isBlank()) {
                                            caption = groupTitle + " «" + caption + "»"
                                        }
                                    }
                                }
                                text = caption
                            }
                        }
                        // Used when there are no features for the node, no group lists the key, or
                        // the matched group produced no caption.
                        if (text == null) {
                            text = IrScriptHelpers.formatPlaceholders(command.title)
                        }
                        hintText.text = text
                        AppHelper.setCaptionColor(hintText, false)
                        return
                    } else {
                        hintText.setText(R.string.device_unavailable)
                        AppHelper.setCaptionColor(hintText, true)
                        contentView.setOnClickListener(ScriptItemClickListener(deviceHolder, 3))
                        return
                    }
                }
            }

            // Reached when the device is removed or the command title is empty. Both cases are
            // shown as errors, with a removed device telling apart the two messages.
            AppHelper.setCaptionColor(hintText, true)

            if (device.nodeId.isEmpty()) {
                hintText.setText(R.string.device_removed)
                contentView.setOnClickListener(ScriptItemClickListener(deviceHolder, 2))
            } else {
                hintText.setText(R.string.command_removed)
            }
        }

        ActionType2.PHRASE_SPEECH,
        ActionType2.PLAY_SOUND,
        ->{
            deviceHolder.device = deviceHolder.loadDevice(action.nodeId)
            val device = deviceHolder.device
            val title = deviceHolder.subtitle
            if (title.isEmpty()) {
                headerText.visibility = View.GONE
            } else {
                headerText.visibility = View.VISIBLE
                headerText.text = title
            }
            deviceHolder.bind()

            // Templates skip both the removed and the unavailable states. The validation-warning
            // icon is set after that regardless of device state.
            if (device.nodeId.isNullOrEmpty() && !action.isTemplate) {
                AppHelper.setCaptionColor(hintText, true)
                hintText.setText(R.string.device_removed)
                contentView.setOnClickListener(ScriptItemClickListener(deviceHolder, 4))
            } else if (!device.isActive && !action.isTemplate) {
                hintText.setText(R.string.device_unavailable)
                AppHelper.setCaptionColor(hintText, true)
                contentView.setOnClickListener(ScriptItemClickListener(deviceHolder, 5))
            } else {
                AppHelper.setCaptionColor(hintText, false)
                if (action.type == ActionType2.PHRASE_SPEECH) {
                    hintText.text = itemView.context.getString(R.string.say, action.phrase)
                } else {
                    hintText.setText(R.string.play_sound)
                }
            }
            if (action.hasValidationWarnings()) {
                warningIcon.visibility = View.VISIBLE
            } else {
                warningIcon.visibility = View.GONE
            }
        }
        ActionType2.SET_GROUP_DEVICE_PROPERTY,
        ->{
            val groupId = action.getDataValue("groupId")
            val group = router.fragment.devicesViewModel.findGroupById(groupId)
            headerText.visibility = View.VISIBLE
            if (group != null) {
                val groupDevice = GroupAsDevice(group)
                headerText.text = itemView.context.getString(R.string.script_group_title, group.title)
                deviceHolder.showAvatarImage(groupDevice.photoRes)

                val group1 = groupDevice.group
                // A non-positive deviceCount falls back to the size of the group's device list for
                // the badge.
                var count = group1.deviceCount
                if (count <= 0) {
                    count = group1.devices.size
                }
                BadgeHelper.setCount(countBadge, count)
            } else {
                headerText.setText(R.string.device_group_hint)
                deviceHolder.showPlaceholderIcon(R.drawable.ic_devices_group)
            }
            val groupId1 = action.getDataValue("groupId")
            val devicesViewModel = router.fragment.devicesViewModel

            // A missing group is reported as removed only once groupsOverridden is true. Before
            // that, a missing group is treated as online and gets a normal caption.
            if (devicesViewModel.groupsOverridden && devicesViewModel.findGroupById(groupId1) == null) {
                hintText.setText(R.string.group_removed)
                AppHelper.setCaptionColor(hintText, true)
                contentView.setOnClickListener(ScriptItemClickListener(deviceHolder, 6))
                return
            }
            val groupId2 = action.getDataValue("groupId")
            val devicesViewModel2 = router.fragment.devicesViewModel
            val group2 = devicesViewModel2.findGroupById(groupId2)
            // A group that cannot be found counts as online here. Offline state is computed
            // against the view model's device list, or against an empty list when that is null.
            val isOffline = if (group2 == null) {
                false
            } else {
                isGroupOffline(group2, devicesViewModel2.devices ?: ArrayList())
            }

            if (isOffline) {
                hintText.setText(R.string.group_unavailable)
                AppHelper.setCaptionColor(hintText, true)
                return
            }
            // The caption comes from the action's controlType and targetValue data. A null
            // resource id shows the unknown-condition text.
            val actionCaptionResId = getStatusLabelRes(
                    action.getDataValue("controlType"),
                    action.getDataValue("targetValue"))
            if (actionCaptionResId != null) {
                hintText.setText(actionCaptionResId)
            } else {
                hintText.setText(R.string.condition_unknown)
            }
            AppHelper.setCaptionColor(hintText, false)
        }
        // The other action types keep the default row.
        else -> {}
    }
}

    /**
     * Picks the layout and the holder class from the view type. Any type other than the two camera
     * types and VIEW_TYPE_ACTION gets the footer layout and holder, which is what v() casts to.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ViewInflater.inflate(group,
                if (viewType == VIEW_TYPE_FOOTER) R.layout.layout_script_footer
                else if (viewType == VIEW_TYPE_CAMERA_ACTION) R.layout.layout_script_camera_item
                else if (viewType == VIEW_TYPE_CAMERA_NOTIFICATION) R.layout.layout_script_notification_camera_item
                else R.layout.layout_script_item, group, false)
        if (viewType != VIEW_TYPE_CAMERA_ACTION && viewType != VIEW_TYPE_CAMERA_NOTIFICATION) {
            if (viewType == VIEW_TYPE_ACTION) {
                return ScriptDeviceViewHolder(this, view)
            }
            return ScriptFooterViewHolder(this, view)
        }
        return CameraActionViewHolder(this, view)
    }

companion object {
    /**
     * A single shared instance, so only its identity matters whenever it is passed as a payload.
     */
    val FOOTER_PAYLOAD = Object()
}
}

/**
 * getItemViewType, onBindViewHolder and onCreateViewHolder all compare against these values. No
 * two may be equal, or onCreateViewHolder would inflate a
 * layout that does not match the holder onBindViewHolder casts to.
 */
const val VIEW_TYPE_ACTION: Int = 1

const val VIEW_TYPE_CAMERA_ACTION: Int = 4

const val VIEW_TYPE_CAMERA_NOTIFICATION: Int = 5

const val VIEW_TYPE_FOOTER: Int = 2
