/*
 * Binds one device to a dashboard card and decides how its single toggle button behaves. bind sets
 * the title, room, icon, a validation tooltip and a status badge over the icon, then ends with
 * updateStateButton, which picks a button style from the device's button state and grouped
 * properties. Parameter chips are inflated into paramsRow once per kind, tagged with that kind,
 * and on later binds they are only hidden, never removed. The fields awaitingAction and
 * pendingNodeId hold a pending action for one node: updateButton leaves the button alone while
 * they match the bound device, and refreshButton or reset clear them and cancel everything queued
 * on handler.
 */
package app.dashboard

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.camera.util2.groupPropertiesByKind
import app.common.ui.StateRippleDrawable
import app.common.ui.ToggleButtonStyles
import app.device.DeviceCommands
import app.device.HomeStatusBadgeMapper
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.HorizontalAlignment
import app.recycler.BaseViewHolder
import org.cyberix.android.app.smart_home.adapters.DeviceButtonState
import org.cyberix.android.app.smart_home.adapters.HomeStatusBadgeState
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixToggleButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import app.settings.AppSettings
import app.dashboard.ActionMoveTouchFilter as ProgressListener
import app.dashboard.TouchForwarder as CancelDownloadListener

abstract class DeviceCardViewHolder(
    val adapter: DeviceListAdapter,
    view: View,
    @JvmField
    val clickListener: DeviceCardListener
) : BaseViewHolder(view) {

    val context: Context get() = itemView.context

    val titleView: TextView
    val roomView: TextView
    val iconView: ImageView
    /**
     * reset and refreshButton drop everything queued on this Handler, so delayed work for an
     * earlier binding cannot run after the holder is rebound or refreshed.
     */
    @JvmField
    val handler = Handler()

    @JvmField
    val toggleButton: CyberixToggleButton
    val statusIconView: StatusTooltipImageView
    /**
     * Cast to a nullable type because a card layout may lack this view; every use goes through a
     * null check or safe call, and stateFrame below is handled the same way.
     */
    val irPowerButton: CyberixIconButton?

    val stateFrame: FrameLayout?

    val buttonTouchListener: ProgressListener = ProgressListener()

    /**
     * Installed on the toggle button in the triggered, alarm and climate states, where the button
     * is made non-clickable and shows a state rather than taking a command.
     */
    val triggeredTouchListener: CancelDownloadListener = CancelDownloadListener(this)

    /**
     * The two ClickHandler instances differ only in their first argument; updateButton sets the
     * first on toggleButton when the slot ordinal is 0 and the second on irPowerButton when it is
     * 1.
     */
    val toggleClickListener = ClickHandler(0, this)
    val irPowerClickListener = ClickHandler(1, this)
    /**
     * Property initializers and init blocks run in declaration order, so this is assigned before
     * the init block below sets its tooltip offset and alignment.
     */
    val statusTooltipView: StatusTooltipImageView = view.findViewById(R.id.status)

    @JvmField
    val paramsRow: LinearLayout

    /**
     * Set by bind and null until then; refreshButton checks it before redrawing.
     */
    @JvmField
    var device: Device? = null
    var compact = false
    /**
     * Together with awaitingAction, this marks a command in flight for one node: updateButton
     * returns early while both match the bound device.
     */
    @JvmField
    var pendingNodeId: String? = null
    @JvmField
    var awaitingAction = false

    init {
        titleView = view.findViewById(R.id.device_title)
        roomView = view.findViewById(R.id.room_title)
        iconView = view.findViewById(R.id.device_icon)
        toggleButton = view.findViewById(R.id.deviceStateButton)
        statusIconView = view.findViewById(R.id.device_status_icon)
        irPowerButton = view.findViewById<View>(R.id.deviceIrPowerButton) as CyberixIconButton?
        stateFrame = view.findViewById<View>(R.id.device_state_frame) as FrameLayout?
        paramsRow = view.findViewById(R.id.device_params_row)

        // Отступ и выравнивание тултипов обеих иконок статуса
        statusIconView.offsetDp = AppSettings.dpToPx(-2)
        statusTooltipView.offsetDp = AppSettings.dpToPx(-2)
        statusIconView.setTooltipHorizontal(HorizontalAlignment.END)
        statusTooltipView.setTooltipHorizontal(HorizontalAlignment.START)

        // Фон карточки с цветами обычного и нажатого состояния
        val hoverDrawable = StateRippleDrawable(view.context, R.color.bg_surface, R.color.bg_surface_pressed)
        // One Rect is reused by every layout pass and filled by getHitRect before its edges go to
        // the hotspot.
        val hotspotRect = Rect()
        view.background = hoverDrawable

        // Подгоняем границы фона под размеры карточки
        view.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            itemView.getHitRect(hotspotRect)
            // Width and height come from the new edges, and the drawable gets local bounds
            // starting at zero; a card laid out from left 16 to right 336 gets a background 320 px
            // wide.
            val w = right - left
            val h = bottom - top
            hoverDrawable.setHotspotBounds(hotspotRect.left, hotspotRect.top, hotspotRect.right, hotspotRect.bottom)
            hoverDrawable.setBounds(0, 0, w, h)
        }

        // Обрезаем содержимое по контуру карточки
        view.clipToOutline = true

        // The button style is reset before the touch listener is attached, so a fresh holder
        // starts from the default look.
        ToggleButtonStyles.resetToggleButton(toggleButton)
        toggleButton.setOnTouchListener(buttonTouchListener)
    }

    /**
     * Besides hiding the button and its frame, this strips click, focus and touch handling so the
     * hidden view takes no input; updateStateButton makes both visible again on its next pass
     * before it chooses a state.
     */
    fun hideButton() {
        val button = toggleButton
        button.visibility = View.GONE
        if (stateFrame != null) {
            stateFrame.visibility = View.GONE
        }
        button.setOnClickListener(null)
        button.isClickable = false
        button.isFocusable = false
        button.setOnTouchListener(null)
    }

    /**
     * Order matters here. device and compact are stored first, because updateStateButton and the
     * subclasses read them, and the button is updated last, after the tooltip and the badge.
     * Subclasses call this first and then add their own views.
     */
    open fun bind(device: Device, compact: Boolean) {
        this.device = device
        this.compact = compact

        titleView.text = device.title
        roomView.text = findRoomTitle(device)
        iconView.setImageResource(device.getPhotoRes())
        // A new listener on each bind captures the device now shown, so a recycled card never
        // reports the previous device.
        itemView.setOnClickListener(ClickActions(this, 0, device))

        val noStatusWarning = device.getValidationWarning().isEmpty()
        // The tooltip shows only for smart speakers that have a warning or a first validation
        // message. A non-compact card where isSl10Eligible returns true gets the low-description
        // string; otherwise a non-empty warning is shown as is; otherwise the generic voice error
        // appears. For example, a compact speaker with an empty warning but a message gets
        // voice_error.
        if (device.isSmartSpeaker() && (!noStatusWarning || device.getValidationMessage().isNotEmpty())) {
            if (SslSocketFactoryProvider.isSl10Eligible() && !compact)
                statusTooltipView.setStatusTooltipTextRes(R.string.summary_voice_unavailable_description_low)
            else if (!noStatusWarning)
                statusTooltipView.setStatusTooltipText(device.getValidationWarning())
            else
                statusTooltipView.setStatusTooltipTextRes(R.string.voice_error)

            statusTooltipView.visibility = View.VISIBLE
        } else {
            // Popups are dismissed before the view is hidden, so one opened for a previous device
            // does not stay on a recycled card.
            statusTooltipView.dismissPopups()
            statusTooltipView.visibility = View.GONE
        }

        // Статус-бейдж поверх иконки
        val grouped = groupPropertiesByKind(device)
        // NONE hides the badge and resets the view; any other state takes its style from
        // badgeStyle.
        val doors = HomeStatusBadgeMapper.resolveBadgeState(device, grouped)
        if (doors == HomeStatusBadgeState.NONE) {
            statusIconView.reset()
            statusIconView.visibility = View.GONE
        } else {
            val style = HomeStatusBadgeMapper.badgeStyle(doors, device)
            if (style.showProgress)
                // A progress style shows a spinner instead of the icon and its tint.
                StatusTooltipImageView.showSpinner(statusIconView, style.labelRes)
            else
                StatusTooltipImageView.setStatusIcon(statusIconView, style.iconRes, style.colorRes, style.labelRes)

            // A surface-coloured fill is used only when the style has no background resource and
            // is not a spinner; otherwise the view's background is cleared.
            statusIconView.background = if (style.labelRes == 0 && !style.showProgress)
                ColorDrawable(context.getColor(R.color.bg_surface))
            else null

            // Only the TAMPER badge gets a click action here, and updateClickable is then called
            // so the view's clickability follows it.
            if (doors == HomeStatusBadgeState.TAMPER) {
                statusIconView.clickAction = TamperResetAction(this)
                statusIconView.updateClickable()
            } else {
                statusIconView.clickAction = null
                statusIconView.updateClickable()
            }
        }

        updateStateButton(device)
    }

    /**
     * Fills one chip: it sets the icon, formats the value for its kind, then colours it. Any
     * NumberFormatException from parsing makes the chip INVISIBLE, so it keeps its space in the
     * row instead of collapsing.
     */
    fun bindParamView(device: Device, kind: String, paramLayout: View) {
        val property = device.findPropertyByKind(kind)

        if (device.isClassType(EDeviceClassType.ROUTER)) {
            paramLayout.visibility = View.GONE
        } else {
            paramLayout.visibility = View.VISIBLE
        }

        val kindIcon = paramLayout.findViewById<ImageView>(R.id.device_kind_icon)
        val kindValue = paramLayout.findViewById<TextView>(R.id.device_kind_value)

        kindIcon.setImageResource(device.getKindIconRes(kind))

        var text: String
        try {
            when (kind) {
                "TEMPERATURE" -> {
                    // The text is parsed and printed back as a Float, so a reading of "21.50"
                    // shows as "21.5°C", and a non-numeric reading hides the chip.
                    val temp = java.lang.Float.parseFloat(device.temperatureText)
                    text = "$temp°C"
                }
                "HUMIDITY" -> {
                    kindIcon.setImageResource(R.drawable.ic_weather_droplet)
                    // Uses the first HUMIDITY property. If there is none, hum stays empty,
                    // parseFloat throws and the chip becomes invisible. The output is Float's own
                    // form, so a formatted "45" shows as "45.0%".
                    var hum = ""
                    for (p in device.properties) {
                        if (p.kind == "HUMIDITY") {
                            hum = Device.formatDecimal(0, p.value as String)
                            break
                        }
                    }
                    text = "${java.lang.Float.parseFloat(hum)}%"
                }
                "LUMINOSITY" -> {
                    var lux = ""
                    for (p in device.properties) {
                        if (p.kind == "LUMINOSITY") {
                            lux = Device.formatDecimal(0, p.value as String)
                            break
                        }
                    }
                    // The parsed value is thrown away; the call only lets an empty or non-numeric
                    // string throw, so the chip shows the formatted string itself followed by the
                    // unit_lux text.
                    lux.toFloat()
                    text = "$lux " + context.getString(R.string.unit_lux)
                }
                "BATTERY" -> {
                    kindIcon.setImageResource(R.drawable.ic_hardware_battery)
                    text = "${device.getBatteryLevel()}%"
                }
                else -> text = ""
            }

            kindValue.text = text
            // Reached only when no parse above threw.
            paramLayout.visibility = if (device.isClassType(EDeviceClassType.ROUTER)) View.GONE else View.VISIBLE

            // Цвет: critical, если свойство в критичном состоянии, иначе secondary
            val isCritical = DeviceCommands.isOutsideAnalyticLimits(property)
            // Critical properties get the critical icon and text colours and all others get the
            // secondary ones; the SYSTEM_MODE branch below may replace both.
            var iconColor = if (isCritical) R.color.icon_critical else R.color.icon_secondary
            var textColor = if (isCritical) R.color.text_critical else R.color.text_secondary

            // This second pass restyles the chip after its text is set; for BATTERY it sets the
            // icon again and puts a 6 dp start margin on it.
            when (kind) {
                "BATTERY" -> {
                    kindIcon.setImageResource(R.drawable.ic_hardware_battery)
                    val paramsLp = kindIcon.layoutParams as LinearLayout.LayoutParams
                    paramsLp.setMarginStart(AppSettings.dpToPx(6))
                    kindIcon.layoutParams = paramsLp
                }
                "SYSTEM_MODE" -> {
                    // Without a SYSTEM_MODE property the method returns here, before the colour
                    // calls at its end.
                    val sp = device.findPropertyByKind("SYSTEM_MODE") ?: return
                    // heat and cool get their own icons and matching icon and text colours; any
                    // other mode keeps the kind icon and the colours chosen above. bindParams
                    // binds this kind only for heat or cool.
                    if (sp.value.toString() == "heat") {
                        kindIcon.setImageResource(R.drawable.ic_termo_heating)
                        iconColor = R.color.thermo_regulator_color
                        textColor = R.color.thermo_regulator_color
                    } else if (sp.value.toString() == "cool") {
                        kindIcon.setImageResource(R.drawable.ic_weather_snowflake)
                        iconColor = R.color.azure400
                        textColor = R.color.azure400
                    }
                }
            }

            kindIcon.setColorFilter(context.getColor(iconColor))
            kindValue.setTextColor(context.getColor(textColor))
        } catch (nfe: NumberFormatException) {
            paramLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Clears the pending-action state and any queued callbacks; PowerDeviceViewHolder extends this
     * to clear its own flag as well.
     */
    open fun reset() {
        handler.removeCallbacksAndMessages(null)
        awaitingAction = false
        pendingNodeId = null
    }

    /**
     * Finds the title of the first room with a non-empty id that holds the device,
     * or the "all devices" string.
     */
    private fun findRoomTitle(device: Device): String {
        val rooms = adapter.rooms
        if (rooms != null) {
            for (room in rooms) {
                // Rooms are tried in list order and the first match wins; a room with an empty id
                // never matches.
                if (device.getDeviceLocation().contains(room.getId()) && room.getId().isNotEmpty()) {
                    return room.getTitle()
                }
            }
        }
        // This is also the result when the adapter has no room list.
        return context.getString(R.string.all_devices)
    }

    fun bindParam(device: Device, kind: String) {
        val property = device.findPropertyByKind(kind)

        val rp = paramsRow
        // A kind without a property only hides an existing chip. Chips are never removed, so the
        // row keeps them in the order their kinds were first bound.
        if (property != null) {
            // Используем kind как tag, чтобы повторно использовать уже добавленную вьюху
            var paramLayout = rp.findViewWithTag<View>(kind)
            if (paramLayout == null) {
                // Inflated with the row as parent for its layout params but not attached, then
                // tagged and added by hand so the next lookup finds it.
                paramLayout = LayoutInflater.from(context).inflate(R.layout.layout_device_kind, rp, false)
                paramLayout.tag = kind
                rp.addView(paramLayout)
            }
            bindParamView(device, kind, paramLayout)
        } else {
            val paramLayout = rp.findViewWithTag<View>(kind)
            if (paramLayout != null) {
                paramLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Drops a pending action and redraws the state button for the bound device.
     */
    open fun refreshButton() {
        // Does nothing unless an action is pending.
        if (awaitingAction) {
            awaitingAction = false
            pendingNodeId = null
            handler.removeCallbacksAndMessages(null)
            val d = device
            if (d != null) {
                updateStateButton(d)
                // Skips state-change animations so the button shows its new state at once.
                toggleButton.jumpDrawablesToCurrentState()
            }
        }
    }

    open fun updateStateButton(device: Device) {
        // Every pass starts from the same visibility: hideButton and the IR mode hide these views,
        // so they are shown again here before a branch runs.
        irPowerButton?.visibility = View.GONE

        val button = toggleButton
        button.visibility = View.VISIBLE
        stateFrame?.visibility = View.VISIBLE

        val props = groupPropertiesByKind(device)

        val state = DeviceCommands.buttonStateFor(device, props)
        val hasStatus = DeviceCommands.isOperational(device, props)
        val isTriggered = DeviceCommands.isReadyAndUntampered(device, props)
        // Branches are tried in order and the first true one wins. A TRIGGERED state beats any
        // property check, and a device with power control never reaches the alarm or climate
        // checks.
        when {
            state == DeviceButtonState.TRIGGERED -> {
                // When isReadyAndUntampered is true the button is removed. Otherwise it shows
                // the warning icon and is activated and enabled but neither clickable nor
                // focusable, with only the triggered touch listener.
                if (isTriggered) {
                    hideButton()
                } else {
                    ToggleButtonStyles.setActiveIconButton(button, iconResFor(device, true))
                    ToggleButtonStyles.setButtonSelected(button, false)
                    button.isActivated = true
                    button.isEnabled = true
                    button.isClickable = false
                    button.isLongClickable = false
                    button.isContextClickable = false
                    button.isFocusable = false
                    button.isFocusableInTouchMode = false
                    button.setOnClickListener(null)
                    button.setOnTouchListener(triggeredTouchListener)
                }
            }
            DeviceCommands.hasSwitchKind(props) -> {
                // When isOperational is true the button is removed; otherwise
                // setDisabledButton styles it, and subclasses may override that.
                if (hasStatus) {
                    hideButton()
                } else {
                    setDisabledButton(device, state)
                }
            }
            DeviceCommands.hasAlarmKind(props) -> {
                if (isTriggered) {
                    hideButton()
                } else {
                    val iconRes = iconResFor(device, false)
                    // An icon resource of 0 leaves nothing to draw, so the button and its frame
                    // are hidden.
                    if (iconRes == 0) {
                        button.visibility = View.GONE
                        stateFrame?.visibility = View.GONE
                    } else {
                        // Same non-clickable setup as the triggered state, but idle and not
                        // activated, with the non-warning icon.
                        ToggleButtonStyles.setIdleIconButton(button, iconRes)
                        ToggleButtonStyles.setButtonSelected(button, false)
                        button.isActivated = false
                        button.isEnabled = true
                        button.isClickable = false
                        button.isLongClickable = false
                        button.isContextClickable = false
                        button.isFocusable = false
                        button.isFocusableInTouchMode = false
                        button.setOnClickListener(null)
                        button.setOnTouchListener(triggeredTouchListener)
                    }
                }
            }
            DeviceCommands.isClimateOnly(device, props) -> {
                if (isTriggered) {
                    hideButton()
                } else {
                    // Activity only picks the active or the idle style; the button is
                    // non-clickable either way.
                    if (DeviceCommands.isAnyClimateOutOfRange(device)) {
                        ToggleButtonStyles.setActiveIconButton(button, R.drawable.ic_temperature_humidity)
                        ToggleButtonStyles.setButtonSelected(button, false)
                        button.isActivated = true
                        button.isEnabled = true
                        button.isClickable = false
                        button.isLongClickable = false
                        button.isContextClickable = false
                        button.isFocusable = false
                        button.isFocusableInTouchMode = false
                        button.setOnClickListener(null)
                        button.setOnTouchListener(triggeredTouchListener)
                    } else {
                        ToggleButtonStyles.setIdleIconButton(button, R.drawable.ic_temperature_humidity)
                        ToggleButtonStyles.setButtonSelected(button, false)
                        button.isActivated = false
                        button.isEnabled = true
                        button.isClickable = false
                        button.isLongClickable = false
                        button.isContextClickable = false
                        button.isFocusable = false
                        button.isFocusableInTouchMode = false
                        button.setOnClickListener(null)
                        button.setOnTouchListener(triggeredTouchListener)
                    }
                }
            }
            // Only this branch reaches updateButton and its pending-action guard.
            DeviceCommands.isMultiCommandIr(device) -> {
                if (hasStatus) {
                    hideButton()
                } else {
                    updateButton(device, state)
                }
            }
            else -> {
                // Devices that match no case get no button.
                hideButton()
            }
        }
    }

    /**
     * Binds chips in the order temperature, humidity, luminosity, then system mode. Temperature is
     * skipped for Zigbee devices that have a leak, open/close, motion, smoke or gas property. The
     * WIFI_SIGNAL_LEVEL and BATTERY chips are hidden only if a tag lookup finds them; nothing here
     * adds them.
     */
    fun bindParams(device: Device) {
        if (device.isZigbee() && (
                device.hasPropertyKind("LEAK") ||
                device.hasPropertyKind("OPEN_CLOSE") ||
                device.hasPropertyKind("MOTION") ||
                device.hasPropertyKind("SMOKE") ||
                device.hasPropertyKind("GAS")
            )) {
            // Скрываем показания температуры для Zigbee-датчиков
        } else {
            bindParam(device, "TEMPERATURE")
        }
        bindParam(device, "HUMIDITY")
        bindParam(device, "LUMINOSITY")

        val rp = paramsRow

        // Уровень WiFi-сигнала в плитке не показываем
        rp.findViewWithTag<View>("WIFI_SIGNAL_LEVEL")?.visibility = View.GONE

        val systemModeProp = device.findPropertyByKind("SYSTEM_MODE")
        // Only heat and cool are shown; other modes are not bound here.
        if (systemModeProp != null && (systemModeProp.value.toString() == "heat" || systemModeProp.value.toString() == "cool")) {
            bindParam(device, "SYSTEM_MODE")
        }

        // Батарею в плитке не показываем
        rp.findViewWithTag<View>("BATTERY")?.visibility = View.GONE
    }

    /**
     * Styles the button as active with the power icon, selected when the state is ON. It is
     * enabled, clickable and focusable unless the state is DISABLED. No click listener is set
     * here; PowerDeviceViewHolder adds one in its override.
     */
    open fun setDisabledButton(device: Device, state: DeviceButtonState) {
        val button = toggleButton
        ToggleButtonStyles.setActiveIconButton(button, R.drawable.ic_system_power)
        ToggleButtonStyles.setButtonSelected(button, state == DeviceButtonState.ON)
        button.isActivated = false
        button.isEnabled = state != DeviceButtonState.DISABLED
        button.isClickable = button.isEnabled
        button.isFocusable = button.isEnabled
        button.setOnTouchListener(buttonTouchListener)
    }

    fun updateButton(device: Device, state: DeviceButtonState) {
        // While a command is awaited for this same node the button is left as it is; a different
        // node, as after recycling, clears the pending state and redraws.
        if (awaitingAction && device.nodeId == pendingNodeId) {
            return
        }
        awaitingAction = false
        pendingNodeId = null

        val button = toggleButton

        // Порядковый номер IrSlotButton: 0 — кнопка питания, 1 — ИК-кнопка питания, 2 — кнопки нет
        val mode = DeviceCommands.slotButtonFor(device)
        // Any ordinal other than 0, 1 or 2 ends in NoWhenBranchMatchedException.
        when (mode.ordinal) {
            2 -> hideButton()
            0 -> {
                ToggleButtonStyles.setActiveIconButton(button, R.drawable.ic_system_power)
                ToggleButtonStyles.setButtonSelected(button, state == DeviceButtonState.ON)
                button.isActivated = false
                // Enabled only when the device is neither offline nor unavailable, and
                // clickability and focus follow that.
                button.isEnabled = !device.isOffline() && !device.isUnavailable()
                button.isClickable = button.isEnabled
                button.isFocusable = button.isEnabled
                button.setOnTouchListener(buttonTouchListener)
                button.setOnClickListener(toggleClickListener)
            }
            1 -> {
                // The toggle is hidden and the IR power button is shown in its place, if the
                // layout has one.
                button.visibility = View.GONE
                irPowerButton?.let {
                    it.visibility = View.VISIBLE
                    it.isEnabled = !device.isOffline() && !device.isUnavailable()
                    it.setOnClickListener(irPowerClickListener)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    companion object {
        /**
         * A doorbell gets the bell icon whatever its alarm kind. warning switches OPEN_CLOSE and
         * MOTION to their open or moving icons; other kinds ignore it, and SMOKE, GAS and FIRE
         * share one icon. Unknown kinds fall back to getKindIconRes, and the alarm branch of
         * updateStateButton hides the button when the result is 0.
         */
        @JvmStatic
        fun iconResFor(device: Device, warning: Boolean): Int {
            // No device here is a doorbell (the bell icon of another version, DeviceCommands.isDoorbell,
            // exists nowhere, and no device class, kind or purpose names a doorbell).
            return when (device.getAlarmKind()) {
                "LEAK" -> R.drawable.ic_weather_droplet
                "OPEN_CLOSE" -> if (warning) R.drawable.ic_cctv_door_open else R.drawable.ic_cctv_door_close
                "MOTION" -> if (warning) R.drawable.ic_cctv_move else R.drawable.ic_cctv_person_stand
                "SMOKE" -> R.drawable.ic_weather_smoke
                "GAS" -> R.drawable.ic_weather_smoke
                "FIRE" -> R.drawable.ic_weather_smoke
                else -> device.getKindIconRes(device.getAlarmKind())
            }
        }
    }
}
