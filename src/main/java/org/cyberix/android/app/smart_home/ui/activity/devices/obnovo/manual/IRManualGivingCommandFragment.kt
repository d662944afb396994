/*
 * Hosts a device-type-specific child fragment for learning IR buttons, with learn, confirm and
 * finish buttons under a hint banner. onViewCreated wires the buttons and picks the child fragment
 * from "irDeviceType". It starts the learn and confirm buttons disabled, and a "learnResult"
 * fragment result re-enables them. In wizard mode the first confirm press with no device loaded
 * disables confirm and requests the controller's devices. handleCurrentDevice stores the received
 * Device and re-enables confirm, so the next press opens that device. onResume and onStop switch
 * the hosting activity's border highlight on and off.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import app.ir.fragments.HeaterFragment
import app.ir.fragments.IRAcFragment
import app.ir.fragments.IrActionsFragment
import app.ir.fragments.IrAudioSystemFragment
import app.ir.fragments.IrFanFragment
import app.ir.fragments.IrLampFragment
import app.ir.fragments.SoundbarFragment
import app.ir.manual.IRBaseFragment
import app.ir.manual.IRManualGivingCommandFragmentArgs
import org.cyberix.android.app.smart_home.ui.activity.devices.CallbackObserver
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IrDeviceRemoteFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.core.model.toStateData
import app.resource.Resource
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrGivingCommandBinding
import app.support.ImageOptions
import app.camera.util2.showDeviceDetails
import androidx.viewbinding.ViewBindings

/**
 * Класс реализует логику фрагмента для обучения кнопок.
 */
internal class IRManualGivingCommandFragment : IRBaseFragment() {

    private var _binding: FragmentIrGivingCommandBinding? = null
    val binding get() = _binding!!

    private var device: Device? = null
    /**
     * While true, further wizard confirm presses are ignored until handleCurrentDevice clears it.
     */
    private var setupRequested = false

    /**
     * The tag lets onViewCreated find a child fragment that was restored after recreation.
     */
    val fragmentTag = "IR_FRAGMENT_TAG"
    /**
     * Read lazily on the first onConfirm call, which requires the fragment to have arguments.
     */
    val commandsMode by lazy {
        IRManualGivingCommandFragmentArgs.fromBundle(requireArguments()).irCommandsMode
    }

    override fun getScreenTitle() = getString(R.string.ir_giving_command)

    fun onConfirm() {
        // Outside wizard mode the screen goes back, and the activity is closed only when
        // nothing could be popped.
        if (commandsMode != IRCommandsModeEnum.MODE_WIZARD) {
            if (!ImageOptions.findNavController(this).popBackStack()) {
                requireActivity().finish()
            }
        } else if (!setupRequested) {
            finishWithResult()
            val currentDevice = device
            if (currentDevice == null) {
                // Устройство ещё не получено: запрашиваем его у контроллера
                setupRequested = true
                (binding.confirmGivingCommand as CyberixButton).isEnabled = false
                // The confirm button stays disabled until handleCurrentDevice receives a Device.
                getDevicesViewModel().loadDevicesByController(
                    IRManualGivingCommandFragmentArgs.fromBundle(requireArguments()).obnoVoId,
                    IRManualGivingCommandFragmentArgs.fromBundle(requireArguments()).irDeviceNodeId
                )
                return
            }
            // Reached on a later press once the device has been loaded.
            currentDevice.showDeviceDetails(requireContext(), true, true)
        }
    }

    fun isAcDevice(): Boolean {
        val irDeviceType = requireArguments().getString("irDeviceType")
        // A missing "irDeviceType" returns false, so the screen is set up as non-AC.
        return irDeviceType == "AC_TEMPLATE" || irDeviceType == "AC"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating with a null parent means the layout params on the XML root are not resolved
        // against the container.
        val view = inflater.inflate(R.layout.fragment_ir_giving_command, null, false)
        // Проверяем наличие всех обязательных view разметки
        var missingId = R.id.buttonContainer
        val buttonContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.buttonContainer)
        if (buttonContainer != null) {
            missingId = R.id.confirmGivingCommand
            val confirmGivingCommand = ViewBindings.findChildViewById<CyberixButton>(view, R.id.confirmGivingCommand)
            if (confirmGivingCommand != null) {
                missingId = R.id.finishSetupButton
                val finishSetupButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.finishSetupButton)
                if (finishSetupButton != null) {
                    missingId = R.id.giveCommandFragmentContainer
                    // The container is only checked for presence; the child fragment is later
                    // placed into it by id.
                    if (ViewBindings.findChildViewById<FragmentContainerView>(
                            view,
                            R.id.giveCommandFragmentContainer
                        ) != null
                    ) {
                        missingId = R.id.hintBanner
                        val hintBanner = ViewBindings.findChildViewById<CyberixBanner>(view, R.id.hintBanner)
                        if (hintBanner != null) {
                            missingId = R.id.learnActionButton
                            val learnActionButton =
                                ViewBindings.findChildViewById<CyberixButton>(view, R.id.learnActionButton)
                            if (learnActionButton != null) {
                                val root = view as LinearLayout
                                _binding = FragmentIrGivingCommandBinding(
                                    root,
                                    buttonContainer,
                                    confirmGivingCommand,
                                    finishSetupButton,
                                    hintBanner,
                                    learnActionButton
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding.learnActionButton as CyberixButton).setOnClickListener {
            getDevicesViewModel().sendDeviceCommand(
                IRManualGivingCommandFragmentArgs.fromBundle(requireArguments()).obnoVoId,
                IRManualGivingCommandFragmentArgs.fromBundle(requireArguments()).irDeviceNodeId,
                null
            )
        }
        (binding.finishSetupButton as CyberixButton).setOnClickListener {
            requireActivity().finish()
        }
        (binding.confirmGivingCommand as CyberixButton).setOnClickListener {
            onConfirm()
        }
        // Re-enables the buttons that onViewCreated disables; the listener is tied to
        // viewLifecycleOwner and is dropped with the view.
        parentFragmentManager.setFragmentResultListener("learnResult", viewLifecycleOwner) { _, _ ->
            (binding.learnActionButton as CyberixButton).isEnabled = true
            (binding.confirmGivingCommand as CyberixButton).isEnabled = true
        }

        val args = requireArguments()
        // Missing or unknown types fall back to IrActionsFragment; for example, "STB" gets
        // IrDeviceRemoteFragment and "AC_TEMPLATE" gets IRAcFragment.
        val fragment = when (args.getString("irDeviceType")) {
            "CHANDELIER" -> IrLampFragment()
            "AC", "AC_TEMPLATE" -> IRAcFragment()
            "TV", "TV_TEMPLATE", "STB" -> IrDeviceRemoteFragment()
            "AUDIO_SYSTEM" -> IrAudioSystemFragment()
            "FAN" -> IrFanFragment()
            "HEATER" -> HeaterFragment()
            "SOUNDBAR" -> SoundbarFragment()
            else -> IrActionsFragment()
        }
        // The child receives a copy of the arguments with "irSetupSettings" set to true, so this
        // fragment's own Bundle is left unchanged.
        fragment.arguments = Bundle(args).apply {
            putBoolean("irSetupSettings", true)
        }
        // After recreation the child manager has already restored the tagged fragment, so the new
        // instance is discarded rather than replacing it.
        if (childFragmentManager.findFragmentByTag(fragmentTag) == null) {
            childFragmentManager.beginTransaction().apply {
                replace(R.id.giveCommandFragmentContainer, fragment, fragmentTag)
                commit()
            }
        }

        getDevicesViewModel().deviceUpdates.observe(viewLifecycleOwner) { handleCurrentDevice((it as Resource<*>?).toStateData<Any?>()) }
        getDevicesViewModel().actionState.reset()
        // Sets the hint text, the learn-button label (to_learning vs save_ir) and the confirm
        // visibility; the confirm button is shown only for AC types.
        val isAcDevice = isAcDevice()
        (binding.hintBanner as CyberixBanner).setVisibility(View.VISIBLE)
        (binding.hintBanner as CyberixBanner).setBody(
            getString(
                if (isAcDevice) {
                    R.string.ac_learning_hint
                } else {
                    R.string.give_command_hint
                }
            )
        )
        (binding.learnActionButton as CyberixButton).setText(
            getString(
                if (isAcDevice) {
                    R.string.to_learning
                } else {
                    R.string.save_ir
                }
            )
        )
        (binding.learnActionButton as CyberixButton).setVisibility(View.VISIBLE)
        (binding.learnActionButton as CyberixButton).isEnabled = false

        (binding.confirmGivingCommand as CyberixButton).setVisibility(if (isAcDevice) View.VISIBLE else View.GONE)
        (binding.confirmGivingCommand as CyberixButton).isEnabled = false

        (binding.finishSetupButton as CyberixButton).setVisibility(View.GONE)
        (binding.finishSetupButton as CyberixButton).isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Turns off the border highlight once the fragment stops; other host activities are left
     * untouched.
     */
    override fun onStop() {
        super.onStop()
        when (val instance = activity) {
            is IRDevicesActivity -> instance.updateBorderColor(false)
            is IRWizardActivity -> instance.updateBorderColor(false)
            else -> {}
        }
    }

    /**
     * Turns the highlight on whenever the fragment resumes inside either IR activity.
     */
    override fun onResume() {
        super.onResume()
        when (val instance = activity) {
            is IRDevicesActivity -> instance.updateBorderColor(true)
            is IRWizardActivity -> instance.updateBorderColor(true)
            else -> {}
        }
    }

    /**
     * Обработка полученного устройства контроллера.
     */
    private fun handleCurrentDevice(state: StateData<*>) {
        // Data that is not a Device leaves the stored device, the pending flag and the button
        // state unchanged.
        val loadedDevice = state.data as? Device ?: return
        device = loadedDevice
        setupRequested = false
        (binding.confirmGivingCommand as CyberixButton).isEnabled = true
    }
}
