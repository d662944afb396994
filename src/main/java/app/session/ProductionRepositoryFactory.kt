/*
 * Builds a new ContextSwitchManager, with newly created collaborators, every time invoke runs.
 * INSTANCE is the shared function reference and carries the owner, name and signature for
 * productionContextSwitchManager. One LocalSubnetChecker supplies the subnet check to the address
 * matcher, the network detector and SubnetActions, so all three judge locality the same way.
 */
package app.session

import app.dispatch.ConnectionChecks
import app.handler.adapter.SubnetActions
import app.firebase.SwitcherActions
import app.media.NetworkStateSources
import app.targetcache.NetworkInfoProvider
import g1.SwitchOptions
import ha.SwitcherCallbacks
import app.auth2.ContextSwitchManager
import app.auth2.LocalAddressMatcher
import app.auth2.LocalNetworkDetector
import app.auth2.LocalSubnetChecker
import sl.SwitcherHandlers

import org.cyberix.android.app.smart_home.ApplicationSmartHome

class ProductionRepositoryFactory(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.k_2(arity, owner, name, signature, flags), () -> Any {

    override fun invoke(): Any {
        val ctx = ApplicationSmartHome.instance
        val alarmCount = SwitcherCallbacks(23)
        val messages = SwitcherActions(24)
        val ids = SwitcherHandlers(23)
        val localBackIp = ConnectionChecks(25)
        val localBackIp2 = ConnectionChecks(26)

        // `!!` throws NullPointerException before anything is built if the application context is
        // null.
        val applicationContext = ctx.applicationContext!!
        val lIp = LocalSubnetChecker(applicationContext)
        val ipL = LocalAddressMatcher(lIp::isInLocalSubnet)
        // The detector gets the same subnet check bound to lIp, together with NetworkInfoProvider
        // and the second ConnectionChecks.
        val localSubnetCheck = lIp::isInLocalSubnet
        val lkIp = NetworkInfoProvider(applicationContext)
        val ip = LocalNetworkDetector(localSubnetCheck, lkIp, localBackIp2)

        val feed = NetworkStateSources(14)
        val isDebug = SwitchOptions(4, false)
        val kIsHome = AppComponents(22, 0.toByte())
        val kIsRegister = NetworkStateSources(13)
        val password = SubnetActions(23, lIp)
        return ContextSwitchManager(
            ipL, ip,
            feed, alarmCount, messages,
            isDebug, kIsHome, kIsRegister, password,
            ids, localBackIp
        )
    }

    companion object {
        @JvmField
        val INSTANCE = ProductionRepositoryFactory(
            0, ContextSwitchModule::class.java, "productionContextSwitchManager",
            "productionContextSwitchManager()Lorg/cyberix/android/core/network/ContextSwitcher;", 1
        )
    }
}
