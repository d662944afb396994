/*
 * The IR wizard's naming step: the device title, its room (one of the house's rooms, picked by
 * chip) and its icon. Confirm validates the titles (IrNamingClickListener), save asks the chosen
 * controller to create the device (from the remote template chosen on the test step), and the created device comes back through
 * NamingDeviceCallback, which places it in the room and sends it; DeviceActionRunnable (kind 6)
 * then opens command setup or the device.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ir.manual.IrNamingCallbacks
import app.ir.manual.IrNamingClickListener
import app.ir.manual.NamingDeviceCallback
import app.ui.widgets.TwoButtonDialog
import app.ir.manual.IRBaseFragment
import app.ir.wizard.IRWizardBaseFragment.Companion.defaultName
import app.ir.wizard.IRWizardBaseFragment.Companion.deviceType
import app.ir.wizard.IRWizardBaseFragment.Companion.pendingTitle
import app.ir.wizard.IRWizardBaseFragment.Companion.selectedTemplateId
import app.ir.wizard.IRWizardBaseFragment.Companion.typeName
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrManualNamingBinding
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Room

class IRManualNamingFragment : IRBaseFragment() {
    @JvmField
    var binding: FragmentIrManualNamingBinding? = null

    /** The save-anyway dialog shown for a title that voice control may not understand. */
    @JvmField
    var dialog: TwoButtonDialog? = null

    /** Name of the icon picked on the icon sheet; empty keeps the type's default icon. */
    var iconName: String = ""

    /** The created device, once NamingDeviceCallback has received it. */
    var device: Device? = null
    var awaitingDevice = false
    var isRoomRequestPending = false
    var isDeviceRequestPending = false
    var selectedRoomId: String? = null

    /** Room ids the created device is placed in. */
    val locationItems = ArrayList<String>()

    private val deviceCallback = NamingDeviceCallback(this)

    override fun getScreenTitle(): String = getString(R.string.device_name_2)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentIrManualNamingBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().supportFragmentManager.setFragmentResultListener("chosen_icon_result", viewLifecycleOwner, deviceCallback)
        setupViews()
    }

    /** Fills the title and the room chips and wires the icon, the room chips and confirm. */
    fun setupViews() {
        val b = binding ?: return
        if (b.adapterHolder.input.getText().isEmpty()) b.adapterHolder.input.setText(defaultName.ifEmpty { pendingTitle })
        val chips = ArrayList<Pair<String, String>>()
        getControllerViewModel().rooms?.forEach { (it as? Room)?.let { room -> chips.add(room.getId() to room.getTitle()) } }
        b.stateRef.setChips(chips)
        b.adapterHolder.input.setTextWatcher { s ->
            binding!!.confirmButton.isEnabled = s.length > 0
            binding!!.adapterHolder.hide()
        }
        b.stateRef.onCheckedChange = IrNamingCallbacks(this, 1)
        b.receivedIcon.setOnClickListener(IrNamingClickListener(this, 0))
        b.confirmButton.setOnClickListener(IrNamingClickListener(this, 1))
    }

    /** Creates the device once the room is settled and the titles are valid. */
    fun save() {
        val b = binding ?: return
        b.confirmButton.showLoading()
        isDeviceRequestPending = true
        updateRoomState()
    }

    /** Sends the device creation when no room request is still running. */
    fun updateRoomState() {
        val b = binding ?: return
        if (isRoomRequestPending || !isDeviceRequestPending) return
        isDeviceRequestPending = false
        locationItems.clear()
        selectedRoomId?.let { locationItems.add(it) }
        awaitingDevice = true
        getDevicesViewModel().sendDeviceCreate(
            getController().id,
            selectedTemplateId,
            b.adapterHolder.input.getText().trim(),
            deviceType,
            typeName,
            null,
            isIrHub(),
            deviceCallback,
        ) {
            awaitingDevice = false
            binding?.confirmButton?.hideLoading()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialog?.dismiss()
        binding = null
    }
}
