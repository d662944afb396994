/*
 * The device screens' view model under the name the settings screens and loaders use: the shared
 * HomeDevicesViewModel (getInstance, loadDevice, deviceState).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

typealias DeviceViewModel = HomeDevicesViewModel
