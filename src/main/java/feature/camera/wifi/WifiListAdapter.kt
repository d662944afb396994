/*
 * Displays scanned networks in a RecyclerView, followed by a single trailing refresh button row.
 */
package feature.camera.wifi

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DeviceUpdateItemBinding
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraItemUpdateNetworksBinding as ItemUpdateNetworksBinding
import app.ui.listitem.ListItemIcons
import app.ui.widgets.HintTone
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain

/**
 * Position maps directly to items, and the refresh row sits just after the last network. Clicking
 * a network passes its ScannedWifi to onNetworkChosen; clicking the button calls onRefresh.
 */
class WifiListAdapter(
        private val onNetworkChosen: (ScannedWifi) -> Boolean,
        private val onRefresh: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empty and without a refresh row until updateNetworks is first called, so the list starts
     * with zero rows.
     */
    private var items: List<ScannedWifi> = emptyList()

    private var hasRefreshRow: Boolean = false

    fun updateNetworks(networks: List<ScannedWifi>, isOn: Boolean) {
        // Drops any network whose SSID starts with one of SUPPORTED_SSID_PREFIXES. When isOn is
        // true, it also drops SSIDs that fully match SMART_HOME_SSID_REGEX, such as "SH-WiFi-01".
        items = networks
                .filter { p -> SUPPORTED_SSID_PREFIXES.none { p.ssid.startsWith(it) } }
                .filterNot { isOn && SMART_HOME_SSID_REGEX.matches(it.ssid) }
        // Once set, the refresh row is never removed. For example, three scanned networks
        // including "CYBERIX-SW12" leave two items and a count of three rows.
        hasRefreshRow = true
        notifyDataSetChanged()
    }

    /**
     * The extra one is the refresh row, if present.
     */
    override fun getItemCount(): Int = items.size + (if (hasRefreshRow) 1 else 0)

    override fun getItemViewType(position: Int): Int {
        return when {
            // Positions before items.size are networks (type 0). The position equal to items.size
            // is the refresh row (type 1).
            position < items.size -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> WifiListItemHolder(DeviceUpdateItemBinding.bind(inflater.inflate(R.layout.feature_camera_item_wifi_wizard, parent, false)))
            else -> {
                val view = inflater.inflate(R.layout.feature_camera_item_update_networks, parent, false)
                        ?: throw NullPointerException("rootView")
                // The item layout's root must be an CyberixButtonPlain; it serves as both the root
                // and the clickable button.
                val button = view as CyberixButtonPlain
                WifiPlainButtonHolder(ItemUpdateNetworksBinding(button))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is WifiListItemHolder -> {
                val info = items[position]
                val item = holder.binding.rootView
                item.setOnClickListener { onNetworkChosen(info) }
                // An empty SSID is displayed as "Hidden SSID". The click handler still passes the
                // original, empty ScannedWifi.
                item.setHeader(ListItemHeader(if (info.ssid.isEmpty()) "Hidden SSID" else info.ssid))
                val locked = info.hasEncryption
                // Strength 1 to 3 selects the low, medium or high icon, locked if encrypted. Any
                // other value falls to the generic icon with the default tone.
                when (info.strength) {
                    1 -> ListItemIcons.setIcon(
                            item,
                            if (locked) R.drawable.feature_camera_ic_connection_wifi_signal_lock_low
                            else R.drawable.feature_camera_ic_connection_wifi_signal_low
                    )
                    2 -> ListItemIcons.setIcon(
                            item,
                            if (locked) R.drawable.feature_camera_ic_connection_wifi_signal_lock_medium
                            else R.drawable.feature_camera_ic_connection_wifi_signal_medium
                    )
                    3 -> ListItemIcons.setIcon(
                            item,
                            if (locked) R.drawable.feature_camera_ic_connection_wifi_signal_lock_high
                            else R.drawable.feature_camera_ic_connection_wifi_signal_high
                    )
                    else -> {
                        ListItemIcons.setIcon(
                                item,
                                if (locked) R.drawable.ic_connection_wifi_signal_lock
                                else R.drawable.ic_connection_wifi_signal
                        )
                        ListItemIcons.setIconTone(item, HintTone.DEFAULT)
                    }
                }
            }
            is WifiPlainButtonHolder -> holder.binding.root.setOnClickListener { onRefresh() }
        }
    }

    companion object {
        val SUPPORTED_SSID_PREFIXES = listOf("CYBERIX-SA", "CYBERIX-SW", "CYBERIX-SL")
        /**
         * matches requires the whole SSID to fit, so "SH-WiFi-" must be at the very start.
         */
        val SMART_HOME_SSID_REGEX = "SH-WiFi-.*".toRegex()
    }
}
