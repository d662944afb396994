package feature.camera.wifi

/**
 * Wi-Fi network found by a scan.
 *
 * @property ssid the name of the network.
 * @property hasEncryption true if network is encrypted.
 * @property strength the signal level; 1, 2 and 3 are shown as low, medium and high.
 */
data class ScannedWifi(
    val ssid: String,
    val hasEncryption: Boolean,
    val strength: Int,
)
