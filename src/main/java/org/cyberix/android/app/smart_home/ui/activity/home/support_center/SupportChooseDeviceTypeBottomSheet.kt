/*
 * Shows every DeviceType as a selectable row in a RecyclerView, marks the type passed in the
 * fragment arguments, and reports the last selectedType back through the activity's fragment
 * manager. onCreateView builds the presenter around the list and attaches its adapter.
 * onViewCreated then reads the initial type and fills that adapter through updateTypes. onDestroy
 * publishes the result. The presenter exists only between onCreateView and onDestroyView, so the
 * non-null assertion in onViewCreated depends on that order.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import app.adapter.MultiTypeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.model.DeviceType
import app.chat.DeviceTypeOption
import listbinding.GenericBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.DeviceTypeListPresenter as DiscoveryCallback

class SupportChooseDeviceTypeBottomSheet : Fragment() {

    var presenter: DiscoveryCallback? = null
    /**
     * This is the value reported in onDestroy. It stays NOT_SELECTED unless onViewCreated parses a
     * known enum name from the arguments.
     */
    var selectedType: DeviceType = DeviceType.NOT_SELECTED

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_support_choose_device_type, container, false)
            ?: throw NullPointerException("rootView")
        // The inflated layout root must itself be the RecyclerView; any other root type makes this
        // cast throw ClassCastException.
        val rootView = view as RecyclerView
        val binding = GenericBinding(rootView, 3, rootView)
        // Inside apply the presenter is the receiver, so adapter here is the presenter's adapter,
        // attached to the list with a vertical linear layout manager.
        presenter = DiscoveryCallback(binding, this).apply {
            rootView.layoutManager = LinearLayoutManager(rootView.context)
            rootView.adapter = adapter as MultiTypeAdapter
        }
        return rootView
    }

    /**
     * The result is sent on final destruction, not on view teardown. The type's enum name goes
     * under TYPE_RESULT_KEY, in a bundle sent with FRAGMENT_RESULT_KEY.
     */
    override fun onDestroy() {
        super.onDestroy()
        val bundle = Bundle().apply {
            putString(TYPE_RESULT_KEY, selectedType.name)
        }
        requireActivity().supportFragmentManager.setFragmentResult(FRAGMENT_RESULT_KEY, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val initialTypeName = arguments?.getString("device_type")
        // Example: "LAMP" gives LAMP. "lamp" or an unknown name makes valueOf throw, and
        // runCatching turns that into null, giving NOT_SELECTED. A missing argument also gives
        // NOT_SELECTED.
        selectedType = initialTypeName
            ?.let { name -> runCatching { DeviceType.valueOf(name) }.getOrNull() }
            ?: DeviceType.NOT_SELECTED
        presenter!!.updateTypes(selectedType)
    }

    private fun DiscoveryCallback.updateTypes(selectedDeviceType: DeviceType) {
        val context = ((binding as GenericBinding).content as RecyclerView).context
        val adapter = adapter as MultiTypeAdapter
        // Both when expressions have no else branch, so a new DeviceType constant fails to compile
        // until it gets a title and an icon. Rows follow the enum's declaration order.
        val items = DeviceType.entries.map { type ->
            val titleRes = when (type) {
                DeviceType.NOT_SELECTED -> R.string.not_selected
                DeviceType.CAMERA -> R.string.video_camera_string
                DeviceType.SENSOR -> R.string.cyberix_sensor
                DeviceType.IR_DEVICE -> R.string.ir_hub
                DeviceType.AC -> R.string.conditioner
                DeviceType.LAMP -> R.string.lamp
                DeviceType.RELAY -> R.string.relay
                DeviceType.SOCKET -> R.string.add_smart_socket_title
                DeviceType.ROUTER -> R.string.router
                DeviceType.TV -> R.string.support_device_type_tv
                DeviceType.HUB -> R.string.controller
            }
            val iconRes: Int? = when (type) {
                // The NOT_SELECTED row carries a null icon.
                DeviceType.NOT_SELECTED -> null
                DeviceType.CAMERA -> R.drawable.ic_cctv_video
                DeviceType.SENSOR -> R.drawable.ic_hardware_cpu
                DeviceType.IR_DEVICE -> R.drawable.ic_connection_antenna_signal
                DeviceType.AC -> R.drawable.ic_weather_snowflake
                DeviceType.LAMP -> R.drawable.ic_energy_bulb
                DeviceType.RELAY -> R.drawable.ic_tools_sliders_vertical
                DeviceType.SOCKET -> R.drawable.ic_weather_thunderbolt
                DeviceType.ROUTER -> R.drawable.ic_connection_wifi_signal
                DeviceType.TV -> R.drawable.ic_device_tv
                DeviceType.HUB -> R.drawable.ic_iot_hub
            }
            DeviceTypeOption(
                type,
                context.getString(titleRes),
                iconRes,
                type == selectedDeviceType,
            )
        }
        // The cast assumes the adapter's data is a mutable ArrayList. Clearing and refilling that
        // same list, then calling notifyChanged, redraws the rows with exactly one marked
        // selected.
        val data = adapter.data as ArrayList<DeviceTypeOption>
        data.clear()
        data.addAll(items)
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val FRAGMENT_RESULT_KEY: String = "support_device_type_request"
        const val TYPE_RESULT_KEY: String = "result_device_type"
    }
}
