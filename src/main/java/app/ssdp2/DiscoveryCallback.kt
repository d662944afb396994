/*
 * Told of each local center that SSDP discovery finds: its URL and its USN.
 */
package app.ssdp2

interface DiscoveryCallback {
    fun onDiscovered(first: String?, second: String?)
}
