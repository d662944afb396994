/*
 * Checks that MultiCallback.filterDevice in mode 0 keeps only "SH-WiFi-12" and in mode 1 keeps
 * only "Home". "ACME-SW-1" passes in neither mode.
 */
package app.controllers.wizard

import app.dispatch5.WifiNetwork
import org.junit.Assert.assertEquals
import org.junit.Test

class MultiCallbackTest {

    private fun network(ssid: String) = WifiNetwork().apply { this.ssid = ssid }

    @Test
    fun hubScanKeepsHubNetworksAndListScanKeepsTheRest() {
        val ssids = listOf("SH-WiFi-12", "Home", "ACME-SW-1")
        assertEquals(listOf(true, false, false), ssids.map { MultiCallback(0).filterDevice(network(it)) })
        assertEquals(listOf(false, true, false), ssids.map { MultiCallback(1).filterDevice(network(it)) })
    }
}
