/*
 * Shows the Wi‑Fi networks a camera can be set up on and passes the chosen SSID to the credentials
 * step. A WifiListView2 controller owns the view, the adapter and its own receiver. The fragment
 * adds a receiver for the system scan-results broadcast, and each time it fires the list is
 * rebuilt from the WifiManager's last scan. Receivers are registered in onStart and removed in
 * onStop, and the list is loaded again on every onResume.
 */
package org.cyberix.android.feature.camera.ui.onboarding.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.audio.CameraBaseFragment
import feature.camera.wifi.WifiListPresenter
import feature.camera.wifi.ScannedWifi
import feature.camera.wifi.WifiListView2
import feature.camera.wifi.WifiManagerProvider
import org.cyberix.android.app.smart_home_services.R
import logging.Logger3

class CameraWifiListFragment : CameraBaseFragment() {

    /**
     * Lazy because requireContext throws until the fragment is attached; the first read happens
     * inside lifecycle callbacks.
     */
    private val wifiManagerHolder = lazy { WifiManagerProvider(requireContext()) }

    private val presenterHolder = lazy { WifiListPresenter(requireContext(), wifiManagerHolder.value, ::refreshWifiNetworks, { ssid: String -> selectedSsid = ssid }, { selectedSsid = ""; goNext() }) }

    private val wifiListController = WifiListView2(this) { presenterHolder.value }

    internal var selectedSsid = ""

    /**
     * When the fragment has an arguments bundle, this writes into that bundle, so the SSID travels
     * with the arguments the fragment was opened with; if nothing was picked, an empty string is
     * sent.
     */
    override fun getNavArgs(): Bundle =
        (arguments ?: Bundle()).apply {
            putString("INNER_SSID_KEY", selectedSsid)
        }

    override fun getNextDestination(): Int = R.id.toCredentials

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = wifiListController.createView(inflater)

    override fun onDestroyView() {
        wifiListController.viewBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        wifiListController.updateList()
    }

    override fun onStart() {
        super.onStart()
        requireContext().registerReceiver(
            scanResultsReceiver,
            IntentFilter("android.net.wifi.SCAN_RESULTS"),
        )
        wifiListController.registerWifiReceiver()
    }

    override fun onStop() {
        val receiverHost = wifiListController.wifiHelper
        val wifiReceiver = wifiListController.wifiReceiver
        // Each unregister has its own try, so a failure in the first one still lets the second run
        // and super.onStop be reached; the error is only reported.
        try {
            receiverHost.context.unregisterReceiver(wifiReceiver)
        } catch (e: Throwable) {
            Logger3.log(e)
        }
        try {
            requireContext().unregisterReceiver(scanResultsReceiver)
        } catch (e: Throwable) {
            Logger3.log(e)
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        wifiListController.setUpViews()
    }

    private fun refreshWifiNetworks() {
        if (presenterHolder.value.isWifiEnabled()) {
            val connectionInfo = wifiManagerHolder.value.getWifiManager().connectionInfo
            // The platform reports the SSID wrapped in quotes, so the quotes are stripped before
            // comparing it with scan-result SSIDs.
            val currentSsid = connectionInfo?.ssid?.trim('"')
            val wifiNetworks = wifiManagerHolder.value.getWifiManager().scanResults
                // Only networks of the 2.4 GHz band
                .filter { it.frequency <= 2472 }
                .map { result ->
                    val capabilities = result.capabilities ?: ""
                    val secured = capabilities.contains("WPA") || capabilities.contains("WEP")
                    val level = result.level
                    // Signal strength bucket from 0 (weak) to 3 (strong)
                    val signal = when {
                        // Example: a level of -70 fails the -50 and -65 tests and passes -80,
                        // giving 1; anything below -80 gives 0.
                        level >= -50 -> 3
                        level >= -65 -> 2
                        level >= -80 -> 1
                        else -> 0
                    }
                    ScannedWifi(result.SSID ?: "", secured, signal)
                }
                .distinctBy { it.ssid }
                .sortedWith(compareBy { it.ssid != currentSsid })
            // distinctBy keeps the first scan result for each SSID, so that result's signal and
            // security win. The stable sort then moves only the connected network to the top,
            // because false sorts before true, and the other networks keep their scan order.
            wifiListController.adapter.updateNetworks(wifiNetworks, isOn = false)
            wifiListController.binding.refresh.isRefreshing = false
        }
    }

    private val scanResultsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshWifiNetworks()
        }
    }
}
