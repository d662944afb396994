/*
 * Shows and drives an IR air conditioner control screen: it inflates the layout into a binding,
 * keeps the last known conditioner state in mutable fields, and redraws buttons from that state.
 * Device data arrives through onDeviceLoaded and through EventBus messages received between
 * onStart and onStop. A pulse message for this device overwrites temperature, power, mode, speed
 * and direction and then refreshes each view. A device-change message for the same node only
 * triggers a reload through the view model. Every update method dereferences binding with !!, so
 * they may run only between onCreateView and onDestroyView.
 */
package app.ir.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import org.cyberix.android.app.smart_home_services.databinding.FragmentConditionerKookongBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoicePhrasesBinding
import app.common.snackbar.AppUtils
import icons.IconResolver
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.irdevices.IrDeviceInfo
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.cyberix.android.iotapi.net.messages.DeviceSendIrPulseMessage
import org.greenrobot.eventbus.EventBus
import app.resource.Resource
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConditionerFragment : IRDeviceBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the update methods assume it is non-null
     * while they run.
     */
    var binding: FragmentConditionerKookongBinding? = null

    var powerOn: Boolean = false
    /**
     * These flags and speedList are copied from the matching modeList entry when a pulse message
     * arrives, and they decide which buttons updateButtons and updateTemperatureView enable.
     */
    var directionSupported: Boolean = false
    var speedSupported: Boolean = false
    var speedList: List<String>? = null
    var mode: String? = null
    var speed: String? = null
    var modeList: List<IrDeviceInfo.ACMode>? = null
    /**
     * Picks the modeList entry whose min and max limits updateTemperatureView uses; an index past
     * the end yields null limits, and both temperature buttons are disabled.
     */
    var modeIndex: Int = 0
    /**
     * Shown by updateDirection; null gives the plain direction label instead of a numbered one.
     */
    var direction: Int? = null
    /**
     * Null, or an offline device, makes the display show two dashes in the disabled colour.
     */
    var temperature: Int? = null
    val labels = IconResolver(7)

    override fun onDeviceReady() {
        hideLoader()
        showContent()
    }

    /**
     * Refreshes buttons, temperature and power from the current fields and binds voice phrases for
     * the loaded device. It then asks the view model to load the device again by controller and
     * node id.
     */
    override fun onDeviceLoaded(deviceDto: Device) {
        updateButtons()
        updateTemperatureView()
        updatePower()
        bindVoicePhrases(binding!!.voicePhrases, deviceDto)
        // The conditioner's modes and state (IrDeviceInfo, setupViews): reloading the device here
        // fed its own success back into onDeviceLoaded without end.
        viewModel.loadDeviceInfo(getControllerId(), getNodeId())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View {
        // Inflated without a parent; the root is later cast to FrameLayout, so the layout's top
        // element must be one.
        val root = inflater.inflate(R.layout.fragment_conditioner_kookong, null, false)
        // Every required view is looked up in turn; the id of the first missing one is reported
        var rid = R.id.currentTemp
        val currentTemp = root.findViewById<TextView>(rid)
        if (currentTemp != null) {
            rid = R.id.direction
            val direction = root.findViewById<IRActionButton>(rid)
            if (direction != null) {
                rid = R.id.layoutConditionerContainer
                val layoutConditionerContainer = root.findViewById<NestedScrollView>(
                    rid)
                if (layoutConditionerContainer != null) {
                    rid = R.id.layoutSpeed
                    val layoutSpeed = root.findViewById<LinearLayout>(rid)
                    if (layoutSpeed != null) {
                        rid = R.id.layoutTemp
                        val layoutTemp = root.findViewById<FrameLayout>(rid)
                        if (layoutTemp != null) {
                            rid = R.id.loaderFragment
                            val loaderFragment = root.findViewById<CyberixSpinner>(rid)
                            if (loaderFragment != null) {
                                rid = R.id.mainLayout
                                val mainLayout = root.findViewById<LinearLayout>(rid)
                                if (mainLayout != null) {
                                    rid = R.id.mode
                                    val mode = root.findViewById<IRActionButton>(rid)
                                    if (mode != null) {
                                        rid = R.id.power
                                        val power = root.findViewById<CyberixIrButtonOnOff>(rid)
                                        if (power != null) {
                                            rid = R.id.speed
                                            val speed = root.findViewById<IRActionButton>(rid)
                                            if (speed != null) {
                                                rid = R.id.tempDown
                                                val tempDown = root.findViewById<IRActionButton>(rid)
                                                if (tempDown != null) {
                                                    rid = R.id.tempUp
                                                    val tempUp = root.findViewById<IRActionButton>(
                                                        rid)
                                                    if (tempUp != null) {
                                                        rid = R.id.voicePhrases
                                                        val voicePhrases = root.findViewById<View>(rid)
                                                        if (voicePhrases != null) {
                                                            val voicePhrasesBinding = LayoutVoicePhrasesBinding.bind(voicePhrases)
                                                            // All lookups succeeded, so the binding is built
                                                            // from the found views and kept for the update
                                                            // methods.
                                                            val binding = FragmentConditionerKookongBinding(root as FrameLayout, currentTemp, direction,
                                                                layoutConditionerContainer,
                                                                loaderFragment, mainLayout, mode,
                                                                power, speed, tempDown, tempUp,
                                                                voicePhrasesBinding)
                                                            this.binding = binding
                                                            return binding.root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; rid still holds that view's id. For example,
        // if layoutSpeed was missing, rid is R.id.layoutSpeed and its resource name goes into the
        // message.
        val missingId = root.resources.getResourceName(rid)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views after they are destroyed; any later update call
        // would throw at binding!!.
        binding = null
    }

    /**
     * Reverses the loading state set in onViewCreated: the content becomes visible, and the
     * spinner is removed from layout and stopped.
     */
    fun hideLoader() {
        binding!!.layoutConditionerContainer.setVisibility(View.VISIBLE)
        binding!!.loaderFragment.setVisibility(View.GONE)
        binding!!.loaderFragment.hide()
    }

    fun updateTemperatureView() {
        if (temperature != null && isDeviceOnline()){
            // Example: 22 becomes 22.0f and prints as 22°C, with no decimal places.
            binding!!.currentTemp.text = String.format("%.0f°C", temperature!!.toFloat())
            binding!!.currentTemp.setTextColor(requireContext().getColor(R.color.text_brand))
        }else{
            binding!!.currentTemp.text = "--"
            binding!!.currentTemp.setTextColor(requireContext().getColor(R.color.text_disabled))
        }
        // Limits come from the mode at modeIndex; a null list or an out-of-range index gives null,
        // and both buttons are disabled.
        val max = modeList?.getOrNull(modeIndex)?.getTempMax()
        val min = modeList?.getOrNull(modeIndex)?.getTempMin()
        if (min != null && max != null){
            // Up is allowed only below max and down only above min, and both also require
            // speedSupported and an online device. For example, with min 16, max 30 and
            // temperature 30, only tempDown is enabled.
            binding!!.tempUp.isEnabled = isDeviceOnline() && speedSupported && temperature != null && temperature!! < max
            binding!!.tempDown.isEnabled = isDeviceOnline() && speedSupported && temperature != null && temperature!! > min
        }else{
            binding!!.tempUp.isEnabled = false
            binding!!.tempDown.isEnabled = false
        }
    }

    /**
     * Sets the enabled state and click handlers of the speed, mode and direction buttons from the
     * support flags, then disables everything when the device is offline.
     */
    fun updateButtons(){
        if (speedSupported && speedList != null){
            binding!!.speed.isEnabled = true
            binding!!.speed.setClickListener(ACControlAction(this, 2))
        }else{
            binding!!.speed.isEnabled = false
        }
        // A null list and an empty list are treated alike: the mode button is disabled and gets no
        // new listener.
        if (modeList == null || modeList?.isEmpty() == true){
            binding!!.mode.isEnabled = false
        }else{
            binding!!.mode.isEnabled = true
            binding!!.mode.setClickListener(ACModeNext(this))
        }
        if (directionSupported){
            binding!!.direction.isEnabled = true
            binding!!.direction.setClickListener(ACControlAction(this, 3))
        }else{
            binding!!.direction.isEnabled = false
        }
        // When offline, every child of mainLayout and each of their direct children is disabled;
        // deeper descendants are not touched, and nothing is re-enabled here when the device is
        // online.
        if (!isDeviceOnline()){
            for (i in 0 until binding!!.mainLayout.childCount){
                binding!!.mainLayout.getChildAt(i).isEnabled = isDeviceOnline()
                if (binding!!.mainLayout.getChildAt(i) is ViewGroup){
                    val childViewGroup = binding!!.mainLayout.getChildAt(i) as ViewGroup
                    for (j in 0 until childViewGroup.childCount){
                        (binding!!.mainLayout.getChildAt(i) as ViewGroup).getChildAt(j).isEnabled =
                            isDeviceOnline()
                    }
                }
            }
        }
        // Power follows only the online state, whatever the loops above did.
        binding!!.power.isEnabled = isDeviceOnline()
    }

    fun updateDirection(){
        // Example: direction 3 gives the direction_number string formatted with "3".
        val label = if (direction == null){
            resources.getString(R.string.direction)
        }else{
            resources.getString(R.string.direction_number, direction.toString())
        }
        binding!!.direction.bindContent(
            resources.getDrawable(
                R.drawable.ic_weather_wind_direction,
                null
            ), label
        )
    }

    /**
     * Draws the power button from powerOn and the online state; a tap toggles the power.
     */
    fun updatePower(){
        binding!!.power.configurePowerButton(
            powerOn, true, false,
            isDeviceOnline(),
            // A tap sends POWER with the opposite of the last known state.
            { sendCommandValue("POWER", (!powerOn).toString()) },
            null,
            null)
    }

    /**
     * Applies the loaded IR info of this conditioner: its modes (limits, speeds, direction support
     * of the current mode) and its current state (power, mode, speed, direction, temperature),
     * then redraws every control. States other than success change nothing.
     */
    fun setupViews(resource: Resource<*>?) {
        if (resource == null || !resource.isSuccess()) return
        val info = resource.data as? IrDeviceInfo ?: return
        @Suppress("UNCHECKED_CAST")
        val modes = info.getModes() as List<IrDeviceInfo.ACMode>
        modeList = modes
        val state = info.getState()
        powerOn = state.isPower()
        direction = state.getDirection()
        temperature = state.getTemp()
        mode = state.getMode()
        speed = state.getSpeed()
        modeIndex = modes.indexOfFirst { it.getMode() == state.getMode() }.coerceAtLeast(0)
        modes.getOrNull(modeIndex)?.let {
            speedSupported = it.isTempSpeedAllowed()
            @Suppress("UNCHECKED_CAST")
            speedList = it.getWindSpeed() as List<String>
            directionSupported = it.isDirectionAllowed()
        }
        binding!!.mode.bindContent(labels.getModeIcon(requireContext(), mode), labels.getModeTitle(requireContext(), mode))
        binding!!.speed.bindContent(labels.getSpeedIcon(requireContext(), speed), labels.getSpeedTitle(requireContext(), speed))
        updateButtons()
        updateTemperatureView()
        updatePower()
        updateDirection()
    }

    /**
     * Device state is observed on the view lifecycle with setupViews, and the fragment subscribes
     * to EventBus; onStop undoes both.
     */
    override fun onStart() {
        // (commandState.p() of another version stood first: no such state here.) The device's IR
        // info (roomsState2, filled by loadDeviceInfo) feeds setupViews.
        viewModel.deviceState.reset()
        super.onStart()
        viewModel.roomsState2.observe(viewLifecycleOwner) { setupViews(it as Resource<*>?) }
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Removing the observers and unsubscribing here means no device update or message reaches
        // the fragment while it is stopped.
        viewModel.roomsState2.removeObservers(viewLifecycleOwner)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Starts in the loading state, with the content hidden and the spinner shown, until hideLoader
     * runs from onDeviceReady.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.layoutConditionerContainer.visibility = View.GONE
        binding!!.loaderFragment.visibility = View.VISIBLE
        binding!!.loaderFragment.show()
        // The three action buttons get 16 dp of top and bottom padding, converted to pixels for
        // the current display.
        binding!!.speed.setPadding(
            0,
            AppUtils.dpToPixels(16, requireContext()), 0,
            AppUtils.dpToPixels(16, requireContext())
        )
        binding!!.mode.setPadding(
            0,
            AppUtils.dpToPixels(16, requireContext()), 0,
            AppUtils.dpToPixels(16, requireContext())
        )
        binding!!.direction.setPadding(
            0,
            AppUtils.dpToPixels(16, requireContext()), 0,
            AppUtils.dpToPixels(16, requireContext())
        )
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChange(deviceChange: DeviceChangeMessage) {
        // Ignores changes for other nodes, and all changes while nodeId is null.
        if (getNodeId() != null && getNodeId() == deviceChange.deviceDto.nodeId) {
            viewModel.loadDevice(getControllerId(), getNodeId())
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceSendIrPulseMessage(deviceSendIrPulseMessage: DeviceSendIrPulseMessage) {
        // Only a message that carries a current state and matches this device's house and id is
        // applied.
        if (device != null && device.houseId == deviceSendIrPulseMessage.houseId &&
            device.id == deviceSendIrPulseMessage.deviceId &&
            deviceSendIrPulseMessage.currentState != null
        ){
            // indexOfFirst returns -1 when no mode matches, which is non-null; getOrNull(-1) then
            // yields null, and the support flags keep their old values.
            val index = modeList?.indexOfFirst { it.mode == deviceSendIrPulseMessage.currentState.mode }
            if (index != null){
                modeList?.getOrNull(index)?.let {
                    speedSupported = it.isTempSpeedAllowed
                    @Suppress("UNCHECKED_CAST")
                    speedList = it.windSpeed as List<String>
                    directionSupported = it.isDirectionAllowed
                    modeIndex = index
                    updateButtons()
                }
            }
            // Stored before updateTemperatureView runs, so the redraw uses the new temperature
            // together with the speedSupported flag updated above.
            temperature = deviceSendIrPulseMessage.currentState.temp
            updateTemperatureView()
            powerOn = deviceSendIrPulseMessage.currentState.isPower
            // powerOn is passed on as the string "true" or "false".
            setPowerValue(powerOn.toString())
            updatePower()
            direction = deviceSendIrPulseMessage.currentState.direction
            // The mode icon and title are rebound only when the mode differs from the value stored
            // from the previous message.
            if (mode != deviceSendIrPulseMessage.currentState.mode){
                mode = deviceSendIrPulseMessage.currentState.mode
                binding!!.mode.bindContent(
                    labels.getModeIcon(
                        requireContext(),
                        deviceSendIrPulseMessage.currentState.mode
                    ),
                    labels.getModeTitle(
                        requireContext(),
                        deviceSendIrPulseMessage.currentState.mode
                    )
                )
            }
            // Same rule as for mode: the speed icon and title are rebound only on a change.
            if (speed != deviceSendIrPulseMessage.currentState.speed){
                speed = deviceSendIrPulseMessage.currentState.speed
                binding!!.speed.bindContent(
                    labels.getSpeedIcon(
                        requireContext(),
                        deviceSendIrPulseMessage.currentState.speed
                    ),
                    labels.getSpeedTitle(
                        requireContext(),
                        deviceSendIrPulseMessage.currentState.speed
                    ))
            }
            // Direction is redrawn every time, because its stored value was replaced above.
            updateDirection()
        }
    }
}
