/*
 * The settings sub-screen base under the name the thermostat sensor screen uses: BaseDeviceFragment
 * (shared HomeDevicesViewModel, device id arguments, setupViews/setupListeners).
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

typealias DeviceSettingsBaseFragment = BaseDeviceFragment
