/*
 * Drives the air-conditioner remote screen: mode and speed buttons, a row of temperature buttons
 * from 16 to 30 and a power button, with each learned mode/speed/temperature combination marked as
 * available. onCreateView builds the binding, onViewCreated wires the click handlers and shows the
 * loader, and bindDevice reads the device's command map, picks a selection, builds the temperature
 * row and reveals the content. Every change, from a tap or a server message, goes through
 * selectMode, selectSpeed or selectedTemp, and refreshButtons then recomputes the learned and
 * enabled states from validValue. In setup mode the selection is also mirrored into the parent
 * fragment's arguments so later rebinds keep it, and a parent IRManualGivingCommandFragment has
 * its learn and confirm buttons toggled.
 */
package app.ir.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.command.DeviceCommands
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrAcBinding
import kotlin.math.abs
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACMode
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.ACSpeed
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualGivingCommandFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceActionChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.settings.AppSettings

class IRAcFragment : IRDeviceBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access outside that
     * window throws.
     */
    private var binding: FragmentIrAcBinding? = null

    /**
     * Assigned at the start of each bindDevice call; any method reading it before the first bind
     * throws UninitializedPropertyAccessException.
     */
    lateinit var validAcKeys: DeviceCommands
    /**
     * The learned combination actions that the buttons treat as available, after filterValues has
     * possibly emptied them.
     */
    lateinit var validValue: Collection<Action>

    var isTurnedOn = false
    /**
     * Read from the irSetupSettings argument; true puts the screen in learning mode, where buttons
     * stay enabled regardless of connectivity and selections are written back to the parent's
     * arguments.
     */
    @JvmField
    var isSetup = false

    var selectedModeButton: CyberixACButtonDefault? = null
    var selectedSpeedButton: CyberixACButtonDefault? = null
    var selectedMode: ACMode? = null
    var selectedSpeed: ACSpeed? = null
    /**
     * Meaningful only within minTemp..maxTemp: a value outside 16..30 has no matching button, so
     * nothing is highlighted and scrollToTemp finds no child.
     */
    @JvmField
    var selectedTemp = 16

    private val minTemp = 16
    private val maxTemp = 30

    /**
     * Whether the current mode, speed and temperature match a learned combination; written by
     * refreshButtons and read by updateManualButtons.
     */
    private var hasCurrentCombo = false
    /**
     * One entry per temperature in ascending order, so a temperature's list index equals its child
     * index in tempContainer, which is temp minus minTemp.
     */
    private val tempButtons = ArrayList<Pair<Int, CyberixACButtonDefault>>()
    /**
     * Set after the first full bind; in setup mode later binds take the lighter branch that keeps
     * the user's selection.
     */
    private var isInitialized = false
    /**
     * Unfiltered action count from the previous bind, compared against the new count to detect a
     * freshly learned combination.
     */
    private var previousComboCount = 0
    var comboDeleted = false

    override fun getRemovedMessageRes(): Int {
        val wasDeleted = comboDeleted
        comboDeleted = false
        return if (wasDeleted) R.string.ac_combination_deleted
        else R.string.command_removed
    }

    /**
     * Populates the screen from the device's command map. The first bind, and every bind outside
     * setup, takes the selection from the server's CURRENT_MODE, CURRENT_SPEED and CURRENT_TEMP
     * values (unless the parent already holds a lastMode), falling back to AUTO/AUTO; later binds
     * in setup only rebuild the buttons, show a hint when a combination was added and reapply the
     * parent's saved selection. Both paths end by applying POWER, refreshing all button states and
     * swapping the loader for the content.
     */
    override fun onDeviceLoaded(device: Device) {
        validAcKeys = DeviceCommands(device, 0)

        isSetup = requireArguments().getBoolean("irSetupSettings", false)
        binding!!.modeHint.isVisible = isSetup
        binding!!.speedHint.isVisible = isSetup
        // The parent screen already keeps a last chosen combination
        val hasParentMode = isSetup && parentFragment?.arguments?.getString("lastMode") != null

        // Outside setup this branch runs on every bind, so server state always wins; in setup it
        // runs once and the else branch preserves the user's edits.
        if (!isInitialized || !isSetup) {
            val mode = validAcKeys.commandMap["CURRENT_MODE"]
                as? String
            val speed = validAcKeys.commandMap["CURRENT_SPEED"]
                as? String
            val temp = validAcKeys.commandMap["CURRENT_TEMP"]
                as? String
            Logger3.instance.log(
                "AC initKeys: FROM SERVER mode=%s speed=%s temp=%s",
                mode,
                speed,
                temp
            )
            // When the parent carries a saved selection, server values are skipped because
            // restoreFromArgs overwrites the selection below.
            if (!hasParentMode) {
                getModeButtons().forEach {
                    if (it.first.name == mode) {
                        it.second.setSelected(true); selectedModeButton = it.second; selectedMode = it.first
                    } else it.second.setSelected(false)
                }
                getSpeedButtons().forEach {
                    if (it.first.name == speed) {
                        it.second.setSelected(true); selectedSpeedButton = it.second; selectedSpeed = it.first
                    } else it.second.setSelected(false)
                }
                // A server mode that matches no ACMode name leaves selectedMode null, so AUTO is
                // forced and marked learned so that it renders as available.
                if (selectedMode == null) {
                    selectedMode = ACMode.AUTO
                    selectedModeButton = getModeButtons().find { it.first == ACMode.AUTO }?.second
                    selectedModeButton?.isSelected = true
                    selectedModeButton?.learned = true
                }
                if (selectedSpeed == null) {
                    selectedSpeed = ACSpeed.AUTO
                    selectedSpeedButton = getSpeedButtons().find { it.first == ACSpeed.AUTO }?.second
                    selectedSpeedButton?.isSelected = true
                    selectedSpeedButton?.learned = true
                }
                // A missing or non-numeric temperature string keeps the previous selectedTemp,
                // which is 16 on the first bind.
                if (temp != null) {
                    val tempInt = temp.toIntOrNull()
                    if (tempInt != null) selectedTemp = tempInt
                }
            }

            // The temperature buttons must exist before scrollToTemp and refreshButtons walk
            // tempButtons.
            buildTempButtons()

            val allActions = validAcKeys.triplePartActions()
            validValue = filterValues(allActions)
            // Counted before filtering, so a lone action that filterValues hides still counts
            // toward the learned-hint comparison.
            previousComboCount = allActions.size

            // Setup applies the parent's saved selection first, then selectMode and selectSpeed
            // move the highlight to the restored values.
            if (isSetup) {
                restoreFromArgs()
                selectedMode?.let { selectMode(it) }
                selectedSpeed?.let { selectSpeed(it) }
                scrollToTemp()
                if (!hasParentMode) {
                    selectNearestCombo()
                    // With no usable combinations the selection falls back to AUTO, AUTO and 16
                    // degrees.
                    if (validValue.isEmpty()) {
                        resetToDefaults()
                    }
                }
            } else {
                selectNearestCombo()
                if (validValue.isEmpty()) {
                    resetToDefaults()
                }
            }

            isInitialized = true
        } else {
            val previousCount = previousComboCount
            buildTempButtons()

            val allActions = validAcKeys.triplePartActions()
            validValue = filterValues(allActions)

            val newCount = allActions.size
            // Example: three actions at the previous bind and four now means one combination was
            // just learned, so the hint is anchored to the parent's buttonContainer or, when that
            // is absent, to this fragment's view.
            if (newCount > previousCount) {
                val anchor = parentFragment?.view
                    ?.findViewById<View>(R.id.buttonContainer) ?: requireView()
                showMessage(anchor, R.string.ac_combination_learned)
            }
            previousComboCount = newCount

            restoreFromArgs()
            selectedMode?.let { selectMode(it) }
            selectedSpeed?.let { selectSpeed(it) }
            scrollToTemp()
        }

        val powerValue = validAcKeys.commandMap["POWER"]
            as? String
        // String.toBoolean is true only for "true" ignoring case, so a missing or any other value
        // reads as off.
        isTurnedOn = (powerValue ?: "false").toBoolean()
        setPowerValue(isTurnedOn.toString())
        Logger3.instance.log(
            "AC power: FROM SERVER isTurnedOn=%b powerValue=%s",
            isTurnedOn,
            powerValue ?: "false"
        )
        updatePowerDisplay()

        // Outside setup the mode and speed buttons are drawn borderless, matching the temperature
        // buttons that buildTempButtons styles the same way.
        if (!isSetup) {
            getModeButtons().forEach { it.second.noBorder = true; it.second.refreshState() }
            getSpeedButtons().forEach { it.second.noBorder = true; it.second.refreshState() }
        }

        Logger3.instance.log(
            "AC initKeys: FINAL mode=%s speed=%s temp=%d isSetup=%b combos=%d",
            selectedMode?.name, selectedSpeed?.name, selectedTemp, isSetup, validValue.size
        )
        refreshButtons()
        scrollToTemp()
        // Content is revealed only here, after onViewCreated hid it behind the loader.
        binding!!.layoutAcContainer.isVisible = true
        binding!!.loaderFragment.isGone = true
        binding!!.loaderFragment.hide()
        bindVoicePhrases(binding!!.voicePhrases, device)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ir_ac, container, false)
        // Each required child is looked up by id, and a missing one fails immediately with an
        // exception naming the resource, so a layout mismatch surfaces at inflate time rather than
        // as a later null.
        val binding = FragmentIrAcBinding.bind(view)
        // Kept so the rest of the fragment can reach the views until onDestroyView clears it.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These references point into the destroyed view hierarchy; dropping them lets a recreated
        // view start from empty lists.
        selectedModeButton = null
        selectedSpeedButton = null
        tempButtons.clear()
        binding = null
    }

    /**
     * Rebuilds all fifteen buttons, 16 to 30, on every bind, so existing children and their
     * listeners are discarded first.
     */
    private fun buildTempButtons() {
        val ctx = requireContext()
        val container = binding!!.tempContainer
        container.removeAllViews()
        tempButtons.clear()
        for (temp in minTemp..maxTemp) {
            val button = CyberixACButtonDefault(ctx)
            button.setText(temp.toString())
            button.setTextAppearance(R.style.font_heading_h2)
            button.setIsSetupSettings(isSetup)
            button.interactive = false
            if (!isSetup) {
                button.noBorder = true
                button.refreshState()
            }
            // Each button is a 62dp square with an 8dp end margin; scrollToTemp positions the row
            // from these buttons' left edges.
            val size = AppSettings.dpToPx(62)
            button.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginEnd = AppSettings.dpToPx(8)
            }
            val capturedTemp = temp
            button.setOnClick {
                // Taps are ignored while the device is offline unless in setup; an accepted tap
                // stores the selection in the parent's arguments and recomputes every button.
                if (isSetup || isDeviceOnline()) {
                    selectedTemp = capturedTemp; saveLastState(); refreshButtons()
                }
            }
            container.addView(button)
            tempButtons.add(capturedTemp to button)
        }
    }

    fun getComboKey(): String {
        val mode = selectedMode?.name
            ?: (validAcKeys.commandMap["CURRENT_MODE"]
                as? String)
        val speed = selectedSpeed?.name
            ?: (validAcKeys.commandMap["CURRENT_SPEED"]
                as? String)
        return "${mode}_${speed}_$selectedTemp"
    }

    /**
     * Returns either all actions or an empty list, and the empty case makes the rest of the screen
     * behave as if nothing was learned. Example: outside setup, with no power-off command and
     * exactly one action, the result is empty; two actions, or setup mode, return them unchanged.
     */
    private fun filterValues(
        allActions: Collection<Action>
    ): Collection<Action> {
        // In setup mode or when power button exists, show all commands
        val hasPower = validAcKeys.powerOff().second
            .isNotEmpty()

        // Only hide lone "learn power" button when NOT in setup
        // and no power command exists
        if (!isSetup && !hasPower &&
            allActions.size == 1) return emptyList()
        return allActions
    }

    /**
     * Saves the selection before the fragment leaves the foreground; saveLastState does nothing
     * outside setup.
     */
    override fun onPause() {
        saveLastState()
        super.onPause()
    }

    /**
     * Builds a fresh mode-to-view list from the current binding on each call, so it must not run
     * after onDestroyView.
     */
    private fun getModeButtons() =
        listOf(
            ACMode.VENT to binding!!.ventMode,
            ACMode.DRY to binding!!.dryMode,
            ACMode.AUTO to binding!!.autoMode,
            ACMode.HEAT to binding!!.heatMode,
            ACMode.COOL to binding!!.freezeMode
        )

    private fun getSpeedButtons() =
        listOf(
            ACSpeed.AUTO to binding!!.autoSpeed,
            ACSpeed.LOW to binding!!.lowSpeed,
            ACSpeed.MED to binding!!.mediumSpeed,
            ACSpeed.HIGH to binding!!.highSpeed
        )

    /**
     * Only the selection is saved; onViewCreated reads these keys back, with 16 as the temperature
     * fallback.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("selectedMode", selectedMode?.name)
        outState.putString("selectedSpeed", selectedSpeed?.name)
        outState.putInt("selectedTemp", selectedTemp)
    }

    /**
     * Runs before bindDevice: it restores any saved selection, hides the content behind the loader
     * and attaches the mode and speed click handlers, which stay in place across rebinds because
     * those views are not recreated.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.color.bg)
        isSetup = requireArguments().getBoolean(
            "irSetupSettings", false
        )
        savedInstanceState?.let { bundle ->
            bundle.getString("selectedMode")?.let {
                selectedMode = ACMode.valueOf(it)
            }
            bundle.getString("selectedSpeed")?.let {
                selectedSpeed = ACSpeed.valueOf(it)
            }
            selectedTemp = bundle.getInt(
                "selectedTemp", minTemp
            )
        }

        binding!!.layoutAcContainer.isGone = true
        binding!!.loaderFragment.show()
        binding!!.loaderFragment.isVisible = true

        for ((m, b) in getModeButtons()) {
            b.interactive = false
            b.setOnClick {
                // Same gating as the temperature buttons: offline taps are dropped outside setup.
                if (isSetup || isDeviceOnline()) {
                    selectMode(m); saveLastState(); refreshButtons()
                }
            }
        }
        for ((s, b) in getSpeedButtons()) {
            b.interactive = false
            b.setOnClick {
                if (isSetup || isDeviceOnline()) {
                    selectSpeed(s); saveLastState(); refreshButtons()
                }
            }
        }
    }

    /**
     * Writes the selection into the parent fragment's arguments under lastMode, lastSpeed and
     * lastTemp, which restoreFromArgs and bindDevice's hasParentMode check read back. Nothing is
     * written outside setup, when mode or speed is unset, or when there is no parent with
     * arguments.
     */
    fun saveLastState() {
        if (!isSetup) return
        val mode = selectedMode ?: return
        val speed = selectedSpeed ?: return
        val args = parentFragment?.arguments ?: return
        args.putString("lastMode", mode.name)
        args.putString("lastSpeed", speed.name)
        args.putInt("lastTemp", selectedTemp)
    }

    /**
     * Used when no combinations are available; it only changes the selection, and the caller
     * redraws afterwards.
     */
    private fun resetToDefaults() {
        Logger3.instance.log(
            "AC initKeys: RESET TO DEFAULTS " +
                "\u2014 no combinations, was mode=%s speed=%s temp=%d",
            selectedMode?.name, selectedSpeed?.name,
            selectedTemp
        )
        selectMode(ACMode.AUTO)
        selectSpeed(ACSpeed.AUTO)
        selectedTemp = minTemp
    }

    /**
     * Counterpart of saveLastState. A missing or unrecognized lastMode leaves the current
     * selection untouched; a missing or unrecognized lastSpeed becomes AUTO, and a missing
     * lastTemp becomes 16. Example: lastMode=HEAT with no other keys gives HEAT, AUTO, 16.
     */
    private fun restoreFromArgs() {
        if (!isSetup) return
        val args = parentFragment?.arguments ?: return
        val savedMode = args.getString("lastMode")
            ?: return
        val mode = runCatching {
            ACMode.valueOf(savedMode)
        }.getOrNull() ?: return
        val speed = runCatching {
            ACSpeed.valueOf(
                args.getString("lastSpeed") ?: "AUTO"
            )
        }.getOrNull() ?: ACSpeed.AUTO
        selectedMode = mode
        selectedSpeed = speed
        selectedTemp = args.getInt(
            "lastTemp", minTemp
        )
        Logger3.instance.log(
            "AC initKeys: FROM PARENT ARGS mode=%s speed=%s temp=%d",
            mode.name, speed.name, selectedTemp
        )
    }

    /**
     * Moves the highlight from the previously selected button to the new one; a mode with no
     * matching button leaves nothing highlighted.
     */
    fun selectMode(mode: ACMode) {
        selectedModeButton?.isSelected = false
        selectedMode = mode
        selectedModeButton = getModeButtons().find {
            it.first == mode
        }?.second
        selectedModeButton?.isSelected = true
    }

    fun selectSpeed(speed: ACSpeed) {
        selectedSpeedButton?.isSelected = false
        selectedSpeed = speed
        selectedSpeedButton = getSpeedButtons().find {
            it.first == speed
        }?.second
        selectedSpeedButton?.isSelected = true
    }

    /**
     * The power button is enabled in setup, or otherwise when the device is online, a power-off
     * command is learned and at least one combination survived filterValues. A tap toggles the
     * power (IrCommandAction 2); in setup it learns POWER_OFF (3), or asks to remove it once learned (4).
     */
    private fun updatePowerDisplay() {
        val isLearned = validAcKeys.powerOff().second
            .isNotEmpty()
        binding!!.buttonPower.configurePowerButton(
            isOn = isTurnedOn, isLearned = isLearned,
            isNoToggle = isSetup,
            isButtonEnabled = isSetup ||
                (isDeviceOnline() &&
                    isLearned &&
                    validValue.isNotEmpty()),
            toggleAction = {
                if (isSetup || isDeviceOnline())
                    IrCommandAction(this, 2).invoke()
            },
            uncheckAction = IrCommandAction(this, 3),
            powerOffAction = IrCommandAction(this, 4)
        )
        Logger3.instance.log(
            "AC power: DISPLAY isTurnedOn=%b " +
                "isLearned=%b isSetup=%b",
            isTurnedOn, isLearned, isSetup
        )
        if (isSetup) updateManualButtons()
    }

    /**
     * Switches the parent's controls: learn is offered while the current selection has no learned
     * combination and confirm once it has one, and the main action is enabled only when both a
     * power command and combinations exist. hasCurrentCombo comes from the last refreshButtons
     * run, so calling this before refreshButtons reflects the previous selection.
     */
    private fun updateManualButtons() {
        if (!isSetup || !::validValue.isInitialized) return
        val manual = parentFragment as? IRManualGivingCommandFragment
            ?: return
        val hasPower = validAcKeys.powerOff().second
            .isNotEmpty()
        val hasCombos = validValue.isNotEmpty()
        val isLearned = hasPower && hasCombos
        val hasCurrentCombo = this.hasCurrentCombo
        with(manual.binding!!) {
            learnActionButton.isVisible = !hasCurrentCombo
            learnActionButton.isEnabled = !hasCurrentCombo
            confirmGivingCommand.isVisible = hasCurrentCombo
            confirmGivingCommand.isEnabled = hasCurrentCombo
            finishSetupButton.isEnabled = isLearned
        }
    }

    /**
     * When the selection is not a learned combination, jumps to one: it looks first among
     * combinations with the same mode and speed, then the same mode, then any, and takes the
     * lowest temperature in that group. Example: with COOL/LOW/24 selected and COOL/LOW/20 and
     * COOL/LOW/26 learned it moves to 20; with only HEAT/HIGH/18 and HEAT/LOW/22 learned it moves
     * to HEAT, HIGH, 18.
     */
    private fun selectNearestCombo() {
        val combos = ArrayList<ACCombination>()
        for (action in validValue) {
            // Actions whose key yields null from ACCombination.fromKey are skipped.
            ACCombination.fromKey(
                action.key
            )?.let(combos::add)
        }
        if (combos.isEmpty()) return

        val currentCombo = combos.find {
            it.mode == selectedMode &&
                it.speed == selectedSpeed &&
                it.temperature == selectedTemp
        }
        // An exact match means the current selection is already valid, so nothing changes.
        if (currentCombo != null) return

        val modeSpeedCombos = combos.filter {
            it.mode == selectedMode &&
                it.speed == selectedSpeed
        }
        val selectableCombo = modeSpeedCombos.ifEmpty {
            combos.filter { it.mode == selectedMode }
                .ifEmpty { combos }
        }

        val closestCombo = selectableCombo
            .minByOrNull { it.temperature }
            ?: return

        val savedTemp = closestCombo.temperature
        if (selectedMode != closestCombo.mode) {
            selectMode(closestCombo.mode)
        }
        if (selectedSpeed != closestCombo.speed) {
            selectSpeed(closestCombo.speed)
        }
        if (selectedTemp != savedTemp) {
            selectedTemp = savedTemp
            scrollToTemp()
        }
    }

    /**
     * Highlights the selected temperature and scrolls the row to it; outside setup, when there are
     * no usable combinations, nothing is highlighted and the row scrolls back to 16.
     */
    fun scrollToTemp() {
        val hasValidValues = if (isSetup) {
            true
        } else {
            ::validValue.isInitialized && validValue.isNotEmpty()
        }
        tempButtons.forEach { (temp, button) ->
            button.isSelected =
                hasValidValues &&
                temp == selectedTemp
        }
        val targetTemp = if (hasValidValues)
            selectedTemp else minTemp
        // Posted so the scroll runs after layout, when child.left has a value. Example:
        // selectedTemp 22 gives index 6, and the scroll target is that child's left edge minus
        // 16dp, clamped at 0. A temperature outside 16..30 has no child, so the post returns
        // without scrolling.
        binding!!.tempScrollView.post {
            val tempIndex = targetTemp - minTemp
            val child = binding!!.tempContainer.getChildAt(tempIndex)
                ?: return@post
            val scrollX = child.left - AppSettings.dpToPx(16)
            binding!!.tempScrollView.smoothScrollTo(
                scrollX.coerceAtLeast(0), 0
            )
        }
    }

    /**
     * Recomputes every button from the learned combinations: a mode is available if any
     * combination uses it, a speed if any combination shares the current mode, and a temperature
     * if one shares the current mode and speed; in setup everything stays enabled. Example: with
     * COOL/LOW/22 and COOL/HIGH/24 learned and COOL and LOW selected, an online device has COOL,
     * LOW, HIGH and 22 enabled.
     */
    fun refreshButtons() {
        val combos = ArrayList<ACCombination>()
        for (action in validValue) {
            ACCombination.fromKey(
                action.key
            )?.let(combos::add)
        }
        // When nothing is selected, the server's reported mode and speed stand in, and
        // combinations are compared by enum name.
        val currentMode =
            selectedMode?.name ?: (validAcKeys.commandMap["CURRENT_MODE"] as? String)
        val currentSpeed =
            selectedSpeed?.name ?: (validAcKeys.commandMap["CURRENT_SPEED"] as? String)

        val learnedTemps = combos.filter {
            it.mode.name == currentMode &&
                it.speed.name == currentSpeed
        }.map { it.temperature }.toSet()

        val validSpeeds = combos.filter {
            it.mode.name == currentMode
        }.map { it.speed }.toSet()

        for ((m, b) in getModeButtons()) {
            b.isSelected = m.name == currentMode
            val learned = combos.any { it.mode == m }
            b.learned = learned
            b.deviceAvailable = isDeviceOnline()
            b.isEnabled = isSetup ||
                (isDeviceOnline() && learned)
        }
        for ((s, b) in getSpeedButtons()) {
            b.isSelected = s.name == currentSpeed
            b.learned = validSpeeds.contains(s)
            b.deviceAvailable = isDeviceOnline()
            b.isEnabled = isSetup ||
                (isDeviceOnline() && validSpeeds.contains(s))
        }
        for ((temp, button) in tempButtons) {
            button.isSelected = temp == selectedTemp
            val learned = combos.any {
                it.mode.name == currentMode &&
                    it.speed.name == currentSpeed &&
                    it.temperature == temp
            }
            button.learned = learned
            button.deviceAvailable = isDeviceOnline()
            button.isEnabled = isSetup ||
                (isDeviceOnline() &&
                    learnedTemps.contains(temp))
        }

        hasCurrentCombo = combos.any {
            it.mode.name == currentMode &&
                it.speed.name == currentSpeed &&
                it.temperature == selectedTemp
        }

        // Outside setup with nothing learned, no button is shown selected, though the selection
        // fields keep their values.
        if (!isSetup && combos.isEmpty()) {
            for ((_, button) in getModeButtons()) {
                button.isSelected = false
            }
            for ((_, button) in getSpeedButtons()) {
                button.isSelected = false
            }
            for ((_, button) in tempButtons) {
                button.isSelected = false
            }
        }
        // Must follow the hasCurrentCombo update above so that the parent sees the fresh value.
        updateManualButtons()
    }

    @Subscribe(
        threadMode =
            ThreadMode.MAIN
    )
    /**
     * Applies live state changes pushed for this device while the fragment is started; setup mode
     * ignores them so that the learning choices are not overwritten. Each key updates the screen
     * only when its value parses and differs from the current one, so a repeated message causes no
     * redraw.
     */
    fun onDeviceActionChangeMessage(
        message: DeviceActionChangeMessage
    ) {
        if (isSetup || device == null ||
            device.houseId != message.houseId ||
            device.getId2() != message.deviceId
        ) return
        // A missing action becomes a default one, which the empty-key check then drops.
        val deviceAction = message.deviceAction ?: DeviceActionChangeMessage.DeviceAction()
        if (deviceAction.key.isEmpty()) return
        // Keys other than these four fall through without effect.
        when (deviceAction.key) {
            "POWER" -> {
                val newPower = deviceAction.value.toBoolean()
                if (isTurnedOn != newPower) {
                    isTurnedOn = newPower
                    setPowerValue(isTurnedOn.toString())
                    updatePowerDisplay()
                }
            }

            "MODE" -> {
                val newMode = runCatching {
                    ACMode.valueOf(deviceAction.value)
                }.getOrNull()
                if (newMode != null &&
                    selectedMode != newMode
                ) {
                    selectMode(newMode)
                    refreshButtons()
                }
            }

            "SPEED" -> {
                val newSpeed = runCatching {
                    ACSpeed.valueOf(deviceAction.value)
                }.getOrNull()
                if (newSpeed != null &&
                    selectedSpeed != newSpeed
                ) {
                    selectSpeed(newSpeed)
                    refreshButtons()
                }
            }

            "TEMP" -> {
                // A temperature outside 16..30 is still stored; it then matches no button, so none
                // is highlighted.
                val newTemp = deviceAction.value.toIntOrNull()
                if (newTemp != null &&
                    selectedTemp != newTemp
                ) {
                    selectedTemp = newTemp
                    scrollToTemp()
                    refreshButtons()
                }
            }
        }
    }

    override fun onStart() {
        // Registration is tied to onStart and onStop, so device messages arrive only while the
        // fragment is started, delivered on the main thread.
        super.onStart(); EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop(); EventBus.getDefault().unregister(this)
    }

    companion object {
        internal fun findClosest(
            pos: Int, available: Set<Number>
        ): Int? {
            var closest: Int? = null
            var minDist = Int.MAX_VALUE
            for (v in available) {
                val i = v.toInt()
                val dist = abs(i - pos)
                if (dist < minDist) {
                    minDist = dist; closest = i
                } else if (dist == minDist &&
                    closest != null && i < closest
                ) {
                    closest = i
                }
            }
            return closest
        }
    }
}
