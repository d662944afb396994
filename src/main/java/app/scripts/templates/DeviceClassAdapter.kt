/*
 * Shows one row per device class, each with a title, a picture and a trailing button. Callers fill
 * deviceClassTypes, marketsByType and availabilityMap before binding. Binding parses each type
 * string, maps it to resources, then puts the button in one of three states: already present, buy
 * with markets, or buy with no markets (disabled). Clicks go through ClickDispatcher together with
 * the adapter and the class type.
 */
package app.scripts.templates

import android.view.LayoutInflater
import android.view.ViewGroup
import actions.ClickDispatcher
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.DelegatingCallback
import app.helpers.AppHelper
import app.ui.widgets.ListItemHeader
import logging.Logger
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.DeviceMarketUrls
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

class DeviceClassAdapter(
    val listener: DelegatingCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Raw type strings indexed by position; each must parse via EDeviceClassType.fromString, or
     * binding throws.
     */
    var deviceClassTypes: List<String> = emptyList()
    var marketsByType: Map<EDeviceClassType, Collection<DeviceMarketUrls.MarketsInfo>> = emptyMap()
    /**
     * Keyed by the same type strings; a value of true marks a class the user already has. Its size
     * is the item count, so it must hold as many entries as deviceClassTypes.
     */
    val availabilityMap = LinkedHashMap<String, Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_script_template_item, parent, false)
        return TemplateButtonHolder(
            this,
            view,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates TemplateButtonHolder.
        holder as TemplateButtonHolder
        val deviceClassType = deviceClassTypes[position]
        // The holder stores the adapter that created it, which is this instance.
        val adapter = holder.adapter
        val button = holder.button
        Logger.debug("deviceClassType %s", deviceClassType)
        val type = EDeviceClassType.findByLabel(deviceClassType)!!
        val listItem = holder.listItem
        val context = holder.itemView.context

        // Types without a case fall back to the unknown-status title, and below to the unknown
        // picture.
        val titleRes = when (type) {
            EDeviceClassType.LIGHT -> R.string.light_source
            EDeviceClassType.LIGHT_STRIP -> R.string.led_strip
            EDeviceClassType.SENSOR_MOTION -> R.string.kind_motion
            EDeviceClassType.SENSOR_CLIMATE -> R.string.kind_temperature2
            EDeviceClassType.SENSOR_WATER_LEAK -> R.string.kind_leak
            EDeviceClassType.CAMERA -> R.string.camera_string
            EDeviceClassType.SENSOR_OPEN -> R.string.kind_open_close
            EDeviceClassType.RELAY -> R.string.smart_relay
            EDeviceClassType.PLUG -> R.string.smart_socket
            EDeviceClassType.SENSOR_SMOKE -> R.string.kind_smoke
            EDeviceClassType.HUB -> R.string.local_hub
            EDeviceClassType.SMART_SPEAKER -> R.string.kuzya2
            else -> R.string.device_status_unknown
        }
        listItem.setHeader(ListItemHeader(context.getString(titleRes)))

        val imageRes = when (type) {
            EDeviceClassType.LIGHT -> R.drawable.device_photo_lamp_off
            EDeviceClassType.LIGHT_STRIP -> R.drawable.device_photo_led_strip
            EDeviceClassType.SENSOR_MOTION -> R.drawable.device_photo_motion
            EDeviceClassType.SENSOR_CLIMATE -> R.drawable.device_photo_climate
            EDeviceClassType.SENSOR_WATER_LEAK -> R.drawable.device_photo_leak
            EDeviceClassType.CAMERA -> R.drawable.device_photo_camera
            EDeviceClassType.SENSOR_OPEN -> R.drawable.device_photo_openclose
            EDeviceClassType.RELAY -> R.drawable.device_photo_relay2
            EDeviceClassType.PLUG -> R.drawable.device_photo_socket
            EDeviceClassType.SENSOR_SMOKE -> R.drawable.device_photo_smoke
            EDeviceClassType.HUB -> R.drawable.device_photo_sl_10
            EDeviceClassType.SMART_SPEAKER -> R.drawable.device_photo_smart_speaker
            else -> R.drawable.device_photo_unknown
        }
        AppHelper.setLeadingImage(listItem, imageRes)

        // Device class already present: show a disabled button without action
        if (adapter.availabilityMap[deviceClassType] == true) {
            button.isEnabled = false
            button.setText(R.string.already_exists)
            // Cleared so that a recycled holder cannot keep a buy action from an earlier position.
            button.setOnClickListener(null)
            return
        }
        // Enabled only when at least one market is listed for the type; a missing key and an empty
        // collection both disable it. For example, if marketsByType has no CAMERA entry, the
        // camera row gets a disabled Buy button.
        button.isEnabled = !adapter.marketsByType[type].isNullOrEmpty()
        button.setText(R.string.string_buy)
        // Set again on every bind, which replaces the null listener that a recycled
        // already-present row may carry.
        button.setOnClickListener(ClickDispatcher(adapter, 16, type))
    }

    override fun getItemCount(): Int {
        return availabilityMap.size
    }
}
