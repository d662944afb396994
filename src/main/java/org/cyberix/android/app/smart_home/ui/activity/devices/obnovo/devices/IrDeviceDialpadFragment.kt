/*
 * Shows an IR device's remote screen that loads its data on demand and reloads it when the device
 * changes. onViewCreated starts in a loading state, with the content hidden and the loader
 * running. Between onStart and onStop the fragment observes viewModel.stateData and listens on the
 * EventBus. bindDevice binds the voice phrases and asks the view model to load the device, and a
 * matching DeviceChangeMessage asks for the same reload.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.resource.Resource
import app.ui.binding.IrTvCustomBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IrDeviceDialpadFragment : IRDeviceBaseFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView, so the !! reads here throw if
     * they run outside that window.
     */
    var binding: IrTvCustomBinding? = null
    var setupSettings = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this.binding = IrTvCustomBinding.inflate(inflater, container)

        return this.binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    fun updateDialpadIcon(shown: Boolean) {
        if (shown) {
            binding!!.numbersButton.setFirstIcon(R.drawable.ic_device_dialpad_hide)
        } else {
            binding!!.numbersButton.setFirstIcon(R.drawable.ic_device_dialpad)
        }
    }

    override fun isStandardDevice(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // The observer and the EventBus registration are undone in onStop, so state updates and
        // device events reach this fragment only while it is started.
        viewModel.deviceState.observe(viewLifecycleOwner, Observer(this::setupViews))
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()

        viewModel.deviceState.removeObservers(viewLifecycleOwner)
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.tvContainer.visibility = View.GONE
        binding!!.loader.also {
            it.visibility = View.VISIBLE
            it.start()
        }
    }

    /**
     * The device load this screen asks for: once it has loaded, the content is revealed and the
     * loader stopped (the base reveals content only for standard devices).
     */
    fun setupViews(state: Resource<Any>?) {
        if (state?.isSuccess() != true) return
        binding!!.tvContainer.visibility = View.VISIBLE
        binding!!.loader.also {
            it.visibility = View.GONE
            it.stop()
        }
        showContent()
    }

    override fun onDeviceLoaded(device: Device) {
        bindVoicePhrases(binding!!.voicePhrases, device)
        viewModel.loadDevice(getControllerId(), getNodeId())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceChange(deviceChangeMessage: DeviceChangeMessage) {
        // Events for other nodes are ignored, and so is every event while nodeId is still null.
        if (getNodeId() != null && getNodeId() == deviceChangeMessage.deviceDto.nodeId) {
            viewModel.loadDevice(getControllerId(), getNodeId())
        }
    }
}
