/*
 * The address heuristic of the house switch: whether the active network's IPv4 subnets hold the
 * LAN address last resolved for a house's local center. For a house with no resolved LAN address,
 * or for no house, it tells whether the phone is on a local (site-local IPv4) network at all. It
 * sends no request.
 */
package app.auth2

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import app.targetcache.ResolvedTargetCache
import java.net.Inet4Address
import java.net.InetAddress
import java.nio.ByteBuffer

class LocalSubnetChecker(context: Context) {
    private val appContext: Context = context.applicationContext
    private val targets = ResolvedTargetCache(appContext)

    fun isInLocalSubnet(houseIdCloud: String?): Boolean {
        val manager = appContext.getSystemService(ConnectivityManager::class.java) ?: return false
        val links = manager.getLinkProperties(manager.activeNetwork)?.linkAddresses.orEmpty()
            .filter { it.address is Inet4Address }
        if (links.isEmpty()) return false
        // Only a literal IPv4 host is compared, so no name lookup runs here.
        val host = houseIdCloud?.let { targets.getEntries()[it]?.localUrl }?.let { Uri.parse(it).host }
        val center = host?.takeIf { IPV4.matches(it) }?.let { InetAddress.getByName(it) as Inet4Address }
            ?: return links.any { it.address.isSiteLocalAddress }
        return links.any { sameSubnet(it.address as Inet4Address, center, it.prefixLength) }
    }

    /**
     * The phone's first IPv4 address on the active network, as "a.b.c.d", or "" without one
     * (FeatureFlags.hasAnyFlag parses it).
     */
    fun getLocalAddress(): String {
        val manager = appContext.getSystemService(ConnectivityManager::class.java) ?: return ""
        return manager.getLinkProperties(manager.activeNetwork)?.linkAddresses.orEmpty()
            .firstOrNull { it.address is Inet4Address }?.address?.hostAddress ?: ""
    }

    private fun sameSubnet(address: Inet4Address, center: Inet4Address, prefixLength: Int): Boolean {
        val mask = if (prefixLength == 0) 0 else -1 shl (32 - prefixLength)
        return (toInt(address) and mask) == (toInt(center) and mask)
    }

    private fun toInt(address: Inet4Address): Int = ByteBuffer.wrap(address.address).int

    private companion object {
        val IPV4 = Regex("""\d{1,3}(\.\d{1,3}){3}""")
    }
}
