/*
 * Receives the answers of one SSDP search started by SsdpDiscovery.startDiscovery: each found
 * service's USN is parsed first, then its location (the URL it was found at) is tied to that USN
 * and the discovery listeners are told; a search with its own listener (the router's) tells only
 * that one. Failures are only logged.
 */
package app.session

import app.ssdp2.SsdpDiscovery
import io.resourcepool.ssdp.model.DiscoveryListener as SsdpSearchListener
import io.resourcepool.ssdp.model.SsdpService
import io.resourcepool.ssdp.model.SsdpServiceAnnouncement
import logging.Logger3

class DiscoveryResultHandler(
    val discovery: SsdpDiscovery,
    val type: String,
    val listener: DiscoveryListener?,
) : SsdpSearchListener {

    override fun onServiceDiscovered(service: SsdpService) {
        Logger3.logger.info("ssdp %s found at <%s>", type, service.location)
        // A search with its own listener (the router's) tells only that one: what it finds is no local center.
        if (listener != null) {
            listener.onDiscovered(service.location, service.serialNumber)
            return
        }
        SsdpDiscovery.parseUsn(discovery, service.serialNumber ?: "")
        SsdpDiscovery.tryUpdateServerUrl(discovery, service.location)
    }

    override fun onServiceAnnouncement(announcement: SsdpServiceAnnouncement) {}

    override fun onFailed(exception: Exception) {
        Logger3.logger.warn("ssdp %s discovery failed: %s", type, exception.message)
    }
}
