/*
 * Controller values under the names the controller details screen reads them by: the type string,
 * the MAC address, the serial number and the protocol and baud rate from the controller settings
 * (null when the controller has no settings).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.entity.house.ControllerAdditionalInfo

val Controller.controllerType: String
    get() = typeController

val Controller.macAddress: String
    get() = mac

val ControllerAdditionalInfo.serialNumber: String?
    get() = serial

val Controller.currentProtocol: String?
    get() = settings?.let { Controller.ControllerSettings.getCurrentProtocol(it) }

val Controller.currentBaudRate: String?
    get() = settings?.let { Controller.ControllerSettings.getCurrentBaudRate(it) }
