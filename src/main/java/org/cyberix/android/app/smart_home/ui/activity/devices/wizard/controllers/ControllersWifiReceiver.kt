/*
 * Connectivity broadcasts of the controller wizard: without the location permission the wizard
 * cannot read the Wi-Fi list, so once Wi-Fi is on while page 6 shows, the pager moves to page 7
 * without animation and the activity starts its connection over the active network, if any.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.viewpager2.widget.ViewPager2
import logging.Logger3

class ControllersWifiReceiver(val activity: ControllersWizardActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = wifiManager.connectionInfo.ssid
        val logger = Logger3.log
        logger.debug("onReceive wifi network " + wifiManager.isWifiEnabled + " " + ssid)
        if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
            val viewPager = activity.binding.viewPager
            if (viewPager.currentItem == 6 && wifiManager.isWifiEnabled) {
                logger.debug("onReceive wifi network ssid %s", ssid)
                viewPager.setCurrentItem(7, false)
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork
                    ?.let { activity.startWifiConnection(it) }
            }
        }
    }
}
