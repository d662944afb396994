package app.common.ui

import adapters.AdapterStateListener
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.controllers.wizard.MultiCallback
import app.dispatch5.WifiNetwork
import org.cyberix.android.app.smart_home.ui.view.`WiFiDeviceAdapter$EAdapterState` as EAdapterState

/**
 * The Wi-Fi network list of a controllers-wizard page: a ListView adapter of the scanned networks
 * (one SSID row each) that WifiProvisionViewModel.startLegacyScan refills. deviceFilter picks the
 * networks the page shows; the listener hears whether the list is available, empty or can't be
 * scanned (no permission or location).
 */
class ScanCallback(context: Context, @JvmField val deviceFilter: MultiCallback) :
    ArrayAdapter<WifiNetwork>(context, android.R.layout.simple_list_item_1) {

    @JvmField
    var listener: AdapterStateListener? = null

    fun setAdapterState(state: EAdapterState) {
        listener?.onAdapterAvailable(state)
    }

    /** A scan that can't run leaves no networks to pick. */
    fun onResult(state: EAdapterState) {
        if (state != EAdapterState.AVAILABLE) clear()
        setAdapterState(state)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = super.getView(position, convertView, parent) as TextView
        row.text = getItem(position)?.ssid
        return row
    }
}
