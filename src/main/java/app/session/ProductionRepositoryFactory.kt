/*
 * Builds a new ContextSwitcher, with newly created collaborators, every time invoke runs; INSTANCE
 * is the shared function that ComposeRootProvider's root lazily runs once. One LocalSubnetChecker
 * supplies the subnet check to the SSDP tunnel state and the LAN detector, so both judge locality
 * the same way.
 */
package app.session

import app.auth2.ContextSwitcher
import app.auth2.LanDetector
import app.auth2.LocalCenterDiscovery
import app.auth2.LocalSubnetChecker
import app.targetcache.ResolvedTargetCache

import org.cyberix.android.app.smart_home.ApplicationSmartHome

class ProductionRepositoryFactory : () -> Any {

    override fun invoke(): Any {
        val ctx = ApplicationSmartHome.instance

        // `!!` throws NullPointerException before anything is built if the application context is
        // null.
        val applicationContext = ctx.applicationContext!!
        val lIp = LocalSubnetChecker(applicationContext)
        val ipL = LocalCenterDiscovery(lIp::isInLocalSubnet)
        // The detector gets the same subnet check bound to lIp, together with the resolved-target
        // cache.
        val localSubnetCheck = lIp::isInLocalSubnet
        val lkIp = ResolvedTargetCache(applicationContext)
        val ip = LanDetector(localSubnetCheck, lkIp)
        return ContextSwitcher(ipL, ip)
    }

    companion object {
        @JvmField
        val INSTANCE = ProductionRepositoryFactory()
    }
}
