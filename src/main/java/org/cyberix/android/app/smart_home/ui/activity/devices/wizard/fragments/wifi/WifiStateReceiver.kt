/*
 * Wi-Fi state broadcasts of the device Wi-Fi list: the list is refreshed while Wi-Fi is on.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager

class WifiStateReceiver(val fragment: WifiDeviceWifiListFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifiManager.isWifiEnabled) fragment.updateViews()
    }
}
