/*
 * Told of each local center that SSDP discovery finds: its URL and its USN. A listener that only
 * needs to be registered while discovery runs (MainActivity) keeps the empty default.
 */
package app.ssdp2

interface DiscoveryCallback {
    fun onDiscovered(first: String?, second: String?) {}
}
