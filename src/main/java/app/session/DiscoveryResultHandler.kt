/*
 * Receives the answers of one SSDP search started by SsdpDiscovery.startDiscovery: each found
 * service's USN is parsed first, then its location (the URL it was found at) is tied to that USN
 * and the discovery listeners are told. Failures are only logged.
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
        SsdpDiscovery.parseUsn(discovery, service.serialNumber ?: "")
        SsdpDiscovery.tryUpdateServerUrl(discovery, service.location)
        listener?.onDiscovered(service.location, service.serialNumber)
    }

    override fun onServiceAnnouncement(announcement: SsdpServiceAnnouncement) {}

    override fun onFailed(exception: Exception) {
        Logger3.logger.warn("ssdp %s discovery failed: %s", type, exception.message)
    }
}
