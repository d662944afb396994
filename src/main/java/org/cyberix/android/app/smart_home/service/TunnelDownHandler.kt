/*
 * SmartService's tunnel-status handler, built on the first tunnel status message: the supplier of
 * the selected house (ServiceSupplier 0) and what to do when that house's tunnel goes down
 * (TunnelDownNavigator). The service reads both fields in onLocalPlatformTunnelStatus; kind is the
 * value the service passes through unchanged.
 */
package org.cyberix.android.app.smart_home.service

import app.navigation.TunnelDownNavigator
import app.smarthome.data.ServiceSupplier

class TunnelDownHandler(
    @JvmField val houseSupplier: ServiceSupplier,
    @JvmField val kind: Int,
    @JvmField val onTunnelDown: TunnelDownNavigator,
)
