/*
 * A broadcast receiver whose behaviour depends on which constructor built it. The ContextHolder
 * form (the Wi-Fi list's WifiManagerProvider) runs a function when Wi-Fi is on, and the
 * LoginActivity form tracks Wi-Fi state and SSID changes. The fields b and c are reused in each
 * mode, so their runtime types depend on mode. The Firebase Messaging connectivity receiver that the
 * shrinker merged in here (mode 0, topics sync) is left to that library, which registers its own.
 */
package com.google.firebase.messaging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import logging.Logger
import app.network2.SslSocketFactoryProvider
import app.ssdp2.SsdpDiscovery
import feature.camera.wifi.WifiManagerProvider as ContextHolder
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity

public class WifiChangeReceiver : BroadcastReceiver {

    // Selects which of the receiver behaviours in onReceive this instance runs.
    @JvmField
    public val mode: Int

    /**
     * In mode 1 it holds a ContextHolder. In mode 2 it holds the last SSID acted on, and it is
     * reset when Wi-Fi turns off.
     */
    @JvmField
    public var b: Any? = null

    /**
     * In mode 1 it is a () -> Any? function, and in mode 2 it is the LoginActivity.
     */
    @JvmField
    public var c: Any? = null

    public constructor(contextHolder: ContextHolder, referenceInvoker: () -> Any?) : super() {
        this.mode = 1
        this.b = contextHolder
        this.c = referenceInvoker
    }

    public constructor(loginActivity: LoginActivity) : super() {
        this.mode = 2
        this.c = loginActivity
        this.b = ""
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (this.mode) {
            1 -> {
                // The check runs on every broadcast, whatever the intent, so the invoker fires
                // each time Wi-Fi is found enabled.
                if (((this.b as ContextHolder).context.applicationContext.getSystemService("wifi") as WifiManager).isWifiEnabled) {
                    @Suppress("UNCHECKED_CAST")
                    (this.c as () -> Any?).invoke()
                    return
                }
                return
            }
            else -> {
                val loginActivity = this.c as LoginActivity
                val wifiManager = context.getSystemService("wifi") as WifiManager
                // Wi-Fi off with an uninitialized supplicant counts as a disconnect. The session
                // action runs, the stored SSID is reset so the next connection counts as new, and
                // discovery stops.
                if (!wifiManager.isWifiEnabled && wifiManager.connectionInfo.supplicantState == SupplicantState.UNINITIALIZED) {
                    loginActivity.wifiStateCallback?.invoke()
                    SslSocketFactoryProvider.trustAll = false
                    this.b = ""
                    // Mode 1 is applied only when the slgate preference is false or absent.
                    if (!SslSocketFactoryProvider.deviceSettings.authPrefs.getBoolean("slgate", false)) {
                        SslSocketFactoryProvider.deviceSettings.setServerType(1)
                    }
                    SsdpDiscovery.getInstance().stopDiscovery()
                } else if (wifiManager.connectionInfo.supplicantState != SupplicantState.COMPLETED) {
                    Logger.tree.debug("SupplicantState is not completed")
                } else if ((this.b as String) != wifiManager.connectionInfo.ssid || "<unknown ssid>" == wifiManager.connectionInfo.ssid) {
                    loginActivity.wifiStateCallback?.invoke()
                    this.b = wifiManager.connectionInfo.ssid
                    SslSocketFactoryProvider.trustAll = false
                    if (!SslSocketFactoryProvider.deviceSettings.authPrefs.getBoolean("slgate", false)) {
                        SslSocketFactoryProvider.deviceSettings.setServerType(1)
                    }
                    SsdpDiscovery.getInstance().stopDiscovery()
                    // A failure to start discovery is logged and swallowed so that onReceive still
                    // returns normally.
                    try {
                        SsdpDiscovery.getInstance().startLocalCenterDiscovery()
                        return
                    } catch (e: Exception) {
                        Logger.tree.error("Failed to start ssdp")
                        return
                    }
                }
                return
            }
        }
    }
}
