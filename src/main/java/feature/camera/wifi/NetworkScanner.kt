/*
 * The networks of the last Wi-Fi scan as list rows: one row per SSID (the first scan result of each
 * name wins), hidden networks left out, encryption from the WPA/WEP capabilities, and the signal in
 * buckets from 0 (weak) to 3 (strong).
 */
package feature.camera.wifi

object NetworkScanner {
    @JvmStatic
    fun getWifiFromScanResult(provider: WifiManagerProvider): List<ScannedWifi> =
        provider.getWifiManager().scanResults
            .filter { !it.SSID.isNullOrEmpty() }
            .map { result ->
                val capabilities = result.capabilities ?: ""
                val level = result.level
                val strength = when {
                    level >= -50 -> 3
                    level >= -65 -> 2
                    level >= -80 -> 1
                    else -> 0
                }
                ScannedWifi(result.SSID, capabilities.contains("WPA") || capabilities.contains("WEP"), strength)
            }
            .distinctBy { it.ssid }
}
